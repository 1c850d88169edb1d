/*
 * Mutable currency row data; defaults are empty strings and two decimals.
 */
package app.ui;

public final class CurrencyItem {
    public String code = "";
    public String name = "";
    public String color = "";
    public int decimals = 2;
    public String symbol = "";
    public String unit = "";
}
