/*
 * Detail tab for one stock. onCreateView restores tab, language and sort choices from shared
 * preferences, attaches listener objects that carry this fragment to every control, and highlights
 * the restored choices. Quotes are fetched through a RetryingPostTask kept in currentLoader, which
 * is built with a StockDetailUpdater holding the root view and the five TableRowAdapters. onStart
 * always creates a new task, and onTabShown does so once the current one has finished; onStop,
 * onTabHidden and both sort toggles mark it cancelled. The watchlist button's tag, "+" or "-",
 * records whether the symbol is in any watchlist.
 */
package app.stock.ui;

import app.ui.ActivityLongClickListener;
import app.ui.ClickDispatcher;
import app.ui.DispatchTask;
import android.widget.HeaderViewListAdapter;
import app.ui.PageWebClient;
import app.ui.DatabaseHelper;
import app.ui.RetryingPostTask;
import app.ui.TabLifecycle;
import app.ui.TableRowAdapter;
import app.ui.WatchlistDatabase;
import app.ui.ResultInfo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import rti.business.Application1;
import rti.business.graphics.Chart;
import rti.business.stock.StockActivity;

public class StockDetailFragment extends androidx.fragment.app.Fragment implements TabLifecycle {
    /**
     * Set in onCreate by casting getActivity, so this fragment must be hosted by a StockActivity
     * or the cast throws ClassCastException.
     */
    public StockActivity activity;
    public TableRowAdapter fifthListAdapter;
    public TableRowAdapter fourthListAdapter;
    public TableRowAdapter secondListAdapter;
    public TableRowAdapter thirdListAdapter;
    public TableRowAdapter topListAdapter;
    /**
     * Null until the first reloadQuotes; each later call replaces it with a new task rather than
     * reusing the old one.
     */
    public RetryingPostTask currentLoader = null;
    /**
     * Passed to each RetryingPostTask as its first constructor argument.
     */
    public int loadIntervalMs = 1500;
    /**
     * Set by onTabShown and cleared by onTabHidden; onStart passes it to reloadQuotes as
     * forceRefresh.
     */
    public boolean pendingRefresh = false;
    /**
     * Indexes the period label array for the highlighted period button. onCreateView resets it to
     * 0 each time instead of reading it from preferences.
     */
    public int periodIndex = 0;
    /**
     * These four are each used as an index into a two-entry array in onCreateView, so stored
     * values must be 0 or 1 or the lookup throws ArrayIndexOutOfBoundsException. For the three
     * type groups, 1 is the "table" entry; for languageIndex, 0 is "en" and 1 is "id".
     */
    public int chartTabIndex = 1;
    public int rangeTabIndex = 1;
    public int frequencyTabIndex = 1;
    public int languageIndex = 0;
    /**
     * Like periodIndex, this is reset to 1 on every view creation and is not persisted.
     */
    public int intervalIndex = 1;
    /**
     * Both maps are emptied each time the view is created.
     */
    public final HashMap cache1 = new HashMap<>();
    public final HashMap cache2 = new HashMap<>();
    /**
     * Key and order for the header set located through getSortLabelId. Only "asc" counts as
     * ascending: any other order value gets the descending icon, and toggling flips it to "asc".
     */
    public String sortKey = "price";
    public String sortOrder = "asc";
    /**
     * The same kind of pair for the headers located through getSortArrowId; toggleTableSort
     * changes it.
     */
    public String tableSortKey = "price";
    public String tableSortOrder = "asc";
    /**
     * Created in onCreateView and opened and closed around each batch of reads or writes, so the
     * sort toggles must not run before the view exists.
     */
    public DatabaseHelper prefs;
    public View rootView;
    /**
     * Both flags are reset to false each time the view is created.
     */
    public boolean tabsReady = false;
    public boolean watchlistBusy = false;

