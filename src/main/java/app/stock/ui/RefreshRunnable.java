/*
 * refreshPending is read when run executes, so a fragment whose tab was hidden after posting
 * passes false. All four branches (0, 1, 2 and any other) do the same thing, so the action code
 * does not affect the result.
 */
package app.stock.ui;

/**
 * Reloads the chart of a ChartPeriodFragment, passing its pending-refresh flag.
 */
public final class RefreshRunnable implements Runnable {

	public final int action;

	public final ChartPeriodFragment fragment;

	public RefreshRunnable(ChartPeriodFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public void run() {
		switch (action) {
			case 0: {
				ChartPeriodFragment fragment = this.fragment;
				// reloadChart replaces the fragment's loadTask with a new task.
				fragment.reloadChart(fragment.refreshPending);
				return;
			}
			case 1: {
				ChartPeriodFragment fragment = this.fragment;
				fragment.reloadChart(fragment.refreshPending);
				return;
			}
			case 2: {
				ChartPeriodFragment fragment = this.fragment;
				fragment.reloadChart(fragment.refreshPending);
				return;
			}
			default: {
				ChartPeriodFragment fragment = this.fragment;
				fragment.reloadChart(fragment.refreshPending);
				return;
			}
		}
	}

}
