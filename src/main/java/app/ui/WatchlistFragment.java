/*
 * Shows watchlist categories and their symbols in a drag-and-drop list, backed by a local
 * watchlist database and kept current by a repeating network task. onCreateView restores the saved
 * category and sort choices, wires the list, two spinners and three activity-result launchers,
 * then loads categories either at once or, while a sync is pending, through scheduleLoad.
 * categories and symbolsByCategory are in-memory mirrors that the edit methods update after each
 * database change succeeds, and most edits set the application's categorySyncPending flag. Most
 * database work is bracketed by reloadAfterUpgrade and close, and the lifecycle and tab callbacks
 * start or stop the refresh task and persist the selection.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Timer;

import app.quote.ClickDispatcher;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.WatchlistEditActivity;
import rti.business.alert.AlertSetActivity;
import rti.business.tools.DragnDropListView;
import app.util.FormatUtil;

import app.tasks2.FocusRunnable;
/**
 * Fragment that also takes tab shown and hidden callbacks through TabLifecycle, which pause and
 * resume the price refresh alongside onResume and onPause.
 */
public class WatchlistFragment extends Fragment implements TabLifecycle {
    
    public View rootView;
    public DatabaseHelper prefsDb;
    /**
     * Stays null until onCreateView creates it, so every method that touches it depends on the
     * view having been created first.
     */
    public WatchlistDatabase watchlistDb = null;
    public MainActivity mainActivity;
    public DragnDropListView listView;
    public Spinner categorySpinner;
    public Spinner sortSpinner;
    
    /**
     * Its rates map holds one RateEntry per displayed symbol; clearing it and notifying empties
     * the list while a reload is pending.
     */
    public ForexRateAdapter symbolAdapter;
    
    /**
     * Category rows in database order, each ResultInfo carrying a numeric code and a display name
     * in message. loadWatchlists adds names to the category spinner in this same order, so
     * selectedCategoryPos indexes both this list and the spinner.
     */
    public final LinkedList categories = new LinkedList();
    /**
     * Symbol lists keyed by the category code written as a decimal string, so code 12 is stored
     * under "12"; every lookup builds its key with "" + code to match.
     */
    public final LinkedHashMap symbolsByCategory = new LinkedHashMap();
    /**
     * Replaced by each startRefreshTask call; cancelRefresh stops it by setting its flags rather
     * than clearing this reference.
     */
    public RetryingPostTask refreshTask = null;
    
    /**
     * Interval handed to every new RetryingPostTask.
     */
    public int refreshIntervalMs = 1500;
    
    public ActivityResultLauncher createCategoryLauncher;
    public ActivityResultLauncher symbolPickerLauncher;
    public ActivityResultLauncher editLauncher;
    
    /**
     * True between onResume and onPause.
     */
    public boolean selfRefreshing = false;
    /**
     * Set when the tab is shown and cleared when hidden; refreshIfDirty passes it as the repeating
     * flag, so a task started while the tab is hidden does not repeat.
     */
    public boolean refreshPending = false;
    /**
     * Set just before the editor is launched so the next onResume posts a delayed ScreenActionTask
     * instead of calling refreshIfDirty.
     */
    public boolean awaitingEdit = false;

    /**
     * Set by addSymbol after a drag changes a position; saveSymbolPosition acts only while it is
     * set and then clears it.
     */
    public boolean positionsDirty = false;
    /**
     * Restored from preferences in onCreateView, but onPause writes back only the category and
     * sort positions, not this value.
     */
    public int sortColumn = 0;
    /**
     * Set whenever the list is cleared for a reload; updateEmptyState consumes it and posts the
     * follow-up task.
     */
    public boolean needsRefresh = false;
    /**
     * False from view creation until loadWatchlists finishes; onResume does no refresh work while
     * it is false.
     */
    public boolean dataReady = false;
    
    /**
     * Restored from preferences and clamped to 0 by loadWatchlists when it points past the loaded
     * categories.
     */
    public int selectedCategoryPos = 0;

