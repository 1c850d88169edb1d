package rti.business;

import app.search.SearchTextListener;
import app.search.SearchTextWatcher;
import app.tasks.AlertSearch;
import app.tasks2.FocusRunnable;
import app.ui.BaseActivity;
import app.ui.EventDispatcher;
import app.ui.FlagInfo;
import app.ui.ItemClickHandler;
import app.ui.RowAdapter;
import app.ui.SymbolPair;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Iterator;

import rti.business.tools.ClearAbleEditText;

// Picks the symbols of a watchlist category (at most 20, ItemClickHandler case 5). Extras: category,
// symbol (the symbols it holds now). Back returns the whole selection as "returnSymbol" (EventDispatcher kind 1).
public class WatchlistAddActivity extends BaseActivity implements SearchTextListener
{
    public static final int requestCode = 3;
    public RowAdapter symbolAdapter;
    public final ArrayList<String> selectedSymbols = new ArrayList<String>();
    public final ArrayList<String> returnSymbols = new ArrayList<String>();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_watchlist_add);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = this.getIntent();
        String category = intent.getStringExtra("category");
        this.setTitle("Add " + (category != null ? category : ""));
        ArrayList<String> symbols = intent.getStringArrayListExtra("symbol");
        if (symbols != null)
        {
            this.selectedSymbols.addAll(symbols);
        }

        ListView symbolList = this.findViewById(R.id.list_view);
        this.symbolAdapter = new RowAdapter(this, symbolList);
        symbolList.setAdapter(this.symbolAdapter);
        symbolList.setOnItemClickListener(new ItemClickHandler(5, this));

        ClearAbleEditText searchInput = this.findViewById(R.id.input_search);
        searchInput.addTextChangedListener(new SearchTextWatcher(searchInput, this));
        searchInput.postDelayed(new FocusRunnable(this, 19, searchInput), 200L);

        this.onQueryChanged("");
        this.refreshSelection();
        this.getOnBackPressedDispatcher().addCallback(this, new EventDispatcher(this, 1));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home)
        {
            this.getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // The selection as it will be returned.
    public final void refreshSelection()
    {
        this.returnSymbols.clear();
        this.returnSymbols.addAll(this.selectedSymbols);
    }

    // Empty query: the selected symbols; otherwise the matching symbols, each marked when selected.
    @Override
    public final void onQueryChanged(String query)
    {
        this.symbolAdapter.items.clear();
        if (query.isEmpty())
        {
            for (String symbol : this.selectedSymbols)
            {
                FlagInfo item = new FlagInfo();
                item.label = symbol;
                String name = (String) Application1.instance.cache.get(symbol);
                item.value = name != null ? name : "";
                item.enabled = true;
                this.symbolAdapter.items.add(item);
            }
        } else
        {
            Iterator resultIterator = AlertSearch.search(query).iterator();
            while (resultIterator.hasNext())
            {
                SymbolPair symbol = (SymbolPair) resultIterator.next();
                FlagInfo item = new FlagInfo();
                item.label = symbol.code;
                item.value = symbol.name;
                item.enabled = this.selectedSymbols.contains(symbol.code);
                this.symbolAdapter.items.add(item);
            }
        }
        this.symbolAdapter.notifyDataSetChanged();
    }
}
