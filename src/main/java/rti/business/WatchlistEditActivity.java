/*
 * Lets the user edit one watchlist and returns the changes to the caller. onCreate fills
 * symbolAdapter from the intent's "symbol" list and wires the search box, the symbol list and the
 * search-results list. onQueryChanged swaps between the two lists as the query changes. Symbols
 * added are collected in addedSymbols, and symbols removed are collected in
 * symbolAdapter.selectedItems. finishWithResult cancels out any symbol found in both lists and
 * packs what remains into the result intent. The options menu offers delete-all and rename
 * dialogs, and hides delete-all when the caller reports one category or fewer.
 */
package rti.business;

import app.task.DelayedAction;

import app.tasks2.FocusRunnable;

import androidx.core.content.ContextCompat;

import app.quote.FocusDispatcher;

import app.tasks.AlertSearch;

import app.ui.BaseActivity;
import app.ui.DialogButtonClickListener;
import app.ui.DialogChoiceListener;
import app.ui.DismissDialogListener;
import app.ui.EventDispatcher;
import android.widget.HeaderViewListAdapter;
import app.ui.ItemClickHandler;
import app.ui.ListScroller;
import app.ui.RecordListAdapter;
import app.ui.SearchItem;
import app.ui.StockListAdapter;
import app.ui.SymbolInputFilter;
import app.ui.SymbolPair;
import app.ui.WatchlistItem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


import app.search.SearchTextListener;
import app.search.SearchTextWatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import rti.business.tools.ClearAbleEditText;

