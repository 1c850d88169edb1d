/*
 * Handles two buttons on the metal chart screen: type 0 closes the activity, and any other type
 * resets the views and restarts the chart loader.
 */
package app.chart.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.ifx.MetalChartActivity;

public final class MetalChartClickListener implements View.OnClickListener {

    public final int type;

    public final MetalChartActivity activity;

    public MetalChartClickListener(MetalChartActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                int flag = MetalChartActivity.UNUSED_FLAG;
                this.activity.finish();
                return;
            default:
                // Shows one view, empties the text view 2131296615 and hides another, then calls
                // startChartLoader with true only when period is 0.
                this.activity.rootView.findViewById(2131296980).setVisibility(View.VISIBLE);
                ((TextView) this.activity.rootView.findViewById(2131296615)).setText("");
                this.activity.rootView.findViewById(2131296978).setVisibility(View.GONE);
                this.activity.startChartLoader(this.activity.period == 0);
                return;
        }
    }
}
