/*
 * Drives a quote screen from a binary market feed: it supplies request parameters, starts a worker
 * thread to parse each response stream, and paints parsed values into views under a root View.
 * readMarketData reads the feed's fields in a fixed order into a five-part list (quote header,
 * chart series, period percentages, period highs and lows, investor figures), serializes it to
 * JSON and posts it to the main looper. applyMarketJson and applyBrokerJson walk such JSON arrays
 * by position and update text, colours and chart models. The kind field, fixed by the constructor
 * used, picks the diary-host or chart-period branch in showError, buildParams and handleStream,
 * while the two apply methods each cast owner to one fragment type. Shared state is the owner
 * fragment, the root view, a colour table indexed by the feed's colour codes, and retryCount,
 * which failed reads raise and reset clears.
 */
package app.market;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.stock.ui.ChartPeriodFragment;
import app.tasks.NumberFormatter;
import app.ui.DiaryHostFragment;
import app.ui.QuoteListUpdater;
import app.ui.QuoteParseTask;
import app.ui.QuoteParser;
import app.ui.ResponseHandler;
import app.ui.RetryingPostTask;
import androidx.core.content.ContextCompat;
import app.util.FormatUtil;
import app.json.JsonUtil;

import chart.DateChart;
import chart.DatePoint;
import chart.HistoryChart;
import chart.HistoryPoint;
import chart.InvestorStats;
import chart.Summary;
import chart.TimePoint;
import chart.ValueChart;


import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.R;
import rti.business.graphics.Chart;
import rti.business.graphics.InvestorChart;
import rti.business.graphics.PerformHLIMG;
import rti.business.graphics.PerformIMG;
import rti.business.graphics.TopBrokerChart;

/**
 * Implements ResponseHandler through showError, buildParams, reset and handleStream. The fields
 * are public and loosely typed, so each use casts them to whatever type the chosen constructor
 * stored, and the constructor therefore decides which methods can run.
 */
public final class MarketPanel implements ResponseHandler{
    /**
     * In kinds 1 and 2 each of these three fields holds a two-element String[], with the buy label
     * at index 0 and the sell label at index 1. The feed's colour code for the matching
     * net-foreign figure is used as the index, so a code outside 0 and 1 throws
     * ArrayIndexOutOfBoundsException, which the apply methods' catch blocks absorb.
     */
    public Serializable allMarketLabels;
    public Serializable rgMarketLabels;
    public Serializable ngMarketLabels;
    /**
     * The fragment passed to the constructor. Methods cast it without checking to
     * DiaryHostFragment or ChartPeriodFragment, depending on the branch they serve.
     */
    public Object owner;
    /**
     * View tree the panel paints. Every lookup goes through findViewById on it, which returns null
     * when the layout lacks an id. The following call on that null then throws.
     */
    public Object root;
    /**
     * int[] loaded from the price_flag_color resource. Colour codes from the feed, such as LASTc,
     * OPENc and the per-period c, index into it, so each code must lie between 0 and the array
     * length minus one.
     */
    public Serializable colors;
    /**
     * Counts failed reads in readMarketData. A retry is requested while the count stays at or
     * below Application1's maxAttempts. reset sets it back to 0, and build treats 0 as a missing
     * property.
     */
    public int retryCount = 0;

    /**
     * 0 from the no-argument constructor, 1 for the diary host, 2 for the chart period screen.
     * showError, buildParams and handleStream switch on it, and kinds 0 and 2 both take their
     * default branch.
     */
    public final int kind;

    /**
     * Leaves every reference field null and retryCount 0. build() rejects the panel until
     * retryCount, rgMarketLabels and ngMarketLabels have been given values.
     */
    public MarketPanel() {
        kind = 0;
    }

    /**
     * Diary-host variant. The labels and colour table are filled here because applyMarketJson
     * indexes them on every update. The root must be non-null, since its resources are read at
     * once.
     */
    public MarketPanel(DiaryHostFragment o, View r) {
        this.kind = 1;
        this.allMarketLabels = new String[]{"Net Foreign Buy (ALL Market)", "Net Foreign Sell (ALL Market)"};
        this.rgMarketLabels = new String[]{"Net Foreign Buy (RG Market)", "Net Foreign Sell (RG Market)"};
        this.ngMarketLabels = new String[]{"Net Foreign Buy (NG + TN)", "Net Foreign Sell (NG + TN)"};
        this.owner = o;
        this.root = r;
        this.colors = r.getResources().getIntArray(R.array.price_flag_color);
    }

    /**
     * Same set-up as the diary constructor but with kind 2. The broker path, applyBrokerJson,
     * indexes the same label arrays and colour table.
     */
    public MarketPanel(ChartPeriodFragment o, View r) {
        this.kind = 2;
        this.allMarketLabels = new String[]{"Net Foreign Buy (ALL Market)", "Net Foreign Sell (ALL Market)"};
        this.rgMarketLabels = new String[]{"Net Foreign Buy (RG Market)", "Net Foreign Sell (RG Market)"};
        this.ngMarketLabels = new String[]{"Net Foreign Buy (NG + TN)", "Net Foreign Sell (NG + TN)"};
        this.owner = o;
        this.root = r;
        this.colors = r.getResources().getIntArray(R.array.price_flag_color);
    }

    /**
     * Maps a direction code to an arrow drawable: 0 gives the up arrow, 1 the down arrow, and any
     * other value, e.g. 2, the no-arrow image. applyMarketJson passes LASTc, the same code that
     * picks the price colour.
     */
    public static int arrowImageRes(int directionFlag) {
        if (directionFlag == 0) {
            return R.drawable.ic_arrow_up_quotes;
        }
        return directionFlag == 1 ? R.drawable.ic_arrow_down_quotes : R.drawable.ic_no_arrow_quotes;
    }

    /**
     * Each period lookup below maps a feed period code (1W, 1M, 3M, 6M, YTD, 1Y, 3Y, 5Y) to a view
     * id. Every other string, an unknown code included, falls through to the 52-week view. A null
     * period throws NullPointerException, as any switch on a null String does.
     */
    public static int lowTextIdForPeriod(String period) {
        switch (period) {
            case "1W":
                return R.id.quotes_informasi_1w_low_text;
            case "1M":
                return R.id.quotes_informasi_1m_low_text;
            case "3M":
                return R.id.quotes_informasi_3m_low_text;
            case "6M":
                return R.id.quotes_informasi_6m_low_text;
            case "YTD":
                return R.id.quotes_informasi_ytd_low_text;
            case "1Y":
                return R.id.quotes_informasi_1y_low_text;
            case "3Y":
                return R.id.quotes_informasi_3y_low_text;
            case "5Y":
                return R.id.quotes_informasi_5y_low_text;
            default:
                return R.id.quotes_informasi_52w_low_text;
        }
    }

    /**
     * Returns the high_img ids, not text ids. applyMarketJson looks these up as PerformHLIMG
     * high-low bars.
     */
    public static int highTextIdForPeriod(String period) {
        switch (period) {
            case "1W":
                return R.id.quotes_informasi_1w_high_img;
            case "1M":
                return R.id.quotes_informasi_1m_high_img;
            case "3M":
                return R.id.quotes_informasi_3m_high_img;
            case "6M":
                return R.id.quotes_informasi_6m_high_img;
            case "YTD":
                return R.id.quotes_informasi_ytd_high_img;
            case "1Y":
                return R.id.quotes_informasi_1y_high_img;
            case "3Y":
                return R.id.quotes_informasi_3y_high_img;
            case "5Y":
                return R.id.quotes_informasi_5y_high_img;
            default:
                return R.id.quotes_informasi_52w_high_img;
        }
    }

    /**
     * Yields the same ids as percentTextIdForPeriod. applyBrokerJson calls this copy and
     * applyMarketJson the other, so one screen's mapping can be changed without touching the
     * other's.
     */
    public static int percentTextIdForPeriodAlt(String period) {
        switch (period) {
            case "1W":
                return R.id.quotes_informasi_1w_text;
            case "1M":
                return R.id.quotes_informasi_1m_text;
            case "3M":
                return R.id.quotes_informasi_3m_text;
            case "6M":
                return R.id.quotes_informasi_6m_text;
            case "YTD":
                return R.id.quotes_informasi_ytd_text;
            case "1Y":
                return R.id.quotes_informasi_1y_text;
            case "3Y":
                return R.id.quotes_informasi_3y_text;
            case "5Y":
                return R.id.quotes_informasi_5y_text;
            default:
                return R.id.quotes_informasi_52w_text;
        }
    }

