/*
 * Holds one shareholder point: period tag, date, share count and change.
 */
package chart;

public final class ShareholderEntry {
    public String period = "";
    public String date = "";
    public int shares = 0;
    public int change = 0;
}
