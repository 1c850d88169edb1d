/*
 * One intraday bar: an HHMM time with integer open, high, low and close prices.
 */
package rti.business.graphics;

public class StockIntraDayRecord {
    public int time = 0;
    public int open = 0;
    public int high = 0;
    public int low = 0;
    public int close = 0;


}
