/*
 * Mutable holder of an int count, a long stamp and an int index, all starting at zero.
 */
package chart;

public final class Counter {
    public int count = 0;
    public long stamp = 0L;
    public int index = 0;
}
