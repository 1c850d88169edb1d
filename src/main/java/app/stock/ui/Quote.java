package app.stock.ui;

/**
 * Quote data shown in one row of the quote table
 */
public final class Quote {
    public String code = "";
    public String name = "";
    public double changePct = 0;
    public double changePctAlt = 0;
    public double price = 0;
    public double volume = 0;
    public double rate = 0;
    public double rateAlt = 0;
}
