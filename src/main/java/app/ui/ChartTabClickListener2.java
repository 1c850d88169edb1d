/*
 * Switches the selected market tab (mode 0) or period tab (any other mode) of a DiaryHostFragment.
 * A click on the tab that is already selected does nothing. Otherwise it stops the host's current
 * RetryingPostTask and moves the selected styling from the old button to this one. It then puts
 * the InvestorChart into its loading state, stores the new index on the host and posts a
 * ChartLoadTask 100 ms later. tabKeys holds one key per tab, so the host's current index doesn't
 * change until the old button has been found and restyled.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.FormatUtil;

import rti.business.R;
import rti.business.graphics.InvestorChart;

public final class ChartTabClickListener2 implements View.OnClickListener {
    public final int mode; // 0 switches the market tab, any other value switches the period tab
    public final DiaryHostFragment host;
    public final int index;
    public final String[] tabKeys;
    public final Button button;

    public ChartTabClickListener2(final DiaryHostFragment host, final int index, final String[] array, final Button button, final int mode) {
        this.mode = mode;
        this.host = host;
        this.index = index;
        this.tabKeys = array;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                final DiaryHostFragment view2 = this.host;
                // Equal indexes mean the tab is already selected, so the post task keeps running
                // and nothing is redrawn.
                if (view2.marketIndex != this.index) {
                    // The running post task, if any, is told to stop repeating and marked
                    // cancelled before the index changes and a new load is scheduled.
                    final RetryingPostTask postTask = view2.postTask;
                    if (postTask != null) {
                        postTask.repeating = false;
                        postTask.cancelled = true;
                    }
                    // The previously selected button is found from the old marketIndex: a key of
                    // "RG" maps to btn_RG and any other key to btn_SS. This must run before
                    // marketIndex is overwritten below.
                    final Button button = (Button) view2.rootView.findViewById(this.tabKeys[view2.marketIndex].equals("RG") ? R.id.btn_RG : R.id.btn_SS);
                    button.setBackgroundResource(R.drawable.menu);
                    FormatUtil.applyTextColor(view2.rootView, R.color.text_my_portfolio, button);
                    this.button.setBackgroundResource(R.drawable.menu_selected);
                    FormatUtil.applyTextColor(view2.rootView, R.color.transSelected, this.button);
                    final InvestorChart investorChart = (InvestorChart) view2.rootView.findViewById(R.id.quotes_investor);
                    // Setting loading and invalidating makes the chart redraw in its loading state
                    // while the delayed load is pending.
                    investorChart.loading = true;
                    investorChart.invalidate();
                    view2.marketIndex = this.index;
                    // Handler() binds to the looper of the click thread, so the load task runs on
                    // the UI thread after 100 ms. The second argument is 2 here and 0 for the
                    // period tab.
                    new Handler().postDelayed(new ChartLoadTask(view2, 2), 100L);
                }
                return;
            }
            default: {
                final DiaryHostFragment view3 = this.host;
                if (view3.periodIndex != this.index) {
                    final RetryingPostTask task = view3.postTask;
                    if (task != null) {
                        task.repeating = false;
                        task.cancelled = true;
                    }
                    // getPeriodButtonId maps the key of the old periodIndex to its button id, so
                    // this lookup also has to happen before periodIndex changes.
                    final Button button2 = (Button) view3.rootView.findViewById(DiaryHostFragment.getPeriodButtonId(this.tabKeys[view3.periodIndex]));
                    button2.setBackgroundResource(R.drawable.menu);
                    FormatUtil.applyTextColor(view3.rootView, R.color.text_my_portfolio, button2);
                    this.button.setBackgroundResource(R.drawable.menu_selected);
                    FormatUtil.applyTextColor(view3.rootView, R.color.transSelected, this.button);
                    ((TextView) view3.rootView.findViewById(R.id.stockSymbol)).setText((CharSequence) "");
                    ((TextView) view3.rootView.findViewById(R.id.stockPrice)).setText((CharSequence) "");
                    ((TextView) view3.rootView.findViewById(R.id.pointx)).setText((CharSequence) "");
                    final InvestorChart investorChart2 = (InvestorChart) view3.rootView.findViewById(R.id.quotes_investor);
                    investorChart2.loading = true;
                    investorChart2.invalidate();
                    view3.periodIndex = this.index;
                    new Handler().postDelayed(new ChartLoadTask(view3, 0), 100L);
                }
                return;
            }
        }
    }
}
