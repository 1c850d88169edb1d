/*
 * Confirms a move of symbols into another watchlist category, in one of two forms chosen by the
 * constructor. Both forms reload every category's symbols into a map keyed by category code. If
 * the target already holds 20 or more symbols, they refuse with a non-cancelable dialog; otherwise
 * they dismiss the picker. Mode 0 moves all checked rows of a StockListAdapter and returns them to
 * WatchlistEditActivity as a result. Mode 1 moves one symbol within WatchlistFragment and
 * schedules a screen task 100 ms later. The holder's selectedPosition gives the target category.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

import rti.business.Application1;
import rti.business.WatchlistEditActivity;

public final class WatchlistClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;
    /**
     * Holds the WatchlistDatabase in mode 0 and the symbol string in mode 1.
     */
    public final Object source;
    /**
     * Holds a LinkedList of category ResultInfo in mode 0; in mode 1 it holds a ResultInfo whose
     * code is passed to moveSymbols ahead of the target code.
     */
    public final Object items;
    public final SymbolListAdapter holder;
    public final AlertDialog dialog;

    public WatchlistClickListener(StockListAdapter activity, WatchlistDatabase watchlistDatabase, LinkedList items, SymbolListAdapter holder, AlertDialog dialog) {
        this.mode = 0;
        this.target = activity;
        this.source = watchlistDatabase;
        this.items = items;
        this.holder = holder;
        this.dialog = dialog;
    }

    public WatchlistClickListener(WatchlistFragment fragment, SymbolListAdapter holder, AlertDialog alertDialog, String str, ResultInfo resultInfo) {
        this.mode = 1;
        this.target = fragment;
        this.holder = holder;
        this.dialog = alertDialog;
        this.source = str;
        this.items = resultInfo;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                StockListAdapter sa = (StockListAdapter) target;
                LinkedList itemList = (LinkedList) this.items;

                WatchlistDatabase wd = (WatchlistDatabase) source;
                // The map is filled fresh on every click, so the limit is checked against the
                // current database contents.
                wd.reloadAfterUpgrade();
                LinkedHashMap watchGroupRecords = new LinkedHashMap();
                wd.loadAllSymbols(watchGroupRecords);
                wd.close();

                // The key is the category code as a string; if the target has no entry in the map,
                // the method returns and leaves the picker open.
                LinkedList symbols = (LinkedList) watchGroupRecords.get("" + ((ResultInfo) itemList.get(this.holder.selectedPosition)).code);
                if (symbols == null) return;

                int symbolSize = symbols.size();
                Objects.requireNonNull(Application1.instance);

                // Example: a target already holding 20 symbols shows "Maximum 20 symbol reached in
                // Watchlist: " plus the category message, then a period, and the picker stays
                // open.
                if (symbolSize >= 20) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(sa.activity);
                        StringBuilder sb = new StringBuilder("Maximum 20 symbol reached in Watchlist: ");
                        Objects.requireNonNull(Application1.instance);
                        sb.append(((ResultInfo) itemList.get(this.holder.selectedPosition)).message);
                        sb.append(".");
                        builder.setMessage(sb.toString());
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DismissDialogListener(15));
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                    return;
                }

                this.dialog.dismiss();
                // The result extras below read checkedIndex and pendingItems from
                // wa.symbolAdapter, not from sa.
                sa.checkedIndex = ((ResultInfo) itemList.get(this.holder.selectedPosition)).code;
                ArrayList toRemove = new ArrayList();

                // Checked rows are collected first and removed after the loop, so the list is not
                // changed while it is being iterated.
                for (WatchlistItem item : sa.items) {
                    if (item.checked) {
                        sa.pendingItems.add(item.itemName);
                        sa.selectedItems.add(item.itemName);
                        toRemove.add(item);
                    }
                }
                if (sa.actionMode != null) sa.actionMode.finish();

                sa.items.removeAll(toRemove);
                sa.notifyDataSetChanged();

                WatchlistEditActivity wa = (WatchlistEditActivity) sa.activity;
                Intent res = new Intent();
                res.putExtra("returnMove", true);
                res.putExtra("returnMoveCategory", wa.symbolAdapter.checkedIndex);
                res.putStringArrayListExtra("returnMoveStock", wa.symbolAdapter.pendingItems);
                // The result intent carries returnMove true, the target code and the moved names;
                // lastQuery is set to "MOVE" afterwards.
                wa.finishWithResult(res);
                wa.lastQuery = "MOVE";
                wa.finishEditing();
                break;
            }
            case 1: {
                WatchlistFragment wf = (WatchlistFragment) target;

                LinkedHashMap watchGroupRecords = new LinkedHashMap();
                wf.watchlistDb.reloadAfterUpgrade();
                wf.watchlistDb.loadAllSymbols(watchGroupRecords);
                wf.watchlistDb.close();

                // A selectedPosition beyond the category list does nothing and leaves the dialog
                // open.
                if (this.holder.selectedPosition < wf.categories.size()) {
                    LinkedList symbols = (LinkedList) watchGroupRecords.get("" + ((ResultInfo) wf.categories.get(this.holder.selectedPosition)).code);
                    if (symbols == null) return;

                    int symbolSize = symbols.size();
                    Objects.requireNonNull(Application1.instance);
                    if (symbolSize >= 20) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(wf.mainActivity);
                            StringBuilder sb = new StringBuilder("Maximum 20 symbol reached in Watchlist: ");
                            Objects.requireNonNull(Application1.instance);
                            sb.append(((ResultInfo) wf.categories.get(this.holder.selectedPosition)).message);
                            sb.append(".");
                            builder.setMessage(sb.toString());
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DismissDialogListener(20));
                            builder.show();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        return;
                    }
                    this.dialog.dismiss();
                    wf.cancelRefresh();
                    int cat = ((ResultInfo) wf.categories.get(this.holder.selectedPosition)).code;
                    ArrayList a = new ArrayList();
                    a.add((String) this.source);
                    wf.moveSymbols(a, ((ResultInfo) this.items).code, cat);
                    // new Handler() uses the looper of the calling thread, so ScreenActionTask
                    // mode 0 runs on that thread 100 ms after the move.
                    new Handler().postDelayed(new ScreenActionTask(wf, 0), 100L);
                }
                break;
            }
        }
    }
}
