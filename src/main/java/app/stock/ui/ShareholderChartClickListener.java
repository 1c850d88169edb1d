/*
 * Handles two buttons of StockNumOfShareChartActivity: action 0 closes the activity, and any other
 * value resets the status views and loads the chart again.
 */
package app.stock.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.R;
import rti.business.stock.StockNumOfShareChartActivity;

// Back and retry buttons of StockNumOfShareChartActivity.
public final class ShareholderChartClickListener implements View.OnClickListener {
    public final int action;
    public final StockNumOfShareChartActivity activity;

    public ShareholderChartClickListener(StockNumOfShareChartActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StockNumOfShareChartActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.finish();
                break;
            }
            default: {
                // One view is shown, another's text is cleared and a third is hidden, all before
                // loadChart is called, so these changes are in place when it starts.
                activity.rootView.findViewById(2131297570).setVisibility(View.VISIBLE);
                ((TextView) activity.rootView.findViewById(2131296615)).setText("");
                activity.rootView.findViewById(2131297568).setVisibility(View.GONE);
                activity.loadChart();
                break;
            }
        }
    }
}
