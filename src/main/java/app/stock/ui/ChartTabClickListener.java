/*
 * Restyles a group of period buttons and reloads the chart when a different button is pressed.
 * Each button has its own listener, which holds that button's index into the shared periods array.
 * The action chooses the host fragment and its selection field: 0 and 1 use a
 * StockDetailFragment's periodIndex or intervalIndex, and any other value uses a
 * DiaryHostFragment's chartPeriod. Each branch stops the running load, dims the old button found
 * from the stored index and highlights the pressed one. It then puts the chart in its loading
 * state, stores the new index and posts a reload 100 ms later.
 */
package app.stock.ui;

import app.ui.ChartLoadTask;
import app.ui.DiaryHostFragment;
import app.ui.RetryingPostTask;

import app.util.FormatUtil;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

import rti.business.R;
import rti.business.graphics.Chart;

// Period buttons of the charts: marks the pressed button and reloads the chart.
public final class ChartTabClickListener implements View.OnClickListener {
    /**
     * Besides choosing the branch, this decides the cast in onClick: the fragment must be a
     * StockDetailFragment for 0 and 1 and a DiaryHostFragment otherwise, or the cast throws.
     */
    public final int action;
    public final androidx.fragment.app.Fragment fragment;
    public final int index;
    /**
     * Shared by the buttons of one group; the previously selected button is found through the key
     * at the stored index.
     */
    public final String[] periods;
    public final Button button;
    public final Chart chart;

    public ChartTabClickListener(androidx.fragment.app.Fragment fragment, int index, String[] periods, Button button, Chart chart, int action) {
        this.action = action;
        this.fragment = fragment;
        this.index = index;
        this.periods = periods;
        this.button = button;
        this.chart = chart;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                StockDetailFragment fragment = (StockDetailFragment) this.fragment;
                // A press on the already selected button returns before any view changes or
                // reload.
                if (fragment.periodIndex == index) {
                    break;
                }
                fragment.cancelPendingLoad();
                View rootView = fragment.rootView;
                int oldIndex = fragment.periodIndex;
                int priorResId = StockDetailFragment.getPeriodButtonId(periods[oldIndex]);
                Button oldButton = (Button) rootView.findViewById(priorResId);
                oldButton.setBackgroundResource(2131100425);
                FormatUtil.applyTextColor(fragment.rootView, 2131099681, oldButton);
                button.setBackgroundResource(2131099697);
                FormatUtil.applyTextColor(fragment.rootView, 2131100451, button);
                chart.showLoading();
                fragment.periodIndex = index;
                // Handler() binds to the calling thread's looper, here the UI thread, so the
                // reload runs there about 100 ms after the click.
                new Handler().postDelayed(new DelayedRefreshRunnable(fragment, 0), 100L);
                break;
            }
            case 1: {
                StockDetailFragment fragment = (StockDetailFragment) this.fragment;
                if (fragment.intervalIndex == index) {
                    break;
                }
                fragment.cancelPendingLoad();
                View rootView = fragment.rootView;

                int oldIndex = fragment.intervalIndex;
                // This group has two buttons: key "1Y" gives period_1y and every other key
                // period_5y.
                int priorResId = periods[oldIndex].equals("1Y") ? R.id.period_1y : R.id.period_5y;
                Button oldButton = (Button) rootView.findViewById(priorResId);
                oldButton.setBackgroundResource(2131100425);
                FormatUtil.applyTextColor(fragment.rootView, 2131099681, oldButton);
                button.setBackgroundResource(2131099697);
                FormatUtil.applyTextColor(fragment.rootView, 2131100451, button);
                chart.showLoading();
                fragment.intervalIndex = index;
                // Action 5 ends in reloadQuotes, the same as action 0.
                new Handler().postDelayed(new DelayedRefreshRunnable(fragment, 5), 100L);
                break;
            }
            default: {
                DiaryHostFragment fragment = (DiaryHostFragment) this.fragment;
                if (fragment.chartPeriod == index) {
                    break;
                }
                DiaryHostFragment parent = fragment;
                RetryingPostTask task = fragment.postTask;
                // The running post task is stopped by clearing repeating and setting cancelled;
                // with no task, this step is skipped.
                if (task != null) {
                    task.repeating = false;
                    task.cancelled = true;
                }
                View rootView = fragment.rootView;

                int oldIndex = fragment.chartPeriod;
                String period1 = periods[oldIndex];
                int priorResId = DiaryHostFragment.getPeriodLabelId(period1);
                Button oldButton = (Button) rootView.findViewById(priorResId);
                oldButton.setBackgroundResource(2131100425);
                FormatUtil.applyTextColor(fragment.rootView, 2131099681, oldButton);
                button.setBackgroundResource(2131099697);
                FormatUtil.applyTextColor(fragment.rootView, 2131100451, button);
                chart.showLoading();
                // Stored before the post, so the stored period already matches the highlighted
                // button when ChartLoadTask runs.
                fragment.chartPeriod = index;
                new Handler().postDelayed(new ChartLoadTask(parent, 1), 100L);
                break;
            }
        }
    }
}
