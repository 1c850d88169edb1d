package app.stock.ui;

/**
 * One row of the stock-detail top list (TableRowAdapter view type 3): four values (0 shows blank), the value
 * that is selected (highlighted), colour indexes into the price-flag colours, the widest texts of the columns
 * (firstSample, secondSample) and the largest value (maxValue) that the bars are scaled to.
 */
public final class ColumnSizeA {
    public int firstValue;
    public int secondValue;
    public long thirdValue;
    public long fourthValue;
    public int selectedValue;
    public int firstColor;
    public int secondColor;
    public String firstSample = "";
    public String secondSample = "";
    public long maxValue;
}
