package chart;

/**
 * A single data point of the price history chart.
 */
public final class PricePoint {
    public String period = "";  // "1W", "1M", "1Y", "YTD", "3Y", "5Y"
    public String date = "";  // yyyyMMdd
    /**
     * Raw price; PriceChart divides it by unitDivisor only when formatting axis labels.
     */
    public long price = 0L;
    public int weekDay = 0;  // day of the week, 1 Monday .. 5 Friday (W)

    public PricePoint() {
    }
}
