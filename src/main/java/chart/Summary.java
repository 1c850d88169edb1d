/*
 * Holds a named set of low, high and average figures, starting at zero.
 */
package chart;

public final class Summary
{
    public double average;
    public double high;
    public double low;
    public String name;

    public Summary()
    {
        name = "";
        low = 0.0D;
        high = 0.0D;
        average = 0.0D;
    }
}
