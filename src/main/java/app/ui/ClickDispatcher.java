/*
 * Routes click events for several unrelated screens through one View.OnClickListener, choosing the
 * behavior by the integer kind given at construction. Each branch casts target, and usually arg,
 * to the types that branch expects, so a dispatcher built with a mismatched kind and target fails
 * with a ClassCastException on the first click. Branches cover search screen resets, notification
 * and history deletion, a list's multi-select action mode, the financial chart growth/cumulative
 * switch, the watchlist add/remove flow, and a checkbox toggle on the subscription screen. All
 * work runs on the UI thread inside onClick.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import app.alert.list.AlertItemClickListener;
import app.stock.ui.DialogDismissListener;
import app.stock.ui.FinancialChartHolder;
import app.stock.ui.IndexedLabel;
import app.stock.ui.QuoteTableAdapter;
import app.stock.ui.SpinnerSettingsFragment;
import app.stock.ui.StockDetailFragment;
import app.stock.ui.WatchlistClickListener;
import androidx.core.content.ContextCompat;

import rti.business.Application1;
import rti.business.R;
import rti.business.SearchActivity;
import rti.business.tools.ClearAbleEditText;
import rti.business.user.MemberSubsActivity;
import app.tasks2.FocusRunnable;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; 0 to 7 have their own cases and any other value falls
     * through to the subscription checkbox handling.
     */
    public final int kind;
    /**
     * Owner of the clicked control; its runtime type must match what the branch for kind casts it
     * to.
     */
    public final Object target;
    /**
     * Extra object whose type also depends on kind, such as the view to focus, a row holder,
     * request headers or the icon to update.
     */
    public final Object arg;

    public ClickDispatcher(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View v) {
        // No branch returns a value; each ends with break so exactly one behavior runs per click.
        switch (kind) {
            case 0: {
                SearchFragment2 fragment = (SearchFragment2) target;
                // The addSelected view is shown first so the posted FocusRunnable runs after the
                // current layout pass with the view already visible.
                View v2 = fragment.rootView.findViewById(R.id.addSelected);
                v2.setVisibility(View.VISIBLE);
                v2.post(new FocusRunnable((View) arg, 12, v2));
                fragment.searchInput.setText("");
                Handler handler2 = new Handler();
                // Clearing the input comes before the DelayedAction, which runs about 200 ms later
                // on the main looper of the thread that created this Handler.
                handler2.postDelayed(new DelayedAction(fragment, 0), 200);
                break;
            }
            case 1: {
                NotificationAdapter notifAdapter = (NotificationAdapter) target;
                NotificationViewHolder holder = (NotificationViewHolder) arg;
                // The row data is read from the checkbox tag, so the adapter must have tagged each
                // holder's checkbox with its RowData when binding.
                RowData row = (RowData) holder.checkBox.getTag();
                notifAdapter.activity.confirmDelete(row.rank, true);
                break;
            }
            case 2: {
                // Remove an entry from the search history
                RecordListAdapter recordAdapter = (RecordListAdapter) target;
                RelativeLayout layout = (RelativeLayout) arg;
                TextView itemView = (TextView) layout.getTag();
                String itemKey = itemView.getText().toString();
                Activity recordActivity = recordAdapter.activity;
                SearchActivity searchActivity = (SearchActivity) recordActivity;
                ((LinkedHashMap) searchActivity.historyAdapter.records).remove(itemKey);
                searchActivity.historyAdapter.notifyDataSetChanged();
                // History is reloaded from preferences rather than taken from the adapter, so the
                // saved list is rewritten from its stored order minus the removed key.
                SharedPreferences prefs = searchActivity.getSharedPreferences(searchActivity.getString(R.string.pref_search_record2), Context.MODE_PRIVATE);
                LinkedList<String> keyList = searchActivity.loadHistory(prefs);
                keyList.remove(itemKey);
                searchActivity.saveHistory(prefs, keyList);
                break;
            }
            case 3: {
                SearchFragment3 fragment = (SearchFragment3) target;
                ListView listView = (ListView) arg;
                // A direction of "down" scrolls with mode 3 and flips the arrow to up, "up" does
                // the reverse; any other value leaves the list and arrow untouched but still
                // clears the search box below.
                if (fragment.scrollDirection.equals("down")) {
                    listView.post(new ListScroller(listView, 3));
                    fragment.markArrowUp();
                } else if (fragment.scrollDirection.equals("up")) {
                    listView.post(new ListScroller(listView, 4));
                    fragment.markArrowDown();
                }
                TextView searchInput = fragment.searchBox;
                // The search box may be null; in that case only the scroll handling above has any
                // effect.
                if (searchInput != null) {
                    searchInput.setText("");
                    fragment.hideKeyboard();
                    fragment.searchBox.clearFocus();
                    break;
                }
                break;
            }
            case 4: {
                WebView webView = ((TradeBrokerFragment) target).activity.webView;
                String url = ((TradeBrokerFragment) target).homeUrl;
                Map<String, String> headers = (Map<String, String>) arg;
                // Loads the fragment's home URL into the activity's WebView with the headers map
                // passed as arg.
                webView.loadUrl(url, headers);
                break;
            }
            case 5: {
                // Item checkbox changes the selection count
                StockListAdapter listAdapter = (StockListAdapter) target;
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    // The count is kept by hand from checkbox clicks, so it relies on every check
                    // change going through this listener; starting at 0, checking two rows and
                    // unchecking one leaves it at 1.
                    listAdapter.selectedCount++;
                } else {
                    listAdapter.selectedCount--;
                }
                // Reaching zero ends the action mode and nulls the field, so the next check starts
                // a fresh one.
                if (listAdapter.selectedCount == 0) {
                    // No items selected
                    if (listAdapter.actionMode != null) {
                        listAdapter.actionMode.finish();
                        listAdapter.actionMode = null;
                    }
                } else {
                    // 1+ items selected
                    if (listAdapter.actionMode == null) {
                        // The action mode is started only once, when the first item is checked;
                        // later checks just update the title below.
                        ActionModeCallback callback = new ActionModeCallback(1, listAdapter);
                        listAdapter.actionMode = listAdapter.activity.startActionMode(callback);
                        ClearAbleEditText searchInput = listAdapter.searchBox;
                        searchInput.setText("");
                        searchInput.clearFocus();
                        // While items are selected the search box is emptied and disabled so
                        // filtering cannot change the list under the selection.
                        searchInput.setEnabled(false);
                        // Hide keyboard
                        InputMethodManager imm = (InputMethodManager) listAdapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        }
                    }
                    // Checked again because startActionMode may return null, in which case no tag
                    // or title is set.
                    if (listAdapter.actionMode != null) {
                        listAdapter.actionMode.setTag((ViewGroup) arg);
                        ActionMode mode = listAdapter.actionMode;
                        // With three rows checked the title reads "Selected: 3".
                        mode.setTitle("Selected: " + listAdapter.selectedCount);
                    }
                }
                break;
            }
            case 6: { // Financial chart mode switch
                FinancialChartHolder holder = (FinancialChartHolder) target;
                SwitchCompat switchCompat = (SwitchCompat) arg;
                boolean on = switchCompat.isChecked();
                SpinnerSettingsFragment settings = (SpinnerSettingsFragment) holder.owner;
                String label;
                boolean showAlt;
                if (on) { // Growth (%) mode
                    // In growth mode the label depends on the saved spinner index: 5 gives the
                    // quarter-on-quarter label, any other index gives year-on-year.
                    label = (settings.savedSpinnerIndex == 5) ? "Quarter-on-Quarter(%)" : "Year-on-Year(%)";
                    // selectedIndex 0 means growth and 1 means cumulative; showAlt is the inverse
                    // of the switch and tells each table adapter which value set to show.
                    settings.selectedIndex = 0;
                    showAlt = false;
                } else { // Cumulative mode
                    label = "Cumulative";
                    settings.selectedIndex = 1;
                    showAlt = true;
                }
                // The choice is written between open and close on the preferences helper so it
                // survives a restart.
                settings.prefsHelper.open();
                SharedPreferences prefs = settings.activity.getSharedPreferences(settings.getString(R.string.pref_config), Context.MODE_PRIVATE);
                settings.prefsHelper.saveInt(prefs, settings.getString(R.string.pref_selected_financial), settings.selectedIndex, true);
                settings.prefsHelper.close();
                // Update all chart views
                for (View chartView : holder.inflatedViews) {
                    TextView labelText = (TextView) chartView.findViewById(R.id.detail_financial_qoq);
                    labelText.setText(label);
                    ListView chartList = (ListView) chartView.findViewById(R.id.list);
                    // The list's adapter is a HeaderViewListAdapter, so the table adapter has to
                    // be unwrapped before its flag can be changed.
                    HeaderViewListAdapter wrapper = (HeaderViewListAdapter) chartList.getAdapter();
                    QuoteTableAdapter tableAdapter = (QuoteTableAdapter) wrapper.getWrappedAdapter();
                    tableAdapter.showAlternate = showAlt;
                    tableAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 7: { // Watchlist add/remove toggle
                StockDetailFragment fragment = (StockDetailFragment) target;
                // Categories and all stored symbols per category are read into memory up front;
                // the database is closed before the dialog or direct update below.
                WatchlistDatabase db = new WatchlistDatabase(fragment.activity);
                db.reloadAfterUpgrade();
                LinkedList<ResultInfo> categories = new LinkedList<>();
                LinkedHashMap<String, LinkedList<String>> watchlist = new LinkedHashMap<>();
                db.loadCategories(categories);
                db.loadAllSymbols(watchlist);
                db.close();
                RowAdapter dialogAdapter = new RowAdapter(fragment.activity, 2);
                ImageView watchIcon = (ImageView) arg;
                // The icon's tag holds the current state: "+" means the symbol is not yet added
                // and the click adds it, anything else means remove.
                boolean isAdd = watchIcon.getTag().toString().equals("+");
                boolean dirty = false;
                if (isAdd) {
                    // Offer all categories
                    for (ResultInfo cat : categories) {
                        IndexedLabel item = new IndexedLabel();
                        item.index = cat.code;
                        item.label = cat.message;
                        dialogAdapter.items.add(item);
                        ((SparseBooleanArray) dialogAdapter.selection).put(dialogAdapter.items.size() - 1, false);
                    }
                } else {
                    // Remove from categories that contain this symbol
                    for (ResultInfo cat : categories) {
                        // The symbol map is keyed by the category code as a string, so the int
                        // code is turned into text for the lookup.
                        LinkedList<String> symbols = watchlist.get(cat.code + "");
                        if (symbols != null && symbols.contains(fragment.activity.symbol)) {
                            IndexedLabel item = new IndexedLabel();
                            item.index = cat.code;
                            item.label = cat.message;
                            dialogAdapter.items.add(item);
                            ((SparseBooleanArray) dialogAdapter.selection).put(dialogAdapter.items.size() - 1, false);
                        }
                    }
                }
                // More than one candidate category shows a choice dialog; exactly one is handled
                // directly; zero does nothing.
                if (dialogAdapter.items.size() > 1) {
                    View dialogView = fragment.activity.getLayoutInflater().inflate(R.layout.dialog_categories, new LinearLayout(fragment.activity));
                    ListView catList = (ListView) dialogView.findViewById(R.id.aList);
                    catList.setAdapter(new HeaderViewListAdapter(null, null, dialogAdapter));
                    catList.setScrollbarFadingEnabled(false);
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                        builder.setCancelable(false);
                        String title;
                        if (watchIcon.getTag().toString().equals("+")) {
                            title = "Add " + fragment.activity.symbol + " to Watchlist";
                        } else {
                            title = "Delete " + fragment.activity.symbol + " from Watchlist";
                        }
                        TextView titleText = (TextView) dialogView.findViewById(R.id.aTitle);
                        titleText.setText(title);
                        // Positive button label from first word of title
                        builder.setPositiveButton(title.substring(0, title.indexOf(" ")), null);
                        builder.setNegativeButton("Cancel", new DismissDialogListener(29));
                        AlertDialog dialog = builder.setView(dialogView).create();
                        dialog.show();
                        // The listener is attached after show() because the dialog's buttons exist
                        // only once it is shown; -1 is the positive button.
                        Button positiveBtn = dialog.getButton(-1);
                        positiveBtn.setOnClickListener(new WatchlistClickListener(fragment, dialogAdapter, db, watchlist, watchIcon, dialog));
                        // The positive button starts disabled and is handed to the item click
                        // listener together with the adapter.
                        positiveBtn.setEnabled(false);
                        catList.setOnItemClickListener(new AlertItemClickListener(dialogAdapter, positiveBtn, 1));
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                } else if (dialogAdapter.items.size() == 1) {
                    // Single category: add/remove directly
                    db.reloadAfterUpgrade();
                    IndexedLabel cat = (IndexedLabel) dialogAdapter.getItem(0);
                    if (cat != null) {
                        LinkedList<String> symbols = watchlist.get(cat.index + "");
                        if (symbols != null) {
                            if (watchIcon.getTag().toString().equals("+")) {
                                // A category already holding 20 or more symbols is not changed and
                                // only an error dialog is shown; dirty stays false, so the icon
                                // and sync are untouched.
                                if (symbols.size() >= 20) {
                                    try {
                                        AlertDialog.Builder errBuilder = new AlertDialog.Builder(fragment.activity);
                                        errBuilder.setMessage("Maximum 20 symbol reached in Watchlist: " + cat.label + ".");
                                        errBuilder.setCancelable(false);
                                        errBuilder.setPositiveButton("OK", new DialogDismissListener(0));
                                        errBuilder.show();
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    if (!symbols.contains(fragment.activity.symbol)) {
                                        int catIndex = cat.index;
                                        String sym = fragment.activity.symbol;
                                        // Positions are one-based, so a category with 4 symbols
                                        // stores the new one at position 5.
                                        int pos = symbols.size() + 1;
                                        db.addSymbol(catIndex, pos, sym);
                                    }
                                    // dirty is set even if the symbol was already present, so the
                                    // icon still flips to the added state.
                                    dirty = true;
                                }
                            } else {
                                int catIndex = cat.index;
                                db.deleteSymbol(fragment.activity.symbol, catIndex);
                                // After a delete the remaining symbols of that category are
                                // renumbered by their position column so the sequence has no gap.
                                db.reorderSymbols("SYMBOL_POS", cat.index);
                                dirty = true;
                            }
                        }
                    }
                    db.close();
                    // Only the single-category path sets dirty; the dialog path leaves icon
                    // updates and syncing to WatchlistClickListener.
                    if (dirty) {
                        if (watchIcon.getTag().toString().equals("+")) {
                            Toast.makeText(fragment.activity.getApplicationContext(), "Added to Watchlist", Toast.LENGTH_LONG).show();
                            watchIcon.setBackground(ContextCompat.getDrawable(fragment.rootView.getContext(), R.drawable.ic_added));
                            // Flipping the tag here makes the next click take the opposite action.
                            watchIcon.setTag("-");
                        } else {
                            Toast.makeText(fragment.activity.getApplicationContext(), "Removed from Watchlist", Toast.LENGTH_LONG).show();
                            watchIcon.setBackground(ContextCompat.getDrawable(fragment.rootView.getContext(), R.drawable.ic_add));
                            watchIcon.setTag("+");
                        }
                        // Flags on the application instance are set before uploadWatchlist so the
                        // upload and category sync run with the changed list.
                        Application1.instance.networkReady = true;
                        Application1.instance.categorySyncPending = true;
                        Application1.instance.uploadWatchlist();
                    }
                }
                break;
            }
            default: {
                MemberSubsActivity activity = (MemberSubsActivity) target;
                // When either loading flag is set the click only clears both flags and leaves the
                // checkbox unchanged; otherwise it toggles the checkbox given as arg.
                if (!activity.isLoadingPlans && !activity.hasLoadedPlans) {
                    CheckBox checkBox = (CheckBox) arg;
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    activity.isLoadingPlans = false;
                    activity.hasLoadedPlans = false;
                }
                break;
            }
        }
    }
}
