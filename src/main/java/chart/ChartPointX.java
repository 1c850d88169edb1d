package chart;

/** One candle of the intraday candle chart (CandleChartDrawer). */
public final class ChartPointX {
    public int time;
    public int open;
    public int high;
    public int low;
    public int close;
}
