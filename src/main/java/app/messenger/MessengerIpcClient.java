/*
 * Bundles several roles into one class, and the kind field set by each constructor picks the role.
 * For the screen kinds, 3 to 16, buildParams builds request parameters from the owning fragment or
 * activity. handleStream hands each response stream to a new parsing thread, showError swaps
 * loading views for a message inside the target view, and reset clears the retry counter. The read
 * methods decode a binary stream into lists and maps, serialise them to JSON and post a
 * UiUpdateTask to the main looper, and fillFundamentals turns a JSON array shaped like
 * readFinancials' output back into table rows and labels. Kinds 0, 1 and 2 back a shared request
 * queue, a timing-bucket counter and a billing-override error path.
 */
package app.messenger;

import billing.ErrorSource;
import billing.NamedThreadFactory;
import billing.RequestSink;
import billing.ResultPosterSimple;
import billing.SettingsTarget;

import androidx.core.content.ContextCompat;

import app.tasks.NumberFormatter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import app.json.JsonUtil;

import stats.BucketCounter;

import app.stock.ui.SpinnerPageFragment;
import app.stock.ui.StockInfoFragment;
import app.stock.ui.StockListFragment;

import com.google.android.gms.tasks.Task;

import app.util.FormatUtil;

import app.ui.HomeFragment;
import app.ui.HomeFragment3;
import app.ui.QuoteListViews;
import app.ui.QuoteParseTask;
import app.ui.QuoteParser;
import app.ui.ResponseHandler;
import app.ui.RetryingPostTask;
import app.ui.SearchFragment;
import app.ui.SearchFragment2;

import app.task.UiUpdateTask;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.MarketChartActivity;
import rti.business.ifx.ForexChartActivity;
import rti.business.ifx.IndicesChartActivity;
import rti.business.ifx.MetalChartActivity;
import rti.business.stock.StockChartActivity;
import rti.business.stock.StockNumOfShareChartActivity;

/**
 * The three Object fields have no fixed type: each constructor stores different objects in them,
 * and most instance methods cast them to what their kind expects. Calling such a method on an
 * instance of another kind fails at the cast with a ClassCastException.
 */
public final class MessengerIpcClient implements ResponseHandler {
    /**
     * Shared instance created lazily by getInstance; it is the kind 0 queue instance built from a
     * Context and a one-thread scheduler.
     */
    public static MessengerIpcClient instance;
    public static HandlerThread handlerThread;
    public static Handler handler;
    // Selects which screen or service this instance serves
    public final int kind;
    /**
     * For screen kinds, the fragment or activity whose current state buildParams reads. For kind 0
     * it is the application context, for kind 1 an array of nine SparseIntArray slots, and for
     * kind 2 a RequestSink; unlike target it can be reassigned.
     */
    public Object owner;
    /**
     * For screen kinds, the root view in which showError and fillFundamentals look up child views.
     * For kind 0 it is the scheduler, for kind 1 a list, and for kind 2 the result poster that
     * onBillingOverrideError runs as a Runnable.
     */
    public final Object target;
    /**
     * Per-kind extra state. It can be an int array resource (fillFundamentals uses index 1 as the
     * colour for negative values), a BaseAdapter, the MessageQueue that enqueue replaces when it
     * stops accepting, a BucketCounter, or the SettingsTarget for kind 2.
     */
    public Object data;
    /**
     * Failure count shared by the three read methods. Each failure increments it, and a retry is
     * requested while it stays at or below the application's maxAttempts. reset puts it back to 0,
     * and the constructors start it at 0, 1 or 7 depending on kind.
     */
    public int retryCount;

    /**
     * Kind 2 instance for onBillingOverrideError: data must be the SettingsTarget that receives
     * error reports, and the result poster stored in target is later run as a Runnable, so it must
     * implement Runnable as well.
     */
    public MessengerIpcClient(SettingsTarget settingsTarget, RequestSink requestSink, ResultPosterSimple resultPoster) {
        this.kind = 2;
        this.retryCount = 7;
        this.owner = requestSink;
        this.target = resultPoster;
        this.data = settingsTarget;
    }

    // Counts a duration in nanoseconds into its rounded millisecond bucket
    public static void incrementBucket(SparseIntArray sparseIntArray, long j) {
        // A null array makes the call do nothing; the no-argument constructor leaves all nine of
        // its slots null until something fills them.
        if (sparseIntArray != null) {
            // Adds half a million before dividing by a million, so the division rounds to the
            // nearest millisecond instead of truncating. For example, j = 1,499,999 gives
            // 1,999,999 / 1,000,000 = 1, while j = 1,500,000 gives 2,000,000 / 1,000,000 = 2.
            int bucket = (int) ((500000L + j) / 1000000L);
            // Negative durations are dropped after their bucket has been computed. For other
            // durations, SparseIntArray.get returns 0 for an absent key, so the first hit in a
            // bucket stores 1.
            if (j >= 0L) {
                sparseIntArray.put(bucket, sparseIntArray.get(bucket) + 1);
            }
        }
    }

