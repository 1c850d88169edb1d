package app.stock.ui;

/**
 * Delayed reload of the stock analytics charts after a chart or period button press (posted 100 ms later so
 * the pressed button shows first): kind 0 RG chart, 1 RG period, 2 chart, 3 period. Each restarts the
 * analytics request, repeating while the tab shows.
 */
public final class ChartRequestRunnable implements Runnable {
    public final int kind;
    public final ChartPeriodFragment fragment;

    public ChartRequestRunnable(ChartPeriodFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.reloadChart(fragment.refreshPending);
    }
}
