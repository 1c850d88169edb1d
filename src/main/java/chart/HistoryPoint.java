/*
 * Mutable HistoryChart sample: range tag, date string, value and ordinal, defaulting empty or
 * zero.
 */
package chart;

public final class HistoryPoint {

    public String range;
    public String date;
    public int value;
    public int ordinal;

    public HistoryPoint() {

        range = "";
        date = "";
        value = 0;
        ordinal = 0;
    }
}
