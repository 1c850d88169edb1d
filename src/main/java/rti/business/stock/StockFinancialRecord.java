package rti.business.stock;

/** One financial report drawn by rti.business.graphics.StockFinancialChart: parallel arrays per period. */
public class StockFinancialRecord {
    public String title, type, curr;
    public int count, valueCount, percentCount;
    public String[] year, month;
    public double[] value1, value2, value3, percent1, netchange;
    public int valueColor1, valueColor2, valueColor3, percentColor1, netchangeColor;
    public String valueLegend1, valueLegend2, valueLegend3, percentLegend1;
    public boolean newLineValue3, newLinePercent1;
}
