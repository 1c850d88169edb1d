/*
 * Applies one of five jobs chosen by mode; four of them take a quote response and the fifth
 * registers the device at startup. In the response modes, run first copies the measured response
 * time from the AtomicInteger into the host fragment's refresh timing and into its pending
 * RetryingPostTask, if there is one. It then either parses the JSON payload into adapter rows
 * (modes 1 and 3) or hands the payload to a panel's own renderer (mode 0 and any other mode). In
 * those branches the AtomicBoolean decides whether an arrow view is shown. Mode 2 posts the device
 * id to every endpoint, fetches an FCM token when needed, and saves a preference string. The
 * untyped fields are cast differently in each mode, so the constructor and the mode value must
 * agree.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.messenger.MessengerIpcClient;
import app.market.MarketPanel;
import rti.business.Application1;
import app.stock.ui.StockDetailFragment;
import app.stock.ui.StockDetailUpdater;

public final class QuoteListUpdater implements Runnable {
    /**
     * Selects the branch in run: 0 is the market panel, 1 the IPO list on the home screen, 2
     * startup registration, 3 the watchlist, and any other value the stock detail screen.
     */
    public final int mode;
    public final Object owner;
    /**
     * Holds the response-time AtomicInteger in the response modes and the DatabaseHelper in mode
     * 2.
     */
    public final Object counter;
    /**
     * Holds the JSON response text in the response modes, and in mode 2 the string value to be
     * saved.
     */
    public final String payload;
    /**
     * In modes 1 and 3, true means the existing rows are kept and refreshed rather than cleared;
     * in mode 2, true forces an FCM token fetch.
     */
    public final boolean pressure;
    /**
     * Holds the arrow-visibility AtomicBoolean in the response modes and the SharedPreferences in
     * mode 2.
     */
    public final Object flag;

    /**
     * Constructor for the response modes. The caller's mode must match the runtime type of owner,
     * or the cast at the top of that branch throws ClassCastException.
     */
    public QuoteListUpdater(ResponseHandler owner, AtomicInteger counter, String payload, boolean pressure, AtomicBoolean flag, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.counter = counter;
        this.payload = payload;
        this.pressure = pressure;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MarketPanel markets = (MarketPanel) this.owner;
                markets.getClass();
                // The response time is read once, and the same value feeds both the fragment's
                // refresh delay and the task's limit.
                int responseTime = ((AtomicInteger) this.counter).get();
                DiaryHostFragment diaryRoot = (DiaryHostFragment) markets.owner;
                diaryRoot.refreshDelay = responseTime;
                RetryingPostTask poster = diaryRoot.postTask;
                // The task may be absent when no request is pending; only its limit is skipped
                // then, and the fragment value is still updated.
                if (poster != null)
                    poster.maxResponseTime = responseTime;
                boolean useArrow = ((AtomicBoolean) this.flag).get();
                markets.applyMarketJson(this.payload, this.pressure, useArrow);
                break;
            }

            case 1: {
                MessengerIpcClient client = (MessengerIpcClient) this.owner;
                AtomicInteger responseTime = (AtomicInteger) this.counter;
                String json = this.payload;
                boolean needsOpenMarket = this.pressure;
                AtomicBoolean useArrow = (AtomicBoolean) this.flag;
                // The home fragment reached through the client receives the timing values before
                // any parsing starts, so they are updated even if the JSON later fails.
                HomeFragment home = (HomeFragment) client.owner;
                int elapsed = responseTime.get();
                home.refreshDelay = elapsed;
                // The refresh interval is ten times the response time, so a 350 ms response gives
                // 3500.
                home.refreshInterval = elapsed * 10;

                RetryingPostTask p = home.refreshTask;
                if (p != null)
                    p.maxResponseTime = elapsed;

                boolean arrowFlag = useArrow.get();
                // Locking the client serialises this adapter and view update with any other block
                // that synchronises on the same client.
                synchronized (client) {
                    try {
                        View screen = (View)client.target;
                        // On a full reload the rows are cleared first. Otherwise each row is
                        // overwritten by its index key below, and rows past the new list's length
                        // remain.
                        if (!needsOpenMarket)
                            ((IpoListAdapter)client.data).items.clear();
                        // A true flag hides this view and a false flag shows it.
                        if (arrowFlag)
                            screen.findViewById(2131297015).setVisibility(View.GONE);
                        else
                            screen.findViewById(2131297015).setVisibility(View.VISIBLE);
                        JSONObject ipoRoot = new JSONObject(json);
                        String noteDate = ipoRoot.getString("NFBS_DATE");
                        TextView infoView =(TextView) screen.findViewById(2131297019);
                        // The date note is shown only when it is non-empty and the home fragment's
                        // sortIndex is 5 or more.
                        if (noteDate.equals("") || home.sortIndex < 5) {
                            infoView.setVisibility(View.GONE);
                        } else {
                            infoView.setText(noteDate);
                            infoView.setVisibility(View.VISIBLE);
                        }
                        // The rows sit under DATA inside an object here, whereas mode 3 expects a
                        // bare array.
                        JSONArray ipoList = ipoRoot.getJSONArray("DATA");
                        double percentChange = 0.0d;
                        // Each element becomes a CardStyle stored under its position as a string
                        // key: "0", "1", and so on.
                        for (int index = 0; index < ipoList.length(); index++) {
                            JSONObject ipo = ipoList.getJSONObject(index);
                            CardStyle card = new CardStyle();
                            card.text = ipo.getString("CODE");
                            card.textAlign = ipo.getInt("LAST");
                            card.textSize = ipo.getInt("LASTc");
                            card.hint = ipo.getString("FREQ");
                            card.caption = ipo.getString("VOL");
                            card.summary = ipo.getString("VAL");
                            card.note = ipo.getString("CHG");
                            card.tip = ipo.getString("PCT");
                            if (!ipo.isNull("NFBS")) {
                                card.detail = ipo.getString("NFBS");
                            }
                            // The bid, offer and IEP fields are read only when SPMON_IEPV is
                            // present and non-null, and bold marks such cards.
                            if (!ipo.isNull("SPMON_IEPV")) {
                                card.bold = true;
                                card.rowCount = ipo.getInt("BID");
                                card.lineSpacing = ipo.getInt("BIDc");
                                card.marginLeft = ipo.getInt("bVOL");
                                card.marginTop = ipo.getInt("OFFER");
                                card.padding = ipo.getInt("OFFERc");
                                card.paddingLeft = ipo.getInt("oVOL");
                                card.icon = ipo.getString("IEPV_label");
                                card.iconColor = ipo.getString("IEPV_label_c");
                                card.iconSize = ipo.getInt("IEP");
                                card.borderColor = ipo.getString("IEP_c");
                                card.borderWidth = ipo.getInt("IEV");
                                card.fillColor = ipo.getString("IEV_c");
                            }
                            // the percent text ends with a '%' sign
                            String pctValue = card.tip;
                            // Dropping the last character and parsing the rest turns "-2.35%" into
                            // -2.35. A value that does not parse throws, and that exception ends
                            // the loop in the catch below.
                            double percentVal = Double.parseDouble(pctValue.substring(0, pctValue.length() - 1));
                            // After the loop this holds the largest absolute percent in the batch:
                            // 1.2%, -3.5% and 0.8% give 3.5. It starts at 0.0, so an empty list
                            // leaves 0.0.
                            percentChange = Math.max(Math.abs(percentVal), percentChange);

                            ((IpoListAdapter)client.data).items.put("" + index, card);
                        }
                        IpoListAdapter adapter = (IpoListAdapter)client.data;
                        adapter.percentChange = percentChange;
                        // The adapter is refreshed only when the whole list parsed; after an
                        // exception, the rows already put stay but no refresh is signalled.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // The failure is only printed and is not rethrown, so execution continues
                        // to the hiding step below.
                        StringWriter writer = new StringWriter();
                        e.printStackTrace(new PrintWriter(writer));
                        e.printStackTrace();
                        Application1 app = Application1.instance;
                        writer.toString();
                        app.getClass();
                    }
                    // This runs after the try whether or not parsing succeeded, and only on a full
                    // reload.
                    if (!needsOpenMarket) {
                        HomeFragment fraggy = (HomeFragment)client.owner;
                        View view = (View)client.target;
                        fraggy.getClass();
                        view.findViewById(2131297029).setVisibility(View.GONE);
                        view.findViewById(2131297030).setVisibility(View.GONE);
                        view.findViewById(2131297016).setVisibility(View.GONE);
                    }
                }
                break;
            }

            case 2: {
                StartupTasks startup = (StartupTasks) this.owner;
                startup.getClass();

                // The device id is posted to each base URL with a path taken from a string
                // resource appended after a slash.
                String[] endpoints =  Application1.instance.baseUrls;
                // The placeholder " " never equals "EMPTY", so result becomes "EMPTY" only when at
                // least one of the posts answers exactly that.
                String result = " ";
                for (String endpoint : endpoints) {
                    String response = StartupTasks.postDeviceId(endpoint + "/" + startup.activity.getString(2131886496));
                    if (response.equals("EMPTY")) {
                        result = response;
                    }
                }
                String accountResponse = StartupTasks.postDeviceId(Application1.instance.accountsUrl + "/get_fcm_token.jsp");
                if(accountResponse.equals("EMPTY")){
                    result = accountResponse;
                }
                // A token fetch happens when some endpoint answered "EMPTY" or when the caller
                // forced it through pressure.
                if (result.equals("EMPTY") || this.pressure) {
                    startup.fetchFcmToken();
                }
                DatabaseHelper db1 = (DatabaseHelper) this.counter;
                // The helper is opened before the save and closed after it. The save writes
                // payload under a key taken from a string resource into the SharedPreferences held
                // in flag.
                db1.open();
                String preferenceKey = startup.activity.getString(2131886436);
                db1.saveString((SharedPreferences) this.flag, preferenceKey, this.payload, true);
                db1.close();
                break;
            }

            case 3: {
                SearchCallback callback = (SearchCallback) this.owner;
                AtomicInteger responseTimeAtomic = (AtomicInteger) this.counter;
                String jsonData = this.payload;
                boolean needsOpenMarket = this.pressure;
                AtomicBoolean useArrowAtomic = (AtomicBoolean) this.flag;
                WatchlistFragment watchlistFrag = callback.owner;

                // The watchlist keeps the response time as its refresh interval and passes it to a
                // pending task.
                watchlistFrag.refreshIntervalMs = responseTimeAtomic.get();
                RetryingPostTask timedTask = watchlistFrag.refreshTask;
                if (timedTask != null) {
                    timedTask.maxResponseTime = watchlistFrag.refreshIntervalMs;
                }

                boolean showArrow = useArrowAtomic.get();
                synchronized (callback) {
                    try {
                        // As in mode 1, only a full reload empties the existing rates first.
                        if (!needsOpenMarket) {
                            callback.listener.rates.clear();
                        }
                        if (showArrow) {
                            callback.anchorView.findViewById(2131297792).setVisibility(View.GONE);
                        } else {
                            callback.anchorView.findViewById(2131297792).setVisibility(View.VISIBLE);
                        }
                        JSONArray jsonArray = new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject stock = jsonArray.getJSONObject(i);
                            RateEntry entry = new RateEntry();
                            entry.symbol = stock.getString("CODE");
                            entry.rate = stock.getInt("LAST");
                            entry.colorIndex = stock.getInt("LASTc");
                            entry.buyAmount = stock.getInt("BID");
                            entry.buyColorIndex = stock.getInt("BIDc");

                            entry.buyFraction = stock.getInt("bVOL");
                            entry.sellAmount = stock.getInt("OFFER");
                            entry.sellColorIndex = stock.getInt("OFFERc");
                            entry.sellFraction = stock.getInt("oVOL");
                            entry.spread = stock.getString("FREQ");
                            entry.leftLabel = stock.getString("VOL");
                            entry.midLabel = stock.getString("VAL");
                            entry.description = stock.getString("CHG");
                            entry.title = stock.getString("PCT");
                            // The id is the row's position in this response, not a stable
                            // identifier.
                            entry.id = i;

                            if (!stock.isNull("NFBS"))
                                entry.netFlow = stock.getString("NFBS");

                            // Unlike mode 1, the IEP fields are read unconditionally, so a row
                            // without them throws JSONException and the remaining rows are
                            // skipped.
                            entry.iepText = stock.getString("IEPV_label");
                            entry.iepColorHex = stock.getString("IEPV_label_c");
                            entry.pctValue = stock.getInt("IEP");
                            entry.pctColor = stock.getString("IEP_c");
                            entry.volume = stock.getInt("IEV");
                            entry.colorHex = stock.getString("IEV_c");

                            // In-place merging happens only when the sort spinner is at its first
                            // entry and this is not a full reload; every other case stores the row
                            // by its index.
                            if (watchlistFrag.sortSpinner.getSelectedItemPosition() == 0) {
                                if (needsOpenMarket) {
                                    // update the rows in place so the current order is kept
                                    for (RateEntry existing : (Collection<RateEntry>) callback.listener.rates.values()) {
                                        if (existing.symbol.equals(entry.symbol)) {
                                            existing.rate = entry.rate;
                                            existing.colorIndex = entry.colorIndex;
                                            existing.buyAmount = entry.buyAmount;
                                            existing.buyColorIndex = entry.buyColorIndex;
                                            existing.buyFraction = entry.buyFraction;

                                            existing.sellAmount = entry.sellAmount;
                                            existing.sellColorIndex = entry.sellColorIndex;
                                            existing.sellFraction = entry.sellFraction;
                                            existing.spread = entry.spread;
                                            existing.leftLabel = entry.leftLabel;

                                            existing.midLabel = entry.midLabel;
                                            existing.description = entry.description;
                                            existing.title = entry.title;
                                            existing.id = entry.id;
                                            existing.netFlow = entry.netFlow;

                                            existing.iepText = entry.iepText;
                                            existing.iepColorHex = entry.iepColorHex;
                                            existing.pctValue = entry.pctValue;
                                            existing.pctColor = entry.pctColor;
                                            existing.volume = entry.volume;
                                            existing.colorHex = entry.colorHex;
                                        }
                                    }
                                } else {
                                    callback.listener.rates.put("" + i, entry);
                                }
                            } else {
                                callback.listener.rates.put("" + i, entry);
                            }
                        }
                        ForexRateAdapter listener = callback.listener;
                        // The change percent is copied from callback.ratio rather than computed
                        // from this batch, unlike mode 1.
                        listener.changePercent = callback.ratio;
                        listener.notifyDataSetChanged();
                    } catch (Exception e) {
                        StringWriter sw1 = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw1));
                        e.printStackTrace();
                        Application1 app = Application1.instance;
                        sw1.toString();
                        app.getClass();
                    }
                    if (!needsOpenMarket) {
                        // The empty-state check runs after the try, only on a full reload, even
                        // when parsing failed.
                        callback.owner.updateEmptyState(callback.anchorView);
                    }
                }
                break;
            }

            default: {
                StockDetailUpdater stockUpdater = (StockDetailUpdater) this.owner;
                stockUpdater.getClass();
                int latency = ((AtomicInteger) this.counter).get();
                StockDetailFragment host = stockUpdater.host;
                // As in mode 0, the latency goes to the fragment's interval and to its current
                // loader before the payload is rendered.
                host.loadIntervalMs = latency;
                RetryingPostTask loader = host.currentLoader;
                if (loader != null)
                    loader.maxResponseTime = latency;
                boolean useArrow = ((AtomicBoolean) this.flag).get();
                stockUpdater.render(this.payload, this.pressure, useArrow);
                break;
            }
        }
    }

    /**
     * Constructor for startup registration, which always sets mode 2. The database helper goes
     * into counter and the SharedPreferences into flag, to match the casts in that branch.
     */
    public QuoteListUpdater(StartupTasks owner, boolean mustUpdate, DatabaseHelper db, SharedPreferences prefs, String key) {
        this.mode = 2;
        this.owner = owner;
        this.pressure = mustUpdate;
        this.counter = db;
        this.flag = prefs;
        this.payload = key;
    }
}
