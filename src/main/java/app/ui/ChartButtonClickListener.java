/*
 * Handles a click on one of two buttons of a DiaryHostFragment, chosen by kind. Kind 0 opens
 * MarketChartActivity for the composite symbol, passing the host's chart period, market index and
 * period index, then records the screen view. Any other kind resets the host to its error/reload
 * state and restarts refreshing.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.diary.DiaryTableBuilder;
import rti.business.Application1;
import rti.business.MarketChartActivity;
import rti.business.R;

public final class ChartButtonClickListener implements View.OnClickListener {
    public final int kind; // 0 opens the market chart, any other value reloads the data
    public final DiaryHostFragment host;
    

    public ChartButtonClickListener(final DiaryHostFragment host, final int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                final DiaryHostFragment view2 = this.host;
                final Intent intent = new Intent(view2.activity, MarketChartActivity.class);
                intent.putExtra("symbol", "COMPOSITE");
                intent.putExtra("period", view2.chartPeriod);
                intent.putExtra("invMarket", view2.marketIndex);
                intent.putExtra("invPeriod", view2.periodIndex);
                view2.startActivity(intent);
                Application1.instance.submitAsync("Market Chart");
                return;
            }
            default: {
                final DiaryHostFragment view3 = this.host;
                // Visibility 0 is VISIBLE and 8 is GONE, so the error panel is shown in place of
                // the scroll content and the update time is blanked.
                view3.rootView.findViewById(R.id.networkErrorPanel).setVisibility(0);
                ((TextView) view3.rootView.findViewById(R.id.updateTime)).setText("");
                view3.rootView.findViewById(R.id.scrollContainer).setVisibility(8);
                final DiaryTableBuilder stockGUIBuilder = view3.tableBuilder;
                // tableBuilder can be null; then no data request is made and only the refresh
                // restart runs.
                if (stockGUIBuilder != null) {
                    stockGUIBuilder.requestData();
                }
                view3.startRefresh(view3.refreshPaused);
                return;
            }
        }
    }
}