    public static int percentTextIdForPeriod(String period) {
        switch (period) {
            case "1W":
                return R.id.quotes_informasi_1w_text;
            case "1M":
                return R.id.quotes_informasi_1m_text;
            case "3M":
                return R.id.quotes_informasi_3m_text;
            case "6M":
                return R.id.quotes_informasi_6m_text;
            case "YTD":
                return R.id.quotes_informasi_ytd_text;
            case "1Y":
                return R.id.quotes_informasi_1y_text;
            case "3Y":
                return R.id.quotes_informasi_3y_text;
            case "5Y":
                return R.id.quotes_informasi_5y_text;
            default:
                return R.id.quotes_informasi_52w_text;
        }
    }

    /**
     * Returns the img ids whose views applyMarketJson treats as PerformIMG percentage bars.
     */
    public static int percentImageIdForPeriod(String period) {
        switch (period) {
            case "1W":
                return R.id.quotes_informasi_1w_img;
            case "1M":
                return R.id.quotes_informasi_1m_img;
            case "3M":
                return R.id.quotes_informasi_3m_img;
            case "6M":
                return R.id.quotes_informasi_6m_img;
            case "YTD":
                return R.id.quotes_informasi_ytd_img;
            case "1Y":
                return R.id.quotes_informasi_1y_img;
            case "3Y":
                return R.id.quotes_informasi_3y_img;
            case "5Y":
                return R.id.quotes_informasi_5y_img;
            default:
                return R.id.quotes_informasi_52w_img;
        }
    }

    /**
     * Same mapping as percentImageIdForPeriod, called from applyBrokerJson.
     */
    public static int percentImageIdForPeriodAlt(String period) {
        switch (period) {
            case "1W":
                return R.id.quotes_informasi_1w_img;
            case "1M":
                return R.id.quotes_informasi_1m_img;
            case "3M":
                return R.id.quotes_informasi_3m_img;
            case "6M":
                return R.id.quotes_informasi_6m_img;
            case "YTD":
                return R.id.quotes_informasi_ytd_img;
            case "1Y":
                return R.id.quotes_informasi_1y_img;
            case "3Y":
                return R.id.quotes_informasi_3y_img;
            case "5Y":
                return R.id.quotes_informasi_5y_img;
            default:
                return R.id.quotes_informasi_52w_img;
        }
    }

    /**
     * Same ids as lowTextIdForPeriod; this is applyBrokerJson's copy for the padded low values.
     */
    public static int lowTextIdForPeriodAlt(String period){
         switch (period) {
             case "1W":
                 return R.id.quotes_informasi_1w_low_text;
             case "1M":
                 return R.id.quotes_informasi_1m_low_text;
             case "3M":
                 return R.id.quotes_informasi_3m_low_text;
             case "6M":
                 return R.id.quotes_informasi_6m_low_text;
             case "YTD":
                 return R.id.quotes_informasi_ytd_low_text;
             case "1Y":
                 return R.id.quotes_informasi_1y_low_text;
             case "3Y":
                 return R.id.quotes_informasi_3y_low_text;
             case "5Y":
                 return R.id.quotes_informasi_5y_low_text;
             default:
                 return R.id.quotes_informasi_52w_low_text;
         }
    }

    /**
     * Same high_img ids as highTextIdForPeriod, looked up by applyBrokerJson for its PerformHLIMG
     * bars.
     */
    public static int highTextIdForPeriodAlt(String period){
        switch (period){
            case "1W":
                return R.id.quotes_informasi_1w_high_img ;
            case "1M":
                return R.id.quotes_informasi_1m_high_img ;
            case "3M":
                return R.id.quotes_informasi_3m_high_img ;
            case "6M":
                return R.id.quotes_informasi_6m_high_img ;
            case "YTD":
                return R.id.quotes_informasi_ytd_high_img ;
            case "1Y":
                return R.id.quotes_informasi_1y_high_img ;
            case "3Y":
                return R.id.quotes_informasi_3y_high_img ;
            case "5Y":
                return R.id.quotes_informasi_5y_high_img ;
            default:
                return R.id.quotes_informasi_52w_high_img ;
        }
    }

    /**
     * Returns the high_text ids, where applyMarketJson writes each period's HIGH string.
     */
    public static int periodHighLabelId(String period){
        switch (period){
            case "1W":
                return R.id.quotes_informasi_1w_high_text ;
            case "1M":
                return R.id.quotes_informasi_1m_high_text ;
            case "3M":
                return R.id.quotes_informasi_3m_high_text ;
            case "6M":
                return R.id.quotes_informasi_6m_high_text ;
            case "YTD":
                return R.id.quotes_informasi_ytd_high_text ;
            case "1Y":
                return R.id.quotes_informasi_1y_high_text ;
            case "3Y":
                return R.id.quotes_informasi_3y_high_text ;
            case "5Y":
                return R.id.quotes_informasi_5y_high_text ;
            default:
                return R.id.quotes_informasi_52w_high_text ;
        }
    }

    /**
     * Returns the same high_text ids as periodHighLabelId. applyBrokerJson writes each period's
     * padded HIGH string into the view it returns.
     */
    public static int periodLowLabelId(String period){
        switch (period){
            case "1W":
                return R.id.quotes_informasi_1w_high_text ;
            case "1M":
                return R.id.quotes_informasi_1m_high_text ;
            case "3M":
                return R.id.quotes_informasi_3m_high_text ;
            case "6M":
                return R.id.quotes_informasi_6m_high_text ;
            case "YTD":
                return R.id.quotes_informasi_ytd_high_text ;
            case "1Y":
                return R.id.quotes_informasi_1y_high_text ;
            case "3Y":
                return R.id.quotes_informasi_3y_high_text ;
            case "5Y":
                return R.id.quotes_informasi_5y_high_text ;
            default:
                return R.id.quotes_informasi_52w_high_text ;
        }
    }

    /**
     * Runs three checks and throws IllegalStateException naming each field found unset. For
     * example, retryCount 0 with rgMarketLabels null gives "Missing required properties:
     * registrationStatus expiresInSecs". Only when all checks pass does it cast the fields to
     * String and Long, so they must hold those types, not the String[] and int[] the screen
     * constructors store.
     */
    public RegistrationToken build() {
        String missing = "";
        if (retryCount == 0) missing += " registrationStatus";
        if (rgMarketLabels == null) missing += " expiresInSecs";
        if (ngMarketLabels == null) missing = FormatUtil.concat(missing, " tokenCreationEpochInSecs");
        // Empty only when every check passed, because each failed check appends a name that begins
        // with a space.
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        // Argument order is owner, retryCount, root, colors, rgMarketLabels, ngMarketLabels,
        // allMarketLabels. A null passes a String cast, but the two Long fields were checked for
        // null above.
        return new RegistrationToken((String) owner, this.retryCount, (String) root,
                (String) colors, (Long) rgMarketLabels, (Long) ngMarketLabels,
                (String) allMarketLabels);
    }

    @Override
    public void showError(String error) {
        // Kind 1 hides the diary refresh indicator and reports through
        // home_2_diary_refresh_market_error. The default branch, taken by kinds 0 and 2, hides
        // Chart_loading_progress and reports through quotes_refresh_error. Each branch hides its
        // spinner before FormatUtil.showMessage runs.
        switch (kind) {
            case 1: {
                View view = (View) root;
                view.findViewById(R.id.home_2_diary_refresh_market).setVisibility(View.GONE);
                FormatUtil.showMessage(
                        view.findViewById(R.id.quotes_market_name), error, view,
                        R.id.home_2_diary_refresh_market_error, 0);
                break;
            }
            default: {
                View view = (View) root;
                view.findViewById(R.id.Chart_loading_progress).setVisibility(View.GONE);
                FormatUtil.showMessage(
                        view.findViewById(R.id.quotes_market_name), error, view,
                        R.id.quotes_refresh_error, 0);
                break;
            }
        }
    }

