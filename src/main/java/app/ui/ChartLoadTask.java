package app.ui;

/**
 * Delayed reload of the market overview after a tab press (posted 100 ms later so the pressed button shows first):
 * kind 0 investor period, 1 chart period, 2 investor market. Each restarts the overview request,
 * repeating while the tab shows.
 */
public final class ChartLoadTask implements Runnable {
    public final int kind;
    public final DiaryHostFragment host;

    public ChartLoadTask(DiaryHostFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        host.startRefresh(host.refreshPaused);
    }
}
