package app.alert.list;

// One price alert of the lists (URL_VIEW_SUMMARY_ALERTS / ..._EXECUTED_ALERTS): SYMBOL, TYPE (above/below), VALUE,
// NOTE, DATE (set on / executed on), ACTIVE ("1" on, "0" off), ID; checked while selected for deletion.
public final class AlertItem {
   public String symbol = "";
   public String type = "";
   public String value = "";
   public String note = "";
   public String date = "";
   public String active = "";
   public String id = "";
   public String execTime = "";
   public boolean checked = false;
}
