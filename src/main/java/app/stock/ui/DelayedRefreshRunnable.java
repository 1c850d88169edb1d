/*
 * Runs a StockDetailFragment reload once the poster's delay has passed. Action 1 calls
 * loadWatchlistState, and every other value, whether 0, 2 to 7 or any other, calls reloadQuotes
 * with the fragment's pendingRefresh. The chart listeners post it with actions 0, 2, 3, 5 and 7,
 * so all of their reloads reach reloadQuotes.
 */
package app.stock.ui;

// Delayed reload for StockDetailFragment; action 1 loads the watchlist state, the others reload the quotes.
public final class DelayedRefreshRunnable implements Runnable {
    public final int action;
    public final StockDetailFragment fragment;

    public DelayedRefreshRunnable(StockDetailFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                StockDetailFragment fragment = this.fragment;
                // pendingRefresh is read when run executes, not when the runnable is built, so a
                // value changed during the delay is the one used.
                fragment.reloadQuotes(fragment.pendingRefresh);
                break;
            }
            case 1: {
                fragment.loadWatchlistState();
                break;
            }
            case 2: {
                StockDetailFragment fragment = this.fragment;
                fragment.reloadQuotes(fragment.pendingRefresh);
                break;
            }
            case 3: {
                StockDetailFragment fragment = this.fragment;
                fragment.reloadQuotes(fragment.pendingRefresh);
                break;
            }
            case 4: {
                StockDetailFragment fragment = this.fragment;
                fragment.reloadQuotes(fragment.pendingRefresh);
                break;
            }
            case 5: {
                StockDetailFragment fragment = this.fragment;
                fragment.reloadQuotes(fragment.pendingRefresh);
                break;
            }
            case 6: {
                StockDetailFragment fragment = this.fragment;
                fragment.reloadQuotes(fragment.pendingRefresh);
                break;
            }
            default: {
                StockDetailFragment fragment = this.fragment;
                fragment.reloadQuotes(fragment.pendingRefresh);
                break;
            }
        }
    }
}
