/*
 * Routes focus changes to one of three behaviors chosen by kind. Kind 0 reapplies a
 * ClearButtonListener's current state. Kind 1 records focus on a PeriodButtonListener, refreshes
 * it, and disarms it when focus is lost. Any other kind finishes the watchlist action mode when
 * the field gains focus while rows are selected.
 */
package app.quote;

import app.ui.StockListAdapter;

import android.view.View;

import rti.business.WatchlistEditActivity;

public final class FocusDispatcher implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                ClearButtonListener clearListener = (ClearButtonListener) this.target;
                clearListener.setState(clearListener.getState());
                return;
            case 1:
                PeriodButtonListener periodListener = (PeriodButtonListener) this.target;
                periodListener.focused = hasFocus;
                periodListener.refresh();
                // Losing focus both sets the state to false and clears armed; gaining focus leaves
                // both as they were.
                if (!hasFocus) {
                    periodListener.setState(false);
                    periodListener.armed = false;
                    return;
                }
                return;
            default:
                WatchlistEditActivity watchlisteditactivity = (WatchlistEditActivity) this.target;
                if (hasFocus) {
                    StockListAdapter watchlistadapter = watchlisteditactivity.symbolAdapter;
                    if (watchlistadapter.selectedCount > 0) {
                        watchlistadapter.actionMode.finish();
                        return;
                    }
                    return;
                }
                int editMode = WatchlistEditActivity.defaultCount;
                return;
        }
    }
}
