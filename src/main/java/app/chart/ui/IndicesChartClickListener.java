/*
 * Handles two buttons on the indices chart screen: type 0 closes the activity, and any other type
 * resets the views and restarts loading.
 */
package app.chart.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.ifx.IndicesChartActivity;

public final class IndicesChartClickListener implements View.OnClickListener {

    public final int type;

    public final IndicesChartActivity activity;

    public IndicesChartClickListener(IndicesChartActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                int flag = IndicesChartActivity.UNUSED_FLAG;
                this.activity.finish();
                return;
            default:
                // Shows one view, empties the text view 2131296615 and hides another, then reloads
                // with true only when period is 0.
                this.activity.rootView.findViewById(2131296735).setVisibility(View.VISIBLE);
                ((TextView) this.activity.rootView.findViewById(2131296615)).setText("");
                this.activity.rootView.findViewById(2131296733).setVisibility(View.GONE);
                this.activity.startLoading(this.activity.period == 0);
                return;
        }
    }
}
