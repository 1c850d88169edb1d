package app.ui;

// One corporate-action event of the calendar list (UiUpdateTask kind 1, shown by app.ui.BillingManager variant 0):
// the stock code and the category's columns in order.
public final class CorporateActionItem {
  public String code = "";
  public String firstValue = "";
  public String secondValue = "";
  public String thirdValue = "";
  public String fourthValue = "";
  public String fifthValue = "";
  public String sixthValue = "";
  public String seventhValue = "";
  public String eighthValue = "";
  public String ninthValue = "";
}
