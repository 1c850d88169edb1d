/*
 * Data holder pairing a yyyyMMddHHmm string with an integer value.
 */
package chart;

public final class DatePoint {
    public String dateTime = "";
    public int value;

    public DatePoint() {
        super();
        this.value = 0;
    }
}