public class WatchlistEditActivity extends BaseActivity implements SearchTextListener
{
    public static final int defaultCount = 0;
    public ClearAbleEditText searchInput;
    /**
     * Name of the watchlist being edited; it is shown in the title and the dialogs and is
     * prefilled in the rename box.
     */
    public String            category   = "";
    public StockListAdapter  symbolAdapter;
    public RecordListAdapter searchAdapter;
    public String            lastQuery  = "";
    /**
     * Symbols added during this session; finishWithResult trims it and returns it as
     * "returnAddSymbol".
     */
    public final ArrayList addedSymbols = new ArrayList();
    /**
     * Set when "categorySize" is 0 or 1; onCreateOptionsMenu then hides the delete-all action.
     */
    public boolean singleCategory       = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_watchlist_edit);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = this.getIntent();
        // A missing extra reads as 0, which counts as a single category.
        int catCount = intent.getIntExtra("categorySize", 0);
        this.category = intent.getStringExtra("category");
        ArrayList<String> symbol = intent.getStringArrayListExtra("symbol");
        this.setTitle("Edit " + this.category);
        if (catCount <= 1)
        {
            this.singleCategory = true;
            // The menu may already be built, so it is invalidated to re-run onCreateOptionsMenu
            // with the new flag.
            this.invalidateOptionsMenu();
        }

        this.searchInput = (ClearAbleEditText) this.findViewById(R.id.input_search);
        if (this.searchInput != null)
        {
            this.searchInput.addTextChangedListener(new SearchTextWatcher(this.searchInput, this));

            TextView emptyView = this.findViewById(R.id.edit_empty);
            this.symbolAdapter = new StockListAdapter(this, this.searchInput, this.category, emptyView);
            if (catCount <= 1)
            {
                // Rows can be moved only when the caller reports one category or fewer.
                this.symbolAdapter.movable = true;
            }

            if (symbol != null)
            {
                for (String aSymbol : symbol)
                {
                    WatchlistItem item = new WatchlistItem();
                    item.itemName = aSymbol;
                    // The label comes from the shared application cache and is null when the
                    // symbol is not cached.
                    item.itemLabel = (String) Application1.instance.cache.get(aSymbol);
                    this.symbolAdapter.items.add(item);
                }
            }

            // With no symbols passed in, a delayed action is posted 200 ms later on the main
            // thread instead of running during onCreate.
            if (this.symbolAdapter.items.size() <= 0)
            {
                Runnable delayedLoad = new DelayedAction(28, this);
                new Handler().postDelayed(delayedLoad, 200L);
            }

            ListView symbolList = this.findViewById(R.id.list_view);
            if (symbolList != null)
            {
                // Null header and footer lists give the wrapper no extra rows, so it shows exactly
                // the adapter's items.
                HeaderViewListAdapter adapter = new HeaderViewListAdapter(null, null, this.symbolAdapter);
                symbolList.setAdapter(adapter);
            }

            this.searchInput.setOnFocusChangeListener(new FocusDispatcher(2, this));

            this.searchAdapter = new RecordListAdapter(this, 1);
            symbolList = this.findViewById(R.id.record_view);
            if (symbolList != null)
            {
                HeaderViewListAdapter adapter = new HeaderViewListAdapter(null, null, this.searchAdapter);
                symbolList.setAdapter(adapter);
                symbolList.setOnItemClickListener(new ItemClickHandler(6, this));
            }

            // Runs after the initial items are added, so the count reflects what was passed in.
            this.symbolAdapter.updateCount();
        }

        // Back presses go through a dispatcher callback tied to this activity's lifecycle rather
        // than an onBackPressed override.
        this.getOnBackPressedDispatcher().addCallback(this, new EventDispatcher(this, 2));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_watchlist_edit, menu);
        MenuItem item = menu.findItem(R.id.action_delete_all);
        item.setVisible(!this.singleCategory);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean isHandled;
        switch (menuItem.getItemId())
        {
        case android.R.id.home:
            this.finishEditing();
            isHandled = true;
            break;

        case R.id.action_delete_all:
            // The search text is cleared and the keyboard is hidden before the dialog opens, so
            // neither stays over the dialog.
            this.searchInput.setText("");
            this.searchInput.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
            }

            try
            {
                AlertDialog.Builder dialogMessage = new AlertDialog.Builder(this);
                // A non-cancelable dialog can be closed only with Delete or Cancel.
                dialogMessage.setCancelable(false);
                String deleteMessage = "Delete all symbol in Watchlist: " + this.category + " ?";
                dialogMessage.setMessage(deleteMessage);
                DialogInterface.OnClickListener clickDeleteAll = new DialogButtonClickListener(8, this);
                dialogMessage.setPositiveButton("Delete", clickDeleteAll);
                dialogMessage.setNegativeButton("Cancel", new DismissDialogListener(10));
                dialogMessage.show();
            } catch (Throwable th)
            {
                th.printStackTrace();
            }

            isHandled = true;
            break;

        case R.id.action_edit_category:
            this.searchInput.setText("");
            this.searchInput.clearFocus();
            InputMethodManager keyboard = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (keyboard != null)
            {
                keyboard.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
            }

            try
            {
                AlertDialog.Builder dialogInput = new AlertDialog.Builder(this);
                dialogInput.setTitle("Rename");
                dialogInput.setCancelable(false);

                EditText categoryInput = new EditText(this);
                // A value of -1 is MATCH_PARENT for both width and height.
                LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, -1);
                categoryInput.setLayoutParams(inputParams);
                Context appContext = this.getApplicationContext();
                int textColor = ContextCompat.getColor(appContext, R.color.colorBlack);
                categoryInput.setTextColor(textColor);
                categoryInput.setInputType(524288);

                InputFilter.LengthFilter lengthLimit = new InputFilter.LengthFilter(50);
                SymbolInputFilter symbolFilter = new SymbolInputFilter(0, this);
                // The symbol filter runs first, then the length filter caps the result at 50
                // characters.
                InputFilter[] filters = new InputFilter[]{symbolFilter, lengthLimit};
                categoryInput.setFilters(filters);
                // The box starts with the current name, so pressing OK without edits submits the
                // same name.
                categoryInput.setText(this.category);
                categoryInput.requestFocus();
                Runnable focusKeyboard = new FocusRunnable(this, 20, categoryInput);
                // Focus is requested again after 200 ms, once the dialog has had time to appear.
                categoryInput.postDelayed(focusKeyboard, 200L);

                dialogInput.setView(categoryInput);
                DialogInterface.OnClickListener clickEditCategory = new DialogChoiceListener(WatchlistEditActivity.this, categoryInput, 2);
                dialogInput.setPositiveButton("OK", clickEditCategory);
                DismissDialogListener cancelClick = new DismissDialogListener(11);
                dialogInput.setNegativeButton("Cancel", cancelClick);
                dialogInput.show();
            } catch (Throwable th)
            {
                th.printStackTrace();
            }

            isHandled = true;
            break;

        default:
            isHandled = super.onOptionsItemSelected(menuItem);
            break;
        }

        return isHandled;
    }

    public final void finishWithResult(Intent data)
    {
        // The list is copied into an array first, so items can be removed from selectedItems
        // inside the loop without changing what the loop walks.
        ArrayList selectedItems = this.symbolAdapter.selectedItems;
        String[] localArray = (String[]) selectedItems.toArray(new String[0]);
        String[] selectedSymbols = localArray;
        // A symbol that was both added and removed is reported in neither list.
        for (String symbol : selectedSymbols)
        {
            if (this.addedSymbols.contains(symbol))
            {
                this.addedSymbols.remove(symbol);
                this.symbolAdapter.selectedItems.remove(symbol);
            }
        }

        Intent returnIntent;
        if (data != null)
        {
            returnIntent = data;
        } else
        {
            returnIntent = new Intent();
        }

        // For example, with added [A, B] and removed [B, C], the loop drops B from both lists, and
        // this returns add [A] and delete [C].
        returnIntent.putStringArrayListExtra("returnAddSymbol", this.addedSymbols);
        returnIntent.putStringArrayListExtra("returnDelSymbol", this.symbolAdapter.selectedItems);
        // When data is non-null, the extras are added to that intent and it is returned as the
        // result.
        this.setResult(RESULT_OK, returnIntent);
    }

    public final void finishEditing()
    {
        // A result is set only while lastQuery is empty; otherwise the activity closes without
        // calling setResult here, and the caller gets RESULT_CANCELED unless a result was set
        // earlier.
        if (this.lastQuery.equals(""))
        {
            this.finishWithResult(null);
        }

        this.finish();
    }

    @Override
    public final void onQueryChanged(String query)
    {
        ListView recordView;
        // An empty query clears the results and shows the symbol list again.
        if (query.isEmpty())
        {
            ((LinkedList) this.searchAdapter.records).clear();
            this.searchAdapter.notifyDataSetChanged();
            recordView = this.findViewById(R.id.record_view);
            recordView.setVisibility(View.GONE);
            ListView symbolView = this.findViewById(R.id.list_view);
            symbolView.setVisibility(View.VISIBLE);
        } else if (query.length() >= 2)
        {
            Collection searchResults = AlertSearch.search(query);
            // The records are reused and cleared in place, so the adapter keeps the same list
            // object.
            Collection searchTypes = (LinkedList) this.searchAdapter.records;
            searchTypes.clear();
            Iterator resultIterator = searchResults.iterator();
            while (resultIterator.hasNext())
            {
                SymbolPair symbol = (SymbolPair) resultIterator.next();
                SearchItem searchItem = new SearchItem();
                searchItem.symbol = symbol.code;
                searchItem.name = symbol.name;
                searchTypes.add(searchItem);
            }

            this.searchAdapter.notifyDataSetChanged();
            recordView = this.findViewById(R.id.record_view);
            recordView.setVisibility(View.VISIBLE);
            ListView symbolView = this.findViewById(R.id.list_view);
            symbolView.setVisibility(View.GONE);
        }

        // Whichever list is visible is scrolled by a task posted 10 ms later, after the adapter
        // change has been applied.
        if (!((LinkedList) this.searchAdapter.records).isEmpty())
        {
            recordView = this.findViewById(R.id.record_view);
            if (recordView != null)
            {
                ListScroller scrollTask = new ListScroller(recordView, 1);
                recordView.postDelayed(scrollTask, 10L);
            }
        } else
        {
            ListView symbolView = this.findViewById(R.id.list_view);
            if (symbolView != null)
            {
                ListScroller scrollTask = new ListScroller(symbolView, 1);
                symbolView.postDelayed(scrollTask, 10L);
            }
        }
    }
}
