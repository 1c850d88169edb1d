/*
 * Holds one timed price sample; the chart reads only time and close.
 */
package rti.business.graphics;

public class StockRealTimeRecord {
    public String time = "";
    public int high = 0;
    public int low = 0;
    public int close = 0;
}
