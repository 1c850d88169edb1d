/*
 * Click handler for a watchlist selection dialog. For every checked watchlist it adds the current
 * symbol when the button tag is "+" and removes it otherwise. Lists already holding 20 symbols are
 * not added to; their labels are reported through showWatchlistLimitDialog. When anything changed,
 * it shows a toast, updates the button's tag and background, sets two Application1 flags, calls
 * uploadWatchlist and dismisses the dialog.
 */
package app.stock.ui;

import app.ui.RowAdapter;
import app.ui.WatchlistDatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

import rti.business.Application1;

public final class WatchlistClickListener implements android.view.View.OnClickListener {
    public final ImageView watchlistButton;
    public final AlertDialog dialog;
    public final RowAdapter watchlistSource;
    public final WatchlistDatabase watchlistStore;
    /**
     * Symbol lists keyed by the string form of each watchlist's index.
     */
    public final LinkedHashMap itemsByKey;
    public final StockDetailFragment owner;

    public WatchlistClickListener(StockDetailFragment owner, RowAdapter watchlistSource, WatchlistDatabase watchlistStore, LinkedHashMap itemsByKey, ImageView watchlistButton, AlertDialog dialog) {
        this.owner = owner;
        this.watchlistSource = watchlistSource;
        this.watchlistStore = watchlistStore;
        this.itemsByKey = itemsByKey;
        this.watchlistButton = watchlistButton;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int i = 0;
        StockDetailFragment owner = this.owner;
        owner.getClass();
        RowAdapter watchlistSource = this.watchlistSource;
        ArrayList checkedPositions = watchlistSource.getCheckedPositions();
        // With nothing checked, the click does nothing and the dialog stays open.
        if (!checkedPositions.isEmpty()) {
            WatchlistDatabase watchlistStore = this.watchlistStore;
            // Called before any write; the store is closed once, after the loop.
            watchlistStore.reloadAfterUpgrade();
            ArrayList arrayList = new ArrayList<>();
            Iterator iterator = checkedPositions.iterator();
            int changed = 0;
            while (iterator.hasNext()) {
                IndexedLabel indexedLabel = (IndexedLabel) watchlistSource.getItem((Integer) iterator.next());
                if (indexedLabel != null) {
                    // The key is the watchlist index as text, so index 3 looks up "3". Missing
                    // items or lists are skipped.
                    String String = "" + indexedLabel.index;
                    LinkedList linkedList = (LinkedList) itemsByKey.get(String);
                    if (linkedList != null) {
                        if (watchlistButton.getTag().toString().equals("+")) {
                            int size = linkedList.size();
                            i = 20;
                            Objects.requireNonNull(Application1.instance);
                            // A list holding 20 or more symbols is full. If it is the only checked
                            // list, the limit dialog appears at once; otherwise its label is
                            // collected, so every full list is reported after the loop, one dialog
                            // each.
                            if (size >= i) {
                                if (checkedPositions.size() == 1) {
                                    owner.showWatchlistLimitDialog(0, Collections.singletonList(indexedLabel.label));
                                } else {
                                    arrayList.add(indexedLabel.label);
                                }
                            } else {
                                if (!linkedList.contains(owner.activity.symbol)) {
                                    int i2 = indexedLabel.index;
                                    String string = owner.activity.symbol;
                                    // The new position is one past the current size, for example 6
                                    // for a list of 5. A symbol already present is not added again
                                    // but still counts as a change.
                                    watchlistStore.addSymbol(i2, linkedList.size() + 1, string);
                                }
                                changed = 1;
                            }
                        } else {
                            int i3 = indexedLabel.index;
                            String string = owner.activity.symbol;
                            watchlistStore.deleteSymbol(string, i3);
                            // reorderSymbols runs on the SYMBOL_POS column for the same watchlist,
                            // after the delete.
                            watchlistStore.reorderSymbols("SYMBOL_POS", indexedLabel.index);
                            changed = 1;
                        }
                    }
                }
            }
            watchlistStore.close();
            // changed stays 0 only when every checked list was full or missing, and then the
            // dialog stays open. Example: three lists checked, two holding 20 and one holding 5.
            // The symbol goes into the third at position 6, the tag becomes "-", the dialog
            // closes, and then two limit dialogs follow in turn.
            if (changed != 0) {
                if (watchlistButton.getTag().toString().equals("+")) {
                    Context context2 = owner.activity.getApplicationContext();
                    CharSequence text = "Added to Watchlist";
                    i = 1;
                    android.widget.Toast.makeText(context2, text, i).show();
                    watchlistButton.setBackground(androidx.core.content.ContextCompat.getDrawable(owner.rootView.getContext(), 2131231057));
                    watchlistButton.setTag("-");
                } else {
                    android.widget.Toast.makeText(owner.activity.getApplicationContext(), "Removed from Watchlist", 1).show();
                    // Only reset the button when every listed watchlist was selected for removal
                    if (watchlistSource.items.size() == checkedPositions.size()) {
                        watchlistButton.setBackground(androidx.core.content.ContextCompat.getDrawable(owner.rootView.getContext(), 2131231056));
                        watchlistButton.setTag("+");
                    }
                }
                Application1 application1 = Application1.instance;
                // Both flags are set before uploadWatchlist is called.
                application1.networkReady = true;
                application1.categorySyncPending = true;
                application1.uploadWatchlist();
                dialog.dismiss();
            }
            if (!arrayList.isEmpty()) {
                owner.showWatchlistLimitDialog(0, arrayList);
            }
        }
    }
}
