package app.stock.ui;

/**
 * One row of a price/volume table (TableRowAdapter view types 4 and 6): the price (value), its colour index,
 * the two texts shown beside it, the selected price (highlighted), the widest texts of the columns
 * (sample, volume) and the largest value (maxValue) that the row bars are scaled to.
 */
public final class ColumnSizeB {
    public int value;
    public int colorIndex;
    public String priceText = "";
    public String changeText = "";
    public int selectedValue;
    public String sample = "";
    public String volume = "";
    public long maxValue;
}