    /**
     * Default sort position used when no saved sort order exists.
     */
    public int selectedSortPos = 6;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity, otherwise this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {   
        rootView = inflater.inflate(R.layout.screen_watchlist, group, false);
        // Reset on every view creation so onResume waits for a fresh load before refreshing.
        dataReady = false;

        // The preferences helper is opened only for these three reads and closed right after; each
        // read passes the current field value, or 0 for the column, as its fallback.
        prefsDb = new DatabaseHelper(mainActivity, 1);
        prefsDb.open();
        SharedPreferences prefs = mainActivity.getSharedPreferences(getString(R.string.prefs_key), 0);
        selectedCategoryPos = prefsDb.loadInt(prefs, getString(R.string.key_position), selectedCategoryPos);
        selectedSortPos = prefsDb.loadInt(prefs, getString(R.string.key_sortorder), selectedSortPos);
        sortColumn = prefsDb.loadInt(prefs, getString(R.string.key_sortcolumn), 0);
        prefsDb.close();

        symbolAdapter = new ForexRateAdapter(mainActivity);
        listView = (DragnDropListView) rootView.findViewById(R.id.watchlist_listview);
        listView.setWatchlistFragment(this);
        // Wrapped with no header or footer views, so list positions map one to one onto
        // symbolAdapter rows.
        HeaderViewListAdapter headerAdapter = new HeaderViewListAdapter(null, null, symbolAdapter);
        listView.setAdapter(headerAdapter);
        // Registers this fragment so a long press on a row builds the menu in onCreateContextMenu.
        listView.setOnCreateContextMenuListener(this);
        listView.setOnItemClickListener(new ItemClickHandler(7, this));

        categorySpinner = (Spinner) rootView.findViewById(R.id.watchlist_spinner);
        StringListAdapter spinnerAdapter = new StringListAdapter(mainActivity);
        categorySpinner.setAdapter(spinnerAdapter);
        categorySpinner.setSelection(selectedCategoryPos);
        // Category changes go to SpinnerSelectionListener2, which is given this fragment so it can
        // act on the new selection.
        categorySpinner.setOnItemSelectedListener(new SpinnerSelectionListener2(2, this)); // category change

        sortSpinner = (Spinner) rootView.findViewById(R.id.watchlist_spinner2);
        IconTextAdapter sortAdapter = new IconTextAdapter(mainActivity, getResources().getStringArray(R.array.strings_market_sort));

        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setSelection(selectedSortPos);
        // Sort changes go to SettingsSpinnerListener, which also receives the preferences object
        // to store the choice.
        sortSpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, prefs, 1));

        // Drag reordering is enabled only under sort position 0: the list's own scrollListener
        // handles long clicks there, and every other sort order gets no long-click handler.
        if (selectedSortPos == 0) {
            listView.setOnItemLongClickListener(listView.scrollListener);
        } else listView.setOnItemLongClickListener(null);

        // Three launchers, each routing results through ActivityResultDispatcher with its own tag
        // 0, 1 or 2; editLauncher is the one openWatchlistEditor uses.
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        createCategoryLauncher = registerForActivityResult(contract, new ActivityResultDispatcher(this, 0));
        
        ActivityResultContracts.StartActivityForResult contract2 = new ActivityResultContracts.StartActivityForResult();
        symbolPickerLauncher = registerForActivityResult(contract2, new ActivityResultDispatcher(this, 1));
        
        ActivityResultContracts.StartActivityForResult contract3 = new ActivityResultContracts.StartActivityForResult();
        editLauncher = registerForActivityResult(contract3, new ActivityResultDispatcher(this, 2));

        watchlistDb = new WatchlistDatabase(mainActivity);

        // While a sync is pending the load is deferred to scheduleLoad, which retries until the
        // flag clears.
        if (!Application1.instance.syncPending ) {
            loadWatchlists();
        } else {
            scheduleLoad();
        }

        View editButton = rootView.findViewById(R.id.watchlist_edit);
        // The edit button is handled by ClickDispatcher with code 11.
        editButton.setOnClickListener(new ClickDispatcher(11, this));

        // Cleared here so refreshIfDirty reloads symbols from the database only after the flag is
        // raised again elsewhere.
        Application1.instance.networkReady = false;
        return rootView;
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        // Asks the application to upload the watchlist each time the fragment starts.
        Application1.instance.uploadWatchlist();
    }

    @Override
    public final void onResume() {
        super.onResume();
        selfRefreshing = true;

        // Nothing happens until the initial load has finished and no sync is pending.
        if (!Application1.instance.syncPending && dataReady) {
            if (awaitingEdit) {
                awaitingEdit = false;
                // Coming back from the editor, the refresh waits 500 ms and runs ScreenActionTask
                // 5 instead of refreshIfDirty.
                new Handler().postDelayed(new ScreenActionTask(this, 5), 500);
            } else {
                refreshIfDirty();
            }
        }
    }
    
    @Override
    public final void onPause() {
        super.onPause();

        // The refresh is stopped and symbol order is persisted before the selection is saved, so
        // no refresh runs while the fragment is paused.
        selfRefreshing = false;
        cancelRefresh();
        saveSymbolPosition();
        
        SharedPreferences prefs = mainActivity.getSharedPreferences(getString(R.string.prefs_key), 0);
        prefsDb.open();
        // Only the category position and sort order are written here; sortColumn is left as
        // loaded.
        prefsDb.saveInt(prefs, getString(R.string.key_position), selectedCategoryPos, true);
        prefsDb.saveInt(prefs, getString(R.string.key_sortorder), selectedSortPos, true);
        prefsDb.close();
    }
    
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // With no valid selected category, such as an empty category list, the event is consumed
        // without any action.
        if (selectedCategoryPos >= this.categories.size()) return true;

        ResultInfo category = (ResultInfo) this.categories.get(selectedCategoryPos);
        ArrayAdapter spinnerAdapter = (ArrayAdapter) categorySpinner.getAdapter();

        if (itemId == 4) { // move symbol
            if (item.getTitle() == null) return true;
            String title = item.getTitle().toString();
            // Takes the text after the first space of a title built as "Move ASII", giving "ASII";
            // with no space, indexOf gives -1 and the whole title is used.
            String symbolName = title.substring(title.indexOf(" ") + 1);

            // Builds a picker with one SymbolItem per category name, and the current category's
            // name is passed to the adapter as well.
            SymbolListAdapter symbolAdapter = new SymbolListAdapter(mainActivity, category.message);
            for (ResultInfo cat : (LinkedList<ResultInfo>) this.categories) {
                SymbolItem si = new SymbolItem();
                int code = cat.code;
                si.symbol = cat.message;
                symbolAdapter.items.add(si);
            }

            // Inflating with a root attaches the layout to this throwaway LinearLayout and returns
            // it, so the child views are found through it below.
            LinearLayout dummy = new LinearLayout(mainActivity);
            View dialogView = mainActivity.getLayoutInflater().inflate(R.layout.dialog_mask_list, dummy);

            ListView lv = (ListView) dialogView.findViewById(R.id.list_1);
            lv.setAdapter(new HeaderViewListAdapter(null, null, symbolAdapter));
            lv.setScrollbarFadingEnabled(false);

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setCancelable(false);

                TextView title2 = (TextView) dialogView.findViewById(R.id.list_1_title);
                title2.setText("Move " + symbolName + " to Watchlist");

                // A null listener here plus the listener set after show means the Move click does
                // not dismiss the dialog by itself; WatchlistClickListener receives the alert
                // along with the picker, symbol and source category.
                builder.setPositiveButton("Move", null);
                builder.setNegativeButton("Cancel", new DismissDialogListener(22));
                builder.setView(dialogView);

                AlertDialog alert = builder.create();
                alert.show();

                // getButton returns the button only once the dialog has been shown, so this must
                // come after show().
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new WatchlistClickListener(this, symbolAdapter, alert, symbolName, category));

            } catch (Throwable exc) {
                exc.printStackTrace();
            }
            return true;
        }

        // Offered only when more than one category exists; confirming goes to DialogButtonListener
        // in mode 3 with the spinner adapter so it can update the list of names.
        if (itemId == 3) { // delete all symbols
            try {
                // The selection is checked again before the confirmation dialog is built.
                if (selectedCategoryPos < this.categories.size()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setCancelable(false);
                    builder.setMessage("Delete all symbol in Watchlist: " + ((ResultInfo) this.categories.get(selectedCategoryPos)).message + " ?");
                    builder.setPositiveButton("Delete", new DialogButtonListener(this, category, spinnerAdapter, 3));
                    builder.setNegativeButton("Cancel", new DismissDialogListener(17));
                    builder.show();
                }
            } catch (Throwable exc) {
                exc.printStackTrace();
            }
            return true;
        }

        if (itemId == 2) { // rename category
            try {
                if (selectedCategoryPos < this.categories.size()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setCancelable(false);
                    builder.setTitle("Rename");
                    EditText editText = new EditText(mainActivity);
                    editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    editText.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
                    // 524288 is the TYPE_TEXT_FLAG_NO_SUGGESTIONS input-type bit, so the keyboard
                    // offers no suggestions while renaming.
                    editText.setInputType(524288);
                    // Input passes through SymbolInputFilter in mode 1 and is capped at 50
                    // characters.
                    editText.setFilters(new InputFilter[] {
                            new SymbolInputFilter(1, this),
                            new InputFilter.LengthFilter(50)
                    });
                    editText.setText(((ResultInfo) this.categories.get(selectedCategoryPos)).message);
                    editText.requestFocus();
                    // FocusRunnable runs on the field 200 ms later, after the dialog has had time
                    // to appear.
                    editText.postDelayed(new FocusRunnable(this, 21, editText), 200);
                    builder.setView(editText);
                    // InputDialogListener reads the new name from editText when OK is pressed.
                    builder.setPositiveButton("OK", new InputDialogListener(this, category, spinnerAdapter, editText));
                    builder.setNegativeButton("Cancel", new DismissDialogListener(18));
                    builder.show();
                }
            } catch (Throwable exc) {
                exc.printStackTrace();
            }
            return true;
        }

        if (itemId == 1) { // edit watchlist
            openWatchlistEditor();
            return true;
        }

        if (itemId == 0) { // delete symbol
            if (item.getTitle() == null) return true;
            String title = item.getTitle().toString();
            String symbolName = title.substring(title.indexOf(" ") + 1);
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setCancelable(false);
                builder.setMessage("Delete " + symbolName + " ?");
                // Confirmation goes to DialogButtonListener in mode 1 with the symbol name,
                // whereas mode 3 above handles a whole category.
                builder.setPositiveButton("Delete", new DialogButtonListener(this, category, symbolName, 1));
                builder.setNegativeButton("Cancel", new DismissDialogListener(19));
                builder.show();
            } catch (Throwable exc) {
                exc.printStackTrace();
            }
            return true;
        }

        if (itemId == 5) { // create alert from watchlist
            if (item.getTitle() == null) return true;
            String title = item.getTitle().toString();

            // Relies on the "Set X Alert" title from onCreateContextMenu: for "Set ASII Alert"
            // firstSpace is 3, the next space is at 8, and substring(4, 8) gives "ASII".
            int firstSpace = title.indexOf(" ");
            String symbol = title.substring(firstSpace + 1, item.getTitle().toString().indexOf(" ", firstSpace + 1));

            Intent intent = new Intent(mainActivity, AlertSetActivity.class);
            // AlertSetActivity opens in Create mode for that symbol with a single space as its
            // view type.
            intent.putExtra("viewType", " ");
            intent.putExtra("mode", "Create");
            intent.putExtra("symbol", symbol);
            startActivity(intent);
            return true;
        }
        return true;
    }

    public final void openWatchlistEditor() {
        // The editor opens only when the three loading and progress views are all hidden and at
        // least one category exists; otherwise the call does nothing.
        boolean allHidden = !rootView.findViewById(R.id.wl_dataloading_view).isShown()
                && !rootView.findViewById(R.id.wl_loading_view).isShown()
                && !rootView.findViewById(R.id.wl_progress_view).isShown();

        if (this.categories.isEmpty() || !allHidden) return;

        Intent intent = new Intent(mainActivity, WatchlistEditActivity.class);
        intent.putExtra("categorySize", this.categories.size());
        intent.putExtra("category", categorySpinner.getSelectedItem().toString());

        ArrayList symbolList = new ArrayList();
        // The symbol list comes from the rows currently shown, sorted alphabetically, not from
        // symbolsByCategory.
        for (RateEntry asset : (Collection<RateEntry>) symbolAdapter.rates.values()) {
            symbolList.add(asset.symbol);
        }

        Collections.sort(symbolList);
        intent.putStringArrayListExtra("symbol", symbolList);
        // Set before launching so onResume takes the delayed path on return.
        awaitingEdit = true;
        editLauncher.launch(intent);
        Application1.instance.submitAsync("Edit Watchlist");
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        // Menus are built only for the watchlist list and only while the selected position names a
        // real category.
        if (view.getId() == R.id.watchlist_listview && selectedCategoryPos < categories.size()) {
            
            AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) info;

            ListView listView = (ListView) view;
            String categoryName = ((ResultInfo) categories.get(selectedCategoryPos)).message;
            // The row is looked up by the long-pressed position; with no headers this is the
            // symbolAdapter row at that index.
            RateEntry asset = (RateEntry) listView.getItemAtPosition(adapterInfo.position);
            String symbolName = asset.symbol;

            // Arguments are group, item id, order and title; the ids must match the checks in
            // onContextItemSelected, and symbol titles put the symbol after the first space for
            // parsing there.
            menu.add(0, 0, 1, "Delete " + symbolName);
            menu.add(0, 1, 2, FormatUtil.concat("Edit ", categoryName));
            menu.add(0, 2, 3, FormatUtil.concat("Rename ", categoryName));
            menu.add(0, 5, 6, "Set " + symbolName + " Alert");

            // Deleting a category and moving a symbol are offered only when another category
            // exists, so the last category cannot be deleted from this menu and a move always has
            // a target.
            if (categories.size() > 1) {
                menu.add(0, 3, 4, FormatUtil.concat("Delete ", categoryName));
                menu.add(0, 4, 5, FormatUtil.concat("Move ", symbolName));
            }
        }
    }

    /**
     * While a sync is pending, DispatchTask 8 is scheduled on a Timer 500 ms later; otherwise
     * ScreenActionTask 3 is posted.
     */
    public final void scheduleLoad() {
        if (Application1.instance.syncPending) {
            new Timer().schedule(new DispatchTask(8, this), 500);
        } else {
            // The Handler is bound to the main looper explicitly, so the post reaches the UI
            // thread even when this method runs on a Timer thread.
            new Handler(Looper.getMainLooper()).post(new ScreenActionTask(this, 3));
        }
    }

    public final void loadWatchlists() {
        // Fills categories, seeds defaults when there are none, fills symbolsByCategory, cleans
        // names, fills the category spinner, then marks the data ready.
        watchlistDb.reloadAfterUpgrade();
        watchlistDb.loadCategories(categories);

        // Seeding runs only for an empty database; the && chain stops at the first addCategory
        // that fails, and then no default symbols are added.
        if (categories.isEmpty() && watchlistDb.addCategory("My Watchlist") && watchlistDb.addCategory("Banking")
                && watchlistDb.addCategory("Consumer") && watchlistDb.addCategory("Construction")
                && watchlistDb.addCategory("Property") && watchlistDb.addCategory("Resources")) {
            // Reloading gives the new rows their codes; indexes 0 to 5 are then taken as the six
            // categories just added, in that order.
            watchlistDb.loadCategories(categories);
            // addSymbol takes the category code, a position counted from 1 and the symbol.
            watchlistDb.addSymbol(((ResultInfo) categories.get(0)).code, 1, "ASII");
            watchlistDb.addSymbol(((ResultInfo) categories.get(0)).code, 2, "UNVR");
            watchlistDb.addSymbol(((ResultInfo) categories.get(0)).code, 3, "BBCA");
            watchlistDb.addSymbol(((ResultInfo) categories.get(0)).code, 4, "GGRM");
            watchlistDb.addSymbol(((ResultInfo) categories.get(0)).code, 5, "TLKM");
            watchlistDb.addSymbol(((ResultInfo) categories.get(0)).code, 6, "HMSP");
            watchlistDb.addSymbol(((ResultInfo) categories.get(0)).code, 7, "SMGR");
            watchlistDb.addSymbol(((ResultInfo) categories.get(0)).code, 8, "KLBF");
            watchlistDb.addSymbol(((ResultInfo) categories.get(0)).code, 9, "UNTR");
            watchlistDb.addSymbol(((ResultInfo) categories.get(1)).code, 1, "BBCA");
            watchlistDb.addSymbol(((ResultInfo) categories.get(1)).code, 2, "BMRI");
            watchlistDb.addSymbol(((ResultInfo) categories.get(1)).code, 3, "BBRI");
            watchlistDb.addSymbol(((ResultInfo) categories.get(1)).code, 4, "BBNI");
            watchlistDb.addSymbol(((ResultInfo) categories.get(2)).code, 1, "UNVR");
            watchlistDb.addSymbol(((ResultInfo) categories.get(2)).code, 2, "KINO");
            watchlistDb.addSymbol(((ResultInfo) categories.get(2)).code, 3, "ACES");
            watchlistDb.addSymbol(((ResultInfo) categories.get(2)).code, 4, "GGRM");
            watchlistDb.addSymbol(((ResultInfo) categories.get(2)).code, 5, "MYOR");
            watchlistDb.addSymbol(((ResultInfo) categories.get(2)).code, 6, "HMSP");
            watchlistDb.addSymbol(((ResultInfo) categories.get(2)).code, 7, "KLBF");
            watchlistDb.addSymbol(((ResultInfo) categories.get(2)).code, 8, "ICBP");
            watchlistDb.addSymbol(((ResultInfo) categories.get(2)).code, 9, "INDF");
            watchlistDb.addSymbol(((ResultInfo) categories.get(3)).code, 1, "ADHI");
            watchlistDb.addSymbol(((ResultInfo) categories.get(3)).code, 2, "PTPP");
            watchlistDb.addSymbol(((ResultInfo) categories.get(3)).code, 3, "WIKA");
            watchlistDb.addSymbol(((ResultInfo) categories.get(3)).code, 4, "WSKT");
            watchlistDb.addSymbol(((ResultInfo) categories.get(3)).code, 5, "JSMR");
            watchlistDb.addSymbol(((ResultInfo) categories.get(3)).code, 6, "SMGR");
            watchlistDb.addSymbol(((ResultInfo) categories.get(3)).code, 7, "INTP");
            watchlistDb.addSymbol(((ResultInfo) categories.get(3)).code, 8, "UNTR");
            watchlistDb.addSymbol(((ResultInfo) categories.get(4)).code, 1, "ASRI");
            watchlistDb.addSymbol(((ResultInfo) categories.get(4)).code, 2, "BSDE");
            watchlistDb.addSymbol(((ResultInfo) categories.get(4)).code, 3, "APLN");
            watchlistDb.addSymbol(((ResultInfo) categories.get(4)).code, 4, "SMRA");
            watchlistDb.addSymbol(((ResultInfo) categories.get(4)).code, 5, "CTRA");
            watchlistDb.addSymbol(((ResultInfo) categories.get(4)).code, 6, "PPRO");
            watchlistDb.addSymbol(((ResultInfo) categories.get(4)).code, 7, "LPKR");
            watchlistDb.addSymbol(((ResultInfo) categories.get(4)).code, 8, "PWON");
            watchlistDb.addSymbol(((ResultInfo) categories.get(4)).code, 9, "SSIA");
            watchlistDb.addSymbol(((ResultInfo) categories.get(5)).code, 1, "PTBA");
            watchlistDb.addSymbol(((ResultInfo) categories.get(5)).code, 2, "INCO");
            watchlistDb.addSymbol(((ResultInfo) categories.get(5)).code, 3, "ITMG");
            watchlistDb.addSymbol(((ResultInfo) categories.get(5)).code, 4, "ADRO");
            watchlistDb.addSymbol(((ResultInfo) categories.get(5)).code, 5, "AALI");
            watchlistDb.addSymbol(((ResultInfo) categories.get(5)).code, 6, "PGAS");
        }

        watchlistDb.loadAllSymbols(symbolsByCategory);
        StringListAdapter spinnerAdapter = (StringListAdapter) categorySpinner.getAdapter();

        for (ResultInfo cat : (LinkedList<ResultInfo>) categories) {
            if (isAdded()) {
                // Every match of the forex_pairs_pref string, used as a regular expression, is
                // removed from each category name. isAdded guards getString, which needs an
                // attached fragment.
                String cleaned = cat.message.replaceAll(getString(R.string.forex_pairs_pref), "");
                // A changed name is also renamed in the database and flagged for sync; a name left
                // empty becomes a single space.
                if (!cat.message.equals(cleaned)) {
                    if (cleaned.equals("")) cleaned = " ";
                    cat.message = cleaned;
                    if (watchlistDb.renameCategory(cleaned, cat.code)) {
                        Application1.instance.categorySyncPending = true;
                    }
                }
            }
            // Every category name is added to the spinner, whether it was cleaned or not.
            spinnerAdapter.add(cat.message);
        }

        watchlistDb.close();
        // A saved position beyond the loaded categories, such as after categories were deleted
        // elsewhere, falls back to the first one.
        if (selectedCategoryPos >= categories.size()) {
            selectedCategoryPos = 0;
        }

        dataReady = true;
    }

    /**
     * actionType 1 adds a category, 3 applies a whole returned symbol list, and 2 applies edits to
     * the selected category; the database is closed at the end for every type.
     */
    public final void onEditResult(int actionType, Intent data) {
        watchlistDb.reloadAfterUpgrade();

        if (actionType == 1) { // add category
            if (data != null) {
                String categoryName = data.getStringExtra("returnCategory");
                // Only a successful insert reloads both mirrors and updates the spinner; a failed
                // insert changes nothing.
                if (watchlistDb.addCategory(categoryName)) {
                    watchlistDb.loadCategories(this.categories);
                    watchlistDb.loadAllSymbols(this.symbolsByCategory);
                    Application1.instance.categorySyncPending = true;

                    ArrayAdapter spinnerAdapter = (ArrayAdapter) categorySpinner.getAdapter();
                    spinnerAdapter.add(categoryName);
                    spinnerAdapter.notifyDataSetChanged();

                    // The new name was appended last, so its index is the count minus one.
                    selectedCategoryPos = spinnerAdapter.getCount() - 1;
                    categorySpinner.setSelection(spinnerAdapter.getCount());
                    new Handler().post(new FocusRunnable(this, 22, categoryName));

                    // Setting needsRefresh, clearing the rows, showing the loading view (0 is
                    // VISIBLE) and hiding the empty view (8 is GONE) makes the list reload through
                    // updateEmptyState.
                    needsRefresh = true;
                    symbolAdapter.rates.clear();
                    symbolAdapter.notifyDataSetChanged();
                    rootView.findViewById(R.id.wl_loading_view).setVisibility(0);
                    rootView.findViewById(R.id.wl_no_categories_view).setVisibility(8);
                }
            }
        } else if (actionType == 3) { // add/edit entire category
            if (data != null) {
                ArrayList<String> updatedSymbols = data.getStringArrayListExtra("returnSymbol");

                // Compares the returned list with the shown rows: current A, B, C and returned B,
                // C, D give add D and delete A.
                ArrayList addList = new ArrayList();
                ArrayList delList = new ArrayList();
                ArrayList currentList = new ArrayList();

                for (RateEntry asset : (Collection<RateEntry>) symbolAdapter.rates.values()) {
                    currentList.add(asset.symbol);
                }

                if (updatedSymbols != null) {
                    for (String sym : updatedSymbols) {
                        if (!currentList.contains(sym)) {
                            addList.add(sym);
                        }
                    }
                    for (Object sym : currentList) {
                        if (!updatedSymbols.contains((String) sym)) {
                            delList.add((String) sym);
                        }
                    }
                }

                if (!addList.isEmpty() || !delList.isEmpty()) {
                    if (selectedCategoryPos < this.categories.size()) {
                        ResultInfo category = (ResultInfo) this.categories.get(selectedCategoryPos);
                        // Changes are written only if the selected category has a symbol list in
                        // symbolsByCategory.
                        LinkedList symbols = (LinkedList) this.symbolsByCategory.get("" + category.code);

                        if (symbols != null) {
                            // Deletions run first and positions are compacted, so additions append
                            // after the survivors: with A removed from A, B, C, two remain and D
                            // is stored at position 3.
                            for (String sym : (ArrayList<String>) delList) {
                                if (watchlistDb.deleteSymbol(sym, category.code)) {
                                    symbols.remove(sym);
                                }
                            }
                            if (!delList.isEmpty()) {
                                watchlistDb.reorderSymbols("SYMBOL_POS", category.code);
                            }
                            for (String sym : (ArrayList<String>) addList) {
                                // Symbols already in the category are skipped, so duplicates are
                                // not added.
                                if (!symbols.contains(sym)) {
                                    if (watchlistDb.addSymbol(category.code, symbols.size() + 1, sym)) {
                                        symbols.add(sym);
                                    }
                                }
                            }
                            // The sync flag is raised whenever the list existed, even if no single
                            // database call succeeded.
                            Application1.instance.categorySyncPending = true;
                        }

                        needsRefresh = true;
                        symbolAdapter.rates.clear();
                        symbolAdapter.notifyDataSetChanged();
                        rootView.findViewById(R.id.wl_loading_view).setVisibility(0);
                        rootView.findViewById(R.id.wl_no_categories_view).setVisibility(8);
                    }
                }
            }
        } else if (actionType == 2) { // edit category
            if (data != null) {
                String categoryName = data.getStringExtra("returnCategory");
                ArrayList addList = data.getStringArrayListExtra("returnAddSymbol");
                ArrayList delList = data.getStringArrayListExtra("returnDelSymbol");

                // Rename, delete and move are taken as exclusive and checked in that order, so
                // only the first flag that is true is acted on.
                boolean renamed = data.getBooleanExtra("returnRename", false);
                boolean deleted = data.getBooleanExtra("returnDelete", false);
                boolean moved = data.getBooleanExtra("returnMove", false);

                // The move target defaults to 0 when the extra is absent.
                int moveTargetId = data.getIntExtra("returnMoveCategory", 0);
                ArrayList moveSymbols = data.getStringArrayListExtra("returnMoveStock");

                if (selectedCategoryPos < this.categories.size()) {
                    ResultInfo category = (ResultInfo) this.categories.get(selectedCategoryPos);
                    ArrayAdapter spinnerAdapter = (ArrayAdapter) categorySpinner.getAdapter();

                    if (renamed) {
                        renameCategory(category, spinnerAdapter, categoryName);
                    } else if (deleted) {
                        deleteCategory(category, spinnerAdapter);
                    } else if (moved) {
                        moveSymbols(moveSymbols, category.code, moveTargetId);
                    }

                    // Symbol add and delete lists are applied only when both extras are present,
                    // with the same delete, compact, then append order as actionType 3.
                    if (addList != null && delList != null) {
                        if (!addList.isEmpty() || !delList.isEmpty()) {
                            LinkedList symbols = (LinkedList) this.symbolsByCategory.get("" + category.code);

                            if (symbols != null) {
                                for (String sym : (ArrayList<String>) delList) {
                                    if (watchlistDb.deleteSymbol(sym, category.code)) {
                                        symbols.remove(sym);
                                    }
                                }
                                if (!delList.isEmpty()) {
                                    watchlistDb.reorderSymbols("SYMBOL_POS", category.code);
                                }
                                for (String sym : (ArrayList<String>) addList) {
                                    if (!symbols.contains(sym)) {
                                        if (watchlistDb.addSymbol(category.code, symbols.size() + 1, sym)) {
                                            symbols.add(sym);
                                        }
                                    }
                                }
                                Application1.instance.categorySyncPending = true;
                            }
                        }
                    }

                    // The list is reloaded if any change was reported, even when the database
                    // calls above failed.
                    if (renamed || deleted || moved
                            || (addList != null && !addList.isEmpty())
                            || (delList != null && !delList.isEmpty())) {
                        needsRefresh = true;
                        symbolAdapter.rates.clear();
                        symbolAdapter.notifyDataSetChanged();
                        rootView.findViewById(R.id.wl_loading_view).setVisibility(0);
                        rootView.findViewById(R.id.wl_no_categories_view).setVisibility(8);
                    }
                }
            }
        }
        watchlistDb.close();
    }

    @Override
    public final void onTabHidden() {
        cancelRefresh();
        saveSymbolPosition();
        refreshPending = false;
    }

    @Override
    public final void onTabShown() {
        // A finished task is replaced by a new repeating one, and a running task is only switched
        // to repeating.
        if (refreshTask != null) {
            if (refreshTask.finished) {
                startRefreshTask(true);
            } else {
                refreshTask.repeating = true;
            }
        }
        refreshPending = true;
    }

    public final void saveSymbolPosition() {
        // Acts only after a drag set positionsDirty and while the selection is valid; it reloads
        // that category's list from the database so the mirror matches the stored order.
        if (positionsDirty && selectedCategoryPos < this.categories.size()) {
            ResultInfo category = (ResultInfo) this.categories.get(selectedCategoryPos);
            LinkedList symbols = (LinkedList) this.symbolsByCategory.get("" + category.code);
            if (symbols != null) {
                watchlistDb.reloadAfterUpgrade();
                watchlistDb.loadSymbols(category.code, symbols);
                watchlistDb.close();
            }
            positionsDirty = false;
        }
    }

    /**
     * position is the zero-based row index and is stored counted from 1, so a drop at row 0 is
     * stored as position 1.
     */
    public final void addSymbol(String symbol, int position) {
        if (selectedCategoryPos < this.categories.size()) {
            ResultInfo category = (ResultInfo) this.categories.get(selectedCategoryPos);
            watchlistDb.reloadAfterUpgrade();
            if (watchlistDb.updateSymbolPosition(category.code, position + 1, symbol)) {
                Application1.instance.categorySyncPending = true;
            }
            watchlistDb.close();
            // Marked dirty even if the update failed, so saveSymbolPosition resyncs the mirror
            // either way.
            positionsDirty = true;
        }
    }

    public final void renameCategory(ResultInfo category, ArrayAdapter spinnerAdapter, String newName) {
        // Does nothing when the name is unchanged; on success the old name is removed from the
        // spinner and the new one inserted at the selected position.
        if (!category.message.equals(newName)) {
            watchlistDb.reloadAfterUpgrade();
            if (watchlistDb.renameCategory(newName, category.code)) {
                Application1.instance.categorySyncPending = true;

                int pos = categorySpinner.getSelectedItemPosition();
                // ArrayAdapter.remove drops the first matching entry, so with duplicate names the
                // first of them is removed.
                spinnerAdapter.remove(category.message);
                spinnerAdapter.insert(newName, pos);
                spinnerAdapter.notifyDataSetChanged();
                category.message = newName;
            }
            watchlistDb.close();
        }
    }

    public final void deleteCategory(ResultInfo category, ArrayAdapter spinnerAdapter) {
        watchlistDb.reloadAfterUpgrade();
        // On success both mirrors are reloaded and the selection is clamped to the last remaining
        // name, so deleting the last of four categories moves the selection from 3 to 2.
        if (watchlistDb.deleteCategory(category.message, category.code)) {
            watchlistDb.loadCategories(this.categories);
            watchlistDb.loadAllSymbols(this.symbolsByCategory);
            Application1.instance.categorySyncPending = true;

            spinnerAdapter.remove(category.message);
            spinnerAdapter.notifyDataSetChanged();

            if (selectedCategoryPos >= spinnerAdapter.getCount()) {
                selectedCategoryPos = spinnerAdapter.getCount() - 1;
            }
            Application1.instance.submitAsync("Delete Watchlist");
        }
        watchlistDb.close();
    }

    public final void moveSymbols(ArrayList symbols, int fromCategoryId, int toCategoryId) {
        // Removes the symbols from the source category, compacts its positions, then appends each
        // to the target after its current entries, skipping ones it already holds.
        watchlistDb.reloadAfterUpgrade();

        String fromKey = "" + fromCategoryId;
        LinkedList fromSymbols = (LinkedList) this.symbolsByCategory.get(fromKey);

        if (fromSymbols != null) {
            for (String sym : (ArrayList<String>) symbols) {
                if (watchlistDb.deleteSymbol(sym, fromCategoryId)) {
                    fromSymbols.remove(sym);
                }
            }
        }
        // Compaction runs whenever symbols were requested, even if the source list was missing.
        if (!symbols.isEmpty()) {
            watchlistDb.reorderSymbols("SYMBOL_POS", fromCategoryId);
        }

        String toKey = "" + toCategoryId;
        LinkedList toSymbols = (LinkedList) this.symbolsByCategory.get(toKey);

        if (toSymbols != null) {
            for (String sym : (ArrayList<String>) symbols) {
                if (!toSymbols.contains(sym)) {
                    if (watchlistDb.addSymbol(toCategoryId, toSymbols.size() + 1, sym)) {
                        toSymbols.add(sym);
                    }
                }
            }
        }

        watchlistDb.close();
        // The sync flag is raised unconditionally once the move has been attempted.
        Application1.instance.categorySyncPending = true;
    }

    public final void updateEmptyState(View view) {
        // Hides both loading views and the progress view, then shows the empty view only when no
        // rows are present.
        FormatUtil.setVisibilities(view, R.id.wl_dataloading_view, 8,
                R.id.wl_loading_view, 8);
        view.findViewById(R.id.wl_progress_view).setVisibility(8);
        if (symbolAdapter.rates.size() > 0) {
            view.findViewById(R.id.wl_no_categories_view).setVisibility(8);
        } else {
            view.findViewById(R.id.wl_no_categories_view).setVisibility(0);
        }
        // A pending reload is consumed here and ScreenActionTask 4 is posted to the list 10 ms
        // later.
        if (needsRefresh) {
            needsRefresh = false;
            listView.postDelayed(new ScreenActionTask(this, 4), 10);
        }
    }

    public final void refreshIfDirty() {
        // Only when networkReady was raised since the last check are the symbols reloaded and the
        // list cleared; the refresh task is restarted either way.
        if (Application1.instance.networkReady) {
            watchlistDb.reloadAfterUpgrade();
            watchlistDb.loadAllSymbols(symbolsByCategory);
            watchlistDb.close();
            Application1.instance.networkReady = false;
            needsRefresh = true;
            symbolAdapter.rates.clear();
            symbolAdapter.notifyDataSetChanged();
            rootView.findViewById(R.id.wl_loading_view).setVisibility(0);
            rootView.findViewById(R.id.wl_no_categories_view).setVisibility(8);
        }
        startRefreshTask(refreshPending);
    }

    public final void startRefreshTask(boolean repeating) {
        String url = "";
        // Without an attached fragment the URL stays empty, since getString needs a context.
        if (isAdded()) {
            url = Application1.instance.baseUrl + "/" + getString(R.string.prev_close_url);
        }
        View view = rootView;
        ForexRateAdapter adapter = symbolAdapter;

        // SearchCallback gets the root view and adapter so it can update them with results.
        SearchCallback target = new SearchCallback(this, view, adapter);
        // The new task replaces the reference, and the previous task is not cancelled here.
        refreshTask = new RetryingPostTask(refreshIntervalMs, target, url, repeating);
    }

    public final void cancelRefresh() {
        if (refreshTask != null) {
            // Cancelling only sets flags on the task, which keeps its reference so onTabShown can
            // inspect it.
            refreshTask.repeating = false;
            refreshTask.cancelled = true;
        }
    }
}
