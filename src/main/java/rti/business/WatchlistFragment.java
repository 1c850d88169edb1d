/*
 * Shows the user's stock watchlists as a list, one category at a time, picked from a spinner, and
 * lets the user add, delete, reorder and move symbols and add, rename or delete categories.
 * Categories and symbols are kept in a local WatchlistDataSource database and mirrored in the
 * Category list and the Symbol map, and each edit updates both. A DataRequest built from
 * getParameter fills WatchlistAdapter with quote rows. Edits set addEdit, and onStop then posts
 * the whole local set to the server. In the other direction, getSymbolFromServer replaces local
 * data with the server's copy, and a repeating CHECK request starts that download when the server
 * answers Y.
 */
package rti.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.stock.StockActivity;
import rti.business.tools.DragnDropListView;
import rti.business.user.LoginUser;

/**
 * Implements AsyncTaskListener so outside code can pause and resume the quote request through the
 * public no-argument startAsyncTask and stopAsyncTask, which wrap the private boolean overloads.
 */
public class WatchlistFragment extends Fragment implements AsyncTaskListener {

    /**
     * Set in onCreate by casting getActivity(), so this fragment must be hosted by a MainActivity
     * or that cast throws ClassCastException.
     */
    private MainActivity mainActivity = null;
    View rootView;

    /**
     * Categories in the order getAllCategory returns them. Application1.watchlist_type is an index
     * into this list and is also the spinner position, so the spinner items must be added in this
     * same order.
     */
    private final LinkedList<WatchlistDataSource.CategoryRecord> Category = new LinkedList<>();
    /**
     * Symbol codes per category, keyed by the category id as a decimal string ("" + category_id).
     * Each list is in stored position order: the symbol at list index i was inserted with position
     * i + 1, which is why appends use size() + 1.
     */
    private final LinkedHashMap<String, LinkedList<String>> Symbol = new LinkedHashMap<>();
    private Spinner watchlistSpinner;
    public Spinner sortSpinner;
    private WatchlistAdapter adapter;
    /**
     * The most recent DataRequest. Each startAsyncTask(boolean) replaces it without cancelling the
     * old one, so callers run stopAsyncTask(boolean) first when a request may still be live.
     */
    private DataRequest asyncTask = null;
    private WatchlistDataSource dataSource = null;
    private PreferencesDataSource preferencesDataSource = null;
    private LoginUser loginUser = null;

    /**
     * Handed to every DataRequest.newInstance call together with the running flag.
     */
    int timer = 1500;
    /**
     * Whether the listener-level start is in effect. It is passed into each new DataRequest, so a
     * restart after an edit keeps the request paused or active as it was.
     */
    private boolean running = false;
    /**
     * Set by reOrderPos after a drag writes a new position to the database. refreshCustom() then
     * reloads the current category's list from the database, so the in-memory order matches the
     * drag before the next request is built.
     */
    private boolean refreshCustom = false;
    /**
     * Zero until the user ticks the checkbox in the reorder tip dialog; it then becomes 1 and is
     * saved, so the tip is not shown again.
     */
    private int show_tip = 0;
    /**
     * True when local categories or symbols changed since the last upload; onStop sends ADDEDIT
     * and clears it.
     */
    private boolean addEdit = false;
    /**
     * Set whenever the list was cleared for new content. loadingFinished uses it to scroll back to
     * the top once, then clears it.
     */
    private boolean refreshAdapter = false;
    /**
     * Volatile because it is written on the main thread and the download thread and polled from
     * the waiting thread started in onStart.
     */
    private volatile boolean isRunningGetSymbolFromServer = false;

    DragnDropListView listView;

