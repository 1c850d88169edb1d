/*
 * Data holder pairing an HHmm clock time with an integer value.
 */
package chart;

public final class TimePoint {
    public int time = 0;
    public int value = 0;
}