    @Override
    public HashMap<String, String> buildParams() {
        // Builds request parameters from the fragment's current selections. Each index picks an
        // entry from the period_text or stock_market_text resource array, so an index past the
        // array end throws ArrayIndexOutOfBoundsException here. Kind 1 always asks for COMPOSITE,
        // using chartPeriod for the chart and periodIndex for the investor period. The other kinds
        // send the activity's symbol and add brkPrd and brkMkt from the rg selections.
        switch (kind) {
            case 1: {
                DiaryHostFragment fragment = (DiaryHostFragment) owner;
                String[] periods = fragment.getResources().getStringArray(R.array.period_text);
                String[] markets = fragment.getResources().getStringArray(R.array.stock_market_text);
                HashMap<String, String> params = new HashMap<>();
                params.put("code", "COMPOSITE");
                params.put("period", periods[fragment.chartPeriod]);
                params.put("invPrd", periods[fragment.periodIndex]);
                params.put("market", markets[fragment.marketIndex]);
                return params;
            }
            default: {
                ChartPeriodFragment fragment = (ChartPeriodFragment) owner;
                String[] periods = fragment.getResources().getStringArray(R.array.period_text);
                String[] markets = fragment.getResources().getStringArray(R.array.stock_market_text);
                HashMap<String, String> params = new HashMap<>();
                params.put("code", fragment.activity.symbol);
                params.put("period", periods[fragment.selectedPeriodIndex]);
                params.put("market", markets[fragment.selectedIndex]);
                params.put("brkPrd", periods[fragment.selectedRgPeriodIndex]);
                params.put("brkMkt", markets[fragment.selectedRgIndex]);
                return params;
            }
        }
    }

    @Override
    public void reset() {
        // Clearing the counter gives the next response a fresh set of retries in readMarketData.
        retryCount = 0;
    }

    @Override
    public void handleStream(final RetryingPostTask retried, DataInputStream in, boolean silent) {
        // Each call starts a new Thread, so parsing of the stream leaves the calling thread. Kind
        // 1 hands QuoteParser a status flag preset to true and an AtomicInteger copy of the
        // fragment's current marketIndex. readMarketData, which takes these same kinds of
        // arguments, overwrites both from the stream. The other kinds use QuoteParseTask instead.
        // The trailing 1 and 14 are passed through unchanged.
        switch (kind) {
            case 1: {
                AtomicBoolean status = new AtomicBoolean(true);
                AtomicInteger market = new AtomicInteger(((DiaryHostFragment) owner).marketIndex);
                QuoteParser parser = new QuoteParser(this, status, in, market, retried, silent, 1);
                Thread runner = new Thread(parser);
                runner.start();
                break;
            }
            default: {
                QuoteParseTask parseTask = new QuoteParseTask(this, in, retried, silent, 14);
                Thread runThread = new Thread(parseTask);
                runThread.start();
                break;
            }
        }
    }

