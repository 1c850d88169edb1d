package rti.business.graphics;

/**
 * Bid tick data
 */
public class ForexIntraDayRecord {
    /**
     * The date is only compared for equality with the first record's date.
     */
    public int date = 0;    /* Tick Date */
    /**
     * The time is HHMM without leading zeros. The chart pads it to 4 digits.
     */
    public int time = 0;    /* Tick Time */

    public long bid   = 0;  /* Bid Tick  */
}
