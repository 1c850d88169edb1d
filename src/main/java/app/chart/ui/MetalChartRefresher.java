/*
 * Runnable that restarts the metal chart load. Every type value takes the same path: it calls
 * startChartLoader with true exactly when period is 0, and period is read when run executes rather
 * than at construction.
 */
package app.chart.ui;

import rti.business.ifx.MetalChartActivity;

public final class MetalChartRefresher implements Runnable {

    public final int type;

    public final MetalChartActivity activity;

    public MetalChartRefresher(MetalChartActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                this.activity.startChartLoader(this.activity.period == 0);
                return;
            case 1:
                this.activity.startChartLoader(this.activity.period == 0);
                return;
            default:
                this.activity.startChartLoader(this.activity.period == 0);
                return;
        }
    }
}
