/*
 * Dispatches list item clicks for several screens, chosen by caseIndex, and the position n of each
 * click selects the record to open. Stock and currency cases first check the premium gate. A
 * gated, unsubscribed user gets a Subscribe/Cancel dialog, whose Subscribe button is a
 * DialogButtonClickListener that opens the account screen. Currency clicks open
 * ForexDetailActivity and stock clicks open StockActivity. The news cases pass parallel id and
 * view-type lists to NewsStoryHTMLActivity with the clicked position. The watchlist cases toggle
 * or add symbols under a limit of 20. target must be the type its case casts to.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.stock.ui.StockListFragment;
import rti.business.Application1;
import rti.business.NewsStoryHTMLActivity;
import rti.business.R;
import rti.business.WatchlistAddActivity;
import rti.business.WatchlistEditActivity;
import rti.business.ifx.ForexDetailActivity;
import rti.business.stock.StockActivity;
import rti.business.tools.ClearAbleEditText;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final Object target;
    public final int caseIndex;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int n, long l) {
        switch (this.caseIndex) {
            case 0: {
                final QuoteListViews view2 = (QuoteListViews) this.target;
                final Application1 mApp = Application1.instance;
                // The gate only applies when premiumGate is on and the user is not subscribed. The
                // dialog can't be cancelled by tapping outside, so one of its two buttons must be
                // used. Any failure while building or showing it is printed and the click is
                // dropped.
                if (mApp.premiumGate && !mApp.subscribed) {
                    try {
                        final AlertDialog.Builder alertDialog$Builder = new AlertDialog.Builder(view2.activity);
                        alertDialog$Builder.setCancelable(false);
                        alertDialog$Builder.setMessage("\nCurrency feature is for PREMIUM users\n");
                        alertDialog$Builder.setPositiveButton("Subscribe", new DialogButtonClickListener(0, view2));
                        alertDialog$Builder.setNegativeButton("Cancel", new DismissDialogListener(2));
                        alertDialog$Builder.show();
                        return;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return;
                    }
                }
                final Intent intent = new Intent(view2.activity, ForexDetailActivity.class);
                final ArrayList<String> stringArrayListExtra = new ArrayList<String>();
                // The symbol list follows the iteration order of itemMap.values(), and position n
                // is used as an index into it. So the list row order must match that map order for
                // the right currency to open.
                final Iterator<CurrencyItem> iterator = ((Collection<CurrencyItem>) view2.currencyAdapter.itemMap.values()).iterator();
                while (iterator.hasNext()) {
                    stringArrayListExtra.add(iterator.next().code);
                }
                intent.putStringArrayListExtra("symbolList", stringArrayListExtra);
                intent.putExtra("position", n);
                intent.putExtra("title", view2.title);
                intent.putExtra("usdidr", view2.usdIdr);
                view2.startActivity(intent);
                Application1.instance.submitAsync("Currency Overview");
                // get(n) throws IndexOutOfBoundsException if the map holds fewer entries than the
                // clicked position requires.
                Application1.instance.refreshAsync(stringArrayListExtra.get(n));
                return;
            }
            case 1: {
                final HomeFragment homeFragment = (HomeFragment) this.target;
                final Application1 mApp2 = Application1.instance;
                if (mApp2.premiumGate && !mApp2.subscribed) {
                    try {
                        final AlertDialog.Builder alertDialog$Builder2 = new AlertDialog.Builder(homeFragment.activity);
                        alertDialog$Builder2.setCancelable(false);
                        alertDialog$Builder2.setMessage("\nStock feature is for PREMIUM users\n");
                        alertDialog$Builder2.setPositiveButton("Subscribe", new DialogButtonClickListener(3, homeFragment));
                        alertDialog$Builder2.setNegativeButton("Cancel", new DismissDialogListener(5));
                        alertDialog$Builder2.show();
                        return;
                    } catch (Throwable t2) {
                        t2.printStackTrace();
                        return;
                    }
                }
                final Intent intent2 = new Intent(homeFragment.activity, StockActivity.class);
                // A null item at position n skips navigation, so nothing opens and no refresh is
                // requested.
                final CardStyle cardStyle = (CardStyle) homeFragment.dataAdapter.getItem(n);
                if (cardStyle != null) {
                    intent2.putExtra("symbol", cardStyle.text);
                    homeFragment.startActivity(intent2);
                    Application1.instance.refreshAsync(cardStyle.text);
                }
                return;
            }
            case 2: {
                final SearchFragment searchFragment = (SearchFragment) this.target;
                final Intent intent3 = new Intent(searchFragment.host, NewsStoryHTMLActivity.class);
                intent3.putExtra("type", searchFragment.searchType);
                intent3.putExtra("title", searchFragment.searchType + " News");
                // Both lists are filled in adapter record order, so the i-th unique number and the
                // i-th view type describe the same story, and the clicked position n indexes into
                // both. For example, three records give three-entry lists, and a click on the
                // second passes position 1.
                final ArrayList<String> stringArrayListExtra2 = new ArrayList<String>();
                final ArrayList<String> stringArrayListExtra3 = new ArrayList<String>();
                for (final NewsItem newsItem : (LinkedList<NewsItem>) searchFragment.resultAdapter.records) {
                    stringArrayListExtra2.add(new StringBuilder().append(newsItem.number).toString());
                    stringArrayListExtra3.add(newsItem.viewType);
                }
                intent3.putStringArrayListExtra("uniqueNoList", stringArrayListExtra2);
                intent3.putStringArrayListExtra("viewList", stringArrayListExtra3);
                intent3.putExtra("position", n);
                // The source is read from the clicked item itself, so getItem(n) must return a
                // NewsItem.
                intent3.putExtra("source", ((NewsItem) searchFragment.resultAdapter.getItem(n)).source);
                searchFragment.startActivity(intent3);
                Application1.instance.submitAsync("News " + searchFragment.searchType + " Story");
                return;
            }
            case 3: {
                final SearchFragment2 searchFragment2 = (SearchFragment2) this.target;
                final Intent intent4 = new Intent(searchFragment2.activity, NewsStoryHTMLActivity.class);
                intent4.putExtra("type", "ALL");
                intent4.putExtra("title", "ALL News");
                final ArrayList<String> stringArrayListExtra4 = new ArrayList<String>();
                final ArrayList<String> stringArrayListExtra5 = new ArrayList<String>();
                for (final NewsItem newsItem2 : (LinkedList<NewsItem>) searchFragment2.adapter.records) {
                    stringArrayListExtra4.add(new StringBuilder().append(newsItem2.number).toString());
                    stringArrayListExtra5.add(newsItem2.viewType);
                }
                intent4.putStringArrayListExtra("uniqueNoList", stringArrayListExtra4);
                intent4.putStringArrayListExtra("viewList", stringArrayListExtra5);
                intent4.putExtra("position", n);
                intent4.putExtra("source", ((NewsItem) searchFragment2.adapter.getItem(n)).source);
                intent4.putExtra("search", searchFragment2.searchActive);
                searchFragment2.startActivity(intent4);
                // The searchActive flag is sent with the intent and also picks which screen name
                // is recorded.
                if (searchFragment2.searchActive) {
                    Application1.instance.submitAsync("News Search Story");
                } else {
                    Application1.instance.submitAsync("News Story");
                }
                return;
            }
            case 4: {
                final SearchFragment3 searchFragment3 = (SearchFragment3) this.target;
                final Application1 mApp3 = Application1.instance;
                // Unlike the other gated cases, a gated unsubscribed user gets no dialog here and
                // the click just does nothing.
                if (!mApp3.premiumGate || mApp3.subscribed) {
                    final Intent intent5 = new Intent(searchFragment3.activity, StockActivity.class);
                    final RecordItem recordItem = (RecordItem) searchFragment3.listAdapter.getItem(n);
                    if (recordItem != null) {
                        intent5.putExtra("symbol", recordItem.code);
                        searchFragment3.startActivity(intent5);
                        Application1.instance.refreshAsync(recordItem.code);
                    }
                }
                return;
            }
            case 5: {
                final WatchlistAddActivity watchlistAddActivity = (WatchlistAddActivity) this.target;
                final FlagInfo flagInfo = (FlagInfo) watchlistAddActivity.symbolAdapter.getItem(n);
                if (flagInfo != null) {
                    // XOR with true flips the item's enabled flag. The branches below then keep
                    // selectedSymbols in step with the new state.
                    flagInfo.enabled ^= true;
                    if (flagInfo.enabled) {
                        // Twenty selected symbols is the cap. With 20 already selected, a tap on a
                        // new row flips it on, turns it straight back off and shows the limit
                        // dialog, and selectedSymbols stays at 20.
                        if (watchlistAddActivity.selectedSymbols.size() >= 20) {
                            flagInfo.enabled = false;
                            try {
                                final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(watchlistAddActivity);
                                dialogBuilder.setMessage("Maximum 20 symbol reached.");
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setPositiveButton("OK", new DismissDialogListener(9));
                                dialogBuilder.show();
                            } catch (Throwable t3) {
                                t3.printStackTrace();
                            }
                        } else if (!watchlistAddActivity.selectedSymbols.contains(flagInfo.label)) {
                            watchlistAddActivity.selectedSymbols.add(flagInfo.label);
                        }
                    } else {
                        watchlistAddActivity.selectedSymbols.remove(flagInfo.label);
                    }
                    // The item is written back at position n and the adapter redrawn so the row
                    // shows its new state. refreshSelection then updates the activity.
                    watchlistAddActivity.symbolAdapter.items.set(n, flagInfo);
                    watchlistAddActivity.symbolAdapter.notifyDataSetChanged();
                    watchlistAddActivity.refreshSelection();
                }
                return;
            }
            case 6: {
                final WatchlistEditActivity watchlistEditActivity = (WatchlistEditActivity) this.target;
                final SearchItem searchItem = (SearchItem) watchlistEditActivity.searchAdapter.getItem(n);
                if (searchItem != null) {
                    final ClearAbleEditText clearAbleEditText = watchlistEditActivity.searchInput;
                    final String symbol = searchItem.symbol;
                    final String name = searchItem.name;
                    final Iterator<WatchlistItem> iterator2 = watchlistEditActivity.symbolAdapter.items.iterator();
                    // n2 works as a flag: 1 means the symbol may be added and 0 means it must not.
                    // Each loop pass starts at 1, so the flag ends at 1 only when the iterator
                    // runs out without any item name equal to the symbol.
                    int n2;
                    while (true) {
                        n2 = 1;
                        if (!iterator2.hasNext()) {
                            break;
                        }
                        if (iterator2.next().itemName.equals(symbol)) {
                            n2 = 0;
                            break;
                        }
                    }
                    // A new symbol is refused once the list already holds 20 items. In that case
                    // the limit dialog is shown and the flag is cleared.
                    if (n2 != 0 && watchlistEditActivity.symbolAdapter.items.size() >= 20) {
                        n2 = 0;
                        try {
                            final AlertDialog.Builder alertDialog$Builder3 = new AlertDialog.Builder(watchlistEditActivity);
                            final StringBuilder sb = new StringBuilder();
                            alertDialog$Builder3.setMessage(sb.append("Maximum ").append(20).append(" symbol reached.").toString());
                            alertDialog$Builder3.setCancelable(false);
                            alertDialog$Builder3.setPositiveButton("OK", new DismissDialogListener(12));
                            alertDialog$Builder3.show();
                        } catch (Throwable t4) {
                            t4.printStackTrace();
                        }
                    }
                    if (n2 != 0) {
                        // A symbol already in selectedItems is taken out of that set instead of
                        // being recorded in addedSymbols. Only symbols absent from selectedItems
                        // count as newly added.
                        if (watchlistEditActivity.symbolAdapter.selectedItems.contains(symbol)) {
                            watchlistEditActivity.symbolAdapter.selectedItems.remove(symbol);
                        } else {
                            watchlistEditActivity.addedSymbols.add(symbol);
                        }
                        final WatchlistItem watchlistItem = new WatchlistItem();
                        watchlistItem.itemName = symbol;
                        watchlistItem.itemLabel = name;
                        // New entries go in at index 0, so they appear at the top of the watchlist
                        // before the count is refreshed.
                        watchlistEditActivity.symbolAdapter.items.add(0, watchlistItem);
                        watchlistEditActivity.symbolAdapter.notifyDataSetChanged();
                        watchlistEditActivity.symbolAdapter.updateCount();
                    }
                    // This runs whether or not the symbol was added. The search box is cleared and
                    // unfocused, the keyboard is hidden, and the search panel (visibility 8, GONE)
                    // is swapped back for the watchlist panel.
                    clearAbleEditText.setText("");
                    clearAbleEditText.clearFocus();
                    final InputMethodManager inputMethodManager = (InputMethodManager) watchlistEditActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(clearAbleEditText.getWindowToken(), 0);
                    }
                    watchlistEditActivity.findViewById(R.id.edit_search_panel).setVisibility(8);
                    watchlistEditActivity.findViewById(R.id.edit_watchlist_panel).setVisibility(View.VISIBLE);
                }
                return;
            }
            case 7: {
                final WatchlistFragment watchlistFragment = (WatchlistFragment) this.target;
                final Application1 mApp4 = Application1.instance;
                if (mApp4.premiumGate && !mApp4.subscribed) {
                    try {
                        final AlertDialog.Builder alertDialog$Builder4 = new AlertDialog.Builder(watchlistFragment.mainActivity);
                        alertDialog$Builder4.setCancelable(false);
                        alertDialog$Builder4.setMessage("\nStock feature is for PREMIUM users\n");
                        alertDialog$Builder4.setPositiveButton("Subscribe", new DialogButtonClickListener(10, watchlistFragment));
                        alertDialog$Builder4.setNegativeButton("Cancel", new DismissDialogListener(21));
                        alertDialog$Builder4.show();
                        return;
                    } catch (Throwable t6) {
                        t6.printStackTrace();
                        return;
                    }
                }
                final Intent intent6 = new Intent(watchlistFragment.mainActivity, StockActivity.class);
                final RateEntry rateEntry = (RateEntry) watchlistFragment.symbolAdapter.getItem(n);
                if (rateEntry != null) {
                    intent6.putExtra("symbol", rateEntry.symbol);
                    watchlistFragment.startActivity(intent6);
                    Application1.instance.refreshAsync(rateEntry.symbol);
                }
                return;
            }
            default: {
                final StockListFragment stockListFragment = (StockListFragment) this.target;
                final Intent intent7 = new Intent(stockListFragment.activity, NewsStoryHTMLActivity.class);
                intent7.putExtra("type", "STOCK");
                intent7.putExtra("title", stockListFragment.activity.getTitle().toString());
                final ArrayList<String> stringArrayListExtra6 = new ArrayList<String>();
                final ArrayList<String> stringArrayListExtra7 = new ArrayList<String>();
                for (final NewsItem newsItem3 : (LinkedList<NewsItem>) stockListFragment.adapter.records) {
                    stringArrayListExtra6.add(new StringBuilder().append(newsItem3.number).toString());
                    stringArrayListExtra7.add(newsItem3.viewType);
                }
                intent7.putStringArrayListExtra("uniqueNoList", stringArrayListExtra6);
                intent7.putStringArrayListExtra("viewList", stringArrayListExtra7);
                intent7.putExtra("position", n);
                intent7.putExtra("source", ((NewsItem) stockListFragment.adapter.getItem(n)).source);
                stockListFragment.startActivity(intent7);
                // The fragment's viewType decides the recorded screen name: "CA" gives the CA news
                // story name and any other value the general one.
                if (stockListFragment.viewType.equals("CA")) {
                    Application1.instance.submitAsync("Stock CA News Story");
                } else {
                    Application1.instance.submitAsync("Stock News Story");
                }
                return;
            }
        }
    }

    public ItemClickHandler(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }
}