    /**
     * Matches the label exactly and case-sensitively. For example, "YTD" gets its own id, while
     * any label not listed, such as "ytd", falls to the default id. A null label makes the switch
     * throw NullPointerException.
     */
    public static int getPeriodButtonId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297439;
                break;
            case "1W":
                id = 2131297440;
                break;
            case "1Y":
                id = 2131297441;
                break;
            case "3M":
                id = 2131297442;
                break;
            case "3Y":
                id = 2131297443;
                break;
            case "5Y":
                id = 2131297444;
                break;
            case "6M":
                id = 2131297445;
                break;
            case "YTD":
                id = 2131297462;
                break;
            default:
                id = 2131297438;
                break;
        }
        return id;
    }

    /**
     * "vol" and "freq" each get their own header id; every other key, including the default
     * "price", maps to the third. A null key throws NullPointerException.
     */
    public static int getSortLabelId(String key) {
        return key.equals("vol") ? 2131297275 : key.equals("freq") ? 2131297271 : 2131297273;
    }

    /**
     * Uses the same three-way mapping as getSortLabelId, for the other header set.
     */
    public static int getSortArrowId(String key) {
        return key.equals("vol") ? 2131297284 : key.equals("freq") ? 2131297280 : 2131297282;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (StockActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        rootView = inflater.inflate(2131492973, container, false);
        cache1.clear();
        cache2.clear();
        // Period and interval are not persisted, so every new view starts on the first period and
        // the second interval.
        periodIndex = 0;
        intervalIndex = 1;
        // The helper is opened once for all the reads below and closed after the last one.
        prefs = new DatabaseHelper(activity, 1);
        prefs.open();

        // Mode 0 is Context.MODE_PRIVATE. The four preference files stay in locals because the
        // type and sort listeners below receive them for later saves.
        SharedPreferences chartPrefs = activity.getSharedPreferences(getString(2131886444), 0);
        chartTabIndex = prefs.loadInt(chartPrefs, getString(2131886445), chartTabIndex);

        // A single file holds both the range and frequency indices, and both of those listener
        // groups receive it.
        SharedPreferences ratingPrefs = activity.getSharedPreferences(getString(2131886455), 0);
        rangeTabIndex = prefs.loadInt(ratingPrefs, getString(2131886457), rangeTabIndex);
        frequencyTabIndex = prefs.loadInt(ratingPrefs, getString(2131886456), frequencyTabIndex);

        SharedPreferences newsPrefs = activity.getSharedPreferences(getString(2131886471), 0);
        languageIndex = prefs.loadInt(newsPrefs, getString(2131886472), languageIndex);

        SharedPreferences sortPrefs = activity.getSharedPreferences(getString(2131886460), 0);
        sortKey = prefs.loadString(sortPrefs, getString(2131886461), sortKey);
        sortOrder = prefs.loadString(sortPrefs, getString(2131886462), sortOrder);
        tableSortKey = prefs.loadString(sortPrefs, getString(2131886458), tableSortKey);
        tableSortOrder = prefs.loadString(sortPrefs, getString(2131886459), tableSortOrder);
        prefs.close();

        // ContextCompat.getDrawable can return null, so the tint is applied only when the drawable
        // exists.
        Drawable btnImage = androidx.core.content.ContextCompat.getDrawable(rootView.getContext(), 2131230855);
        if (btnImage != null) {
            btnImage.setColorFilter(Color.parseColor("#636563"), PorterDuff.Mode.SRC_ATOP);
        }
        ImageView btnStockOverview = (ImageView) rootView.findViewById(2131297463);
        btnStockOverview.setImageDrawable(btnImage);
        // StockOverviewClickListener learns which control it serves from its type: 0 here, 1 and 2
        // for the two charts, and 3 to 5 further down.
        btnStockOverview.setOnClickListener(new StockOverviewClickListener(this, 0));
        if (!activity.fromAlert) {
            Application1 app1 = Application1.instance;
            app1.getClass();
        }
        btnStockOverview.setVisibility(8);

        Application1 app1 = Application1.instance;
        // While a sync is pending, the watchlist button stays hidden and startRefreshLoop runs
        // instead. Otherwise loadWatchlistState shows the button and sets its add/remove state
        // right away.
        if (!app1.syncPending) {
            loadWatchlistState();
        } else {
            rootView.findViewById(2131297621).setVisibility(8);
            startRefreshLoop();
        }

        Chart chartView = (Chart) rootView.findViewById(2131297470);
        chartView.setOnClickListener(new StockOverviewClickListener(this, 1));

        Chart rangeChart = (Chart) rootView.findViewById(2131297135);
        rangeChart.setOnClickListener(new StockOverviewClickListener(this, 2));

        int sortIconId;
        // Each period button receives its position in the resource array, the whole array, the
        // button and the main chart. The last argument, 0, marks this group, and 1 marks the range
        // group below.
        String[] tabs = getResources().getStringArray(2130903051);
        int i = 0;
        for (String tab : tabs) {
            Button btnPeriod = (Button) rootView.findViewById(getPeriodButtonId(tab));
            btnPeriod.setOnClickListener(new ChartTabClickListener(this, i, tabs, btnPeriod, chartView, 0));
            i++;
        }

        // Range buttons are chosen by label: "1Y" has its own id and every other label uses the
        // second id.
        String[] periods = getResources().getStringArray(2130903050);
        i = 0;
        for (String period : periods) {
            Button btnRange = (Button) rootView.findViewById(
                    period.equals("1Y") ? 2131297133 : 2131297134);
            btnRange.setOnClickListener(new ChartTabClickListener(this, i, periods, btnRange, rangeChart, 1));
            i++;
        }

        // The four two-way groups all use ChartTypeClickListener. Its last argument (0 chart, 1
        // range, 2 frequency, 3 language) tells them apart, and each group gets the preference
        // file its choice was read from.
        String[] chartTypes = {"chart", "table"};
        i = 0;
        for (String type : chartTypes) {
            Button btnType = (Button) rootView.findViewById(
                    type.equals("chart") ? 2131296886 : 2131296903);
            btnType.setOnClickListener(new ChartTypeClickListener(this, i, chartTypes, btnType, chartPrefs, 0));
            i++;
        }

        String[] rangeTypes = {"chart", "table"};
        i = 0;
        for (String type : rangeTypes) {
            Button btnType = (Button) rootView.findViewById(
                    type.equals("chart") ? 2131297248 : 2131297256);
            btnType.setOnClickListener(new ChartTypeClickListener(this, i, rangeTypes, btnType, ratingPrefs, 1));
            i++;
        }

        String[] freqTypes = {"chart", "table"};
        i = 0;
        for (String type : freqTypes) {
            Button btnType = (Button) rootView.findViewById(
                    type.equals("chart") ? 2131297249 : 2131297251);
            btnType.setOnClickListener(new ChartTypeClickListener(this, i, freqTypes, btnType, ratingPrefs, 2));
            i++;
        }

        String[] langs = {"en", "id"};
        i = 0;
        for (String lang : langs) {
            Button btnLang = (Button) rootView.findViewById(
                    lang.equals("id") ? 2131297562 : 2131297561);
            btnLang.setOnClickListener(new ChartTypeClickListener(this, i, langs, btnLang, newsPrefs, 3));
            i++;
        }

        // The six sort headers share sortPrefs, and types 0 to 5 tell them apart.
        rootView.findViewById(2131297274).setOnClickListener(new SortClickListener(this, sortPrefs, 0));
        rootView.findViewById(2131297276).setOnClickListener(new SortClickListener(this, sortPrefs, 1));
        rootView.findViewById(2131297272).setOnClickListener(new SortClickListener(this, sortPrefs, 2));
        rootView.findViewById(2131297283).setOnClickListener(new SortClickListener(this, sortPrefs, 3));
        rootView.findViewById(2131297285).setOnClickListener(new SortClickListener(this, sortPrefs, 4));
        rootView.findViewById(2131297281).setOnClickListener(new SortClickListener(this, sortPrefs, 5));

        // Only the active header gets an icon: the ascending one when the order is "asc" and the
        // other one for any other value.
        sortIconId = sortOrder.equals("asc") ? 2131230843 : 2131230845;
        ((TextView) rootView.findViewById(getSortLabelId(sortKey)))
                .setCompoundDrawablesWithIntrinsicBounds(sortIconId, 0, 0, 0);

        sortIconId = tableSortOrder.equals("asc") ? 2131230843 : 2131230845;
        ((TextView) rootView.findViewById(getSortArrowId(tableSortKey)))
                .setCompoundDrawablesWithIntrinsicBounds(sortIconId, 0, 0, 0);

        // Each of the five lists gets a TableRowAdapter with a distinct type from 3 to 7, wrapped
        // in a HeaderViewListAdapter whose null header and footer lists count as empty. The
        // adapters are kept in fields because reloadQuotes passes them to StockDetailUpdater.
        ListView listView = (ListView) rootView.findViewById(2131296906);
        topListAdapter = new TableRowAdapter(activity, 3);
        listView.setFocusable(false);
        listView.setAdapter(new HeaderViewListAdapter(null, null, topListAdapter));

        ListView listView2 = (ListView) rootView.findViewById(2131297258);
        secondListAdapter = new TableRowAdapter(activity, 4);
        listView2.setFocusable(false);
        listView2.setAdapter(new HeaderViewListAdapter(null, null, secondListAdapter));

        ListView listView3 = (ListView) rootView.findViewById(2131297259);
        thirdListAdapter = new TableRowAdapter(activity, 5);
        listView3.setFocusable(false);
        listView3.setAdapter(new HeaderViewListAdapter(null, null, thirdListAdapter));

        ListView listView4 = (ListView) rootView.findViewById(2131297253);
        fourthListAdapter = new TableRowAdapter(activity, 6);
        listView4.setFocusable(false);
        listView4.setAdapter(new HeaderViewListAdapter(null, null, fourthListAdapter));

        ListView listView5 = (ListView) rootView.findViewById(2131297254);
        fifthListAdapter = new TableRowAdapter(activity, 7);
        listView5.setFocusable(false);
        listView5.setAdapter(new HeaderViewListAdapter(null, null, fifthListAdapter));

        // This and the blocks below highlight the restored choice in each group. Since periodIndex
        // and intervalIndex were just reset, these first two always mark the first period and
        // periods[1], so the range array needs at least two entries.
        Button btnActive = (Button) rootView.findViewById(getPeriodButtonId(tabs[periodIndex]));
        btnActive.setBackgroundResource(2131099697);
        app.util.FormatUtil.applyTextColor(rootView, 2131100451, btnActive);

        Button btnRangeActive = (Button) rootView.findViewById(
                periods[intervalIndex].equals("1Y") ? 2131297133 : 2131297134);
        btnRangeActive.setBackgroundResource(2131099697);
        app.util.FormatUtil.applyTextColor(rootView, 2131100451, btnRangeActive);

        Button btnTypeActive = (Button) rootView.findViewById(
                chartTypes[chartTabIndex].equals("chart") ? 2131296886 : 2131296903);
        btnTypeActive.setBackgroundResource(2131099697);
        app.util.FormatUtil.applyTextColor(rootView, 2131100451, btnTypeActive);
        // A freshly inflated switcher shows its first child, so one showNext brings up the second
        // child when index 1, "table", was restored. The two blocks below do the same.
        if (chartTabIndex == 1) {
            ((ViewSwitcher) rootView.findViewById(2131296902)).showNext();
        }

        Button btnRatingActive = (Button) rootView.findViewById(
                rangeTypes[rangeTabIndex].equals("chart") ? 2131297248 : 2131297256);
        btnRatingActive.setBackgroundResource(2131099697);
        app.util.FormatUtil.applyTextColor(rootView, 2131100451, btnRatingActive);
        if (rangeTabIndex == 1) {
            ((ViewSwitcher) rootView.findViewById(2131297255)).showNext();
        }

        Button btnFreqActive = (Button) rootView.findViewById(
                freqTypes[frequencyTabIndex].equals("chart") ? 2131297249 : 2131297251);
        btnFreqActive.setBackgroundResource(2131099697);
        app.util.FormatUtil.applyTextColor(rootView, 2131100451, btnFreqActive);
        if (frequencyTabIndex == 1) {
            ((ViewSwitcher) rootView.findViewById(2131297250)).showNext();
        }

        Button btnLangActive = (Button) rootView.findViewById(
                langs[languageIndex].equals("id") ? 2131297562 : 2131297561);
        btnLangActive.setBackgroundResource(2131099697);
        app.util.FormatUtil.applyTextColor(rootView, 2131100451, btnLangActive);

        // This control uses listener type 3, the text view below uses 4 and the watchlist image
        // uses 5.
        rootView.findViewById(2131296615).setOnClickListener(new StockOverviewClickListener(this, 3));

        tabsReady = false;
        watchlistBusy = false;
        ((TextView) rootView.findViewById(2131297615)).setOnClickListener(new StockOverviewClickListener(this, 4));

        ImageView btnWatchlist = (ImageView) rootView.findViewById(2131297412);
        btnWatchlist.setOnClickListener(new StockOverviewClickListener(this, 5));

        Drawable watchlistIcon = androidx.core.content.ContextCompat.getDrawable(rootView.getContext(), 2131230914);
        if (watchlistIcon != null) {
            watchlistIcon.setColorFilter(Color.parseColor("#126b88"), PorterDuff.Mode.SRC_ATOP);
        }
        btnWatchlist.setImageDrawable(watchlistIcon);

        // The WebView runs JavaScript with DOM storage, bypasses the HTTP cache, fixes text zoom
        // at 100 percent, and allows pinch zoom without on-screen controls.
        WebView webView = (WebView) rootView.findViewById(2131297414);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Long presses go to ActivityLongClickListener type 7, with long-click and haptic feedback
        // turned off. Page events go to PageWebClient type 6 with this fragment.
        webView.setOnLongClickListener(new ActivityLongClickListener(7));
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebClient(6, this));

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A new quote task is created every time the fragment starts; forceRefresh is true only if
        // the tab was shown and not hidden since.
        reloadQuotes(pendingRefresh);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with onStart: the current task is marked cancelled here, and a new one is created
        // when the fragment starts again.
        cancelPendingLoad();
    }

    public final void startRefreshLoop() {
        Application1 app1 = Application1.instance;
        // With a sync pending, a DispatchTask of type 11 runs once after 500 ms on the new Timer's
        // own thread, not the main thread. Otherwise a DelayedRefreshRunnable of type 1 is posted
        // straight to the main looper.
        if (app1.syncPending) {
            new Timer().schedule(new DispatchTask(11, this), 500L);
        } else {
            new Handler(Looper.getMainLooper()).post(
                    new DelayedRefreshRunnable(this, 1));
        }
    }

    @Override
    public final void onTabHidden() {
        // Because pendingRefresh is cleared, the next onStart creates its task without forcing a
        // refresh.
        cancelPendingLoad();
        pendingRefresh = false;
    }

    /**
     * Works on the view passed in, not on rootView.
     */
    public final void hideGuideViews(View view) {
        app.util.FormatUtil.setVisibilities(view, 2131297574, 8, 2131297573, 8);
    }

    public final void toggleTableSort(SharedPreferences preferences, String sortKey) {
        int sortIconId;
        // Tapping the active header flips the order; tapping another clears the old header's icon
        // and moves the key, keeping the order. For example, price/asc followed by a tap on price
        // gives price/desc; a tap on vol then gives vol/desc and removes the price icon.
        if (tableSortKey.equals(sortKey)) {
            tableSortOrder = tableSortOrder.equals("asc") ? "desc" : "asc";
        } else {
            ((TextView) rootView.findViewById(getSortArrowId(tableSortKey)))
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tableSortKey = sortKey;
        }
        // The current task is marked cancelled before the new order is saved, and a
        // DelayedRefreshRunnable of type 6 is posted 100 ms later.
        cancelPendingLoad();
        sortIconId = tableSortOrder.equals("asc") ? 2131230843 : 2131230845;
        ((TextView) rootView.findViewById(getSortArrowId(sortKey)))
                .setCompoundDrawablesWithIntrinsicBounds(sortIconId, 0, 0, 0);
        // Both values are written within one open/close. They use the same keys onCreateView
        // reads, so the choice is restored when the view is next created.
        prefs.open();
        prefs.saveString(preferences, getString(2131886458), tableSortKey, true);
        prefs.saveString(preferences, getString(2131886459), tableSortOrder, true);
        prefs.close();
        // A Handler built without a Looper binds to the calling thread's looper, so this method
        // must run on a thread that has one, such as the main thread that delivers clicks.
        new Handler().postDelayed(new DelayedRefreshRunnable(this, 6), 100L);
    }

    /**
     * Follows the same steps as toggleTableSort for the other header set. The parameter shadows
     * the field, hence this.sortKey, and the refresh posted here has type 4.
     */
    public final void toggleChartSort(SharedPreferences preferences, String sortKey) {
        int sortIconId;
        if (this.sortKey.equals(sortKey)) {
            sortOrder = sortOrder.equals("asc") ? "desc" : "asc";
        } else {
            ((TextView) rootView.findViewById(getSortLabelId(this.sortKey)))
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.sortKey = sortKey;
        }
        cancelPendingLoad();
        sortIconId = sortOrder.equals("asc") ? 2131230843 : 2131230845;
        ((TextView) rootView.findViewById(getSortLabelId(sortKey)))
                .setCompoundDrawablesWithIntrinsicBounds(sortIconId, 0, 0, 0);
        prefs.open();
        prefs.saveString(preferences, getString(2131886461), this.sortKey, true);
        prefs.saveString(preferences, getString(2131886462), sortOrder, true);
        prefs.close();
        new Handler().postDelayed(new DelayedRefreshRunnable(this, 4), 100L);
    }

    public final void loadWatchlistState() {
        ImageView btnWatchlist = (ImageView) rootView.findViewById(2131297621);
        btnWatchlist.setVisibility(0);
        // ClickDispatcher type 7 receives this fragment and the button it serves.
        btnWatchlist.setOnClickListener(new ClickDispatcher(this, 7, btnWatchlist));

        WatchlistDatabase watchlistDb = new WatchlistDatabase(activity);
        // Called before any read; WatchlistClickListener does the same before its writes.
        watchlistDb.reloadAfterUpgrade();

        LinkedList categories = new LinkedList<>();
        LinkedHashMap symbolsMap = new LinkedHashMap<>();

        watchlistDb.loadCategories(categories);
        watchlistDb.loadAllSymbols(symbolsMap);
        // The database is closed before the loop, which works only on the loaded copies.
        watchlistDb.close();

        // Starts as "+", so a symbol found in no list keeps the add state and the default
        // background.
        btnWatchlist.setTag("+");

        // Mark the button as "remove" if the current symbol is in any watchlist
        Iterator iter = categories.iterator();
        while (iter.hasNext()) {
            ResultInfo category = (ResultInfo) iter.next();
            StringBuilder sb = new StringBuilder();
            // Map keys are the category code as a String, so the code is converted before the
            // lookup. A missing key yields null and is skipped, and the loop stops at the first
            // list that holds the symbol.
            sb.append(category.code);
            LinkedList symList = (LinkedList) symbolsMap.get(sb.toString());
            if (symList != null && symList.contains(activity.symbol)) {
                btnWatchlist.setBackground(androidx.core.content.ContextCompat.getDrawable(rootView.getContext(), 2131231057));
                btnWatchlist.setTag("-");
                break;
            }
        }
    }

    @Override
    public final void onTabShown() {
        // A finished task is replaced by a forced reload. A running task is only marked repeating,
        // so no second one is started. With no task yet, only pendingRefresh is set, for onStart
        // to use.
        RetryingPostTask task = currentLoader;
        if (task != null) {
            if (task.finished) {
                reloadQuotes(true);
            } else {
                task.repeating = true;
            }
        }
        pendingRefresh = true;
    }

    /**
     * Shows one non-cancelable dialog naming symbols.get(index), and its OK listener opens the
     * next index, so a list is shown one dialog at a time. Any Throwable, including an index out
     * of range, is printed and swallowed, which ends the chain.
     */
    public final void showWatchlistLimitDialog(int index, List symbols) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            Application1 app1 = Application1.instance;
            app1.getClass();
            String message = "Maximum 20 symbol reached in Watchlist: "
                    + (String) symbols.get(index) + ".";
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new WatchlistLimitOkListener(this, index, symbols));
            builder.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void reloadQuotes(boolean forceRefresh) {
        String url = "";
        // getString needs the fragment to be attached to a context, so a detached fragment hands
        // the task an empty URL.
        if (isAdded()) {
            Application1 app1 = Application1.instance;
            String baseUrl = app1.baseUrl;
            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl);
            sb.append("/");
            sb.append(getString(2131886580));
            url = sb.toString();
        }
        // The root view and all five adapters are captured now, so the updater writes into the
        // views that exist at call time.
        View rootView = this.rootView;
        TableRowAdapter adapter1 = topListAdapter;
        TableRowAdapter adapter2 = secondListAdapter;
        TableRowAdapter adapter3 = thirdListAdapter;
        TableRowAdapter adapter4 = fourthListAdapter;
        TableRowAdapter adapter5 = fifthListAdapter;
        StockDetailUpdater updater = new StockDetailUpdater(
                this, rootView, adapter1, adapter2, adapter3, adapter4, adapter5);

        int interval = loadIntervalMs;
        // The previous task is not marked cancelled here, only replaced in the field.
        currentLoader = new RetryingPostTask(interval, updater, url, forceRefresh);
    }

    public final void cancelPendingLoad() {
        // This only sets flags. A null currentLoader, before the first load, makes the call a
        // no-op. The task stays in currentLoader, so onTabShown can still read its finished flag.
        RetryingPostTask task = currentLoader;
        if (task != null) {
            task.repeating = false;
            task.cancelled = true;
        }
    }
}
