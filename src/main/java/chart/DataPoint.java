/*
 * Holds one chart sample: a text label and an integer value.
 */
package chart;

public final class DataPoint
{
    public String label;
    public int value;

    public DataPoint()
    {
        label = "";
        value = 0;
    }
}
