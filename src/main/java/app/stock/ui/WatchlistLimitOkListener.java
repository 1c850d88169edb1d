/*
 * OK handler for the watchlist limit dialog that opens the dialog for the next label, so the
 * labels are walked one tap at a time. With three labels, taps at index 0 and 1 open 1 and 2; at
 * index 2, i becomes 3 and the chain ends.
 */
package app.stock.ui;

import android.content.DialogInterface;

import java.util.List;

public final class WatchlistLimitOkListener implements DialogInterface.OnClickListener {
    public final int index;
    public final StockDetailFragment owner;
    public final List symbols;

    public WatchlistLimitOkListener(StockDetailFragment owner, int index, List symbols) {
        this.owner = owner;
        this.index = index;
        this.symbols = symbols;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StockDetailFragment owner = this.owner;
        owner.getClass();
        int i = index + 1;
        List symbols = this.symbols;
        if (i < symbols.size()) {
            owner.showWatchlistLimitDialog(i, symbols);
        }
    }
}
