/*
 * Click handler for the market chart screen: mode 0 closes the screen, and any other mode resets
 * the chart views and rebuilds the chart.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.MarketChartActivity;
import rti.business.R;

public final class MarketChartClickListener implements View.OnClickListener {

    public final MarketChartActivity activity;
    public final int mode;

    public MarketChartClickListener(MarketChartActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                int i = MarketChartActivity.UNUSED_FLAG;
                activity.finish();
                return;
            default:
                // Shows one view, clears a label and hides another before createChart; the flag
                // passed is true only when period is 0 or 1.
                activity.chartView.findViewById(2131296810).setVisibility(View.VISIBLE);
                ((TextView) activity.chartView.findViewById(2131296615)).setText("");
                activity.chartView.findViewById(2131296808).setVisibility(View.GONE);
                activity.createChart(activity.period == 0 || activity.period == 1);
        }
    }
}
