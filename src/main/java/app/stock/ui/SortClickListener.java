/*
 * Routes clicks on the sort headers of StockDetailFragment to its sort methods and passes the
 * shared preferences along. Actions 0 to 2 call toggleChartSort with "price", "vol" and "freq".
 * Actions 3, 4 and any other value call toggleTableSort with the same keys in that order.
 */
package app.stock.ui;

import android.content.SharedPreferences;
import android.view.View;

// Sort headers of StockDetailFragment: price, volume and frequency for the chart and the table.
public final class SortClickListener implements View.OnClickListener {
    public final int action;
    public final StockDetailFragment fragment;
    public final SharedPreferences preferences;

    public SortClickListener(StockDetailFragment fragment, SharedPreferences preferences, int action) {
        this.action = action;
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                fragment.toggleChartSort(preferences, "price");
                break;
            }
            case 1: {
                fragment.toggleChartSort(preferences, "vol");
                break;
            }
            case 2: {
                fragment.toggleChartSort(preferences, "freq");
                break;
            }
            case 3: {
                fragment.toggleTableSort(preferences, "price");
                break;
            }
            case 4: {
                fragment.toggleTableSort(preferences, "vol");
                break;
            }
            // Action 5 and any value outside 0 to 4 land here and sort the table by "freq".
            default: {
                fragment.toggleTableSort(preferences, "freq");
                break;
            }
        }
    }
}
