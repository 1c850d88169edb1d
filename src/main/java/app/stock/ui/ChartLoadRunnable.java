/*
 * Every action code, whether 0, 1 or any other, takes the same path: the activity's period is read
 * when run executes, not at construction, and the chart loader is started with a flag derived from
 * it.
 */
package app.stock.ui;

import rti.business.stock.StockChartActivity;

/**
 * Starts the chart loader of a StockChartActivity for its current period.
 */
public final class ChartLoadRunnable implements Runnable {

	public final int action;

	public final StockChartActivity activity;

	public ChartLoadRunnable(StockChartActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void run() {
		// All three branches are identical, so the action code does not change the outcome; the
		// flag is true only for period 0 or 1, and period 3, for example, gives false.
		switch (action) {
			case 0: {
				StockChartActivity activity = this.activity;
				int period = activity.period;
				activity.startChartLoader(period == 0 || period == 1);
				return;
			}
			case 1: {
				StockChartActivity activity = this.activity;
				int period = activity.period;
				activity.startChartLoader(period == 0 || period == 1);
				return;
			}
			default: {
				StockChartActivity activity = this.activity;
				int period = activity.period;
				activity.startChartLoader(period == 0 || period == 1);
				return;
			}
		}
	}

}