    /**
     * Paints a kind 1 screen from a JSON array shaped like readMarketData's list, one element per
     * loop index: 0 quote header, 1 chart series, 2 period percentages, 3 period highs and lows, 4
     * investor figures. Index 0 must be handled first because it sets prev, high, low, price,
     * lastc and the decimal scale that later steps use. The method is synchronized, like
     * applyBrokerJson, so two updates on this panel cannot interleave their view writes.
     */
    public synchronized void applyMarketJson(String jsonInput, boolean refreshing, boolean hideBar){
        try {
            // true hides the refresh progress bar and false shows it, so the same call can either
            // end or keep a visible refresh.
            if (hideBar)
                ((View) root).findViewById(R.id.quotes_refresh_progress_bar).setVisibility(View.GONE);
            else ((View) root).findViewById(R.id.quotes_refresh_progress_bar).setVisibility(View.VISIBLE);

            TextView lastPrice;
            TextView changePrice;
            TextView stockOpen;
            TextView stockHigh;
            TextView stockLow;
            TextView stockVol;
            TextView stockVal;
            TextView stockFreq;
            TextView stockUp;
            TextView stockDown;
            TextView stockUChg;

            final JSONArray jsonArray = new JSONArray(jsonInput);
            // These defaults stand when element 0 is missing: no scaling (multiply 1), pattern
            // "#", and lastc 2, which later colours the high-low bars.
            double prev = 0, high = 0, low = 0, price = 0;
            int lastc=2;
            String expand = "#";
            int multiply = 1;
            for (int i = 0; i<jsonArray.length();i++) {
                if (i==0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    prev = jsonObject.getDouble("PREV");
                    high = jsonObject.getDouble("HIGH");
                    low = jsonObject.getDouble("LOW");
                    price = jsonObject.getDouble("LAST");
                    lastc = jsonObject.getInt("LASTc");

                    // The decimal places of the LAST string set the scale. "1234.50" gives expand
                    // "50" and multiply 10^2 = 100, then expand becomes "00" and finally "0.00". A
                    // LAST without a dot keeps multiply 1 and "#". One ending in a dot, such as
                    // "12.", leaves expand empty and multiply 1.
                    if (jsonObject.getString("LAST").contains(".")){
                        expand = jsonObject.getString("LAST").substring(jsonObject.getString("LAST").indexOf(".")+1);
                        if (!expand.equals("")){
                            multiply = (int) Math.pow(10, expand.length());

                            // Builds a run of zeros as long as the decimal part: "%2s" pads one
                            // space to two spaces, and the replace turns them into "00".
                            expand = String.format("%" + expand.length() + "s", " ").replace(" ", "0");
                            expand = "0."+expand;

                        }
                    }

                    // A FREQ string of exactly "0" blanks the open, high, low, volume, value,
                    // frequency and breadth fields below instead of filling them. Any other string
                    // fills them.
                    String stockFreqString = jsonObject.getString("FREQ");

                    lastPrice = ((View) root).findViewById(R.id.quotes_price);
                    lastPrice.setText(jsonObject.getString("LAST"));
                    // LASTc picks both the price colour and, through arrowImageRes, the arrow, so
                    // it must be a valid index into colors.
                    lastPrice.setTextColor(((int[]) colors)[jsonObject.getInt("LASTc")]);
                    ((ImageView) ((View)root).findViewById(R.id.quotes_arrow))
                            .setImageResource(arrowImageRes(jsonObject.getInt("LASTc")));

                    changePrice = ((View) root).findViewById(R.id.quotes_changes);
                    // Shown as CHG followed by PCT in parentheses, e.g. CHG "5" and PCT "0.40%"
                    // give "5 (0.40%)". The change text takes the same colour as the price.
                    changePrice.setText(jsonObject.getString("CHG") + " ("
                            + jsonObject.getString("PCT") +")");
                    changePrice.setTextColor(((int[]) colors)[jsonObject.getInt("LASTc")]);

                    stockOpen = ((View) root).findViewById(R.id.quotes_open_value);
                    stockHigh = ((View) root).findViewById(R.id.quotes_high_value);
                    stockLow = ((View) root).findViewById(R.id.quotes_low_value);
                    stockVol = ((View) root).findViewById(R.id.quotes_vol__value);
                    stockVal = ((View) root).findViewById(R.id.quotes_val_value);
                    stockFreq = ((View) root).findViewById(R.id.quotes_freq_value);
                    stockUp = ((View) root).findViewById(R.id.quotes_up_value);
                    stockDown = ((View) root).findViewById(R.id.quotes_down_value);
                    stockUChg = ((View) root).findViewById(R.id.quotes_uchg_value);

                    if (!stockFreqString.equals("0")) {
                        stockOpen.setText(jsonObject.getString("OPEN"));
                        stockOpen.setTextColor(((int[]) colors)[jsonObject.getInt("OPENc")]);
                        stockHigh.setText(jsonObject.getString("HIGH"));
                        stockHigh.setTextColor(((int[]) colors)[jsonObject.getInt("HIGHc")]);
                        stockLow.setText(jsonObject.getString("LOW"));
                        stockLow.setTextColor(((int[]) colors)[jsonObject.getInt("LOWc")]);
                        stockVol.setText(jsonObject.getString("VOL"));
                        stockVal.setText(jsonObject.getString("VAL"));
                        stockFreq.setText(jsonObject.getString("FREQ"));
                        stockUp.setText(String.valueOf(jsonObject.getInt("UP")));
                        stockDown.setText(String.valueOf(jsonObject.getInt("DOWN")));
                        stockUChg.setText(String.valueOf(jsonObject.getInt("uCHG")));
                    }
                    else {
                        stockOpen.setText("");
                        stockHigh.setText("");
                        stockLow.setText("");
                        stockVol.setText("");
                        stockVal.setText("");
                        stockFreq.setText("");
                        stockUp.setText("");
                        stockDown.setText("");
                        stockUChg.setText("");
                    }

                    // Market cap is filled even when FREQ is "0". Next, the fragment receives
                    // LAST, CHG, PCT as a number, FREQ, VOL and VAL through applyTradeUpdate. PCT
                    // loses its last character before parsing, so "0.40%" becomes 0.40. Any other
                    // leading or trailing text makes parseDouble throw, which ends this update in
                    // the catch block.
                    TextView mktCap = ((View) root).findViewById(R.id.quotes_mkt_cap_value);
                    mktCap.setText(jsonObject.getString("MKTCap"));

                    ((DiaryHostFragment) owner).applyTradeUpdate(jsonObject.getDouble("LAST"), jsonObject.getDouble("CHG"), Double.parseDouble(jsonObject.getString("PCT").substring(0, jsonObject.getString("PCT").length()-1)), jsonObject.getString("FREQ"), jsonObject.getString("VOL"), jsonObject.getString("VAL"));
                } else if (i==1) {
                    // Element 1 carries PERIOD and DATA. The period string picks which chart model
                    // is filled and handed to the chart view.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String period = jsonObject.getString("PERIOD");
                    JSONArray jsonDataArray = jsonObject.getJSONArray("DATA");

                    Chart chart = ((View) root).findViewById(R.id.quotes_chart);
                    ValueChart oneDay;
                    DateChart week;
                    HistoryChart other;

                    // Each branch scales its points to ints by multiply, reuses or creates its
                    // chart model, and passes it to chart.setData.
                    switch (period) {
                        case "1D":
                            ArrayList<TimePoint> data = new ArrayList<>();

                            for (int j = 0; j < jsonDataArray.length(); j++) {
                                JSONObject jsonTempObject = jsonDataArray.getJSONObject(j);

                                TimePoint point = new TimePoint();

                                // When T arrives as a numeric string such as "0930", org.json's
                                // getInt converts it, giving 930.
                                point.time = jsonTempObject.getInt("T");
                                // Values become ints in units of the smallest shown decimal: I
                                // 1234.5 with multiply 100 gives 123450. The cast drops any
                                // fraction that is left over.
                                point.value = (int) (jsonTempObject.getDouble("I") * multiply);

                                data.add(point);
                            }

                            // The model is cached as a tag on the chart view, under a separate key
                            // for each chart kind. Repeated updates therefore reuse one object,
                            // and only the first update builds it with 10dp converted to pixels.
                            oneDay = (ValueChart) chart.getTag(2131886243);
                            if (oneDay == null) {
                                oneDay = new ValueChart((View) root,
                                        NumberFormatter.dpToPx(((View) root).getResources(), 10));
                                chart.setTag(2131886243, oneDay);
                            }

                            // Reference, ceiling and floor come from element 0's PREV, HIGH and
                            // LOW, scaled like the points. For example, PREV 1200.25 at multiply
                            // 100 gives 120025.
                            int centerData = (int) (prev * multiply);
                            int maxData = (int) (high * multiply);
                            int minData = (int) (low * multiply);

                            oneDay.current = centerData;
                            oneDay.max = maxData;
                            oneDay.min = minData;
                            oneDay.unit = expand;
                            oneDay.scale = multiply;
                            oneDay.points = data;
                            oneDay.showLabel = false;

                            chart.setData(oneDay);

                            break;
                        case "1W":
                            ArrayList<DatePoint> dataReal = new ArrayList<>();
                            // For 1W, the first DATA entry is a header holding PREV and COUNT, so
                            // the point loop starts at index 1. An empty DATA array makes
                            // getJSONObject(0) throw and ends the update.
                            int prevReal = (int) (jsonDataArray.getJSONObject(0).getDouble("PREV") * multiply);
                            int count = jsonDataArray.getJSONObject(0).getInt("COUNT");

                            for (int j = 1; j < jsonDataArray.length(); j++) {
                                JSONObject jsonTempObject = jsonDataArray.getJSONObject(j);

                                DatePoint point = new DatePoint();

                                point.dateTime = jsonTempObject.getString("T");
                                point.value = (int) (jsonTempObject.getDouble("I") * multiply);

                                dataReal.add(point);
                            }

                            week = (DateChart) chart.getTag(2131886494);
                            if (week == null) {
                                week = new DateChart((View) root,
                                        NumberFormatter.dpToPx(((View) root).getResources(), 10));
                                chart.setTag(2131886494, week);
                            }

                            week.current = prevReal;
                            week.pattern = expand;
                            week.scale = multiply;
                            // COUNT from the header goes into step, and the scaled header PREV
                            // goes into current.
                            week.step = count;
                            week.points = dataReal;
                            week.showLabel = false;

                            chart.setData(week);

                            break;
                        default:
                            // An empty PERIOD leaves the chart showing whatever it held before.
                            if (period.equals("")) break;
                            ArrayList<HistoryPoint> dataOther = new ArrayList<>();

                            for (int j = 0; j < jsonDataArray.length(); j++) {
                                JSONObject jsonTempObject = jsonDataArray.getJSONObject(j);

                                HistoryPoint point = new HistoryPoint();

                                // Each history point carries the period code as its range, the
                                // date string D, the scaled close C, and W as its ordinal.
                                point.range = period;
                                point.date = jsonTempObject.getString("D");
                                point.value = (int) (jsonTempObject.getDouble("C") * multiply);
                                point.ordinal = jsonTempObject.getInt("W");

                                dataOther.add(point);
                            }

                            other = (HistoryChart) chart.getTag(2131886231);
                            if (other == null) {
                                other = new HistoryChart((View) root,
                                        NumberFormatter.dpToPx(((View) root).getResources(), 10));
                                chart.setTag(2131886231, other);
                            }

                            other.pattern = expand;
                            other.scale = multiply;
                            other.entries = dataOther;
                            other.compact = false;

                            chart.setData(other);

                            break;
                    }

                } else if (i==2) {

                    // Element 2 is an array of entries, each with PERIOD, PERCENT and colour code
                    // c.
                    final JSONArray jsonDataArray = jsonArray.getJSONArray(i);

                    double maxPercent = 0.00;

                    // Two passes are needed. The first sets each period's text and finds the
                    // largest absolute percent. The second sizes every bar against that shared
                    // maximum, which is only known once all entries have been seen. For example,
                    // 2.5, -4 and 1 give maxPercent 4, and each bar receives 4 as its scale; if
                    // every percent is 0, each bar receives 0.
                    for (int j = 0; j< jsonDataArray.length(); j++){
                        JSONObject jsonTemp = jsonDataArray.getJSONObject(j);
                        String stringPeriod = jsonTemp.getString("PERIOD");
                        String stringPercent = jsonTemp.getString("PERCENT");
                        // PERCENT is read twice: as the formatted string for display, and as a
                        // double for sizing. getDouble parses the string, so text that is not a
                        // plain number throws.
                        double percent = jsonTemp.getDouble("PERCENT");
                        int colorCode = jsonTemp.getInt("c");

                        if (Math.abs(percent)> maxPercent)
                            maxPercent = Math.abs(percent);

                        TextView textPercent = ((View) root).findViewById(percentTextIdForPeriod(stringPeriod));

                        textPercent.setText(stringPercent+"%");
                        textPercent.setTextColor(((int[]) colors)[colorCode]);
                    }

                    for (int j = 0; j< jsonDataArray.length(); j++){
                        JSONObject jsonTemp = jsonDataArray.getJSONObject(j);
                        String stringPeriod = jsonTemp.getString("PERIOD");
                        double percent = jsonTemp.getDouble("PERCENT");
                        int colorCode = jsonTemp.getInt("c");

                        PerformIMG img = ((View) root).findViewById(percentImageIdForPeriod(stringPeriod));

                        img.setValues(maxPercent, percent, ((int[]) colors)[colorCode]);
                    }

                } else if (i==3) {

                    // Element 3 is an array of entries, each with PERIOD, LOW and HIGH. The prices
                    // are formatted strings that getDouble also parses.
                    final JSONArray jsonDataArray = jsonArray.getJSONArray(i);

                    for (int j = 0; j< jsonDataArray.length(); j++){
                        JSONObject jsonTemp = jsonDataArray.getJSONObject(j);

                        String stringPeriod = jsonTemp.getString("PERIOD");

                        double unitHigh = jsonTemp.getDouble("HIGH");
                        double unitLow = jsonTemp.getDouble("LOW");

                        String stringHigh = jsonTemp.getString("HIGH");
                        String stringLow = jsonTemp.getString("LOW");

                        TextView textLow = ((View) root).findViewById(lowTextIdForPeriod(stringPeriod));
                        textLow.setText(stringLow);
                        textLow.setTextColor(ContextCompat.getColor(((View) root).getContext(), R.color.quotes_text_color));
                        // The 14dp left padding is applied on every update and converted to pixels
                        // for the current screen.
                        textLow.setPadding(NumberFormatter.dpToPx(((View) root).getResources(), 14), 0, 0,0);

                        TextView textHigh = ((View) root).findViewById(periodHighLabelId(stringPeriod));
                        textHigh.setText(stringHigh);
                        textHigh.setTextColor(ContextCompat.getColor(((View) root).getContext(), R.color.accent_color));

                        PerformHLIMG img = ((View) root).findViewById(highTextIdForPeriod(stringPeriod));

                        // The bar receives the distance from the period high down to the current
                        // price, plus the period's full range, coloured by LASTc. For example,
                        // HIGH 110, LOW 90 and LAST 100 pass 10 and 20.
                        img.setValues(unitHigh-price, unitHigh-unitLow, ((int[]) colors)[lastc]);
                    }
                } else if (i==4) {
                    // Element 4 holds last_upd and a DATA object of net-foreign and investor
                    // figures.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    TextView lastUpdate = ((View) root).findViewById(R.id.quotes_lastupdate_value);
                    String string_lastUpdate = jsonObject.getString("last_upd");
                    // An empty last_upd hides the label rather than showing blank text.
                    if (!string_lastUpdate.equals("")) {
                        lastUpdate.setText(string_lastUpdate);
                        lastUpdate.setVisibility(View.VISIBLE);
                    }
                    else lastUpdate.setVisibility(View.GONE);

                    JSONObject jsonDataObject = jsonObject.getJSONObject("DATA");

                    String stringAll = jsonDataObject.getString("nfbsALL");
                    String stringRg = jsonDataObject.getString("nfbsRG");
                    String stringNonRg = jsonDataObject.getString("nfbsNonRG");
                    int colorcAll = jsonDataObject.getInt("nfbsALLc");
                    int colorcRg = jsonDataObject.getInt("nfbsRGc");
                    int colorcNonRg = jsonDataObject.getInt("nfbsNonRGc");

                    TextView borOfferALLLabel = ((View) root).findViewById(R.id.quotes_bor_offer_all_label);
                    TextView borOfferALLValue = ((View) root).findViewById(R.id.quotes_bor_offer_all_value);
                    TextView borOfferRGLabel = ((View) root).findViewById(R.id.quotes_bor_offer_rg_label);
                    TextView borOfferRGValue = ((View) root).findViewById(R.id.quotes_bor_offer_rg_value);
                    TextView borOfferNGLabel = ((View) root).findViewById(R.id.quotes_bor_offer_ng_label);
                    TextView borOfferNGValue = ((View) root).findViewById(R.id.quotes_bor_offer_ng_value);

                    // Each net-foreign colour code also indexes the two-entry label array, so code
                    // 0 labels the row as a buy and 1 as a sell. The label gets two trailing
                    // spaces as a gap before the value.
                    borOfferALLLabel.setText(((String[]) allMarketLabels)[colorcAll]+"  ");
                    borOfferALLValue.setTextColor(((int[]) colors)[colorcAll]);
                    borOfferALLValue.setText(stringAll);
                    borOfferRGLabel.setText(((String[]) rgMarketLabels)[colorcRg]+"  ");
                    borOfferRGValue.setTextColor(((int[]) colors)[colorcRg]);
                    borOfferRGValue.setText(stringRg);
                    borOfferNGLabel.setText(((String[]) ngMarketLabels)[colorcNonRg]+"  ");
                    borOfferNGValue.setTextColor(((int[]) colors)[colorcNonRg]);
                    borOfferNGValue.setText(stringNonRg);

                    // Frequencies are read as ints, volumes and values as preformatted strings,
                    // and percentages as doubles, matching how readMarketData stores them. A
                    // missing key makes its getter throw.
                    InvestorStats stats = new InvestorStats();

                    stats.freq = jsonDataObject.getInt("FREQ");
                    stats.fbFreq = jsonDataObject.getInt("fbFREQ");
                    stats.fsFreq = jsonDataObject.getInt("fsFREQ");
                    stats.dbFreq = jsonDataObject.getInt("dbFREQ");
                    stats.dsFreq = jsonDataObject.getInt("dsFREQ");

                    stats.vol = jsonDataObject.getString("VOL");
                    stats.val = jsonDataObject.getString("VAL");
                    stats.fbVol = jsonDataObject.getString("fbVOL");
                    stats.fbVal = jsonDataObject.getString("fbVAL");
                    stats.fsVol = jsonDataObject.getString("fsVOL");
                    stats.fsVal = jsonDataObject.getString("fsVAL");
                    stats.dbVol = jsonDataObject.getString("dbVOL");
                    stats.dbVal = jsonDataObject.getString("dbVAL");
                    stats.dsVol = jsonDataObject.getString("dsVOL");
                    stats.dsVal = jsonDataObject.getString("dsVAL");

                    stats.fbFreqPct = jsonDataObject.getDouble("fbFREQPct");
                    stats.fsFreqPct = jsonDataObject.getDouble("fsFREQPct");
                    stats.dbFreqPct = jsonDataObject.getDouble("dbFREQPct");
                    stats.dsFreqPct = jsonDataObject.getDouble("dsFREQPct");

                    stats.fbVolPct = jsonDataObject.getDouble("fbVOLPct");
                    stats.fsVolPct = jsonDataObject.getDouble("fsVOLPct");
                    stats.dbVolPct = jsonDataObject.getDouble("dbVOLPct");
                    stats.dsVolPct = jsonDataObject.getDouble("dsVOLPct");

                    stats.fbValPct = jsonDataObject.getDouble("fbVALPct");
                    stats.fsValPct = jsonDataObject.getDouble("fsVALPct");
                    stats.dbValPct = jsonDataObject.getDouble("dbVALPct");
                    stats.dsValPct = jsonDataObject.getDouble("dsVALPct");

                    InvestorChart investorChart = ((View) root).findViewById(R.id.quotes_investor);
                    investorChart.textColor = ContextCompat.getColor(((View) root).getContext(), R.color.quotes_text_color);
                    investorChart.stats = stats;
                    investorChart.hasData = true;
                    // invalidate asks the view to redraw with the stats and flag just assigned.
                    investorChart.invalidate();

                }
            }
        } catch (Exception e) {
            // Any parse or view failure lands here. The trace is printed and the remaining
            // elements are skipped; views from earlier elements keep their new values, and this
            // method requests no retry.
            StringWriter ex = new StringWriter();
            e.printStackTrace(new PrintWriter(ex));

            e.printStackTrace();
            Application1.getInstance();
        }
        // Runs whether or not an exception occurred. While refreshing, the overlay is left alone.
        if (!refreshing) {
            ((DiaryHostFragment) owner).hideOverlay((View) root);
        }
    }