    /**
     * Delay in milliseconds between runs of executeCheckUpdate.
     */
    private int timerCheckUpdate = 3000;
    private Handler handlerCheckUpdate = new Handler();
    /**
     * Runs the check, then reposts itself, so the check repeats every timerCheckUpdate ms until
     * onStop removes the callback.
     */
    private Runnable runnableCheckUpdate = new Runnable() {
        public void run() {
            executeCheckUpdate();
            handlerCheckUpdate.postDelayed(this, timerCheckUpdate);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_watchlist, container, false);
        loginUser = new LoginUser(getActivity(), rootView, false);

        // The preferences store is opened here and closed in onDestroyView. The saved category
        // index and sort index fall back to the current Application1 values, and the tip flag
        // falls back to 0.
        preferencesDataSource = new PreferencesDataSource(mainActivity);
        preferencesDataSource.openDB();
        SharedPreferences sharedPref = mainActivity.getSharedPreferences(getString(R.string.prefs_category_watchlist), Context.MODE_PRIVATE);
        Application1.getInstance().watchlist_type = preferencesDataSource.getValue(sharedPref, getString(R.string.prefs_category_number), Application1.getInstance().watchlist_type);
        Application1.getInstance().watchlist_sort_type = preferencesDataSource.getValue(sharedPref, getString(R.string.prefs_sort_type), Application1.getInstance().watchlist_sort_type);
        show_tip = preferencesDataSource.getValue(sharedPref, getString(R.string.prefs_show_tip), 0);

        // Both the tap handler and the context menu read rows from this adapter, and
        // loadingFinished checks its count.
        adapter = new WatchlistAdapter(mainActivity, R.layout.watchlist_item);
        listView = (DragnDropListView)rootView.findViewById(R.id.watchlist_view);
        listView.setWatchlistFragment(this);
        // The row adapter is wrapped in a HeaderViewAdapter with no header or footer lists.
        listView.setAdapter(new HeaderViewAdapter(null, null, adapter));
        // Long presses on the list open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mainActivity, StockActivity.class);
                // A null row starts no activity and logs nothing.
                WatchlistRecord record = (WatchlistRecord) adapter.getItem(position);
                if(record != null) {
                    intent.putExtra("symbol", record.code);
                    startActivity(intent);

                    // log view
                    mainActivity.log_stock_view(record.code);
                }
            }
        });

        watchlistSpinner = (Spinner)rootView.findViewById(R.id.watchlist_spinner);
        ArrayAdapter watchlistAdapter = new WatchlistCategoryAdapter(mainActivity);
        watchlistSpinner.setAdapter(watchlistAdapter);
        watchlistSpinner.setSelection(Application1.getInstance().watchlist_type);
        watchlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Runs only on a real change. The first callback after setSelection at setup
                // reports the saved index, which equals watchlist_type, so it is skipped.
                if(Application1.getInstance().watchlist_type != position) {
                    // Stops the running request and applies any pending drag reorder.
                    // refreshCustom reads watchlist_type to find the category to reload, so it
                    // must run before the index changes below.
                    stopAsyncTask(false);
                    refreshCustom();

                    // The list is emptied and the second progress view shown, so no rows from the
                    // old category stay visible while the new request runs.
                    refreshAdapter = true;
                    adapter.records.clear();
                    adapter.notifyDataSetChanged();
                    rootView.findViewById(R.id.watchlist_progress_2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.watchlist_msg).setVisibility(View.GONE);

                    Application1.getInstance().watchlist_type = position;
                    // Restarts the request 100 ms later with the fragment's own running flag, so
                    // the new DataRequest keeps the paused or active state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAsyncTask(running);
                        }
                    }, 100);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sortSpinner = (Spinner)rootView.findViewById(R.id.watchlist_sort);
        WatchlistSortAdapter sortAdapter = new WatchlistSortAdapter(mainActivity, getResources().getStringArray(R.array.watchlist_sort_desc_arrays));
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setSelection(Application1.getInstance().watchlist_sort_type);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Same flow as the category spinner: stop the request, apply a pending reorder,
                // clear the list, store the new index, then restart after 100 ms.
                if(Application1.getInstance().watchlist_sort_type != position) {
                    stopAsyncTask(false);
                    refreshCustom();

                    refreshAdapter = true;
                    adapter.records.clear();
                    adapter.notifyDataSetChanged();
                    rootView.findViewById(R.id.watchlist_progress_2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.watchlist_msg).setVisibility(View.GONE);

                    Application1.getInstance().watchlist_sort_type = position;

                    // Sort index 0 is the custom order. Only there is drag reordering enabled on
                    // long click, and the reorder tip is shown while show_tip is still 0. Any
                    // other sort turns dragging off.
                    if(Application1.getInstance().watchlist_sort_type == 0) {
                        if(show_tip==0) {
                            showTipCustom(sharedPref);
                        }
                        listView.setOnItemLongClick();
                    } else {
                        listView.unsetOnItemLongClick();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAsyncTask(running);
                        }
                    }, 100);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Applies the same drag rule for the sort index restored from preferences.
        if(Application1.getInstance().watchlist_sort_type == 0) {
            listView.setOnItemLongClick();
        } else {
            listView.unsetOnItemLongClick();
        }

        dataSource = new WatchlistDataSource(mainActivity);
        dataSource.openDB();
        dataSource.getAllCategory(Category);
        // First-run seed when the database has no categories. The && chain stops at the first
        // failed insert, and symbols are seeded only if all six categories were created. The lists
        // are then re-read to get the new ids, and indexes 0 to 5 assume getAllCategory returns
        // them in insertion order. Positions start at 1 in each category.
        if(Category.isEmpty()) {
            if (dataSource.insertCategory("My Watchlist") && dataSource.insertCategory("Banking") && dataSource.insertCategory("Consumer") && dataSource.insertCategory("Construction") && dataSource.insertCategory("Property") && dataSource.insertCategory("Resources")) {
                dataSource.getAllCategory(Category);
                dataSource.insertSymbol(Category.get(0).category_id, "ASII", 1);
                dataSource.insertSymbol(Category.get(0).category_id, "UNVR", 2);
                dataSource.insertSymbol(Category.get(0).category_id, "BBCA", 3);
                dataSource.insertSymbol(Category.get(0).category_id, "GGRM", 4);
                dataSource.insertSymbol(Category.get(0).category_id, "TLKM", 5);
                dataSource.insertSymbol(Category.get(0).category_id, "HMSP", 6);
                dataSource.insertSymbol(Category.get(0).category_id, "SMGR", 7);
                dataSource.insertSymbol(Category.get(0).category_id, "KLBF", 8);
                dataSource.insertSymbol(Category.get(0).category_id, "UNTR", 9);

                dataSource.insertSymbol(Category.get(1).category_id, "BBCA", 1);
                dataSource.insertSymbol(Category.get(1).category_id, "BMRI", 2);
                dataSource.insertSymbol(Category.get(1).category_id, "BBRI", 3);
                dataSource.insertSymbol(Category.get(1).category_id, "BBNI", 4);

                dataSource.insertSymbol(Category.get(2).category_id, "UNVR", 1);
                dataSource.insertSymbol(Category.get(2).category_id, "KINO", 2);
                dataSource.insertSymbol(Category.get(2).category_id, "ACES", 3);
                dataSource.insertSymbol(Category.get(2).category_id, "GGRM", 4);
                dataSource.insertSymbol(Category.get(2).category_id, "MYOR", 5);
                dataSource.insertSymbol(Category.get(2).category_id, "HMSP", 6);
                dataSource.insertSymbol(Category.get(2).category_id, "KLBF", 7);
                dataSource.insertSymbol(Category.get(2).category_id, "ICBP", 8);
                dataSource.insertSymbol(Category.get(2).category_id, "INDF", 9);

                dataSource.insertSymbol(Category.get(3).category_id, "ADHI", 1);
                dataSource.insertSymbol(Category.get(3).category_id, "PTPP", 2);
                dataSource.insertSymbol(Category.get(3).category_id, "WIKA", 3);
                dataSource.insertSymbol(Category.get(3).category_id, "WSKT", 4);
                dataSource.insertSymbol(Category.get(3).category_id, "JSMR", 5);
                dataSource.insertSymbol(Category.get(3).category_id, "SMGR", 6);
                dataSource.insertSymbol(Category.get(3).category_id, "INTP", 7);
                dataSource.insertSymbol(Category.get(3).category_id, "UNTR", 8);

                dataSource.insertSymbol(Category.get(4).category_id, "ASRI", 1);
                dataSource.insertSymbol(Category.get(4).category_id, "BSDE", 2);
                dataSource.insertSymbol(Category.get(4).category_id, "APLN", 3);
                dataSource.insertSymbol(Category.get(4).category_id, "SMRA", 4);
                dataSource.insertSymbol(Category.get(4).category_id, "CTRA", 5);
                dataSource.insertSymbol(Category.get(4).category_id, "CTRP", 6);
                dataSource.insertSymbol(Category.get(4).category_id, "CTRS", 7);
                dataSource.insertSymbol(Category.get(4).category_id, "PPRO", 8);
                dataSource.insertSymbol(Category.get(4).category_id, "LPKR", 9);
                dataSource.insertSymbol(Category.get(4).category_id, "PWON", 10);
                dataSource.insertSymbol(Category.get(4).category_id, "SSIA", 11);

                dataSource.insertSymbol(Category.get(5).category_id, "PTBA", 1);
                dataSource.insertSymbol(Category.get(5).category_id, "INCO", 2);
                dataSource.insertSymbol(Category.get(5).category_id, "ITMG", 3);
                dataSource.insertSymbol(Category.get(5).category_id, "ADRO", 4);
                dataSource.insertSymbol(Category.get(5).category_id, "AALI", 5);
                dataSource.insertSymbol(Category.get(5).category_id, "PGAS", 6);
            }
        }
        // Loads every category's symbol list into Symbol; getParameter and the edit handlers read
        // from it.
        dataSource.getAllSymbol(Symbol);
        // Spinner items are appended in Category order, which keeps spinner position equal to
        // Category index.
        for (WatchlistDataSource.CategoryRecord record : Category) {
            watchlistAdapter.add(record.category_name);
        }

        // Clamps a saved index that no longer matches the data. For example, a saved 5 with only 3
        // categories resets to 0.
        if(Application1.getInstance().watchlist_type >= Category.size()) {
            Application1.getInstance().watchlist_type = 0;
        }

        // Tapping the error text retries: show progress, clear the message, hide the error panel
        // and start a new request.
        rootView.findViewById(R.id.error_message).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rootView.findViewById(R.id.watchlist_progress_1).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.error_message)).setText("");
                rootView.findViewById(R.id.watchlist_errMsg).setVisibility(View.GONE);

                startAsyncTask(running);
            }
        });

        // The full load above already read fresh data, so a pending reload request is dropped.
        Application1.getInstance().refresh_watchlist = false;

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Passed to loginUser.check. Its body does real work only when loginUser.show() returns
        // false; until then the watchlist button stays hidden and the first progress view stays
        // visible.
        Runnable runnableAfterLogin = new Runnable() {
            public void run() {
                hideWatchlistButton();
                rootView.findViewById(R.id.watchlist_progress_1).setVisibility(View.VISIBLE);

                if(loginUser != null && !loginUser.show()) {
                    // When another screen has set refresh_watchlist, Symbol is reloaded from the
                    // database and the list is cleared. addEdit is set so that the next onStop
                    // uploads the change.
                    if (Application1.getInstance().refresh_watchlist) {
                        dataSource.getAllSymbol(Symbol);

                        Application1.getInstance().refresh_watchlist = false;

                        refreshAdapter = true;
                        adapter.records.clear();
                        adapter.notifyDataSetChanged();
                        addEdit = true;
                        rootView.findViewById(R.id.watchlist_progress_2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.watchlist_msg).setVisibility(View.GONE);
                    }

                    // Starts a fresh request. If a server download follows below, it is stopped
                    // again right away and getSymbolFromServer restarts it when done.
                    startAsyncTask(running);

                    showWatchlistButton();
                    // A server download was asked for: stop the request, apply any pending
                    // reorder, show progress and fetch the server copy, which replaces local data.
                    if (Application1.getInstance().watchlist_query_symbol) {
                        stopAsyncTask(false);
                        refreshCustom();
                        rootView.findViewById(R.id.watchlist_progress_1).setVisibility(View.VISIBLE);
                        getSymbolFromServer();
                    }

                    // A helper thread polls every 200 ms until the download clears
                    // isRunningGetSymbolFromServer, then (re)starts the periodic update check.
                    // Posting through handlerCheckUpdate runs the check runnable on that handler's
                    // thread.
                    if (Application1.getInstance().watchlist_query_symbol) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (isRunningGetSymbolFromServer) {
                                    try {
                                        Thread.sleep(200);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Removing first keeps a single pending copy of the runnable, so
                                // two chains never run side by side.
                                handlerCheckUpdate.removeCallbacks(runnableCheckUpdate); // reset timer
                                handlerCheckUpdate.post(runnableCheckUpdate);
                            }
                        });
                        thread.start();
                    }

                    // The flag is tested three times above and must stay set until all three tests
                    // have run, so it is cleared only here.
                    if (Application1.getInstance().watchlist_query_symbol) {
                        Application1.getInstance().watchlist_query_symbol = false;
                    }
                }
            }
        };

        if(loginUser != null) {
            loginUser.check(runnableAfterLogin);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the request, applies a pending reorder and stops the repeating update check before
        // anything is uploaded or saved.
        stopAsyncTask(false);
        refreshCustom();
        handlerCheckUpdate.removeCallbacks(runnableCheckUpdate);

        // Uploads the full category and symbol sets as JSON with action ADDEDIT, but only for a
        // non-empty userId. addEdit is cleared either way, so changes made with no user id are not
        // uploaded later.
        if(addEdit) {
            String userid = Application1.getInstance().userId;
            if (!userid.equals("")) {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("userid", userid);
                parameters.put("action", "ADDEDIT");
                parameters.put("category", dataSource.jsonCategory());
                parameters.put("symbol", dataSource.jsonSymbol());
                parameters.put("device", Application1.getInstance().deviceId);
                DataRequestOnce.newInstance(Application1.getInstance().baseUrl + "/" + getString(R.string.watchlist_table), null, parameters);
            }
            addEdit = false;
        }

        // Saves the current category and sort indexes, which onCreateView reads back as the
        // spinner selections.
        SharedPreferences sharedPref = mainActivity.getSharedPreferences(getString(R.string.prefs_category_watchlist), Context.MODE_PRIVATE);
        preferencesDataSource.putValue(sharedPref, getString(R.string.prefs_category_number), Application1.getInstance().watchlist_type, true);
        preferencesDataSource.putValue(sharedPref, getString(R.string.prefs_sort_type), Application1.getInstance().watchlist_sort_type, true);

        if(loginUser != null) {
            loginUser.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the databases opened in onCreateView; the null checks cover a view that was never
        // fully built.
        if(dataSource != null) {
            dataSource.closeDB();
        }
        if(preferencesDataSource != null) {
            preferencesDataSource.closeDB();
        }
    }

    @Override
    public void startAsyncTask() {
        // If the last request has finished, a new one is created already running. If it is still
        // alive, its flag is turned on instead. With no request yet, only the fragment flag is
        // set, and the next private start passes it on.
        if(asyncTask != null) {
            if(asyncTask.finish) {
                startAsyncTask(true);
            } else {
                asyncTask.running = true;
            }
        }
        running = true;
    }

    @Override
    public void stopAsyncTask() {
        stopAsyncTask(false);
        refreshCustom();
        running = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of WatchlistNewActivity, started by Watchlist_New. The new name is inserted, both
        // lists are re-read and the name is appended to the spinner. The new category becomes
        // current, and WatchlistAddActivity is opened with code 3 so the user can add its first
        // symbol.
        if (requestCode == 1) {
            if (data != null) {
                String category = data.getStringExtra("returnCategory");
                if (dataSource.insertCategory(category)) {
                    dataSource.getAllCategory(Category);
                    dataSource.getAllSymbol(Symbol);

                    addEdit = true;

                    ArrayAdapter watchlistAdapter = (ArrayAdapter) watchlistSpinner.getAdapter();
                    watchlistAdapter.add(category);
                    watchlistAdapter.notifyDataSetChanged();

                    // The new category is the last spinner item. For example, with 7 items the
                    // index becomes 6.
                    Application1.getInstance().watchlist_type = watchlistAdapter.getCount() - 1;
                    watchlistSpinner.setSelection(watchlistAdapter.getCount());

                    startActivityForResult(new Intent(mainActivity, WatchlistAddActivity.class), 3);

                    refreshAdapter = true;
                    adapter.records.clear();
                    adapter.notifyDataSetChanged();
                    rootView.findViewById(R.id.watchlist_progress_2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.watchlist_msg).setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 3) {
            // Result of WatchlistAddActivity. The symbol is appended to the current category at
            // position size() + 1 unless it is already there. For example, a list of 4 gives the
            // new symbol position 5. The list is cleared and reloaded even when nothing was added.
            if (data != null) {
                String symbol = data.getStringExtra("returnSymbol");
                if(Application1.getInstance().watchlist_type < Category.size()) {
                    WatchlistDataSource.CategoryRecord categoryRecord = Category.get(Application1.getInstance().watchlist_type);
                    LinkedList<String> symbols = Symbol.get("" + categoryRecord.category_id);
                    if (symbols != null) {
                        if (!symbols.contains(symbol)) {
                            if (dataSource.insertSymbol(categoryRecord.category_id, symbol, symbols.size() + 1)) {
                                symbols.add(symbol);

                                addEdit = true;
                            }
                        }
                    }

                    refreshAdapter = true;
                    adapter.records.clear();
                    adapter.notifyDataSetChanged();
                    rootView.findViewById(R.id.watchlist_progress_2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.watchlist_msg).setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 2)  {
            // Result of WatchlistEditActivity, started by Watchlist_Edit. Rename, delete and move
            // are checked in that order and only the first one set is applied; symbol additions
            // and deletions are handled after them.
            if (data != null) {
                String category = data.getStringExtra("returnCategory");
                ArrayList<String> addSymbol = data.getStringArrayListExtra("returnAddSymbol");
                ArrayList<String> delSymbol = data.getStringArrayListExtra("returnDelSymbol");
                boolean rename = data.getBooleanExtra("returnRename", false);
                boolean delete = data.getBooleanExtra("returnDelete", false);
                boolean move = data.getBooleanExtra("returnMove", false);
                // Move target defaults to 0 when absent. It is used as a category id, not as a
                // Category index.
                int moveCategory = data.getIntExtra("returnMoveCategory", 0);
                ArrayList<String> moveStock = data.getStringArrayListExtra("returnMoveStock");

                if (Application1.getInstance().watchlist_type < Category.size()) {
                    WatchlistDataSource.CategoryRecord categoryRecord = Category.get(Application1.getInstance().watchlist_type);
                    ArrayAdapter watchlistAdapter = (ArrayAdapter) watchlistSpinner.getAdapter();

                    if (rename) {
                        renameCategory(categoryRecord, watchlistAdapter, category);
                    } else if (delete) {
                        deleteCategory(categoryRecord, watchlistAdapter);
                    } else if (move) {
                        moveCategory(categoryRecord.category_id, moveCategory, moveStock);
                    }

                    // Both lists must be present and at least one must be non-empty. Deletions are
                    // applied first, and reOrderPos runs on SYMBOL_POS once if any were requested.
                    // Additions then take positions from size() + 1 and skip symbols already in
                    // the category.
                    if (addSymbol != null && delSymbol != null && (!addSymbol.isEmpty() || !delSymbol.isEmpty())) {
                        LinkedList<String> symbols = Symbol.get("" + categoryRecord.category_id);
                        if (symbols != null) {
                            for (String symbol : delSymbol) {
                                if (dataSource.deleteSymbol(categoryRecord.category_id, symbol)) {
                                    symbols.remove(symbol);
                                }
                            }

                            if (!delSymbol.isEmpty()) {
                                dataSource.reOrderPos(categoryRecord.category_id, "SYMBOL_POS");
                            }

                            for (String symbol : addSymbol) {
                                if (!symbols.contains(symbol)) {
                                    if (dataSource.insertSymbol(categoryRecord.category_id, symbol, symbols.size() + 1)) {
                                        symbols.add(symbol);
                                    }
                                }
                            }

                            // Set whenever the symbol list exists, even if no database call
                            // succeeded.
                            addEdit = true;
                        }
                    }

                    // The list is cleared and reloaded only when some change was requested.
                    if (rename || delete || move || (addSymbol != null && !addSymbol.isEmpty()) || (delSymbol != null && !delSymbol.isEmpty())) {
                        refreshAdapter = true;
                        adapter.records.clear();
                        adapter.notifyDataSetChanged();
                        rootView.findViewById(R.id.watchlist_progress_2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.watchlist_msg).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is offered only while MainActivity.showWatchlistButton is true, which
        // showWatchlistButton sets once the post-login start has run.
        if(mainActivity.showWatchlistButton) {
            if (view.getId() == R.id.watchlist_view) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                if (Application1.getInstance().watchlist_type < Category.size()) {
                    String category = Category.get(Application1.getInstance().watchlist_type).category_name;

                    ListView listView = (ListView) view;
                    // getItemAtPosition works on the wrapped list, so info.position maps to the
                    // right row.
                    WatchlistRecord record = (WatchlistRecord) listView.getItemAtPosition(info.position);
                    String symbol = record.code;

                    // Item ids 0 to 4 select the action in onContextItemSelected. The
                    // symbol-related titles put the code after the first space, and that handler
                    // parses it back out.
                    menu.add(0, 0, 0, "Delete " + symbol);
                    menu.add(0, 1, 1, "Edit " + category);
                    menu.add(0, 2, 2, "Rename " + category);
                    // Deleting the category and moving a symbol are offered only when another
                    // category exists.
                    if (Category.size() > 1) {
                        menu.add(0, 3, 3, "Delete " + category);
                        menu.add(0, 4, 4, "Move " + symbol);
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Every action acts on the current category. An out-of-range index makes the whole handler
        // do nothing, though it still returns true.
        if(Application1.getInstance().watchlist_type < Category.size()) {
            final WatchlistDataSource.CategoryRecord categoryRecord = Category.get(Application1.getInstance().watchlist_type);
            final ArrayAdapter watchlistAdapter = (ArrayAdapter) watchlistSpinner.getAdapter();

            if (itemId == 4) {
                // Takes the text after the first space of the title. For example, "Move ASII"
                // gives "ASII".
                final String code = item.getTitle().toString().substring(item.getTitle().toString().indexOf(" ") + 1);

                // Lists every category in the move dialog; the current category's name is handed
                // to the adapter. The adapter's selectedPosition is read as an index into
                // Category.
                final WatchlistMoveAdapter adapter = new WatchlistMoveAdapter(mainActivity, R.layout.watchlist_move_item, categoryRecord.category_name);
                for (WatchlistDataSource.CategoryRecord record : Category) {
                    WatchlistMoveRecord moveRecord = new WatchlistMoveRecord();
                    moveRecord.category_id = record.category_id;
                    moveRecord.category_name = record.category_name;
                    adapter.records.add(moveRecord);
                }

                View view = mainActivity.getLayoutInflater().inflate(R.layout.watchlist_move, new LinearLayout(mainActivity));
                ListView listView = (ListView) view.findViewById(R.id.watchlist_move_view);
                listView.setAdapter(new HeaderViewAdapter(null, null, adapter));
                listView.setScrollbarFadingEnabled(false);

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setCancelable(false);

                    String title = "Move " + code + " to Watchlist";
                    ((TextView) view.findViewById(R.id.watchlist_move_title)).setText(title);

                    builder.setPositiveButton("Move", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            stopAsyncTask(false);

                            // The selected index is bounds-checked, then its category id becomes
                            // the move target. The request restarts 100 ms later even if nothing
                            // moved.
                            if(adapter.selectedPosition < Category.size()) {
                                WatchlistDataSource.CategoryRecord targetRecord = Category.get(adapter.selectedPosition);
                                ArrayList<String> moveStock = new ArrayList<>();
                                moveStock.add(code);
                                int moveCategory = targetRecord.category_id;
                                moveCategory(categoryRecord.category_id, moveCategory, moveStock);
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAsyncTask(running);
                                }
                            }, 100);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dlg = builder.setView(view).create();
                    dlg.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (itemId == 3) {
                try {
                    if (Application1.getInstance().watchlist_type < Category.size()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setCancelable(false);
                        // Asks for confirmation before deleting the current category. The request
                        // is stopped before the delete and restarted 100 ms after it.
                        builder.setMessage("Delete all symbol in Watchlist: " + Category.get(Application1.getInstance().watchlist_type).category_name + " ?");
                        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                stopAsyncTask(false);

                                deleteCategory(categoryRecord, watchlistAdapter);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startAsyncTask(running);
                                    }
                                }, 100);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (itemId == 2) {
                try {
                    if (Application1.getInstance().watchlist_type < Category.size()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setCancelable(false);
                        builder.setTitle("Rename");
                        // Single-line editor prefilled with the current name. The LengthFilter
                        // caps input at 50 characters.
                        final EditText input = new EditText(mainActivity);
                        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        input.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.black));

                        input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(50);
                        input.setFilters(filterArray);
                        input.setText(Category.get(Application1.getInstance().watchlist_type).category_name);
                        input.requestFocus();
                        // showSoftInput is posted 200 ms later rather than called now, because the
                        // dialog holding the field is only shown at the end of this block.
                        input.postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  InputMethodManager inputMethodManager= (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                  if (inputMethodManager != null) {
                                                      inputMethodManager.showSoftInput(input, 0);
                                                  }
                                              }
                                          }, 200);

                        builder.setView(input);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // renameCategory ignores a name equal to the current one, and
                                // updates the database, the spinner and the record otherwise.
                                renameCategory(categoryRecord, watchlistAdapter, input.getText().toString());
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (itemId == 1) {
                // Opens the full edit screen; its result arrives under request code 2.
                Watchlist_Edit();
            } else if (itemId == 0) {
                // Title "Delete ASII" yields code "ASII". On confirm the symbol is removed from
                // the database, and from the list only if that succeeded. Positions are
                // renumbered, addEdit is set and the request restarts after 100 ms.
                final String code = item.getTitle().toString().substring(item.getTitle().toString().indexOf(" ") + 1);
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setCancelable(false);
                    builder.setMessage("Delete " + code + " ?");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            stopAsyncTask(false);

                            LinkedList<String> symbols = Symbol.get("" + categoryRecord.category_id);
                            if (symbols != null) {
                                if (dataSource.deleteSymbol(categoryRecord.category_id, code)) {
                                    symbols.remove(code);
                                }
                            }
                            dataSource.reOrderPos(categoryRecord.category_id, "SYMBOL_POS");

                            addEdit = true;

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAsyncTask(running);
                                }
                            }, 100);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns true for every item, so the menu event is treated as handled here.
        return true;
    }

    /**
     * Downloads the server's watchlist and replaces local data with it. The busy flag is set
     * before the thread starts, so the waiter in onStart cannot miss it. The network work runs on
     * a new thread, and the parsing and database writes are posted to the main looper. The flag is
     * cleared on the main thread after success, or in the catch block on failure.
     */
    private void getSymbolFromServer() {
        isRunningGetSymbolFromServer = true;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Form body for the QUERY action, carrying the user id and device id.
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("userid", Application1.getInstance().userId);
                    parameters.put("action", "QUERY");
                    parameters.put("device", Application1.getInstance().deviceId);

                    URL url = new URL(Application1.getInstance().baseUrl + "/" + getString(R.string.watchlist_table));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(Application1.getInstance().connectTimeout);
                    conn.setRequestMethod("POST");

                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(getPostDataString(parameters));
                    wr.flush();
                    wr.close();

                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Reads the whole body one byte at a time until end of stream, then decodes it
                    // as UTF-8.
                    while (true) {
                        int rsz = in.read();
                        if (rsz < 0)
                            break;
                        baos.write(rsz);
                    }

                    final String result = new String(baos.toByteArray(), "UTF-8");

                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final LinkedList<String> CATEGORY_NAME = new LinkedList<>();
                            final LinkedHashMap<String, LinkedList<String>> COMPANY_SYMBOL = new LinkedHashMap<>();
                            try {
                                // The reply is expected as a JSON array of objects with
                                // CATEGORY_NAME and a SYMBOL array of objects with SYMBOL_CODE.
                                // Names are read in a first pass and symbol lists in a second.
                                JSONArray jjj = new JSONArray(result);
                                for (int i = 0; i < jjj.length(); i++) {
                                    JSONObject jresult = jjj.getJSONObject(i);
                                    String catname = jresult.getString("CATEGORY_NAME");
                                    CATEGORY_NAME.add(catname);
                                }
                                for (int i = 0; i < jjj.length(); i++) {
                                    JSONObject jresult = jjj.getJSONObject(i);
                                    JSONArray jjj2 = jresult.getJSONArray("SYMBOL");
                                    LinkedList<String> SYMBOL = new LinkedList<>();
                                    for (int j = 0; j < jjj2.length(); j++) {
                                        JSONObject jresult2 = jjj2.getJSONObject(j);
                                        String symbol = jresult2.getString("SYMBOL_CODE");
                                        SYMBOL.add(symbol);
                                    }
                                    // Each symbol list is keyed by its array index as a string
                                    // ("0", "1", ...), matching the order of CATEGORY_NAME.
                                    COMPANY_SYMBOL.put("" + i, SYMBOL);
                                }
                            } catch (Throwable ignored) {
                                // Any parse error empties the names. The branch below is then
                                // skipped and local data is left unchanged.
                                CATEGORY_NAME.clear();
                            }

                            if (!CATEGORY_NAME.isEmpty()) {
                                // Replace-all: every local category and symbol is deleted, the
                                // categories are re-inserted in server order and re-read to get
                                // their new ids.
                                dataSource.deleteAllCategory();
                                dataSource.deleteAllSymbol();
                                for(String catname : CATEGORY_NAME) {
                                    dataSource.insertCategory(catname);
                                }
                                dataSource.getAllCategory(Category);
                                // Pairs the i-th re-read category with the i-th server list. This
                                // relies on getAllCategory returning rows in insertion order.
                                // Positions start at 1.
                                for(int i=0; i<Category.size(); i++) {
                                    LinkedList<String> symbols = COMPANY_SYMBOL.get(""+i);
                                    if(symbols != null) {
                                        for(int j=0; j<symbols.size(); j++) {
                                            dataSource.insertSymbol(Category.get(i).category_id, symbols.get(j), j+1);
                                        }
                                    }
                                }
                                dataSource.getAllSymbol(Symbol);

                                // Rebuilds the spinner from the new Category list and selects the
                                // first category.
                                ArrayAdapter watchlistAdapter = (ArrayAdapter) watchlistSpinner.getAdapter();
                                watchlistAdapter.clear();
                                for (WatchlistDataSource.CategoryRecord record : Category) {
                                    watchlistAdapter.add(record.category_name);
                                }
                                watchlistAdapter.notifyDataSetChanged();

                                Application1.getInstance().watchlist_type = 0;
                                watchlistSpinner.setSelection(Application1.getInstance().watchlist_type);
                            }

                            // The request restarts 100 ms later whether or not the reply held any
                            // categories.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAsyncTask(running);
                                }
                            }, 100);

                            // Cleared last, so the waiting thread in onStart starts the update
                            // check only after local data has been replaced.
                            isRunningGetSymbolFromServer = false;
                        }
                    });
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                    isRunningGetSymbolFromServer = false;
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Any failure in the network part is reported as "Connection timed
                            // out" on the error panel. Tapping that panel starts a new request but
                            // does not repeat the download.
                            requestError(rootView, "Connection timed out");
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * The flag is read by onCreateContextMenu. invalidateOptionsMenu makes the activity rebuild
     * its options menu with the new flag.
     */
    private void showWatchlistButton() {
        if(mainActivity != null) {
            mainActivity.showWatchlistButton = true;
            mainActivity.invalidateOptionsMenu();
        }
    }

    private void hideWatchlistButton() {
        if(mainActivity != null) {
            mainActivity.showWatchlistButton = false;
            mainActivity.invalidateOptionsMenu();
        }
    }

    /**
     * Opens the new-category screen only when at least one category exists and no progress or
     * error view is showing. The screen's result comes back under request code 1.
     */
    public void Watchlist_New() {
        boolean loadingFinished = !rootView.findViewById(R.id.watchlist_progress_1).isShown() && !rootView.findViewById(R.id.watchlist_progress_2).isShown() && !rootView.findViewById(R.id.watchlist_errMsg).isShown();
        if (Category.size() > 0 && loadingFinished) {
            startActivityForResult(new Intent(mainActivity, WatchlistNewActivity.class), 1);
        }
    }

    /**
     * Same guard as Watchlist_New; the added symbol comes back under request code 3.
     */
    public void Watchlist_Add() {
        boolean loadingFinished = !rootView.findViewById(R.id.watchlist_progress_1).isShown() && !rootView.findViewById(R.id.watchlist_progress_2).isShown() && !rootView.findViewById(R.id.watchlist_errMsg).isShown();
        if (Category.size() > 0 && loadingFinished) {
            startActivityForResult(new Intent(mainActivity, WatchlistAddActivity.class), 3);
        }
    }

    /**
     * Sends the category count, the selected category name and the current rows' symbols sorted
     * alphabetically. The result comes back under request code 2.
     */
    public void Watchlist_Edit() {
        boolean loadingFinished = !rootView.findViewById(R.id.watchlist_progress_1).isShown() && !rootView.findViewById(R.id.watchlist_progress_2).isShown() && !rootView.findViewById(R.id.watchlist_errMsg).isShown();
        if (Category.size() > 0 && loadingFinished) {
            Intent intent = new Intent(mainActivity, WatchlistEditActivity.class);
            intent.putExtra("categorySize", Category.size());
            intent.putExtra("category", watchlistSpinner.getSelectedItem().toString());
            ArrayList<String> symbols = new ArrayList<>();
            for (WatchlistRecord record : adapter.records.values()) {
                String symbol = record.code;
                symbols.add(symbol);
            }
            Collections.sort(symbols);
            intent.putStringArrayListExtra("symbol", symbols);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Does nothing if the name is unchanged. After a successful database update, the spinner entry
     * is replaced at the selected position by removing the old name and inserting the new one. The
     * in-memory record is renamed last.
     */
    private void renameCategory(WatchlistDataSource.CategoryRecord categoryRecord, ArrayAdapter<String> watchlistAdapter, String category) {
        if(!categoryRecord.category_name.equals(category)) {
            if (dataSource.updateCategory(categoryRecord.category_id, category)) {
                addEdit = true;
                int pos = watchlistSpinner.getSelectedItemPosition();
                watchlistAdapter.remove(categoryRecord.category_name);
                watchlistAdapter.insert(category, pos);
                watchlistAdapter.notifyDataSetChanged();

                categoryRecord.category_name = category;
            }
        }
    }

    /**
     * After a successful database delete, both lists are re-read and the name is dropped from the
     * spinner. The current index is clamped to the new count; for example, deleting index 3 of 4
     * leaves 3 items and moves the index to 2.
     */
    private void deleteCategory(WatchlistDataSource.CategoryRecord categoryRecord, ArrayAdapter<String> watchlistAdapter) {
        if(dataSource.deleteCategory(categoryRecord.category_id, categoryRecord.category_name)) {
            dataSource.getAllCategory(Category);
            dataSource.getAllSymbol(Symbol);

            addEdit = true;

            watchlistAdapter.remove(categoryRecord.category_name);
            watchlistAdapter.notifyDataSetChanged();
            if(Application1.getInstance().watchlist_type >= watchlistAdapter.getCount()) {
                Application1.getInstance().watchlist_type = watchlistAdapter.getCount() - 1;
            }
        }
    }

    /**
     * Moves symbols between two categories given by id. Each symbol is removed from the source
     * list only when its database delete succeeds. The source is renumbered once, then symbols not
     * already in the target are appended from size() + 1. For example, a target of 3 symbols gives
     * the moved one position 4.
     */
    private void moveCategory(int category_id, int moveCategory, ArrayList<String> moveStock) {
        LinkedList<String> symbols = Symbol.get("" + category_id);
        if (symbols != null) {
            for (String symbol : moveStock) {
                if (dataSource.deleteSymbol(category_id, symbol)) {
                    symbols.remove(symbol);
                }
            }
        }
        if (!moveStock.isEmpty()) {
            dataSource.reOrderPos(category_id, "SYMBOL_POS");
        }

        LinkedList<String> symbols2 = Symbol.get("" + moveCategory);
        if (symbols2 != null) {
            for (String symbol : moveStock) {
                if (!symbols2.contains(symbol)) {
                    if (dataSource.insertSymbol(moveCategory, symbol, symbols2.size() + 1)) {
                        symbols2.add(symbol);
                    }
                }
            }
        }

        // Set even when the source or target list is missing.
        addEdit = true;
    }

    /**
     * Builds a new DataRequest for the watchlist URL. WatchlistResponse reports back to this
     * fragment through loadingFinished or requestError and fills the adapter.
     */
    private void startAsyncTask(boolean running) {
        asyncTask = DataRequest.newInstance(getURLs(), new WatchlistResponse(this, rootView, adapter), timer, running);
    }

    /**
     * Sets the request's running flag before cancel(true); callers pass false so the cancelled
     * request is left stopped.
     */
    private void stopAsyncTask(boolean running) {
        if(asyncTask != null) {
            asyncTask.running = running;
            asyncTask.cancel(true);
        }
    }

    private String getURLs() {
        // Fragment.getString needs an attached fragment, so a detached one yields an empty URL
        // instead of throwing.
        if(isAdded()) {
            return Application1.getInstance().baseUrl + "/" + getString(R.string.watchlist);
        } else {
            return "";
        }
    }

    /**
     * Builds the request body. code holds the current category's symbols as a JSON array, or []
     * for an out-of-range index. The sort entry is split at its first space into field and
     * direction.
     */
    public HashMap<String, String> getParameter() {
        JSONArray code = new JSONArray();
        if(Application1.getInstance().watchlist_type < Category.size())
            code = new JSONArray(Symbol.get(""+Category.get(Application1.getInstance().watchlist_type).category_id));
        String sort = getResources().getStringArray(R.array.watchlist_sort_arrays)[Application1.getInstance().watchlist_sort_type];
        // The added space makes indexOf always find a split. An entry with one word gets an empty
        // order after trim, and "field dir" gives sort "field" and order "dir".
        sort = sort + " ";

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("code", code.toString());
        parameter.put("sort", sort.substring(0, sort.indexOf(" ")));
        parameter.put("order", sort.substring(sort.indexOf(" ") + 1).trim());

        return parameter;
    }

    /**
     * Called when a load completes. It hides progress and error views and shows the empty message
     * only when the adapter has no rows.
     */
    public void loadingFinished(View view) {
        view.findViewById(R.id.watchlist_progress_1).setVisibility(View.GONE);
        view.findViewById(R.id.watchlist_progress_2).setVisibility(View.GONE);
        view.findViewById(R.id.watchlist_errMsg).setVisibility(View.GONE);
        if(adapter.getCount() > 0) {
            view.findViewById(R.id.watchlist_msg).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.watchlist_msg).setVisibility(View.VISIBLE);
        }

        // After a list change, the list scrolls back to the top once. The 10 ms delay lets the
        // list lay out the new rows first.
        if (refreshAdapter) {
            refreshAdapter = false;
            listView.postDelayed(new Runnable() {
                public void run() {
                    listView.setSelectionAfterHeaderView();
                }
            }, 10);
        }
    }

    /**
     * Shows the message in the error panel and hides both progress views. Tapping the panel
     * retries through the handler set in onCreateView.
     */
    public void requestError(View view, String msg) {
        view.findViewById(R.id.watchlist_progress_1).setVisibility(View.GONE);
        view.findViewById(R.id.watchlist_progress_2).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.error_message)).setText(msg);
        view.findViewById(R.id.watchlist_errMsg).setVisibility(View.VISIBLE);
    }

    /**
     * Called with a zero-based list index after a drag, and stored as pos + 1, so index 0 becomes
     * position 1. Only the database changes here; refreshCustom later reloads the in-memory list.
     */
    public void reOrderPos(String symbol, int pos) {
        if(Application1.getInstance().watchlist_type < Category.size()) {
            WatchlistDataSource.CategoryRecord categoryRecord = Category.get(Application1.getInstance().watchlist_type);
            dataSource.updateSymbol(categoryRecord.category_id, symbol, pos + 1);

            refreshCustom = true;
        }
    }

    /**
     * Reloads the current category's list in place from the database after drag reorders. The flag
     * is cleared only when the index is valid, so an out-of-range index leaves the reload pending.
     */
    private void refreshCustom() {
        if(refreshCustom) {
            if (Application1.getInstance().watchlist_type < Category.size()) {
                WatchlistDataSource.CategoryRecord categoryRecord = Category.get(Application1.getInstance().watchlist_type);
                LinkedList<String> symbols = Symbol.get("" + categoryRecord.category_id);
                if(symbols != null) {
                    dataSource.getAllSymbol(categoryRecord.category_id, symbols);
                }

                refreshCustom = false;
            }
        }
    }

    private void showTipCustom(final SharedPreferences sharedPref) {
        final View view = mainActivity.getLayoutInflater().inflate(R.layout.watchlist_reorder, new LinearLayout(mainActivity));
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.watchlist_reorder_check);
        // The checkbox drawable is looked up by name among the platform's own resources.
        checkBox.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android"));
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.watchlist_reorder_check);
                    // Only a ticked box stops the tip for good; the value is saved so onCreateView
                    // restores it.
                    if (checkBox.isChecked()) {
                        show_tip = 1;
                        preferencesDataSource.putValue(sharedPref, getString(R.string.prefs_show_tip), show_tip, true);
                    }
                }
            });
            AlertDialog dlg = builder.setView(view).create();
            dlg.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether its watchlist changed, on a new thread each run. An exact reply of
     * "Y" triggers, on the main thread, the same steps as a requested download: stop, apply any
     * pending reorder, show progress, getSymbolFromServer. Other replies and errors only print a
     * stack trace.
     */
    private void executeCheckUpdate() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String strUrl = Application1.getInstance().baseUrl + "/" + getString(R.string.watchlist_table);
                    URL url = new URL(strUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(Application1.getInstance().connectTimeout);
                    conn.setRequestMethod("POST");

                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(getPostDataString(getParameterCheckUpdate()));
                    wr.flush();
                    wr.close();

                    InputStream in2 = conn.getInputStream();
                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    OutputStreamWriter sw2 = new OutputStreamWriter(baos2);
                    while (true) {
                        int rsz = in2.read();
                        if (rsz < 0)
                            break;
                        sw2.write(rsz);
                    }
                    sw2.flush();
                    final String response = new String(baos2.toByteArray());
                    if (response.equals("Y")) {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopAsyncTask(false);
                                refreshCustom();
                                rootView.findViewById(R.id.watchlist_progress_1).setVisibility(View.VISIBLE);
                                getSymbolFromServer();
                            }
                        });
                    }
                    in2.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Body for the CHECK action: user id, action and device id.
     */
    private HashMap<String, String> getParameterCheckUpdate() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userid", Application1.getInstance().userId);
        parameters.put("action", "CHECK");
        parameters.put("device", Application1.getInstance().deviceId);

        return parameters;
    }

    /**
     * Encodes parameters as an application/x-www-form-urlencoded body. Each key and value is
     * URL-encoded as UTF-8, joined by = within a pair and & between pairs, in HashMap iteration
     * order. For example, {action=CHECK} gives "action=CHECK".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
