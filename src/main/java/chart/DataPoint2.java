/*
 * Mutable intraday sample of day index, clock time and value, zero-initialized.
 */
package chart;

public final class DataPoint2 {

    public int dayIndex;
    public int time;
    public long value;

    public DataPoint2() {

        dayIndex = 0;
        time = 0;
        value = 0;
    }
}