    /**
     * Paints the chart period screen from a JSON array of up to five elements, read by position: 0
     * LAST and LASTc, 1 period percentages, 2 period highs and lows, 3 investor figures, 4
     * top-broker summary. Unlike applyMarketJson, it reads LAST, HIGH and LOW as ints and pads the
     * high and low texts to a common width. A failure stops the loop the same way, and progress
     * views are hidden afterwards unless refreshing.
     */
    public synchronized void applyBrokerJson(String jsonInput, boolean refreshing){
        try {
            int lastc=2;
            int last = 0;

            final JSONArray jsonArray = new JSONArray(jsonInput);
            for (int i = 0; i < jsonArray.length(); i++){
                if (i==0){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // LAST is read with getInt, so a fractional value is cut to its integer part.
                    // It and LASTc feed the high-low bars of element 2.
                    last = jsonObject.getInt("LAST");
                    lastc = jsonObject.getInt("LASTc");
                } else if (i==1){
                    final JSONArray jsonDataArray = jsonArray.getJSONArray(i);

                    double maxPercent = 0.00;

                    // Same two-pass percentage logic as applyMarketJson, using the Alt id lookups.
                    for (int j = 0; j< jsonDataArray.length(); j++){
                        JSONObject jsonTemp = jsonDataArray.getJSONObject(j);
                        String stringPeriod = jsonTemp.getString("PERIOD");
                        String stringPercent = jsonTemp.getString("PERCENT");
                        double percent = jsonTemp.getDouble("PERCENT");
                        int colorCode = jsonTemp.getInt("c");

                        if (Math.abs(percent)> maxPercent)
                            maxPercent = Math.abs(percent);

                        TextView textPercent = ((View) root).findViewById(percentTextIdForPeriodAlt(stringPeriod));

                        textPercent.setText(stringPercent+"%");
                        textPercent.setTextColor(((int[]) colors)[colorCode]);
                    }

                    for (int j = 0; j< jsonDataArray.length(); j++){
                        JSONObject jsonTemp = jsonDataArray.getJSONObject(j);
                        String stringPeriod = jsonTemp.getString("PERIOD");
                        double percent = jsonTemp.getDouble("PERCENT");
                        int colorCode = jsonTemp.getInt("c");

                        PerformIMG img = ((View) root).findViewById(percentImageIdForPeriodAlt(stringPeriod));

                        img.setValues(maxPercent, percent, ((int[]) colors)[colorCode]);
                    }

                } else if (i==2){
                    final JSONArray jsonDataArray = jsonArray.getJSONArray(i);

                    // A first pass finds the most digits among all LOW and HIGH values, with a
                    // minimum of 3, so each low and high text is padded to one column width. For
                    // example, a largest value of 12345 gives length 5, and a largest of 42 gives
                    // 2, raised to 3. Values of 0 or below never raise it.
                    int length = 0;

                    for (int k = 0 ; k<jsonDataArray.length(); k++){
                        JSONObject jsonTemp = jsonDataArray.getJSONObject(k);

                        int unitLow = jsonTemp.getInt("LOW");
                        int unitHigh = jsonTemp.getInt("HIGH");

                        if (unitLow > length)
                            length = unitLow;
                        if (unitHigh > length)
                            length = unitHigh;
                    }

                    // Digit count of the largest value, taken from its decimal string.
                    length = (length+"").length();

                    length = length<3?3:length;

                    for (int j = 0; j< jsonDataArray.length(); j++){
                        JSONObject jsonTemp = jsonDataArray.getJSONObject(j);

                        String stringPeriod = jsonTemp.getString("PERIOD");

                        int unitHigh = jsonTemp.getInt("HIGH");
                        int unitLow = jsonTemp.getInt("LOW");

                        String stringHigh = jsonTemp.getString("HIGH");
                        String stringLow = jsonTemp.getString("LOW");

                        // With column width 5 and LOW "95", the format is "%-3s", which gives
                        // three spaces before "95", five characters in all. A string already at
                        // least 5 long is used unchanged.
                        TextView textLow = ((View) root).findViewById(lowTextIdForPeriodAlt(stringPeriod));
                        // a negative width left-justifies the single space, so the text is padded up to the column width
                        if ((stringLow.length()>=length))
                            textLow.setText(stringLow);
                        else
                            textLow.setText(String.format("%" + (stringLow.length()-length) + "s", " ")+stringLow);

                        textLow.setTextColor(ContextCompat.getColor(((View) root).getContext(), R.color.quotes_text_color));
                        // Same 14dp padding as applyMarketJson, converted by hand: density 2.625
                        // gives 36.75, and adding 0.5 before truncating rounds it to 37 pixels.
                        textLow.setPadding((int)(((View) root).getResources().getDisplayMetrics().density*14.0f + 0.5f), 0, 0,0);

                        // periodLowLabelId returns the high_text views, where this HIGH string is
                        // written, padded the same way as the low.
                        TextView textHigh = ((View) root).findViewById(periodLowLabelId(stringPeriod));
                        if ((stringHigh.length()>=length))
                            textHigh.setText(stringHigh);
                        else
                            textHigh.setText(String.format("%" + (stringHigh.length()-length) + "s", " ")+stringHigh);

                        textHigh.setTextColor(ContextCompat.getColor(((View) root).getContext(), R.color.accent_color));

                        PerformHLIMG img = ((View) root).findViewById(highTextIdForPeriodAlt(stringPeriod));

                        // Integer bar inputs: HIGH 110, LOW 90 and LAST 100 give 10 and 20,
                        // coloured by LASTc from element 0.
                        img.setValues(unitHigh-last, unitHigh-unitLow, ((int[]) colors)[lastc]);
                    }
                } else if (i == 3){
                    // Element 3 uses the same last_upd and DATA layout as applyMarketJson's
                    // element 4, but writes into the dci_ label, value and investor views.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    TextView lastUpdate = ((View) root).findViewById(R.id.quotes_lastupdate_value);
                    String string_lastUpdate = jsonObject.getString("last_upd");
                    if (!string_lastUpdate.equals("")) {
                        lastUpdate.setText(string_lastUpdate);
                        lastUpdate.setVisibility(View.VISIBLE);
                    }
                    else lastUpdate.setVisibility(View.GONE);

                    JSONObject jsonDataObject = jsonObject.getJSONObject("DATA");

                    String stringAll = jsonDataObject.getString("nfbsALL");
                    String stringRg = jsonDataObject.getString("nfbsRG");
                    String stringNonRg = jsonDataObject.getString("nfbsNonRG");
                    int colorcAll = jsonDataObject.getInt("nfbsALLc");
                    int colorcRg = jsonDataObject.getInt("nfbsRGc");
                    int colorcNonRg = jsonDataObject.getInt("nfbsNonRGc");

                    TextView borOfferALLLabel = ((View) root).findViewById(R.id.dci_bor_offer_all_label);
                    TextView borOfferALLValue = ((View) root).findViewById(R.id.dci_bor_offer_all_value);
                    TextView borOfferRGLabel = ((View) root).findViewById(R.id.dci_bor_offer_rg_label);
                    TextView borOfferRGValue = ((View) root).findViewById(R.id.dci_bor_offer_rg_value);
                    TextView borOfferNGLabel = ((View) root).findViewById(R.id.dci_bor_offer_ng_label);
                    TextView borOfferNGValue = ((View) root).findViewById(R.id.dci_bor_offer_ng_value);

                    borOfferALLLabel.setText(((String[]) allMarketLabels)[colorcAll]+"  ");
                    borOfferALLValue.setTextColor(((int[]) colors)[colorcAll]);
                    borOfferALLValue.setText(stringAll);
                    borOfferRGLabel.setText(((String[]) rgMarketLabels)[colorcRg]+"  ");
                    borOfferRGValue.setTextColor(((int[]) colors)[colorcRg]);
                    borOfferRGValue.setText(stringRg);
                    borOfferNGLabel.setText(((String[]) ngMarketLabels)[colorcNonRg]+"  ");
                    borOfferNGValue.setTextColor(((int[]) colors)[colorcNonRg]);
                    borOfferNGValue.setText(stringNonRg);


                    InvestorStats stats = new InvestorStats();

                    stats.freq = jsonDataObject.getInt("FREQ");
                    stats.fbFreq = jsonDataObject.getInt("fbFREQ");
                    stats.fsFreq = jsonDataObject.getInt("fsFREQ");
                    stats.dbFreq = jsonDataObject.getInt("dbFREQ");
                    stats.dsFreq = jsonDataObject.getInt("dsFREQ");

                    stats.vol = jsonDataObject.getString("VOL");
                    stats.val = jsonDataObject.getString("VAL");
                    stats.fbVol = jsonDataObject.getString("fbVOL");
                    stats.fbVal = jsonDataObject.getString("fbVAL");
                    stats.fsVol = jsonDataObject.getString("fsVOL");
                    stats.fsVal = jsonDataObject.getString("fsVAL");
                    stats.dbVol = jsonDataObject.getString("dbVOL");
                    stats.dbVal = jsonDataObject.getString("dbVAL");
                    stats.dsVol = jsonDataObject.getString("dsVOL");
                    stats.dsVal = jsonDataObject.getString("dsVAL");

                    stats.fbFreqPct = jsonDataObject.getDouble("fbFREQPct");
                    stats.fsFreqPct = jsonDataObject.getDouble("fsFREQPct");
                    stats.dbFreqPct = jsonDataObject.getDouble("dbFREQPct");
                    stats.dsFreqPct = jsonDataObject.getDouble("dsFREQPct");

                    stats.fbVolPct = jsonDataObject.getDouble("fbVOLPct");
                    stats.fsVolPct = jsonDataObject.getDouble("fsVOLPct");
                    stats.dbVolPct = jsonDataObject.getDouble("dbVOLPct");
                    stats.dsVolPct = jsonDataObject.getDouble("dsVOLPct");

                    stats.fbValPct = jsonDataObject.getDouble("fbVALPct");
                    stats.fsValPct = jsonDataObject.getDouble("fsVALPct");
                    stats.dbValPct = jsonDataObject.getDouble("dbVALPct");
                    stats.dsValPct = jsonDataObject.getDouble("dsVALPct");

                    InvestorChart investorChart = ((View) root).findViewById(R.id.dci_investor);
                    investorChart.textColor = ContextCompat.getColor(((View) root).getContext(), R.color.quotes_text_color);
                    investorChart.stats = stats;
                    investorChart.hasData = true;
                    investorChart.invalidate();

                } else if (i==4){

                    // Element 4 holds its own last_upd, shown in the history label. Its DATA array
                    // holds up to four broker lists in fixed order: top buyers, top sellers, top
                    // net buyers, top net sellers. Any further lists are ignored.
                    JSONObject stockHistoryOB = jsonArray.getJSONObject(i);

                    TextView lastUpdate = ((View) root).findViewById(R.id.quotes_history_last_update);
                    String string_lastUpdate = stockHistoryOB.getString("last_upd");

                    if (!string_lastUpdate.equals("")) {
                        lastUpdate.setText(string_lastUpdate);
                        lastUpdate.setVisibility(View.VISIBLE);
                    }
                    else lastUpdate.setVisibility(View.GONE);

                    ArrayList<Summary> topBuyersUnit = new ArrayList<>();
                    ArrayList<Summary> topSellerUnit = new ArrayList<>();
                    ArrayList<Summary> topNetBuyerUnit = new ArrayList<>();
                    ArrayList<Summary> topNetSellerUnit = new ArrayList<>();

                    final JSONArray jsonDataArray = stockHistoryOB.getJSONArray("DATA");

                    for (int j = 0; j < jsonDataArray.length(); j++)
                    {
                        if (j == 0)
                        {
                            final JSONArray jsonTempArray = jsonDataArray.getJSONArray(j);

                            for (int k = 0; k < jsonTempArray.length(); k++)
                            {
                                final JSONObject jsonTempObject = jsonTempArray.getJSONObject(k);

                                Summary unit = new Summary();

                                // Buyer entries keep BUY in low and SELL in high, and the seller
                                // list below does the same.
                                unit.name = jsonTempObject.getString("BROKER");
                                unit.low = jsonTempObject.getDouble("BUY");
                                unit.high = jsonTempObject.getDouble("SELL");

                                topBuyersUnit.add(unit);
                            }
                        }
                        else if (j == 1)
                        {
                            final JSONArray jsonTempArray = jsonDataArray.getJSONArray(j);

                            for (int k = 0; k < jsonTempArray.length(); k++)
                            {
                                final JSONObject jsonTempObject = jsonTempArray.getJSONObject(k);

                                Summary unit = new Summary();

                                unit.name = jsonTempObject.getString("BROKER");
                                unit.low = jsonTempObject.getDouble("BUY");
                                unit.high = jsonTempObject.getDouble("SELL");

                                topSellerUnit.add(unit);
                            }
                        }
                        else if (j == 2)
                        {
                            final JSONArray jsonTempArray = jsonDataArray.getJSONArray(j);

                            for (int k = 0; k < jsonTempArray.length(); k++)
                            {
                                final JSONObject jsonTempObject = jsonTempArray.getJSONObject(k);

                                Summary unit = new Summary();

                                // The two net lists keep only NET, stored in average.
                                unit.name = jsonTempObject.getString("BROKER");
                                unit.average = jsonTempObject.getDouble("NET");

                                topNetBuyerUnit.add(unit);
                            }
                        }
                        else if (j == 3)
                        {
                            final JSONArray jsonTempArray = jsonDataArray.getJSONArray(j);

                            for (int k = 0; k < jsonTempArray.length(); k++)
                            {
                                final JSONObject jsonTempObject = jsonTempArray.getJSONObject(k);

                                Summary unit = new Summary();

                                unit.name = jsonTempObject.getString("BROKER");
                                unit.average = jsonTempObject.getDouble("NET");

                                topNetSellerUnit.add(unit);
                            }
                        }
                    }

                    // All four lists go to the chart in one call; a list missing from DATA arrives
                    // empty.
                    TopBrokerChart brokerChart = ((View) root).findViewById(R.id.quotes_history_summary_chart);
                    brokerChart.setData(topBuyersUnit, topSellerUnit, topNetBuyerUnit, topNetSellerUnit);

                }
            }
        }catch (Exception e){
            StringWriter ex = new StringWriter();
            e.printStackTrace(new PrintWriter(ex));

            e.printStackTrace();
            Application1.getInstance();
        }
        // Hidden whether or not parsing failed, but skipped while refreshing.
        if (!refreshing) {
            ((ChartPeriodFragment) owner).hideProgressViews((View) root);
        }
    }

