/*
 * Calls loadChart on StockNumOfShareChartActivity when run; every branch does the same, so the
 * action value does not change the result.
 */
package app.stock.ui;

import rti.business.stock.StockNumOfShareChartActivity;

// Delayed reload of the shareholder chart; every action reloads it.
public final class ShareholderChartRunnable implements Runnable {
    public final int action;
    public final StockNumOfShareChartActivity activity;

    public ShareholderChartRunnable(StockNumOfShareChartActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        StockNumOfShareChartActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.loadChart();
                break;
            }
            case 1: {
                activity.loadChart();
                break;
            }
            default: {
                activity.loadChart();
                break;
            }
        }
    }
}
