package app.stock.ui;

/**
 * One row of a three-column number table (TableRowAdapter view types 5 and 7): three values, the selected
 * first value (highlighted), its colour index and the widest text of each column (for the column widths).
 */
public final class QuoteItem {
    public int value;
    public long secondValue;
    public long thirdValue;
    public int selectedValue;
    public int colorIndex;
    public String firstSample = "";
    public String secondSample = "";
    public String thirdSample = "";
}
