package app.ui;

// One corporate-action event of the calendar list (UiUpdateTask kind 1, shown by app.ui.BillingManager variant 0):
// the stock code and the category's columns in order.
public final class CorporateActionItem {
  public String title = "";
  public String field2 = "";
  public String field3 = "";
  public String field4 = "";
  public String field5 = "";
  public String field6 = "";
  public String field7 = "";
  public String field8 = "";
  public String field9 = "";
  public String field10 = "";
}
