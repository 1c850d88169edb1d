/*
 * Runs one WatchlistFragment action chosen by code: 0 to 2 start a refresh, 3 reloads the
 * watchlists, 4 moves the list selection to the first row after the header, and any other code
 * refreshes only if the data is dirty.
 */
package app.ui;

public final class ScreenActionTask implements Runnable {
    public final int action;
    public final WatchlistFragment screen;

    public ScreenActionTask(WatchlistFragment screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // refreshPending is read when the task runs, not when it was created.
                screen.startRefreshTask(screen.refreshPending);
                break;
            }
            case 1: {
                screen.startRefreshTask(screen.refreshPending);
                break;
            }
            case 2: {
                screen.startRefreshTask(screen.refreshPending);
                break;
            }
            case 3: {
                WatchlistFragment frag = screen;
                frag.loadWatchlists();
                // After the reload, refreshIfDirty runs only while the fragment is
                // self-refreshing.
                if (frag.selfRefreshing) {
                    frag.refreshIfDirty();
                    break;
                }
                break;
            }
            case 4: {
                WatchlistFragment frag = screen;
                android.widget.ListView list = frag.listView;
                // Moves the selection to the first row below any header view.
                list.setSelectionAfterHeaderView();
                break;
            }
            default: {
                screen.refreshIfDirty();
                break;
            }
        }
    }
}
