/*
 * Handles the buttons of StockDetailFragment by action number. Three actions open other activities
 * for the current symbol, one refreshes the quotes, and two show or hide the watchlist progress.
 * Opening either chart activity also submits a named event through Application1.
 */
package app.stock.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import rti.business.Application1;
import rti.business.R;
import rti.business.alert.AlertSetActivity;
import rti.business.stock.StockChartActivity;
import rti.business.stock.StockNumOfShareChartActivity;

// Click handler for the buttons of StockDetailFragment; the action picks the button.
public final class StockOverviewClickListener implements View.OnClickListener {
    public final int action;
    public final StockDetailFragment fragment;

    public StockOverviewClickListener(StockDetailFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Intent intent = new Intent(this.fragment.activity, AlertSetActivity.class);
                intent.putExtra("viewType", " ");
                // The alert screen opens in create mode for the fragment's symbol, with viewType
                // set to a single space.
                intent.putExtra("mode", "Create");
                intent.putExtra("symbol", this.fragment.activity.symbol);
                fragment.startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(this.fragment.activity, StockChartActivity.class);
                intent.putExtra("symbol", this.fragment.activity.symbol);
                // The current periodIndex is passed along, so the chart opens on the period chosen
                // through ChartTabClickListener.
                intent.putExtra("period", fragment.periodIndex);
                fragment.startActivity(intent);
                Application1.instance.submitAsync("Stock Overview Chart");
                break;
            }
            case 2: {
                Intent intent = new Intent(this.fragment.activity, StockNumOfShareChartActivity.class);
                intent.putExtra("symbol", this.fragment.activity.symbol);
                // intervalIndex is the selection that ChartTabClickListener action 1 keeps.
                intent.putExtra("period", fragment.intervalIndex);
                fragment.startActivity(intent);
                Application1.instance.submitAsync("Stock No. of Shareholders Chart");
                break;
            }
            case 3: {
                // Shows the load progress, clears the refresh button text and hides its progress
                // before reloading with pendingRefresh.
                fragment.rootView.findViewById(R.id.load_progress).setVisibility(View.VISIBLE);
                ((TextView) fragment.rootView.findViewById(R.id.refresh_button)).setText("");
                fragment.rootView.findViewById(R.id.overview_refresh_progress).setVisibility(View.GONE);
                fragment.reloadQuotes(fragment.pendingRefresh);
                break;
            }
            case 4: {
                // The progress is shown only while tabsReady is false and watchlistBusy is true;
                // otherwise the click changes nothing.
                if (fragment.tabsReady) {
                    break;
                }
                if (!fragment.watchlistBusy) {
                    break;
                }
                fragment.rootView.findViewById(R.id.watchlist_progress).setVisibility(View.VISIBLE);
                break;
            }
            default: {
                fragment.rootView.findViewById(R.id.watchlist_progress).setVisibility(View.GONE);
                break;
            }
        }
    }
}
