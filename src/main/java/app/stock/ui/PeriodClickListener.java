/*
 * Reads the period from the clicked view's tag and passes it, with the holder's view, to the
 * holder's owner. Every action code takes this same path. The owner has to be a
 * SpinnerSettingsFragment or the cast fails.
 */
package app.stock.ui;

import android.view.View;

/**
 * Passes the period stored in the clicked view's tag to the SpinnerSettingsFragment.
 */
public final class PeriodClickListener implements View.OnClickListener {

	public final int action;

	public final FinancialChartHolder holder;

	public PeriodClickListener(FinancialChartHolder holder, int action) {
		this.action = action;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
			case 0: {
				FinancialChartHolder holder = this.holder;
				// The tag is unboxed from Integer, so a null tag throws NullPointerException.
				int period = (Integer) v.getTag();
				((SpinnerSettingsFragment) holder.owner).onPeriodSelected(holder.view, period);
				return;
			}
			default: {
				FinancialChartHolder holder = this.holder;
				int period = (Integer) v.getTag();
				((SpinnerSettingsFragment) holder.owner).onPeriodSelected(holder.view, period);
				return;
			}
		}
	}

}
