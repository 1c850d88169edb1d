/*
 * Runnable that restarts the indices chart load. Every type value takes the same path: it calls
 * startLoading with true exactly when period is 0, and period is read when run executes, not at
 * construction.
 */
package app.chart.ui;

import rti.business.ifx.IndicesChartActivity;

public final class IndicesChartRefresher implements Runnable {

    public final int type;

    public final IndicesChartActivity activity;

    public IndicesChartRefresher(IndicesChartActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                this.activity.startLoading(this.activity.period == 0);
                return;
            case 1:
                this.activity.startLoading(this.activity.period == 0);
                return;
            default:
                this.activity.startLoading(this.activity.period == 0);
                return;
        }
    }
}
