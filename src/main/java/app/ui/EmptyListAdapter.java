/*
 * Wraps a QuoteTableAdapter or any ListAdapter in a HeaderViewListAdapter. The first constructor
 * passes no header or footer lists.
 */
package app.ui;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

import app.stock.ui.QuoteTableAdapter;

public final class EmptyListAdapter extends HeaderViewListAdapter {
    public EmptyListAdapter(QuoteTableAdapter adapter) {
        super(null, null, adapter);
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every non-negative position counts as enabled, whatever the wrapped adapter reports.
        return position >= 0;
    }

    public EmptyListAdapter(ArrayList headers, ArrayList footers, ListAdapter adapter) {
        super(headers, footers, adapter);
    }
}