    /**
     * Reads one binary quote response in a fixed field order and builds the five-part list whose
     * positions applyMarketJson reads. It then serializes the list with JsonUtil and posts a
     * QuoteListUpdater to the main thread. Each read must match the order the server writes,
     * because one misplaced read shifts every later field. On any exception the list keeps the
     * parts already added, a retry is requested while attempts remain, and the partial JSON is
     * still posted.
     */
    public void readMarketData(AtomicBoolean result, DataInputStream in, AtomicInteger marketIndex, RetryingPostTask retryingPostTask, boolean refreshing) {
        LinkedList<Object> quotesList = new LinkedList<>();
        try {
            Map<String, Object> quotesOB;
            Map<String, Object> lastUnit;

            // The first byte sets the result flag, which is true only for 1. The next short
            // overwrites the caller's market index.
            result.set(in.readByte() == 1);
            marketIndex.set(in.readShort());
            int multiplyInt;
            double multiplyDouble;
            String expand;

            lastUnit = new LinkedHashMap<>();
            // Prices arrive as ints scaled by this multiplier, and dividing restores them, e.g.
            // 123450 / 100.0 = 1234.5.
            multiplyInt = in.readShort();
            multiplyDouble = multiplyInt;
            // turns the multiplier into a decimal pattern, e.g. 100 -> "0.00"
            expand = (multiplyInt+"").replaceAll("1", "0.");
            // LinkedHashMap keeps insertion order, so the JSON keys follow read order. Consumers
            // look keys up by name.
            lastUnit.put("LASTc", in.readByte());

            // LAST, PREV, OPEN, HIGH and LOW are scaled ints formatted with the derived pattern.
            // The colour bytes sit between them exactly as read here.
            int quotesToQuote = in.readInt();

            lastUnit.put("LAST", NumberFormatter.format(expand, quotesToQuote / multiplyDouble));
            lastUnit.put("PREV", NumberFormatter.format(expand, in.readInt() / multiplyDouble));
            lastUnit.put("OPENc", in.readByte());
            lastUnit.put("OPEN", NumberFormatter.format(expand, in.readInt() / multiplyDouble));
            lastUnit.put("HIGH", NumberFormatter.format(expand, in.readInt() / multiplyDouble));
            lastUnit.put("HIGHc", in.readByte());
            lastUnit.put("LOWc", in.readByte());
            lastUnit.put("LOW", NumberFormatter.format(expand, in.readInt() / multiplyDouble));

            // Two strings bracket the percent: PCT is the opening string, then the number
            // formatted with a pattern read from the stream, then the closing string. CHG gets
            // only the opening string.
            String bracketPCT = in.readUTF();
            String bracketClosePCT = in.readUTF();

            lastUnit.put("PCT", bracketPCT + NumberFormatter
                    .format(in.readUTF(), in.readDouble()) + bracketClosePCT);
            lastUnit.put("CHG", bracketPCT
                    + NumberFormatter.format(expand, in.readInt()/multiplyDouble));

            // Volume, value and market cap each arrive as a pattern string followed by a double. A
            // pattern containing a space is split at the first space: the part before it formats
            // the number, and the rest, space included, is appended. For example, "#,##0.0 M"
            // formats with "#,##0.0" and adds " M".
            String extFormat = in.readUTF();
            if (extFormat.contains(" ")) {
                String vol = extFormat.substring(0, extFormat.indexOf(" "));
                double valVol = in.readDouble();
                lastUnit.put("VOL", NumberFormatter.format(vol, valVol) +
                        extFormat.substring(extFormat.indexOf(" ")));
            } else {
                double valVol = in.readDouble();
                lastUnit.put("VOL", NumberFormatter.format(extFormat, valVol));
            }

            // FREQ reads its pattern string first, then an int count.
            lastUnit.put("FREQ", NumberFormatter.format(in.readUTF(), in.readInt()));

            extFormat = in.readUTF();
            if (extFormat.contains(" ")) {
                String vol = extFormat.substring(0, extFormat.indexOf(" "));
                double valVol = in.readDouble();
                lastUnit.put("VAL", NumberFormatter.format(vol, valVol) +
                        extFormat.substring(extFormat.indexOf(" ")));
            } else {
                double valVol = in.readDouble();
                lastUnit.put("VAL", NumberFormatter.format(extFormat, valVol));
            }

            // UP, uCHG and DOWN are raw shorts, read in that order.
            lastUnit.put("UP", in.readShort());
            lastUnit.put("uCHG", in.readShort());
            lastUnit.put("DOWN", in.readShort());

            extFormat = in.readUTF();
            if (extFormat.contains(" ")) {
                String vol = extFormat.substring(0, extFormat.indexOf(" "));
                double valVol = in.readDouble();
                lastUnit.put("MKTCap", NumberFormatter.format(vol, valVol) +
                        extFormat.substring(extFormat.indexOf(" ")));
            } else {
                double valVol = in.readDouble();
                lastUnit.put("MKTCap", NumberFormatter.format(extFormat, valVol));
            }

            quotesList.add(lastUnit);

            // The chart part is added to the list before its points are read. A failure partway
            // through the series therefore leaves PERIOD and the points read so far in the posted
            // JSON.
            quotesOB = new LinkedHashMap<>();
            List<Map<String, Object>> dataTimes = new LinkedList<>();
            String timespan = in.readUTF();
            quotesOB.put("PERIOD", timespan);
            quotesOB.put("DATA", dataTimes);
            quotesList.add(quotesOB);

            // Series lists end with a marker byte of 2, and any other byte means another point
            // follows. A stream that ends first makes readByte throw EOFException into the catch.
            if (timespan.equals("1D")) {
                String format = in.readUTF();
                while (in.readByte() != 2) {
                    Map<String, Object> resultUnit = new LinkedHashMap<>();
                    resultUnit.put("I", in.readInt()/multiplyDouble);
                    // Times are shorts formatted with the stream's pattern, with spaces turned to
                    // zeros. For example, "%4d" and 930 give " 930", which is stored as "0930".
                    resultUnit.put("T", String.format(format, in.readShort()).replace(' ', '0'));
                    dataTimes.add(resultUnit);
                }
            } else if (timespan.equals("1W")) {
                // 1W data follows only a control byte of 3, which brings COUNT and the scaled PREV
                // as the header entry before the points. With any other byte, DATA stays empty and
                // no point is read.
                byte control = in.readByte();
                if (control == 3) {
                    Map<String, Object> resultUnit = new LinkedHashMap<>();
                    resultUnit.put("COUNT", in.readInt());
                    resultUnit.put("PREV", in.readInt()/multiplyDouble);
                    dataTimes.add(resultUnit);
                    while (in.readByte() != 2) {
                        resultUnit = new LinkedHashMap<>();
                        resultUnit.put("I", in.readInt()/multiplyDouble);
                        // The time is a long, kept as its decimal string.
                        resultUnit.put("T", in.readLong()+"");
                        dataTimes.add(resultUnit);
                    }
                }
            } else if (!timespan.equals("")) {
                while (in.readByte() != 2) {
                    Map<String, Object> resultUnit = new LinkedHashMap<>();

                    resultUnit.put("C", in.readInt()/multiplyDouble);

                    resultUnit.put("W", in.readByte());

                    resultUnit.put("D", in.readInt()+"");

                    dataTimes.add(resultUnit);
                }
            }

            // Each percent entry reads its own pattern first, reusing the bracketClosePCT
            // variable, then PERIOD, the colour byte, and the double value.
            List<Map<String, Object>> valuePercents = new LinkedList<>();
            while (in.readByte()!=2) {
                Map<String, Object> unitPercent = new LinkedHashMap<>();

                bracketClosePCT = in.readUTF();

                unitPercent.put("PERIOD", in.readUTF());
                unitPercent.put("c", in.readByte());
                unitPercent.put("PERCENT", NumberFormatter.format(bracketClosePCT, in.readDouble()));

                valuePercents.add(unitPercent);
            }
            quotesList.add(valuePercents);

            // High/low entries arrive as LOW, PERIOD, HIGH, with each price scaled and formatted
            // like LAST.
            List<Map<String, Object>> informationStatus = new LinkedList<>();
            while (in.readByte() != 2){
                Map<String, Object> unitInformation = new LinkedHashMap<>();

                unitInformation.put("LOW", NumberFormatter.format(expand, in.readInt()/multiplyDouble));
                unitInformation.put("PERIOD", in.readUTF());
                unitInformation.put("HIGH", NumberFormatter.format(expand, in.readInt()/multiplyDouble));

                informationStatus.add(unitInformation);
            }
            quotesList.add(informationStatus);

            // The investor block has no end marker. It reads PERIOD, the last-update text,
            // nfbsNonRG, nfbsALL, three colour bytes (ALL, RG, NonRG), nfbsRG, five frequency
            // ints, ten pattern-and-double pairs for volumes and values, and twelve percentage
            // doubles.
            Map<String, Object> investorInformation = new LinkedHashMap<>();

            investorInformation.put("PERIOD", in.readUTF());

            // lastUpdate is held back and later stored beside investorInformation in the outer
            // map, not inside it.
            String lastUpdate = in.readUTF();

            // Same space-split rule as volume: text after the first space is appended to the
            // formatted number.
            String BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("nfbsNonRG", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("nfbsNonRG", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("nfbsALL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("nfbsALL", NumberFormatter.format(BOR, borArrows));
            }

            investorInformation.put("nfbsALLc", in.readByte());
            investorInformation.put("nfbsRGc", in.readByte());
            investorInformation.put("nfbsNonRGc", in.readByte());

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("nfbsRG", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("nfbsRG", NumberFormatter.format(BOR, borArrows));
            }

            // Frequencies come in the order ds, total, fs, fb, db. The map keys carry the meaning,
            // so only this read order has to match the stream.
            investorInformation.put("dsFREQ", in.readInt());
            investorInformation.put("FREQ", in.readInt());
            investorInformation.put("fsFREQ", in.readInt());
            investorInformation.put("fbFREQ", in.readInt());
            investorInformation.put("dbFREQ", in.readInt());

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("fbVOL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("fbVOL", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("VOL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("VOL", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("dbVOL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("dbVOL", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("fsVOL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("fsVOL", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("dsVOL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("dsVOL", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("dbVAL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("dbVAL", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("fbVAL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("fbVAL", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("fsVAL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("fsVAL", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("dsVAL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("dsVAL", NumberFormatter.format(BOR, borArrows));
            }

            BOR = in.readUTF();
            if (BOR.contains(" ")){
                String borValues = BOR.substring(0, BOR.indexOf(" "));
                double borArrows = in.readDouble();

                investorInformation.put("VAL", NumberFormatter.format(borValues, borArrows)+ BOR.substring(BOR.indexOf(" ")));
            }else {
                double borArrows = in.readDouble();

                investorInformation.put("VAL", NumberFormatter.format(BOR, borArrows));
            }

            // Percentages are raw doubles with no pattern, read in the mixed order the stream uses
            // for each of FREQ, VOL and VAL.
            investorInformation.put("fbFREQPct", in.readDouble());
            investorInformation.put("dsFREQPct", in.readDouble());
            investorInformation.put("fsFREQPct", in.readDouble());
            investorInformation.put("dbFREQPct", in.readDouble());

            investorInformation.put("dbVOLPct", in.readDouble());
            investorInformation.put("fbVOLPct", in.readDouble());
            investorInformation.put("dsVOLPct", in.readDouble());
            investorInformation.put("fsVOLPct", in.readDouble());

            investorInformation.put("dbVALPct", in.readDouble());
            investorInformation.put("dsVALPct", in.readDouble());
            investorInformation.put("fbVALPct", in.readDouble());
            investorInformation.put("fsVALPct", in.readDouble());

            // The final part holds last_upd and DATA, the layout applyMarketJson reads at index 4.
            Map<String, Object> stockHistoryOB = new LinkedHashMap<>();
            stockHistoryOB.put("last_upd", lastUpdate);
            stockHistoryOB.put("DATA", investorInformation);
            quotesList.add(stockHistoryOB);
        } catch (Exception e) {
            StringWriter ex = new StringWriter();
            e.printStackTrace(new PrintWriter(ex));

            e.printStackTrace();
            Application1.getInstance();
            // Every failure counts. With maxAttempts 3, the first three failures call retry and
            // the fourth does not, until reset clears the count. The code after the catch still
            // runs and posts whatever parts were added before the failure.
            if (++retryCount <= Application1.getInstance().maxAttempts) {
                retryingPostTask.retry();
            }
        }

        // Android views may only be changed on the main thread, so the result goes there through a
        // Handler on the main looper. It is serialized first, so the posted update carries the
        // JSON string, not the list that is cleared afterwards.
        String resultJson = JsonUtil.toJson(quotesList);
        // Create a Handler bound to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Post the runnable to the main thread's message queue.
        mainHandler.post(new QuoteListUpdater(this, marketIndex, resultJson, refreshing, result, 0));
        // Clear the stock list.
        quotesList.clear();
    }
}
