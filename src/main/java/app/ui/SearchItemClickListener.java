/*
 * Item click handler for the search screen's two lists: mode 0 reads from the primary adapter, and
 * any other mode reads from the history adapter. A clicked symbol goes to selectSymbol only when
 * it differs from the query. The screen then closes unless the premium gate blocks a user who is
 * not subscribed.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import rti.business.Application1;
import rti.business.SearchActivity;

public final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    public final SearchActivity activity;
    public final String query;
    public final SharedPreferences preferences;
    public final int requestCode;
    public final int mode;

    public SearchItemClickListener(SearchActivity activity, String query, SharedPreferences pref, int requestCode, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.query = query;
        this.preferences = pref;
        this.requestCode = requestCode;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String symbol;
        Application1 instance;
        switch (mode) {
            case 0:
                SearchItem item = (SearchItem) activity.primaryAdapter.getItem(position);
                // A null item makes the click do nothing.
                if (item != null) {
                    symbol = item.symbol;
                    // A null query, or a symbol equal to the query, skips selection; the last
                    // argument tells selectSymbol the click came from the primary list (true) or
                    // from history (false).
                    if (query != null && !query.equals(symbol)) {
                        activity.selectSymbol(preferences, symbol, requestCode, true);
                    }
                    instance = Application1.instance;
                    // Users who are gated and not subscribed stay on the search screen.
                    if (!instance.premiumGate || instance.subscribed)
                        activity.finish();
                }
                break;
            default:
                SearchItem item2 = (SearchItem) activity.historyAdapter.getItem(position);
                if (item2 != null) {
                    symbol = item2.symbol;
                    if (query != null && !query.equals(symbol)) {
                        activity.selectSymbol(preferences, symbol, requestCode, false);
                    }
                    instance = Application1.instance;
                    if (!instance.premiumGate || instance.subscribed)
                        activity.finish();
                }
        }
    }
}
