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
                activity.rootView.findViewById(R.id.chart_load_progress).setVisibility(View.VISIBLE);
                ((TextView) activity.rootView.findViewById(R.id.refresh_button)).setText("");
                activity.rootView.findViewById(R.id.chart_refresh_progress).setVisibility(View.GONE);
                activity.loadChart();
                break;
            }
        }
    }
}
