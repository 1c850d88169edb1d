package app.stock.ui;

// One corporate action of a stock (UiUpdateTask kind 15, shown by app.ui.BillingManager variant 1): the category's
// columns in order.
public final class CorporateActionDetailItem {
  public String field1 = "";
  public String field2 = "";
  public String field3 = "";
  public String field4 = "";
  public String field5 = "";
  public String field6 = "";
  public String field7 = "";
  public String field8 = "";
  public String field9 = "";
}
