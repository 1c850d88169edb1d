/*
 * Runnable that rebuilds a market chart, passing createChart a flag that is true only when the
 * activity's current period is 0 or 1. Each mode, including the default branch, reads period when
 * the task runs and derives the same flag, so callers must set period before posting the task.
 */
package app.ui;

import rti.business.MarketChartActivity;

public final class ChartRefreshTask implements Runnable {
    public final MarketChartActivity activity;
    public final int mode;

    public ChartRefreshTask(MarketChartActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
    	switch (this.mode) { 
    	case 0: {
            int period = this.activity.period;
            boolean shortPeriod;
            // Period 0 or 1 gives true; 2 or any other value gives false, so period 3 builds the
            // chart with false.
            if ((period != 0) && (period != 1)) {
                shortPeriod = false;
            } else {
                shortPeriod = true;
            }
            this.activity.createChart(shortPeriod);
            return;
        }
        case 1: {
            int period = this.activity.period;
            boolean shortPeriod;
            if ((period != 0) && (period != 1)) {
                shortPeriod = false;
            } else {
                shortPeriod = true;
            }
            this.activity.createChart(shortPeriod);
            return;
        }
    	default: {
            int period = this.activity.period;
            boolean shortPeriod = false;
            if (period == 0) {
                shortPeriod = true;
            } else {
                if (period == 1) {
                    shortPeriod = true;
                }
            }
            this.activity.createChart(shortPeriod);
        }
    	}
    }
}
