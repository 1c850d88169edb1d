package rti.business;

import app.search.SearchTextListener;
import app.search.SearchTextWatcher;
import app.tasks.AlertSearch;
import app.ui.BaseActivity;
import app.ui.DeferredAction;
import app.ui.RecordListAdapter;
import app.ui.SearchItem;
import app.ui.SearchItemClickListener;
import app.ui.SymbolPair;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import rti.business.tools.ClearAbleEditText;

// Toolbar stock search (ActionMenu.OpenSearch): symbol search plus the saved search history.
// Started for result (request 4) from a stock screen with extras lastSymbol and lastTab.
public class SearchActivity extends BaseActivity implements SearchTextListener
{
    public static final int REQUEST_CODE = 4;
    public ClearAbleEditText searchField;
    public RecordListAdapter historyAdapter;
    public RecordListAdapter primaryAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.setTitle("Search");

        Intent intent = this.getIntent();
        String lastSymbol = intent.getStringExtra("lastSymbol");
        if (lastSymbol == null)
        {
            lastSymbol = "";
        }
        int lastTab = intent.getIntExtra("lastTab", 1);
        SharedPreferences prefs = this.getSharedPreferences(this.getString(R.string.pref_search_record2), Context.MODE_PRIVATE);

        this.historyAdapter = new RecordListAdapter(this);
        for (String symbol : this.loadHistory(prefs))
        {
            SearchItem item = new SearchItem();
            item.symbol = symbol;
            String name = (String) Application1.instance.cache.get(symbol);
            item.name = name != null ? name : "";
            ((LinkedHashMap) this.historyAdapter.records).put(symbol, item);
        }
        ListView historyList = this.findViewById(R.id.search_history_list);
        historyList.setAdapter(this.historyAdapter);
        historyList.setOnItemClickListener(new SearchItemClickListener(this, lastSymbol, prefs, lastTab, 1));

        this.primaryAdapter = new RecordListAdapter(this, 1);
        ListView resultList = this.findViewById(R.id.search_result_list);
        resultList.setAdapter(this.primaryAdapter);
        resultList.setOnItemClickListener(new SearchItemClickListener(this, lastSymbol, prefs, lastTab, 0));

        this.searchField = this.findViewById(R.id.input_search);
        this.searchField.addTextChangedListener(new SearchTextWatcher(this.searchField, this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home)
        {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Symbols searched before, newest first, kept as one comma separated value.
    public final LinkedList<String> loadHistory(SharedPreferences prefs)
    {
        LinkedList<String> symbols = new LinkedList<String>();
        String saved = prefs.getString(this.getString(R.string.pref_search_record2), "");
        if (!saved.equals(""))
        {
            symbols.addAll(Arrays.asList(saved.split(",")));
        }
        return symbols;
    }

    public final void saveHistory(SharedPreferences prefs, LinkedList<String> symbols)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(this.getString(R.string.pref_search_record2), String.join(",", symbols));
        editor.apply();
    }

    // Opens the chosen stock (DeferredAction kind 0 applies the premium gate); a symbol picked from
    // the search results goes to the top of the history.
    public final void selectSymbol(SharedPreferences prefs, String symbol, int tab, boolean addToHistory)
    {
        if (addToHistory)
        {
            LinkedList<String> symbols = this.loadHistory(prefs);
            symbols.remove(symbol);
            symbols.addFirst(symbol);
            this.saveHistory(prefs, symbols);
        }
        Application1 app = Application1.instance;
        if (!app.premiumGate || app.subscribed)
        {
            // the stock screen that started this search closes (StockActivity.onActivityResult)
            Intent result = new Intent();
            result.putExtra("returnResult", symbol);
            this.setResult(RESULT_OK, result);
        }
        new Handler().post(new DeferredAction(this, symbol, tab));
    }

    // Old search-history adapter (rti.business.SearchSavedAdapter) delete button.
    public final void deleteSymbol(String symbol)
    {
        ((LinkedHashMap) this.historyAdapter.records).remove(symbol);
        this.historyAdapter.notifyDataSetChanged();
        SharedPreferences prefs = this.getSharedPreferences(this.getString(R.string.pref_search_record2), Context.MODE_PRIVATE);
        LinkedList<String> symbols = this.loadHistory(prefs);
        symbols.remove(symbol);
        this.saveHistory(prefs, symbols);
    }

    @Override
    public final void onQueryChanged(String query)
    {
        LinkedList records = (LinkedList) this.primaryAdapter.records;
        records.clear();
        if (query.length() >= 2)
        {
            Iterator resultIterator = AlertSearch.search(query).iterator();
            while (resultIterator.hasNext())
            {
                SymbolPair symbol = (SymbolPair) resultIterator.next();
                SearchItem searchItem = new SearchItem();
                searchItem.symbol = symbol.code;
                searchItem.name = symbol.name;
                records.add(searchItem);
            }
        }
        this.primaryAdapter.notifyDataSetChanged();
        boolean searching = !records.isEmpty();
        this.findViewById(R.id.search_result_list).setVisibility(searching ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.search_history_list).setVisibility(searching ? View.GONE : View.VISIBLE);
    }
}
