package app.stock.ui;

// One corporate action of a stock (UiUpdateTask kind 15, shown by app.ui.BillingManager variant 1): the category's
// columns in order.
public final class CorporateActionDetailItem {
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