    /**
     * Synchronized lazy singleton: only the first call's Context is used, and every later call
     * returns the same instance whatever Context it passes. The scheduler has a single thread from
     * a NamedThreadFactory labelled MessengerIpcClient, and the unconfigurable wrapper stops
     * holders from casting it back to a pool to change its settings.
     */
    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(
                Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))
            ));
        }
        return instance;
    }

    /**
     * Each screen kind hides one or two of its own child views with visibility 8, Android's
     * View.GONE. It then passes the shared message TextView, the error text, the root view and a
     * kind-specific id to FormatUtil.showMessage. target must be a View, so only screen instances
     * can use this method.
     */
    @Override public void showError(String error) {
        View view;
        switch (this.kind) {
            case 3:
                view = (View) this.target;
                FormatUtil.setVisibilities(view, 2131296432, 8, 2131296433, 8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131296430, 0);
                return;
            case 4:
                view = (View) this.target;
                view.findViewById(2131296669).setVisibility(8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131296660, 0);
                return;
            case 5:
                view = (View) this.target;
                view.findViewById(2131296810).setVisibility(8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131296808, 0);
                return;
            case 6:
                view = (View) this.target;
                FormatUtil.setVisibilities(view, 2131297029, 8, 2131297030, 8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131297016, 0);
                return;
            // Kinds 7 and 8 hide and show exactly the same views; kind 15 shares one of the two
            // hidden ids with them.
            case 7:
                view = (View) this.target;
                FormatUtil.setVisibilities(view, 2131297081, 8, 2131297080, 8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131297077, 0);
                return;
            case 8:
                view = (View) this.target;
                FormatUtil.setVisibilities(view, 2131297081, 8, 2131297080, 8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131297077, 0);
                return;
            case 9:
                view = (View) this.target;
                view.findViewById(2131296654).setVisibility(8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131296652, 0);
                return;
            case 10:
                view = (View) this.target;
                view.findViewById(2131296735).setVisibility(8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131296733, 0);
                return;
            case 11:
                view = (View) this.target;
                view.findViewById(2131296980).setVisibility(8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131296978, 0);
                return;
            case 12:
                view = (View) this.target;
                view.findViewById(2131297476).setVisibility(8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131297474, 0);
                return;
            case 13:
                view = (View) this.target;
                FormatUtil.setVisibilities(view, 2131297481, 8, 2131297482, 8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131297480, 0);
                return;
            case 14:
                view = (View) this.target;
                view.findViewById(2131297546).setVisibility(8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131297544, 0);
                return;
            case 15:
                view = (View) this.target;
                FormatUtil.setVisibilities(view, 2131297552, 8, 2131297080, 8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131297551, 0);
                return;
            // Covers kind 16, the share-count chart, and any kind not named above; like every
            // other branch it casts target to View.
            default:
                view = (View) this.target;
                view.findViewById(2131297570).setVisibility(8);
                FormatUtil.showMessage((TextView) view.findViewById(2131296615), error, view, 2131297568, 0);
                return;
        }
    }

    /**
     * Reads the owner's selections at call time, so each request reflects the screen as it is when
     * the request is built. The owner cast must match the kind. Lookups by a stored index throw
     * ArrayIndexOutOfBoundsException when the index runs past the resource array.
     */
    @Override public HashMap buildParams() {
        switch (this.kind) {
            case 3: {
                HomeFragment3 fragment = (HomeFragment3) this.owner;
                HashMap hashMap = new HashMap<>();
                // Spaces are stripped from the spinner label, so an item shown as "1 Month" is
                // sent as "1Month".
                hashMap.put("type", fragment.periodSpinner.getSelectedItem().toString().replaceAll(" ", ""));
                return hashMap;
            }
            case 4: {
                // The quote list sends menu 2 together with its own code field and nothing else.
                QuoteListViews fragment = (QuoteListViews) this.owner;
                HashMap hashMap = new HashMap<>();
                hashMap.put("menu", "2");
                hashMap.put("code", fragment.code);
                return hashMap;
            }
            case 5: {
                MarketChartActivity activity = (MarketChartActivity) this.owner;
                // period, invPeriod and invMarket are positions in these string arrays; with
                // period 2 the request carries the third entry of the period array.
                String[] periods = activity.getResources().getStringArray(2130903051);
                String[] markets = activity.getResources().getStringArray(2130903044);
                HashMap hashMap = new HashMap<>();
                hashMap.put("code", activity.symbol);
                hashMap.put("period", periods[activity.period]);
                hashMap.put("invPrd", periods[activity.invPeriod]);
                hashMap.put("market", markets[activity.invMarket]);
                hashMap.put("chart", "Y");
                return hashMap;
            }
            case 6: {
                HomeFragment fragment = (HomeFragment) this.owner;
                String[] types = fragment.getResources().getStringArray(2130903045);
                String[] periods = fragment.getResources().getStringArray(2130903047);
                String type = types[fragment.sortIndex];
                // Any period other than the first sends the type through FormatUtil.concat with
                // "H" ahead of it.
                if (fragment.selectedIndex != 0) {
                    type = FormatUtil.concat("H", type);
                }
                RetryingPostTask refreshTask = fragment.refreshTask;
                // Besides building the map, this branch changes the refresh task's maxResponseTime
                // on every call; it is skipped while refreshTask is null. selectedIndex 0 with
                // sortIndex 4 picks refreshDelay, while sortIndex 5, or any later period, picks
                // refreshInterval.
                if (refreshTask != null) {
                    if (fragment.selectedIndex == 0 && fragment.sortIndex < 5) {
                        refreshTask.maxResponseTime = fragment.refreshDelay;
                    } else {
                        refreshTask.maxResponseTime = fragment.refreshInterval;
                    }
                }
                HashMap hashMap = new HashMap<>();
                hashMap.put("type", type);
                hashMap.put("period", periods[fragment.selectedIndex]);
                return hashMap;
            }
            case 7: {
                SearchFragment searchFragment = (SearchFragment) this.owner;
                HashMap hashMap = new HashMap<>();
                String searchType = searchFragment.searchType;
                // A search type of "CA" is sent as "RTI", and every other type goes through
                // unchanged; the paging fields are copied as the fragment holds them.
                hashMap.put("type", searchType.equals("CA") ? "RTI" : searchType);
                hashMap.put("fno", searchFragment.queryText);
                hashMap.put("fvw", searchFragment.separator);
                hashMap.put("lno", searchFragment.prefix);
                hashMap.put("lvw", searchFragment.delimiter);
                hashMap.put("more", searchFragment.flag);
                return hashMap;
            }
            case 8: {
                SearchFragment2 searchFragment2 = (SearchFragment2) this.owner;
                HashMap hashMap = new HashMap<>();
                // Exactly one of "key" and "type" is sent: the lower-cased search text while a
                // search is active, otherwise type ALL.
                if (searchFragment2.searchActive) {
                    hashMap.put("key", searchFragment2.searchText.toLowerCase());
                } else {
                    hashMap.put("type", "ALL");
                }
                hashMap.put("fno", searchFragment2.sortKey);
                hashMap.put("fvw", searchFragment2.sortValue);
                hashMap.put("lno", searchFragment2.filterKey);
                hashMap.put("lvw", searchFragment2.filterValue);
                hashMap.put("more", searchFragment2.filterMode);
                return hashMap;
            }
            case 9: {
                ForexChartActivity forexChartActivity = (ForexChartActivity) this.owner;
                String[] periods = forexChartActivity.getResources().getStringArray(2130903051);
                HashMap hashMap = new HashMap<>();
                // Forex charts send menu 3, and the indices and metal charts send menu 2. All
                // three read the same period array as the market chart and add chart=Y.
                hashMap.put("menu", "3");
                hashMap.put("code", forexChartActivity.symbol);
                hashMap.put("period", periods[forexChartActivity.period]);
                hashMap.put("chart", "Y");
                return hashMap;
            }
            case 10: {
                IndicesChartActivity indicesChartActivity = (IndicesChartActivity) this.owner;
                String[] periods = indicesChartActivity.getResources().getStringArray(2130903051);
                HashMap hashMap = new HashMap<>();
                hashMap.put("menu", "2");
                hashMap.put("code", indicesChartActivity.symbol);
                hashMap.put("period", periods[indicesChartActivity.period]);
                hashMap.put("chart", "Y");
                return hashMap;
            }
            case 11: {
                MetalChartActivity metalChartActivity = (MetalChartActivity) this.owner;
                String[] periods = metalChartActivity.getResources().getStringArray(2130903051);
                HashMap hashMap = new HashMap<>();
                hashMap.put("menu", "2");
                hashMap.put("code", metalChartActivity.symbol);
                hashMap.put("period", periods[metalChartActivity.period]);
                hashMap.put("chart", "Y");
                return hashMap;
            }
            case 12: {
                StockChartActivity stockChartActivity = (StockChartActivity) this.owner;
                String[] periods = stockChartActivity.getResources().getStringArray(2130903051);
                HashMap hashMap = new HashMap<>();
                // Unlike the forex, indices and metal charts, the stock chart request carries no
                // menu entry.
                hashMap.put("code", stockChartActivity.symbol);
                hashMap.put("period", periods[stockChartActivity.period]);
                hashMap.put("chart", "Y");
                return hashMap;
            }
            case 13: {
                SpinnerPageFragment fragment = (SpinnerPageFragment) this.owner;
                HashMap hashMap = new HashMap<>();
                // The symbol comes from the fragment's activity field; the type comes from the
                // fragment's own spinner, with spaces stripped as in kind 3.
                hashMap.put("code", fragment.activity.symbol);
                hashMap.put("type", fragment.spinner.getSelectedItem().toString().replaceAll(" ", ""));
                return hashMap;
            }
            case 14: {
                StockInfoFragment stockInfoFragment = (StockInfoFragment) this.owner;
                HashMap hashMap = new HashMap<>();
                // The info request needs only the symbol of the host activity.
                hashMap.put("code", stockInfoFragment.activity.symbol);
                return hashMap;
            }
            case 15: {
                StockListFragment stockListFragment = (StockListFragment) this.owner;
                HashMap hashMap = new HashMap<>();
                String viewType = stockListFragment.viewType;
                // Same CA to RTI mapping as kind 7, plus the host activity's symbol alongside the
                // sort and filter fields.
                hashMap.put("type", viewType.equals("CA") ? "RTI" : viewType);
                hashMap.put("code", stockListFragment.activity.symbol);
                hashMap.put("fno", stockListFragment.sortKey);
                hashMap.put("fvw", stockListFragment.sortOrder);
                hashMap.put("lno", stockListFragment.filterKey);
                hashMap.put("lvw", stockListFragment.filterOrder);
                hashMap.put("more", stockListFragment.selectedGroup);
                return hashMap;
            }
            default: {
                StockNumOfShareChartActivity activity = (StockNumOfShareChartActivity) this.owner;
                // The share-count chart reads a different period array and prefixes its keys with
                // ns_, so it sends different parameters from the other charts even for the same
                // period index.
                String[] periods = activity.getResources().getStringArray(2130903050);
                HashMap hashMap = new HashMap<>();
                hashMap.put("code", activity.symbol);
                hashMap.put("ns_period", periods[activity.period]);
                hashMap.put("ns_chart", "Y");
                return hashMap;
            }
        }
    }

    /**
     * Every branch runs the same assignment, so reset zeroes retryCount for any kind; the read
     * methods then get the full maxAttempts budget again.
     */
    @Override public void reset() {
        switch (this.kind) {
            case 3:
                this.retryCount = 0;
                return;
            case 4:
                this.retryCount = 0;
                return;
            case 5:
                this.retryCount = 0;
                return;
            case 6:
                this.retryCount = 0;
                return;
            case 7:
                this.retryCount = 0;
                return;
            case 8:
                this.retryCount = 0;
                return;
            case 9:
                this.retryCount = 0;
                return;
            case 10:
                this.retryCount = 0;
                return;
            case 11:
                this.retryCount = 0;
                return;
            case 12:
                this.retryCount = 0;
                return;
            case 13:
                this.retryCount = 0;
                return;
            case 14:
                this.retryCount = 0;
                return;
            case 15:
                this.retryCount = 0;
                return;
            default:
                this.retryCount = 0;
                return;
        }
    }

    /**
     * Parses each response on a newly started thread, so the calling thread returns at once and
     * two responses can be parsed at the same time. Most kinds use QuoteParseTask with a
     * kind-specific code, while kinds 5, 6 and 12 use QuoteParser with a running flag and a
     * counter. The codes are passed straight into those classes, so changing the pairing changes
     * what they receive for a kind.
     */
    @Override public void handleStream(RetryingPostTask task, DataInputStream inputStream, boolean flag) {
        switch (this.kind) {
            case 3:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 0)).start();
                return;
            case 4:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 1)).start();
                return;
            case 5: {
                // A fresh flag set to true and a fresh counter seeded from the activity's timeout
                // are made for each response, so nothing carries over between streams.
                AtomicBoolean running = new AtomicBoolean(true);
                AtomicInteger counter = new AtomicInteger(((MarketChartActivity) this.owner).timeout);
                new Thread(new QuoteParser(this, running, inputStream, counter, task, flag, 0)).start();
                return;
            }
            case 6: {
                AtomicBoolean running = new AtomicBoolean(true);
                // The home screen seeds its counter from refreshDelay rather than from a timeout
                // field.
                AtomicInteger counter = new AtomicInteger(((HomeFragment) this.owner).refreshDelay);
                new Thread(new QuoteParser(this, running, inputStream, counter, task, flag, 2)).start();
                return;
            }
            case 7:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 6)).start();
                return;
            case 8:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 7)).start();
                return;
            case 9:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 8)).start();
                return;
            case 10:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 10)).start();
                return;
            case 11:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 12)).start();
                return;
            case 12: {
                AtomicBoolean running = new AtomicBoolean(true);
                AtomicInteger counter = new AtomicInteger(((StockChartActivity) this.owner).timeout);
                new Thread(new QuoteParser(this, running, inputStream, counter, task, flag, 4)).start();
                return;
            }
            case 13:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 16)).start();
                return;
            case 14:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 18)).start();
                return;
            case 15:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 19)).start();
                return;
            default:
                new Thread(new QuoteParseTask(this, inputStream, task, flag, 20)).start();
                return;
        }
    }

    /**
     * Fills the stock info view from a JSON array shaped like readFinancials' output: element 0 is
     * the summary table, 1 the statement fields, 2 the ratios and 3 the dividend history, and an
     * optional element 4 carries CAR, LDR and NPL. It is synchronized on this instance, so two
     * fills cannot interleave. owner must be a StockInfoFragment, target its view, and data an int
     * array with at least two entries.
     */
    public synchronized void fillFundamentals(String str, boolean isFavorite) {
        View inflate = (View) target;
        try {
            // The host activity is fetched once for the dividend rows; the summary table calls
            // getActivity again for each view it creates.
            FragmentActivity host = ((StockInfoFragment) owner).getActivity();
            // The default text colour, used for dividend cells without their own colour; the
            // summary table looks up the same resource again for each non-negative cell.
            int normalColor = ContextCompat.getColor(inflate.getContext(), 2131099681);
            JSONArray jSONArray = new JSONArray(str);
            for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                if (i3 == 0) {
                    TableLayout tableLayout = (TableLayout) inflate.findViewById(2131297446);
                    // Clearing first means repeated calls replace the table instead of appending
                    // to it.
                    tableLayout.removeAllViews();
                    JSONArray rows = jSONArray.getJSONArray(0);
                    // Two dp converted to pixels for the current screen density, used as the cell
                    // spacing throughout the table.
                    int spacing = NumberFormatter.dpToPx(inflate.getResources(), 2);
                    for (int i4 = 0; i4 < rows.length(); i4++) {
                        TableRow tableRow = new TableRow(((StockInfoFragment) owner).getActivity());
                        JSONArray cells = rows.getJSONArray(i4);
                        for (int i5 = 0; i5 < cells.length(); i5++) {
                            String cell = cells.getString(i5);
                            TextView textView = new TextView(((StockInfoFragment) owner).getActivity());
                            ViewGroup.MarginLayoutParams marginLayoutParams;
                            // Row 0 is the header: it fills the row height, gets the spacing on
                            // top and 3 dp at the bottom, and has its own background. Later rows
                            // wrap their content and get only bottom spacing.
                            if (i4 > 0) {
                                marginLayoutParams = new TableRow.LayoutParams(-2, -2);
                                textView.setPadding(0, 0, 0, spacing);
                            } else {
                                marginLayoutParams = new TableRow.LayoutParams(-2, -1);
                                textView.setPadding(0, spacing, 0, NumberFormatter.dpToPx(inflate.getResources(), 3));
                            }
                            marginLayoutParams.setMargins(1, 1, 1, 1);
                            textView.setLayoutParams(marginLayoutParams);
                            textView.setTextSize(2, 16.0f);
                            // Only a leading minus sign selects the negative colour here; the
                            // labelled fields further down treat a minus anywhere in the text as
                            // negative.
                            if (cell.startsWith("-")) {
                                textView.setTextColor(ContextCompat.getColor(inflate.getContext(), 2131100434));
                            } else {
                                textView.setTextColor(ContextCompat.getColor(inflate.getContext(), 2131099681));
                            }
                            textView.setText(cell);
                            // These are Android Gravity values. In body rows the label cell is
                            // centred vertically (16) and value cells are fully centred (17). In
                            // the header, value cells sit at the top, centred horizontally (49),
                            // and the first header cell keeps the default gravity.
                            if (i4 > 0) {
                                if (i5 > 0) {
                                    textView.setGravity(17);
                                } else {
                                    textView.setGravity(16);
                                }
                            } else if (i5 > 0) {
                                textView.setGravity(49);
                            }
                            if (i4 == 0) {
                                textView.setBackgroundColor(ContextCompat.getColor(inflate.getContext(), 2131099763));
                            }
                            // A divider line goes above the EPS, DPS and DPR rows
                            if ("|EPS|DPS|DPR|".contains("|" + cell.trim() + "|")) {
                                // The surrounding delimiters make this an exact match on the
                                // trimmed cell: "EPS" matches, but "EPS Growth" becomes "|EPS
                                // Growth|" and does not. A matching cell gets equal top and bottom
                                // spacing instead of the row's usual padding.
                                textView.setPadding(0, spacing, 0, spacing);
                                View divider = new View(((StockInfoFragment) owner).getActivity());
                                divider.setLayoutParams(new LinearLayout.LayoutParams(-2,
                                        NumberFormatter.dpToPx(inflate.getResources(), 1)));
                                divider.setBackgroundColor(ContextCompat.getColor(inflate.getContext(), 2131099763));
                                // The divider goes into the table before the current row, which is
                                // added only after all of its cells, so the line lands directly
                                // above that row; two matching cells in one row add two dividers.
                                tableLayout.addView(divider);
                            }
                            tableRow.addView(textView);
                        }
                        tableLayout.addView(tableRow);
                    }
                } else {
                    // Elements after the first are objects. Which widgets they fill depends on
                    // their position in the array, not on their keys, so the array order must
                    // match what this method expects.
                    JSONObject object = jSONArray.getJSONObject(i3);
                    if (i3 == 1) {
                        ((TextView) inflate.findViewById(2131297521)).setText(object.getString("FSDate").replaceAll("\\s{2,}", " "));
                        ((TextView) inflate.findViewById(2131297516)).setText(object.getString("FYE"));
                        ((TextView) inflate.findViewById(2131297518)).setText(object.getString("IShares"));
                        ((TextView) inflate.findViewById(2131297522)).setText(object.getString("MarketCap"));
                        ((TextView) inflate.findViewById(2131297541)).setText(object.getString("StockIndex"));
                        // The first character is dropped and commas are removed before parsing. If
                        // the remaining text is "1,250.75", it parses as 1250.75 and keeps its
                        // colour; if it is "95.20", the value is below 100 and takes the colour at
                        // data index 1. Text that fails to parse throws, and the whole fill stops
                        // at this field.
                        if (Double.parseDouble(object.getString("StockIndex").substring(1).replaceAll(",", "").trim()) < 100.0) {
                            ((TextView) inflate.findViewById(2131297541)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297542)).setText(object.getString("Sales"));
                        ((TextView) inflate.findViewById(2131297500)).setText(object.getString("Assets"));
                        ((TextView) inflate.findViewById(2131297520)).setText(object.getString("Liability"));
                        ((TextView) inflate.findViewById(2131297515)).setText(object.getString("Equity"));
                        // For the statement fields, a minus sign anywhere in the text switches to
                        // the colour at data index 1. Fields without such a check, such as FYE,
                        // MarketCap or Sales, keep the layout's colour.
                        if (object.getString("Equity").contains("-")) {
                            ((TextView) inflate.findViewById(2131297515)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297530)).setText(object.getString("OprCashFlow"));
                        if (object.getString("OprCashFlow").contains("-")) {
                            ((TextView) inflate.findViewById(2131297530)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297526)).setText(object.getString("NetCashFlow"));
                        if (object.getString("NetCashFlow").contains("-")) {
                            ((TextView) inflate.findViewById(2131297526)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297508)).setText(object.getString("CapEx"));
                        if (object.getString("CapEx").contains("-")) {
                            ((TextView) inflate.findViewById(2131297508)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297529)).setText(object.getString("OpEx"));
                        if (object.getString("OpEx").contains("-")) {
                            ((TextView) inflate.findViewById(2131297529)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297532)).setText(object.getString("OprIncome"));
                        if (object.getString("OprIncome").contains("-")) {
                            ((TextView) inflate.findViewById(2131297532)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297527)).setText(object.getString("NetIncome"));
                        if (object.getString("NetIncome").contains("-")) {
                            ((TextView) inflate.findViewById(2131297527)).setTextColor(((int[]) data)[1]);
                        }
                    } else if (i3 == 2) {
                        ((TextView) inflate.findViewById(2131297511)).setText(object.getString("DPS"));
                        ((TextView) inflate.findViewById(2131297514)).setText(object.getString("EPS"));
                        if (object.getString("EPS").contains("-")) {
                            ((TextView) inflate.findViewById(2131297514)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297540)).setText(object.getString("RPS"));
                        ((TextView) inflate.findViewById(2131297501)).setText(object.getString("BVPS"));
                        if (object.getString("BVPS").contains("-")) {
                            ((TextView) inflate.findViewById(2131297501)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297505)).setText(object.getString("CFPS"));
                        if (object.getString("CFPS").contains("-")) {
                            ((TextView) inflate.findViewById(2131297505)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297504)).setText(object.getString("CEPS"));
                        ((TextView) inflate.findViewById(2131297523)).setText(object.getString("NAVS"));
                        if (object.getString("NAVS").contains("-")) {
                            ((TextView) inflate.findViewById(2131297523)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297512)).setText(object.getString("DYield"));
                        ((TextView) inflate.findViewById(2131297535)).setText(object.getString("PER"));
                        if (object.getString("PER").contains("-")) {
                            ((TextView) inflate.findViewById(2131297535)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297536)).setText(object.getString("PSR"));
                        ((TextView) inflate.findViewById(2131297533)).setText(object.getString("PBVR"));
                        if (object.getString("PBVR").contains("-")) {
                            ((TextView) inflate.findViewById(2131297533)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297534)).setText(object.getString("PCFR"));
                        if (object.getString("PCFR").contains("-")) {
                            ((TextView) inflate.findViewById(2131297534)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297510)).setText(object.getString("DPR"));
                        // GPM, EBITM and QR show ":" in place of their value when the text
                        // contains "0.00"; the other ratios are shown as received.
                        if (!object.getString("GPM").contains("0.00")) {
                            ((TextView) inflate.findViewById(2131297517)).setText(object.getString("GPM"));
                            if (object.getString("GPM").contains("-")) {
                                ((TextView) inflate.findViewById(2131297517)).setTextColor(((int[]) data)[1]);
                            }
                        } else {
                            ((TextView) inflate.findViewById(2131297517)).setText(":");
                        }
                        ((TextView) inflate.findViewById(2131297528)).setText(object.getString("OPM"));
                        if (object.getString("OPM").contains("-")) {
                            ((TextView) inflate.findViewById(2131297528)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297525)).setText(object.getString("NPM"));
                        if (object.getString("NPM").contains("-")) {
                            ((TextView) inflate.findViewById(2131297525)).setTextColor(((int[]) data)[1]);
                        }
                        // EBITM gets a leading newline in both branches, so its text starts on the
                        // label's second line whether or not a value is shown.
                        if (!object.getString("EBITM").contains("0.00")) {
                            String valueOf = "\n" + object.getString("EBITM");
                            ((TextView) inflate.findViewById(2131297513)).setText(valueOf);
                            if (object.getString("EBITM").contains("-")) {
                                ((TextView) inflate.findViewById(2131297513)).setTextColor(((int[]) data)[1]);
                            }
                        } else {
                            ((TextView) inflate.findViewById(2131297513)).setText("\n:");
                        }
                        ((TextView) inflate.findViewById(2131297539)).setText(object.getString("ROE"));
                        if (object.getString("ROE").contains("-")) {
                            ((TextView) inflate.findViewById(2131297539)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297538)).setText(object.getString("ROA"));
                        if (object.getString("ROA").contains("-")) {
                            ((TextView) inflate.findViewById(2131297538)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297509)).setText(object.getString("DER"));
                        if (object.getString("DER").contains("-")) {
                            ((TextView) inflate.findViewById(2131297509)).setTextColor(((int[]) data)[1]);
                        }
                        ((TextView) inflate.findViewById(2131297506)).setText(object.getString("CR"));
                        if (object.getString("CR").contains("-")) {
                            ((TextView) inflate.findViewById(2131297506)).setTextColor(((int[]) data)[1]);
                        }
                        if (!object.getString("QR").contains("0.00")) {
                            ((TextView) inflate.findViewById(2131297537)).setText(object.getString("QR"));
                            if (object.getString("QR").contains("-")) {
                                ((TextView) inflate.findViewById(2131297537)).setTextColor(((int[]) data)[1]);
                            }
                        } else {
                            ((TextView) inflate.findViewById(2131297537)).setText(":");
                        }
                        ((TextView) inflate.findViewById(2131297507)).setText(object.getString("CRR"));
                        if (object.getString("CRR").contains("-")) {
                            ((TextView) inflate.findViewById(2131297507)).setTextColor(((int[]) data)[1]);
                        }
                    } else if (i3 == 3) {
                        // Removes every child after the first two, which clears the rows a
                        // previous fill added before the new rows go in.
                        TableLayout tableLayout3 = (TableLayout) inflate.findViewById(2131297543);
                        tableLayout3.removeViews(2, tableLayout3.getChildCount() - 2);
                        JSONArray jSONArray4 = object.getJSONArray("DATA");
                        ArrayList arrayList = new ArrayList<>();
                        // The first pass only records which price formats occur: "B" for prices
                        // containing a space and "A" for the rest, each added at most once.
                        for (int i5 = 0; i5 < jSONArray4.length(); i5++) {
                            if (jSONArray4.getJSONObject(i5).getString("PRICE").contains(" ")) {
                                if (!arrayList.contains("B")) {
                                    arrayList.add("B");
                                }
                            } else if (!arrayList.contains("A")) {
                                arrayList.add("A");
                            }
                        }
                        // Prices are padded only when all of them share one format
                        int mixed;
                        // For example, prices "1.25" and "0.5" give only "A", so mixed is 0;
                        // adding a price with a space makes the list hold both letters and mixed
                        // becomes 1.
                        if (arrayList.size() > 1) {
                            mixed = 1;
                        } else {
                            mixed = 0;
                        }
                        for (int i = 0; i < jSONArray4.length(); i++) {
                            JSONObject jSONObject2 = jSONArray4.getJSONObject(i);
                            TableRow tableRow = new TableRow(host);
                            TextView yearView = new TextView(host);
                            yearView.setText(jSONObject2.getString("YEAR"));
                            yearView.setTextColor(normalColor);
                            float textSize = 14;
                            yearView.setTextSize(2, textSize);
                            yearView.setLayoutParams(new TableRow.LayoutParams(-2, -2));
                            tableRow.addView(yearView);
                            TextView priceView = new TextView(host);
                            String price = jSONObject2.getString("PRICE");
                            // When formats are not mixed, a price with no space and fewer than six
                            // characters gets three extra spaces, so "1.25" becomes "1.25   ". A
                            // price such as "125.50" is left alone, and every price then gets two
                            // more trailing spaces.
                            if (mixed == 0 && !price.contains(" ") && price.length() < 6) {
                                price = price + "   ";
                            }
                            priceView.setText(price + "  ");
                            priceView.setTextColor(normalColor);
                            priceView.setTextSize(2, textSize);
                            // 8388613 is Gravity.END, so prices line up at the end of their cell.
                            priceView.setGravity(8388613);
                            priceView.setLayoutParams(new TableRow.LayoutParams(-2, -2));
                            tableRow.addView(priceView);
                            TextView exView = new TextView(host);
                            exView.setText(jSONObject2.getString("EX"));
                            // EX_c and PAY_c exist only when readFinancials received a colour for
                            // that cell. Color.parseColor throws IllegalArgumentException on text
                            // it cannot read, and that ends the rest of the fill.
                            if (!jSONObject2.isNull("EX_c")) {
                                exView.setTextColor(Color.parseColor(jSONObject2.getString("EX_c")));
                            } else {
                                exView.setTextColor(normalColor);
                            }
                            exView.setTextSize(2, textSize);
                            exView.setGravity(17);
                            exView.setLayoutParams(new TableRow.LayoutParams(-2, -2));
                            tableRow.addView(exView);
                            TextView payView = new TextView(host);
                            payView.setText(jSONObject2.getString("PAY"));
                            if (!jSONObject2.isNull("PAY_c")) {
                                payView.setTextColor(Color.parseColor(jSONObject2.getString("PAY_c")));
                            } else {
                                payView.setTextColor(normalColor);
                            }
                            payView.setTextSize(2, textSize);
                            payView.setGravity(17);
                            payView.setLayoutParams(new TableRow.LayoutParams(-2, -2));
                            tableRow.addView(payView);
                            // Rows after the first get 10 px of top padding. When the history has
                            // exactly one row, that row gets 10 px on top and 15 px at the bottom
                            // instead.
                            if (i > 0) {
                                tableRow.setPadding(0, 10, 0, 0);
                            }
                            if (jSONArray4.length() == 1) {
                                tableRow.setPadding(0, 10, 0, 15);
                            }
                            tableLayout3.addView(tableRow);
                        }
                        // With no dividend rows, a single placeholder row spanning the four
                        // columns shows the first entry of "empty", or blank text when that array
                        // has no entries.
                        if (jSONArray4.length() == 0) {
                            JSONArray jSONArray5 = object.getJSONArray("empty");
                            String emptyText = "";
                            if (jSONArray5.length() > 0) {
                                emptyText = jSONArray5.getString(0);
                            }
                            TableRow tableRow = new TableRow(host);
                            TextView textView2 = new TextView(host);
                            textView2.setText(emptyText);
                            textView2.setTextColor(normalColor);
                            textView2.setTextSize(2, 14);
                            textView2.setGravity(17);
                            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(-2, -2);
                            layoutParams.span = 4;
                            textView2.setLayoutParams(layoutParams);
                            tableRow.addView(textView2);
                            tableRow.setPadding(0, 10, 0, 20);
                            tableLayout3.addView(tableRow);
                        }
                    } else if (i3 == 4) {
                        String cAR = object.getString("CAR");
                        String lDR = object.getString("LDR");
                        String nPL = object.getString("NPL");
                        // The three bank indicators are shown only when none of them is "NA";
                        // otherwise the fields and their container stay as the layout left them.
                        if (!cAR.equals("NA") && !lDR.equals("NA") && !nPL.equals("NA")) {
                            ((TextView) inflate.findViewById(2131297503)).setText(cAR);
                            if (cAR.contains("-")) {
                                ((TextView) inflate.findViewById(2131297503)).setTextColor(((int[]) data)[1]);
                            }
                            ((TextView) inflate.findViewById(2131297519)).setText(lDR);
                            if (lDR.contains("-")) {
                                ((TextView) inflate.findViewById(2131297519)).setTextColor(((int[]) data)[1]);
                            }
                            ((TextView) inflate.findViewById(2131297524)).setText(nPL);
                            if (nPL.contains("-")) {
                                ((TextView) inflate.findViewById(2131297524)).setTextColor(((int[]) data)[1]);
                            }
                            // Visibility 0 is View.VISIBLE, and the container is revealed only
                            // after all three values have been set.
                            inflate.findViewById(2131297502).setVisibility(0);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Catches every exception so that a malformed payload does not reach the caller. The
            // stack trace is printed, the widgets already filled keep their new values, and the
            // method carries on to the panel reset.
            StringWriter stringWriter = new StringWriter();
            exception.printStackTrace(new PrintWriter(stringWriter));
            exception.printStackTrace();
            Application1.getInstance();
            stringWriter.toString();
        }

        // Runs whether or not the fill succeeded; only a call with isFavorite set skips it.
        if (!isFavorite) {
            ((StockInfoFragment) owner).resetPanels(inflate);
        }
    }

    /**
     * Decodes one corporate-event list from the stream: a type name, a precision integer, a format
     * byte per field, a prefix string, then records until a marker byte of 2. The reads in each
     * branch follow the wire order and there are no field tags. Reordering the put calls would
     * shift every later read and also change the JSON key order. The list, complete or partial, is
     * serialised and posted with code 1.
     */
    public void readCorporateEvents(RetryingPostTask retryingTask, DataInputStream in, boolean silent) {
        LinkedList eventList = new LinkedList<>();
        try {
            String eventType = in.readUTF();
            // The precision arrives as an int but is passed on as decimal text, so 2 becomes "2".
            String precision = "" + in.readInt();
            switch (eventType) {
                case "UpcomingEvents": {
                    // Upcoming events have a single format byte, used for Content, and no prefix
                    // or marker characters.
                    byte contentType = in.readByte();
                    // Each record starts with a flag byte: 2 ends the list, and any other value
                    // means another record follows; the flag itself is discarded.
                    while (in.readByte() != 2) {
                        Map map = new LinkedHashMap<>();
                        map.put("Type", in.readUTF());
                        map.put("Cum", in.readUTF());
                        map.put("Code", in.readUTF());
                        // readFinancials' sibling readField reads from the stream itself, so where
                        // it sits in the sequence matters as much as where any direct read sits.
                        map.put("Content", NumberFormatter.readField(precision, in, contentType));
                        eventList.add(map);
                    }
                    break;
                }
                case "Dividend": {
                    // Seven format bytes, one per formatted field, come before the prefix and are
                    // reused for every record in this block.
                    byte priceType = in.readByte();
                    byte cumType = in.readByte();
                    byte exType = in.readByte();
                    byte recType = in.readByte();
                    byte payType = in.readByte();
                    byte yearType = in.readByte();
                    byte typeType = in.readByte();
                    String prefix = in.readUTF();
                    while (in.readByte() != 2) {
                        // The four marker characters come first in each record, before any field.
                        // They are put in front of the prefix on Ex, Rec, Cum and Pay, while
                        // Price, Year and Type get the prefix with no marker.
                        char cumMark = in.readChar();
                        char exMark = in.readChar();
                        char recMark = in.readChar();
                        char payMark = in.readChar();
                        Map map = new LinkedHashMap<>();
                        // Because prefix is a String, the char and String are joined as text, so
                        // the marker character is prepended rather than added as a number.
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, in, exType));
                        map.put("Price", prefix + NumberFormatter.readField(precision, in, priceType));
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, in, recType));
                        // Code is a plain UTF string read between Rec and Cum, with no prefix and
                        // no format byte.
                        map.put("Code", in.readUTF());
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, in, cumType));
                        map.put("Pay", payMark + prefix + NumberFormatter.readField(precision, in, payType));
                        map.put("Year", prefix + NumberFormatter.readField(precision, in, yearType));
                        map.put("Type", prefix + NumberFormatter.readField(precision, in, typeType));
                        eventList.add(map);
                    }
                    break;
                }
                case "Bonus": {
                    byte ratioType = in.readByte();
                    byte cumType = in.readByte();
                    byte exType = in.readByte();
                    byte recType = in.readByte();
                    byte payType = in.readByte();
                    String prefix = in.readUTF();
                    while (in.readByte() != 2) {
                        char cumMark = in.readChar();
                        char exMark = in.readChar();
                        char recMark = in.readChar();
                        char payMark = in.readChar();
                        Map map = new LinkedHashMap<>();
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, in, cumType));
                        map.put("Code", in.readUTF());
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, in, ratioType));
                        map.put("Pay", payMark + prefix + NumberFormatter.readField(precision, in, payType));
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, in, exType));
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, in, recType));
                        eventList.add(map);
                    }
                    break;
                }
                case "RightIssue": {
                    byte ratioType = in.readByte();
                    byte priceType = in.readByte();
                    byte cumType = in.readByte();
                    byte exType = in.readByte();
                    byte recType = in.readByte();
                    byte tradeStartType = in.readByte();
                    byte tradeEndType = in.readByte();
                    byte subsType = in.readByte();
                    byte refType = in.readByte();
                    String prefix = in.readUTF();
                    while (in.readByte() != 2) {
                        // Right issues carry six markers. Price and Ratio take only the prefix,
                        // and Ref is formatted with neither prefix nor marker.
                        char cumMark = in.readChar();
                        char exMark = in.readChar();
                        char recMark = in.readChar();
                        char tradeStartMark = in.readChar();
                        char tradeEndMark = in.readChar();
                        char subsMark = in.readChar();
                        Map map = new LinkedHashMap<>();
                        map.put("Price", prefix + NumberFormatter.readField(precision, in, priceType));
                        map.put("Code", in.readUTF());
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, in, ratioType));
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, in, recType));
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, in, cumType));
                        map.put("TradeE", tradeEndMark + prefix + NumberFormatter.readField(precision, in, tradeEndType));
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, in, exType));
                        map.put("TradeS", tradeStartMark + prefix + NumberFormatter.readField(precision, in, tradeStartType));
                        map.put("Subs", subsMark + prefix + NumberFormatter.readField(precision, in, subsType));
                        map.put("Ref", NumberFormatter.readField(precision, in, refType));
                        eventList.add(map);
                    }
                    break;
                }
                case "Warrant": {
                    byte ratioType = in.readByte();
                    byte priceType = in.readByte();
                    byte tradeStartType = in.readByte();
                    byte tradeEndType = in.readByte();
                    byte subsStartType = in.readByte();
                    byte subsEndType = in.readByte();
                    byte maturityType = in.readByte();
                    byte refType = in.readByte();
                    String prefix = in.readUTF();
                    while (in.readByte() != 2) {
                        // Warrant records read Code sixth, between TradeS and SubsS; Ref, read
                        // last, has no prefix or marker.
                        char tradeStartMark = in.readChar();
                        char tradeEndMark = in.readChar();
                        char subsStartMark = in.readChar();
                        char subsEndMark = in.readChar();
                        char maturityMark = in.readChar();
                        Map map = new LinkedHashMap<>();
                        map.put("Maturity", maturityMark + prefix + NumberFormatter.readField(precision, in, maturityType));
                        map.put("TradeE", tradeEndMark + prefix + NumberFormatter.readField(precision, in, tradeEndType));
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, in, ratioType));
                        map.put("Price", prefix + NumberFormatter.readField(precision, in, priceType));
                        map.put("TradeS", tradeStartMark + prefix + NumberFormatter.readField(precision, in, tradeStartType));
                        map.put("Code", in.readUTF());
                        map.put("SubsS", subsStartMark + prefix + NumberFormatter.readField(precision, in, subsStartType));
                        map.put("SubsE", subsEndMark + prefix + NumberFormatter.readField(precision, in, subsEndType));
                        map.put("Ref", NumberFormatter.readField(precision, in, refType));
                        eventList.add(map);
                    }
                    break;
                }
                case "StockSplit": {
                    byte ratioType = in.readByte();
                    byte cumType = in.readByte();
                    byte exType = in.readByte();
                    byte recType = in.readByte();
                    byte tradeType = in.readByte();
                    String prefix = in.readUTF();
                    while (in.readByte() != 2) {
                        char cumMark = in.readChar();
                        char exMark = in.readChar();
                        char recMark = in.readChar();
                        char tradeMark = in.readChar();
                        Map map = new LinkedHashMap<>();
                        map.put("Code", in.readUTF());
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, in, recType));
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, in, cumType));
                        map.put("Trade", tradeMark + prefix + NumberFormatter.readField(precision, in, tradeType));
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, in, exType));
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, in, ratioType));
                        eventList.add(map);
                    }
                    break;
                }
                case "ReverseStock": {
                    byte ratioType = in.readByte();
                    byte cumType = in.readByte();
                    byte exType = in.readByte();
                    byte recType = in.readByte();
                    byte tradeType = in.readByte();
                    String prefix = in.readUTF();
                    while (in.readByte() != 2) {
                        char cumMark = in.readChar();
                        char exMark = in.readChar();
                        char recMark = in.readChar();
                        char tradeMark = in.readChar();
                        Map map = new LinkedHashMap<>();
                        map.put("Code", in.readUTF());
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, in, recType));
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, in, cumType));
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, in, exType));
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, in, ratioType));
                        map.put("Trade", tradeMark + prefix + NumberFormatter.readField(precision, in, tradeType));
                        eventList.add(map);
                    }
                    break;
                }
                case "TenderOffer": {
                    byte companyType = in.readByte();
                    byte priceType = in.readByte();
                    byte sharesType = in.readByte();
                    byte percentType = in.readByte();
                    byte offerStartType = in.readByte();
                    byte offerEndType = in.readByte();
                    byte payType = in.readByte();
                    String prefix = in.readUTF();
                    while (in.readByte() != 2) {
                        char offerStartMark = in.readChar();
                        char offerEndMark = in.readChar();
                        char payMark = in.readChar();
                        Map map = new LinkedHashMap<>();
                        // Company, Percent and Shares are formatted with neither prefix nor
                        // marker; only Price, Pay and the offer dates carry them.
                        map.put("Company", NumberFormatter.readField(precision, in, companyType));
                        map.put("Price", prefix + NumberFormatter.readField(precision, in, priceType));
                        map.put("Code", in.readUTF());
                        map.put("Percent", NumberFormatter.readField(precision, in, percentType));
                        map.put("Shares", NumberFormatter.readField(precision, in, sharesType));
                        map.put("OfferE", offerEndMark + prefix + NumberFormatter.readField(precision, in, offerEndType));
                        map.put("Pay", payMark + prefix + NumberFormatter.readField(precision, in, payType));
                        map.put("OfferS", offerStartMark + prefix + NumberFormatter.readField(precision, in, offerStartType));
                        eventList.add(map);
                    }
                    break;
                }
                case "RUPS": {
                    byte dateType = in.readByte();
                    byte timeType = in.readByte();
                    byte typeType = in.readByte();
                    byte venueType = in.readByte();
                    String prefix = in.readUTF();
                    while (in.readByte() != 2) {
                        // One marker character is shared by Date and Time, and Type and Venue get
                        // neither prefix nor marker.
                        char mark = in.readChar();
                        Map map = new LinkedHashMap<>();
                        map.put("Type", NumberFormatter.readField(precision, in, typeType));
                        map.put("Code", in.readUTF());
                        map.put("Date", mark + prefix + NumberFormatter.readField(precision, in, dateType));
                        map.put("Time", mark + prefix + NumberFormatter.readField(precision, in, timeType));
                        map.put("Venue", NumberFormatter.readField(precision, in, venueType));
                        eventList.add(map);
                    }
                    break;
                }
                case "IPO": {
                    byte priceType = in.readByte();
                    byte sharesType = in.readByte();
                    byte percentType = in.readByte();
                    byte offerStartType = in.readByte();
                    byte offerEndType = in.readByte();
                    byte allotmentType = in.readByte();
                    byte refundType = in.readByte();
                    byte listingType = in.readByte();
                    String prefix = in.readUTF();
                    while (in.readByte() != 2) {
                        char offerStartMark = in.readChar();
                        char offerEndMark = in.readChar();
                        char allotmentMark = in.readChar();
                        char refundMark = in.readChar();
                        char listingMark = in.readChar();
                        Map map = new LinkedHashMap<>();
                        // IPO records read Code first, straight after the five markers and before
                        // any formatted field.
                        map.put("Code", in.readUTF());
                        map.put("Refund", refundMark + prefix + NumberFormatter.readField(precision, in, refundType));
                        map.put("Price", prefix + NumberFormatter.readField(precision, in, priceType));
                        map.put("Shares", NumberFormatter.readField(precision, in, sharesType));
                        map.put("OfferE", offerEndMark + prefix + NumberFormatter.readField(precision, in, offerEndType));
                        map.put("Percent", NumberFormatter.readField(precision, in, percentType));
                        map.put("OfferS", offerStartMark + prefix + NumberFormatter.readField(precision, in, offerStartType));
                        map.put("Allotment", allotmentMark + prefix + NumberFormatter.readField(precision, in, allotmentType));
                        map.put("Listing", listingMark + prefix + NumberFormatter.readField(precision, in, listingType));
                        eventList.add(map);
                    }
                    break;
                }
                // An unknown event type reads nothing more, so an empty list is posted.
                default:
                    break;
            }
        } catch (Exception ex) {
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
            ex.printStackTrace();
            Application1.getInstance();
            stringWriter.toString();
            // Counts this failure and requests a retry while the count is at most maxAttempts.
            // With maxAttempts 3 and a fresh counter, failures one to three retry and the fourth
            // does not; the partial list below is posted either way.
            if (++this.retryCount <= Application1.getInstance().maxAttempts) {
                retryingTask.retry();
            }
        }

        // The JSON string is built before the list is cleared, so the clear does not affect what
        // the posted task receives.
        String json = JsonUtil.toJson(eventList);
        // Hands the JSON, this instance and the silent flag to a UiUpdateTask on the main looper,
        // so that task runs on the UI thread rather than on this parsing thread.
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(1, this, json, silent));
        eventList.clear();
    }

    /**
     * Reads the same framing as readCorporateEvents but with its own field order per type and no
     * Code field. UpcomingEvents and IPO blocks are treated like unknown types. The two methods
     * cannot decode each other's streams, and results are posted with code 15.
     */
    public void readCorporateEventsByName(RetryingPostTask retryingTask, DataInputStream inputStream, boolean flag) {
        LinkedList eventList = new LinkedList<>();
        try {
            // rcvType selects the block; each block reads its format bytes and prefix before its
            // first record flag.
            String rcvType = inputStream.readUTF();
            String precision = "" + inputStream.readInt();
            switch (rcvType) {
                case "Dividend": {
                    byte priceType = inputStream.readByte();
                    byte cumType = inputStream.readByte();
                    byte exType = inputStream.readByte();
                    byte recType = inputStream.readByte();
                    byte payType = inputStream.readByte();
                    byte yearType = inputStream.readByte();
                    byte typeType = inputStream.readByte();
                    String prefix = inputStream.readUTF();
                    while (inputStream.readByte() != 2) {
                        char cumMark = inputStream.readChar();
                        char exMark = inputStream.readChar();
                        char recMark = inputStream.readChar();
                        char payMark = inputStream.readChar();
                        Map map = new LinkedHashMap<>();
                        // Rec is the first field of each dividend record here, whereas
                        // readCorporateEvents reads Ex first.
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, inputStream, recType));
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, inputStream, exType));
                        map.put("Price", prefix + NumberFormatter.readField(precision, inputStream, priceType));
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, inputStream, cumType));
                        map.put("Pay", payMark + prefix + NumberFormatter.readField(precision, inputStream, payType));
                        map.put("Year", prefix + NumberFormatter.readField(precision, inputStream, yearType));
                        map.put("Type", prefix + NumberFormatter.readField(precision, inputStream, typeType));
                        eventList.add(map);
                    }
                    break;
                }
                case "Bonus": {
                    byte ratioType = inputStream.readByte();
                    byte cumType = inputStream.readByte();
                    byte exType = inputStream.readByte();
                    byte recType = inputStream.readByte();
                    byte payType = inputStream.readByte();
                    String prefix = inputStream.readUTF();
                    while (inputStream.readByte() != 2) {
                        char cumMark = inputStream.readChar();
                        char exMark = inputStream.readChar();
                        char recMark = inputStream.readChar();
                        char payMark = inputStream.readChar();
                        Map map = new LinkedHashMap<>();
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, inputStream, cumType));
                        map.put("Pay", payMark + prefix + NumberFormatter.readField(precision, inputStream, payType));
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, inputStream, recType));
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, inputStream, ratioType));
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, inputStream, exType));
                        eventList.add(map);
                    }
                    break;
                }
                case "RightIssue": {
                    byte ratioType = inputStream.readByte();
                    byte priceType = inputStream.readByte();
                    byte cumType = inputStream.readByte();
                    byte exType = inputStream.readByte();
                    byte recType = inputStream.readByte();
                    byte tradeStartType = inputStream.readByte();
                    byte tradeEndType = inputStream.readByte();
                    byte subsType = inputStream.readByte();
                    byte refType = inputStream.readByte();
                    String prefix = inputStream.readUTF();
                    while (inputStream.readByte() != 2) {
                        char cumMark = inputStream.readChar();
                        char exMark = inputStream.readChar();
                        char recMark = inputStream.readChar();
                        char tradeStartMark = inputStream.readChar();
                        char tradeEndMark = inputStream.readChar();
                        char subsMark = inputStream.readChar();
                        Map map = new LinkedHashMap<>();
                        // Right-issue records read Cum, Subs, Ex, Price, Rec, Ref, TradeS, Ratio
                        // and TradeE in that order, after the six marker characters.
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, inputStream, cumType));
                        map.put("Subs", subsMark + prefix + NumberFormatter.readField(precision, inputStream, subsType));
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, inputStream, exType));
                        map.put("Price", prefix + NumberFormatter.readField(precision, inputStream, priceType));
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, inputStream, recType));
                        map.put("Ref", NumberFormatter.readField(precision, inputStream, refType));
                        map.put("TradeS", tradeStartMark + prefix + NumberFormatter.readField(precision, inputStream, tradeStartType));
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, inputStream, ratioType));
                        map.put("TradeE", tradeEndMark + prefix + NumberFormatter.readField(precision, inputStream, tradeEndType));
                        eventList.add(map);
                    }
                    break;
                }
                case "Warrant": {
                    byte ratioType = inputStream.readByte();
                    byte priceType = inputStream.readByte();
                    byte tradeStartType = inputStream.readByte();
                    byte tradeEndType = inputStream.readByte();
                    byte subsStartType = inputStream.readByte();
                    byte subsEndType = inputStream.readByte();
                    byte maturityType = inputStream.readByte();
                    byte refType = inputStream.readByte();
                    String prefix = inputStream.readUTF();
                    while (inputStream.readByte() != 2) {
                        char tradeStartMark = inputStream.readChar();
                        char tradeEndMark = inputStream.readChar();
                        char subsStartMark = inputStream.readChar();
                        char subsEndMark = inputStream.readChar();
                        char maturityMark = inputStream.readChar();
                        Map map = new LinkedHashMap<>();
                        // Warrant records have no Code here, so exactly eight formatted fields
                        // follow the five markers.
                        map.put("TradeS", tradeStartMark + prefix + NumberFormatter.readField(precision, inputStream, tradeStartType));
                        map.put("Ref", NumberFormatter.readField(precision, inputStream, refType));
                        map.put("Maturity", maturityMark + prefix + NumberFormatter.readField(precision, inputStream, maturityType));
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, inputStream, ratioType));
                        map.put("SubsS", subsStartMark + prefix + NumberFormatter.readField(precision, inputStream, subsStartType));
                        map.put("Price", prefix + NumberFormatter.readField(precision, inputStream, priceType));
                        map.put("SubsE", subsEndMark + prefix + NumberFormatter.readField(precision, inputStream, subsEndType));
                        map.put("TradeE", tradeEndMark + prefix + NumberFormatter.readField(precision, inputStream, tradeEndType));
                        eventList.add(map);
                    }
                    break;
                }
                case "StockSplit": {
                    byte ratioType = inputStream.readByte();
                    byte cumType = inputStream.readByte();
                    byte exType = inputStream.readByte();
                    byte recType = inputStream.readByte();
                    byte tradeType = inputStream.readByte();
                    String prefix = inputStream.readUTF();
                    while (inputStream.readByte() != 2) {
                        char cumMark = inputStream.readChar();
                        char exMark = inputStream.readChar();
                        char recMark = inputStream.readChar();
                        char tradeMark = inputStream.readChar();
                        Map map = new LinkedHashMap<>();
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, inputStream, recType));
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, inputStream, ratioType));
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, inputStream, cumType));
                        map.put("Trade", tradeMark + prefix + NumberFormatter.readField(precision, inputStream, tradeType));
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, inputStream, exType));
                        eventList.add(map);
                    }
                    break;
                }
                case "ReverseStock": {
                    byte ratioType = inputStream.readByte();
                    byte cumType = inputStream.readByte();
                    byte exType = inputStream.readByte();
                    byte recType = inputStream.readByte();
                    byte tradeType = inputStream.readByte();
                    String prefix = inputStream.readUTF();
                    while (inputStream.readByte() != 2) {
                        char cumMark = inputStream.readChar();
                        char exMark = inputStream.readChar();
                        char recMark = inputStream.readChar();
                        char tradeMark = inputStream.readChar();
                        Map map = new LinkedHashMap<>();
                        map.put("Ex", exMark + prefix + NumberFormatter.readField(precision, inputStream, exType));
                        map.put("Cum", cumMark + prefix + NumberFormatter.readField(precision, inputStream, cumType));
                        map.put("Trade", tradeMark + prefix + NumberFormatter.readField(precision, inputStream, tradeType));
                        map.put("Ratio", prefix + NumberFormatter.readField(precision, inputStream, ratioType));
                        map.put("Rec", recMark + prefix + NumberFormatter.readField(precision, inputStream, recType));
                        eventList.add(map);
                    }
                    break;
                }
                case "TenderOffer": {
                    byte companyType = inputStream.readByte();
                    byte priceType = inputStream.readByte();
                    byte sharesType = inputStream.readByte();
                    byte percentType = inputStream.readByte();
                    byte offerStartType = inputStream.readByte();
                    byte offerEndType = inputStream.readByte();
                    byte payType = inputStream.readByte();
                    String prefix = inputStream.readUTF();
                    while (inputStream.readByte() != 2) {
                        char offerStartMark = inputStream.readChar();
                        char offerEndMark = inputStream.readChar();
                        char payMark = inputStream.readChar();
                        Map map = new LinkedHashMap<>();
                        // Tender offers start with Shares in this method; only Pay, Price and the
                        // offer dates get the prefix.
                        map.put("Shares", NumberFormatter.readField(precision, inputStream, sharesType));
                        map.put("Company", NumberFormatter.readField(precision, inputStream, companyType));
                        map.put("Pay", payMark + prefix + NumberFormatter.readField(precision, inputStream, payType));
                        map.put("Percent", NumberFormatter.readField(precision, inputStream, percentType));
                        map.put("Price", prefix + NumberFormatter.readField(precision, inputStream, priceType));
                        map.put("OfferE", offerEndMark + prefix + NumberFormatter.readField(precision, inputStream, offerEndType));
                        map.put("OfferS", offerStartMark + prefix + NumberFormatter.readField(precision, inputStream, offerStartType));
                        eventList.add(map);
                    }
                    break;
                }
                case "RUPS": {
                    byte dateType = inputStream.readByte();
                    byte timeType = inputStream.readByte();
                    byte typeType = inputStream.readByte();
                    byte venueType = inputStream.readByte();
                    String prefix = inputStream.readUTF();
                    while (inputStream.readByte() != 2) {
                        char mark = inputStream.readChar();
                        Map map = new LinkedHashMap<>();
                        // Each meeting record has one marker shared by Date and Time and no Code
                        // field.
                        map.put("Type", NumberFormatter.readField(precision, inputStream, typeType));
                        map.put("Date", mark + prefix + NumberFormatter.readField(precision, inputStream, dateType));
                        map.put("Venue", NumberFormatter.readField(precision, inputStream, venueType));
                        map.put("Time", mark + prefix + NumberFormatter.readField(precision, inputStream, timeType));
                        eventList.add(map);
                    }
                    break;
                }
                // Unknown types, including UpcomingEvents and IPO in this method, produce an empty
                // list.
                default:
                    break;
            }
        } catch (Exception ex) {
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
            ex.printStackTrace();
            Application1.getInstance();
            stringWriter.toString();
            // Same retry rule as readCorporateEvents, using the same retryCount on this instance.
            if (++this.retryCount <= Application1.getInstance().maxAttempts) {
                retryingTask.retry();
            }
        }

        String jsonStr = JsonUtil.toJson(eventList);
        // Posted with code 15; the flag passes through unchanged.
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(15, this, jsonStr, flag));
        eventList.clear();
    }

    /**
     * Decodes the stock-information payload into a list whose elements match, in order, the
     * positions fillFundamentals reads: the summary table, the statement fields, the ratios and
     * the dividend history. The payload has no tags, so every read must follow the server's order
     * exactly, and one misplaced read shifts all that follow. On failure a retry is requested
     * within maxAttempts, and what was built so far is still posted with code 17.
     */
    public void readFinancials(RetryingPostTask retryingTask, DataInputStream inputStream, boolean flag) {
        LinkedList arrayList = new LinkedList<>();
        try {
            // These three format bytes are read first but are used only for the dividend rows at
            // the end of the payload.
            byte priceType = inputStream.readByte();
            byte exType = inputStream.readByte();
            byte payType = inputStream.readByte();
            String precision = "" + inputStream.readInt();

            // Summary table: a header row followed by labelled value rows
            LinkedList table = new LinkedList<>();
            // The table is added to the result before it is filled, so a failure partway through
            // still leaves it at index 0 holding the rows read so far.
            arrayList.add(table);
            LinkedList header = new LinkedList<>();
            // The header row has at least its first cell; further header cells follow until a
            // marker byte of 2.
            header.add(inputStream.readUTF());
            table.add(header);
            while (inputStream.readByte() != 2) {
                header.add(inputStream.readUTF());
            }
            // Body rows repeat until a 2 marker. Each row begins with a label, then cells until
            // its own 2 marker, and the outer flag byte is consumed before each label.
            while (inputStream.readByte() != 2) {
                LinkedList row = new LinkedList<>();
                row.add(inputStream.readUTF());
                table.add(row);
                while (inputStream.readByte() != 2) {
                    String pattern = inputStream.readUTF();
                    // A pattern of a single space stands for an empty cell and is not followed by
                    // a double; any other pattern is followed by the value it formats. For
                    // example, pattern, double, " ", pattern, double yields three cells, the
                    // middle one blank.
                    if (pattern.equals(" ")) {
                        row.add(" ");
                        continue;
                    }
                    row.add(NumberFormatter.format(pattern, inputStream.readDouble()));
                }
            }
            // After the repeated rows come three fixed rows. Each has a label and cells with the
            // same blank-cell rule, but no flag byte before the label.
            LinkedList linkedList6 = new LinkedList<>();
            linkedList6.add(inputStream.readUTF());
            table.add(linkedList6);
            while (inputStream.readByte() != 2) {
                String pattern = inputStream.readUTF();
                if (pattern.equals(" ")) {
                    linkedList6.add(" ");
                    continue;
                }
                linkedList6.add(NumberFormatter.format(pattern, inputStream.readDouble()));
            }
            LinkedList linkedList7 = new LinkedList<>();
            linkedList7.add(inputStream.readUTF());
            table.add(linkedList7);
            while (inputStream.readByte() != 2) {
                String pattern = inputStream.readUTF();
                if (pattern.equals(" ")) {
                    linkedList7.add(" ");
                    continue;
                }
                linkedList7.add(NumberFormatter.format(pattern, inputStream.readDouble()));
            }
            LinkedList linkedList8 = new LinkedList<>();
            linkedList8.add(inputStream.readUTF());
            table.add(linkedList8);
            // The last fixed row reads a suffix right after its label and appends it to each
            // non-blank cell; blank cells stay a single space.
            String suffix = inputStream.readUTF();
            while (inputStream.readByte() != 2) {
                String pattern = inputStream.readUTF();
                if (pattern.equals(" ")) {
                    linkedList8.add(" ");
                    continue;
                }
                linkedList8.add(NumberFormatter.format(pattern, inputStream.readDouble()) + suffix);
            }

            // Statement fields: str4 prefixes every value, and str7 is a second prefix on money
            // amounts but not on MarketCap, IShares, FSDate, FYE or StockIndex.
            String str4 = inputStream.readUTF();
            // The pattern arrives in two parts joined with a dot, so "0" and "00" give "0.00".
            String longPattern = inputStream.readUTF() + "." + inputStream.readUTF();
            String str7 = inputStream.readUTF();
            Map linkedHashMap = new LinkedHashMap<>();
            // The values are read as longs in this exact sequence, and the map's key order follows
            // the wire order, not the order in which fillFundamentals shows them.
            linkedHashMap.put("Equity", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("OprIncome", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("Assets", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("FSDate", str4 + inputStream.readUTF());
            linkedHashMap.put("NetIncome", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("FYE", str4 + inputStream.readUTF());
            linkedHashMap.put("Liability", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("MarketCap", str4 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("Sales", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("IShares", str4 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("NetCashFlow", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("OprCashFlow", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("OpEx", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            linkedHashMap.put("CapEx", str4 + str7 + NumberFormatter.format(longPattern, inputStream.readLong()));
            // Java evaluates arguments left to right, so StockIndex's two pattern parts are read
            // before its value, which is the only statement value read as a double.
            linkedHashMap.put("StockIndex", str4 + NumberFormatter.format(inputStream.readUTF() + "." + inputStream.readUTF(), inputStream.readDouble()));
            arrayList.add(linkedHashMap);

            // The ratio header arrives as str9, str10, str11: str9 prefixes every ratio, str10 is
            // the pattern for the per-share values, and str11 is an extra prefix on those values
            // only.
            String str9 = inputStream.readUTF();
            String str10 = inputStream.readUTF();
            String str11 = inputStream.readUTF();
            Map ratios = new LinkedHashMap<>();
            ratios.put("BVPS", str9 + str11 + NumberFormatter.format(str10, inputStream.readDouble()));
            ratios.put("EPS", str9 + str11 + NumberFormatter.format(str10, inputStream.readDouble()));
            ratios.put("RPS", str9 + str11 + NumberFormatter.format(str10, inputStream.readDouble()));
            ratios.put("NAVS", str9 + str11 + NumberFormatter.format(str10, inputStream.readDouble()));
            ratios.put("CEPS", str9 + str11 + NumberFormatter.format(str10, inputStream.readDouble()));
            ratios.put("CFPS", str9 + str11 + NumberFormatter.format(str10, inputStream.readDouble()));
            // A second pattern covers the valuation and margin ratios: str12 is appended to PCFR,
            // PER, PBVR and PSR, and str13 to the ones that follow.
            String ratioPattern = inputStream.readUTF() + "." + inputStream.readUTF();
            String str12 = inputStream.readUTF();
            String str13 = inputStream.readUTF();
            // A blank marker char means the value is absent
            ratios.put("PCFR", str9 + (inputStream.readChar() != ' ' ? NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str12 : " "));
            ratios.put("PER", str9 + (inputStream.readChar() != ' ' ? NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str12 : " "));
            ratios.put("PBVR", str9 + (inputStream.readChar() != ' ' ? NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str12 : " "));
            ratios.put("PSR", str9 + (inputStream.readChar() != ' ' ? NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str12 : " "));
            // From CR to DER there is no presence marker, so a double is read for each of these
            // ten ratios.
            ratios.put("CR", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            ratios.put("GPM", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            ratios.put("OPM", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            ratios.put("ROE", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            ratios.put("QR", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            ratios.put("NPM", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            ratios.put("CRR", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            ratios.put("EBITM", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            ratios.put("ROA", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            ratios.put("DER", str9 + NumberFormatter.format(ratioPattern, inputStream.readDouble()) + str13);
            // DYield has a marker and, when present, its own two-part pattern read before its
            // value; when the marker is a space, neither the pattern nor the value is on the
            // stream.
            ratios.put("DYield", str9 + (inputStream.readChar() != ' '
                    ? NumberFormatter.format(inputStream.readUTF() + "." + inputStream.readUTF(), inputStream.readDouble()) + str13 : " "));
            String dps;
            // DPS has its own marker and pattern and gets no str13 suffix.
            if (inputStream.readChar() != ' ') {
                String dpsPattern = inputStream.readUTF() + "." + inputStream.readUTF();
                // When the joined pattern ends with a dot, the dot is removed: "0" joined to a
                // zero-length second part gives "0.", which becomes "0". DYield and DPR keep their
                // joined patterns as they are.
                dps = NumberFormatter.format(dpsPattern.endsWith(".") ? dpsPattern.substring(0, dpsPattern.length() - 1) : dpsPattern, inputStream.readDouble());
            } else {
                dps = " ";
            }
            ratios.put("DPS", str9 + dps);
            ratios.put("DPR", str9 + (inputStream.readChar() != ' '
                    ? NumberFormatter.format(inputStream.readUTF() + "." + inputStream.readUTF(), inputStream.readDouble()) + str13 : " "));
            arrayList.add(ratios);

            // Dividend block: "empty" holds a one-item list with the message for an empty history,
            // and "DATA" holds one map per row, using the keys fillFundamentals reads.
            LinkedList linkedList2 = new LinkedList<>();
            LinkedList linkedList3 = new LinkedList<>();
            Map linkedHashMap2 = new LinkedHashMap<>();
            linkedHashMap2.put("empty", linkedList3);
            linkedHashMap2.put("DATA", linkedList2);
            arrayList.add(linkedHashMap2);
            // The empty-history message is read before the rows, even when rows follow.
            linkedList3.add(inputStream.readUTF());
            while (inputStream.readByte() != 2) {
                Map map2 = new LinkedHashMap<>();
                map2.put("EX", NumberFormatter.readField(precision, inputStream, exType));
                // YEAR is a plain int turned into text; EX, PAY and PRICE use the three format
                // bytes read at the start of the payload.
                map2.put("YEAR", "" + inputStream.readInt());
                map2.put("PAY", NumberFormatter.readField(precision, inputStream, payType));
                map2.put("PRICE", NumberFormatter.readField(precision, inputStream, priceType));
                String exColor = inputStream.readUTF();
                // A colour is stored only when one was sent, with "#" in front, so "FF0000"
                // becomes "#FF0000" for Color.parseColor. Otherwise the key is left out and the
                // cell uses the default colour.
                if (!exColor.equals("")) {
                    map2.put("EX_c", "#" + exColor);
                }
                String payColor = inputStream.readUTF();
                if (!payColor.equals("")) {
                    map2.put("PAY_c", "#" + payColor);
                }
                linkedList2.add(map2);
            }
        } catch (Exception e3) {
            StringWriter stringWriter = new StringWriter();
            e3.printStackTrace(new PrintWriter(stringWriter));
            e3.printStackTrace();
            Application1.getInstance();
            stringWriter.toString();
            // Same retry rule as the event readers; the retry is requested before the partial
            // result is posted.
            if (++this.retryCount <= Application1.getInstance().maxAttempts) {
                retryingTask.retry();
            }
        }

        // Serialised before the list is cleared, then posted to the main looper with code 17 and
        // the flag unchanged.
        String json = JsonUtil.toJson(arrayList);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(17, this, json, flag));
        arrayList.clear();
    }

    /**
     * Reports a failed billing-override lookup through the SettingsTarget held in data, with one
     * code for a timeout and another for any other error, and logs a warning. It then runs target
     * in both cases, so only a kind 2 instance whose result poster is a Runnable can use it.
     */
    public void onBillingOverrideError(Throwable th) {
        // instanceof also treats subclasses of TimeoutException as timeouts.
        boolean timedOut = th instanceof TimeoutException;
        SettingsTarget settingsTarget = (SettingsTarget) this.data;
        if (timedOut) {
            settingsTarget.report(114, 28, ErrorSource.OVERRIDE);
            Log.w("BillingClientTesting", "Asynchronous call to Billing Override Service timed out.", th);
        } else {
            settingsTarget.report(107, 28, ErrorSource.OVERRIDE);
            Log.w("BillingClientTesting", "An error occurred while retrieving billing override.", th);
        }
        ((Runnable) this.target).run();
    }

    /**
     * Adds a request to the kind 0 instance's MessageQueue and returns the Task that completes
     * with that request. It is synchronized, so checking the current queue and replacing it happen
     * as one step across threads.
     */
    public synchronized Task enqueue(FragmentCallbacks fragmentCallbacks) {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            Log.d("MessengerIpcClient", "Queueing ".concat(fragmentCallbacks.toString()));
        }
        // A queue that no longer accepts requests is replaced by a fresh one
        if (!((MessageQueue) this.data).offer(fragmentCallbacks)) {
            MessageQueue queue = new MessageQueue(this);
            // The replacement is stored in data before the request is offered to it, so later
            // enqueue calls go to the new queue.
            this.data = queue;
            queue.offer(fragmentCallbacks);
        }
        // The caller gets the Task from the request's own completion source, not from the queue.
        return fragmentCallbacks.completion.getTask();
    }

    /**
     * Generic screen constructor: the kind passed decides which casts buildParams, showError and
     * handleStream make, so it must match the type of fragment given. Here data holds the adapter
     * rather than a colour array.
     */
    public MessengerIpcClient(Fragment fragment, View view, BaseAdapter baseAdapter, int kind) {
        this.kind = kind;
        this.retryCount = 0;
        this.owner = fragment;
        this.target = view;
        this.data = baseAdapter;
    }

    /**
     * Queue instance, kind 0, built by getInstance. data starts as an empty MessageQueue linked to
     * this instance, target is the scheduler, and only the application context of the given
     * Context is kept, not the Context itself.
     */
    public MessengerIpcClient(Context context, ScheduledExecutorService scheduledExecutorService) {
        this.kind = 0;
        this.data = new MessageQueue(this);
        this.retryCount = 1;
        this.target = scheduledExecutorService;
        // Keeping the application context means the long-lived singleton does not hold on to
        // whichever Context the first caller passed.
        this.owner = context.getApplicationContext();
    }

    /**
     * Market chart, kind 5: handleStream seeds its QuoteParser counter from this activity's
     * timeout.
     */
    public MessengerIpcClient(MarketChartActivity owner, View target) {
        this.kind = 5;
        this.retryCount = 0;
        this.owner = owner;
        this.target = target;
        // The int array is loaded once, from the target view's resources, when the instance is
        // built.
        this.data = target.getResources().getIntArray(2130903057);
    }

    /**
     * Kind 16 is not named in any switch, so it takes the default branch of showError,
     * buildParams, reset and handleStream.
     */
    public MessengerIpcClient(StockNumOfShareChartActivity owner, View target) {
        this.kind = 16;
        this.retryCount = 0;
        this.owner = owner;
        this.target = target;
        this.data = target.getResources().getIntArray(2130903057);
    }

    /**
     * Forex chart, kind 9, whose requests carry menu 3.
     */
    public MessengerIpcClient(ForexChartActivity owner, View target) {
        this.kind = 9;
        this.retryCount = 0;
        this.owner = owner;
        this.target = target;
        this.data = target.getResources().getIntArray(2130903057);
    }

    /**
     * Indices chart, kind 10, sharing the menu 2 request shape with the metal chart.
     */
    public MessengerIpcClient(IndicesChartActivity owner, View target) {
        this.kind = 10;
        this.retryCount = 0;
        this.owner = owner;
        this.target = target;
        this.data = target.getResources().getIntArray(2130903057);
    }

    /**
     * Metal chart, kind 11.
     */
    public MessengerIpcClient(MetalChartActivity owner, View target) {
        this.kind = 11;
        this.retryCount = 0;
        this.owner = owner;
        this.target = target;
        this.data = target.getResources().getIntArray(2130903057);
    }

    /**
     * Kind 14: fillFundamentals relies on this constructor's data, reading index 1 of the int
     * array as the colour for negative values, and on owner being this fragment.
     */
    public MessengerIpcClient(StockInfoFragment owner, View target) {
        this.kind = 14;
        this.retryCount = 0;
        this.owner = owner;
        this.target = target;
        this.data = target.getResources().getIntArray(2130903057);
    }

    /**
     * Stock chart, kind 12: handleStream seeds its QuoteParser counter from this activity's
     * timeout.
     */
    public MessengerIpcClient(StockChartActivity owner, View target) {
        this.kind = 12;
        this.retryCount = 0;
        this.owner = owner;
        this.target = target;
        this.data = target.getResources().getIntArray(2130903057);
    }

    /**
     * Kind 1 timing instance: owner holds nine SparseIntArray slots for incrementBucket, target
     * holds a list, and data holds a BucketCounter built around this instance. It has no View, so
     * the screen methods cannot be used with it.
     */
    public MessengerIpcClient() {
        this.kind = 1;
        // The array starts with nine null slots, and incrementBucket does nothing for a null slot.
        this.owner = new SparseIntArray[9];
        this.target = new ArrayList<>();
        this.data = new BucketCounter(this);
        this.retryCount = 1;
    }
}
