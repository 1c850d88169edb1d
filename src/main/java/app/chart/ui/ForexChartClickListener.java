/*
 * Handles two buttons on the forex chart screen: type 0 closes the activity, and any other type
 * resets the screen's views and restarts the chart load.
 */
package app.chart.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.ifx.ForexChartActivity;

public final class ForexChartClickListener implements View.OnClickListener {

    public final int type;

    public final ForexChartActivity activity;

    public ForexChartClickListener(ForexChartActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ForexChartActivity forexChartActivity = activity;
        switch (type) {
            case 0:
                int flag = ForexChartActivity.UNUSED_FLAG;
                forexChartActivity.finish();
                return;
            default:
                // Shows one view, empties the text view 2131296615 and hides another, in that
                // order, before loading again. The loader receives true only when period is 0.
                forexChartActivity.rootView.findViewById(2131296654).setVisibility(View.VISIBLE);
                ((TextView) forexChartActivity.rootView.findViewById(2131296615)).setText("");
                forexChartActivity.rootView.findViewById(2131296652).setVisibility(View.GONE);
                forexChartActivity.startLoading(forexChartActivity.period == 0);
                return;
        }
    }
}
