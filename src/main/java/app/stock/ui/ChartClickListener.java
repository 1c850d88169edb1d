/*
 * Runs on a view click and reads the activity's rootView and period fields directly, so the
 * activity's view has to be in place before any click arrives.
 */
package app.stock.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.stock.StockChartActivity;

/**
 * Click handler of StockChartActivity: 0 closes the activity, any other value reloads the chart.
 */
public final class ChartClickListener implements View.OnClickListener {

	public final int action;

	public final StockChartActivity activity;

	public ChartClickListener(StockChartActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StockChartActivity activity = this.activity;
		switch (action) {
			case 0: {
				activity.finish();
				return;
			}
			default: {
				// Resets the screen before the reload: the view with the first id becomes visible,
				// the text view is emptied and the third view is hidden.
				activity.rootView.findViewById(2131297476).setVisibility(View.VISIBLE);
				((TextView) activity.rootView.findViewById(2131296615)).setText("");
				activity.rootView.findViewById(2131297474).setVisibility(View.GONE);
				int period = activity.period;
				// The loader gets true only for period 0 or 1; period 2, for example, passes
				// false.
				activity.startChartLoader(period == 0 || period == 1);
				return;
			}
		}
	}

}
