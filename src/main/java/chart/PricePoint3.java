package chart;

/**
 * One chart point. The drawer needs date as yyyyMMdd, at least eight characters.
 */
public final class PricePoint3 {
    public String period = "";
    public String date = "";
    public int close = 0;
    public int weekDay = 0;  // day of the week, 1 Monday .. 5 Friday (W)
}
