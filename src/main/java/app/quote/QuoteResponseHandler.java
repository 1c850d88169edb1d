/*
 * Fetches and renders quote data for one page of a forex, indices or metal detail screen. The
 * constructor sets mode, which decides what the shared activity field is cast to and which id
 * lookups are used. buildParams supplies the request fields for the page's symbol and selected
 * period. handleStream starts a QuoteParseTask thread with this handler. The three synchronized
 * update methods take JSON text and write into the page view from the activity's pager adapter:
 * element 0 is the quote header, 1 the chart series, 2 per-period percent rows and 3 per-period
 * high/low rows. Chart prices become long integers scaled by ten to the number of decimals in the
 * LAST text.
 */
package app.quote;

import app.tasks.NumberFormatter;
import app.ui.QuoteParseTask;
import app.ui.ResponseHandler;
import app.ui.RetryingPostTask;

import android.content.res.TypedArray;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import chart.Counter;
import chart.DataPoint2;
import chart.DayChart;
import chart.PriceChart;
import chart.PriceChart2;
import chart.PricePoint;
import chart.PricePoint2;
import chart.TradeChart;
import rti.business.Application1;
import rti.business.graphics.Chart;
import rti.business.graphics.PerformHLIMG;
import rti.business.graphics.PerformIMG;
import rti.business.ifx.ForexDetailActivity;
import rti.business.ifx.IndicesDetailActivity;
import rti.business.ifx.MetalDetailActivity;
import widget.StyledAttributes;

//Обработчики ответов
public final class QuoteResponseHandler implements ResponseHandler {
    public final int mode; // 0 = resource ids, 1 = forex, 2 = indices, 3 = metal
    /**
     * For modes 1 to 3 this is the detail activity passed to the constructor, and each
     * mode-specific method casts it back to that concrete type. The mode-0 constructor stores a
     * new SparseArray here instead.
     */
    public final Object activity;
    /**
     * For modes 1 to 3 this is the int array loaded from resources, indexed directly by the colour
     * codes in the response (LASTc, OPENc, HIGHc, LOWc and c). A code outside the array's bounds
     * throws inside the update methods. The mode-0 constructor stores the layout here.
     */
    public final Object colors;
    /**
     * Page index within the activity's pager. It picks the symbol, the selected period and the
     * page view to update. In mode 0 it holds a resource id read from the styled attributes.
     */
    public final int position;
    /**
     * Every constructor except the mode-0 one sets this to 0, as does reset. In mode 0 it holds a
     * second resource id from the styled attributes.
     */
    public int state;

    private void logMessage(String message) {}

    private void logError(String message) {}

    private void logWarning(String message) {}

    /**
     * Maps the LASTc colour code to a drawable id. Codes 0 and 1 each get their own icon. Any
     * other value, including negatives, gets the third.
     */
    public static int getForexTrendIcon(int lastColor) {
        return lastColor == 0 ? 2131230840 : (lastColor == 1 ? 2131230841 : 2131230842);
    }

    /**
     * Returns the same drawable id as getForexTrendIcon for every input code.
     */
    public static int getIndicesTrendIcon(int lastColor) {
        return lastColor == 0 ? 2131230840 : (lastColor == 1 ? 2131230841 : 2131230842);
    }

    /**
     * Returns the same drawable id as getForexTrendIcon for every input code.
     */
    public static int getMetalTrendIcon(int lastColor) {
        return lastColor == 0 ? 2131230840 : (lastColor == 1 ? 2131230841 : 2131230842);
    }

    /**
     * Maps a period key from a high/low row to the TextView that receives that row's HIGH text.
     * Each of the eight listed keys has its own id. A null key throws NullPointerException,
     * because a switch on a String calls hashCode first.
     */
    public static int getForexChangeLabelId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297173;
                break;
            case "1W":
                id = 2131297174;
                break;
            case "1Y":
                id = 2131297175;
                break;
            case "3M":
                id = 2131297176;
                break;
            case "3Y":
                id = 2131297177;
                break;
            case "5Y":
                id = 2131297178;
                break;
            case "6M":
                id = 2131297179;
                break;
            case "YTD":
                id = 2131297180;
                break;
            // Reached for "1D", an empty key or any unlisted period, so such a row writes into
            // this one shared view.
            default:
                id = 2131297172;
                break;
        }
        return id;
    }

    /**
     * Returns the same ids as getForexChangeLabelId for every key. The indices screen uses it for
     * the HIGH text of each high/low row.
     */
    public static int getIndicesChangeLabelId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297173;
                break;
            case "1W":
                id = 2131297174;
                break;
            case "1Y":
                id = 2131297175;
                break;
            case "3M":
                id = 2131297176;
                break;
            case "3Y":
                id = 2131297177;
                break;
            case "5Y":
                id = 2131297178;
                break;
            case "6M":
                id = 2131297179;
                break;
            case "YTD":
                id = 2131297180;
                break;
            // Any unlisted key, including "1D", resolves to this default view.
            default:
                id = 2131297172;
                break;
        }
        return id;
    }

    /**
     * Returns the same ids as getForexChangeLabelId for every key. The metal screen uses it for
     * the HIGH text of each high/low row.
     */
    public static int getMetalChangeLabelId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297173;
                break;
            case "1W":
                id = 2131297174;
                break;
            case "1Y":
                id = 2131297175;
                break;
            case "3M":
                id = 2131297176;
                break;
            case "3Y":
                id = 2131297177;
                break;
            case "5Y":
                id = 2131297178;
                break;
            case "6M":
                id = 2131297179;
                break;
            case "YTD":
                id = 2131297180;
                break;
            // Any unlisted key resolves to this default id, as in the forex and indices variants.
            default:
                id = 2131297172;
                break;
        }
        return id;
    }

    /**
     * Maps a period key to the TextView that receives the LOW text of that period's high/low row.
     * The same eight keys are listed and the default covers everything else. A null key throws
     * NullPointerException.
     */
    public static int getForexPeriodViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297182;
                break;
            case "1W":
                id = 2131297183;
                break;
            case "1Y":
                id = 2131297184;
                break;
            case "3M":
                id = 2131297185;
                break;
            case "3Y":
                id = 2131297186;
                break;
            case "5Y":
                id = 2131297187;
                break;
            case "6M":
                id = 2131297188;
                break;
            case "YTD":
                id = 2131297189;
                break;
            // Unlisted periods share this default view, so two unknown keys in one response write
            // over each other here.
            default:
                id = 2131297181;
                break;
        }
        return id;
    }

    /**
     * Same ids as getForexPeriodViewId for every key. The indices screen uses it for the LOW text.
     */
    public static int getIndicesPeriodViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297182;
                break;
            case "1W":
                id = 2131297183;
                break;
            case "1Y":
                id = 2131297184;
                break;
            case "3M":
                id = 2131297185;
                break;
            case "3Y":
                id = 2131297186;
                break;
            case "5Y":
                id = 2131297187;
                break;
            case "6M":
                id = 2131297188;
                break;
            case "YTD":
                id = 2131297189;
                break;
            default:
                id = 2131297181;
                break;
        }
        return id;
    }

    /**
     * Same ids as getForexPeriodViewId for every key. The metal screen uses it for the LOW text.
     */
    public static int getMetalPeriodViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297182;
                break;
            case "1W":
                id = 2131297183;
                break;
            case "1Y":
                id = 2131297184;
                break;
            case "3M":
                id = 2131297185;
                break;
            case "3Y":
                id = 2131297186;
                break;
            case "5Y":
                id = 2131297187;
                break;
            case "6M":
                id = 2131297188;
                break;
            case "YTD":
                id = 2131297189;
                break;
            default:
                id = 2131297181;
                break;
        }
        return id;
    }

    /**
     * Maps a period key to the PerformHLIMG bar drawn for that period's high/low row. Unlisted
     * keys fall to the default id.
     */
    public static int getForexHighLowViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297191;
                break;
            case "1W":
                id = 2131297192;
                break;
            case "1Y":
                id = 2131297193;
                break;
            case "3M":
                id = 2131297194;
                break;
            case "3Y":
                id = 2131297195;
                break;
            case "5Y":
                id = 2131297196;
                break;
            case "6M":
                id = 2131297197;
                break;
            case "YTD":
                id = 2131297198;
                break;
            default:
                id = 2131297190;
                break;
        }
        return id;
    }

    /**
     * Same ids as getForexHighLowViewId for every key.
     */
    public static int getIndicesHighLowViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297191;
                break;
            case "1W":
                id = 2131297192;
                break;
            case "1Y":
                id = 2131297193;
                break;
            case "3M":
                id = 2131297194;
                break;
            case "3Y":
                id = 2131297195;
                break;
            case "5Y":
                id = 2131297196;
                break;
            case "6M":
                id = 2131297197;
                break;
            case "YTD":
                id = 2131297198;
                break;
            default:
                id = 2131297190;
                break;
        }
        return id;
    }

    /**
     * Same ids as getForexHighLowViewId for every key.
     */
    public static int getMetalHighLowViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297191;
                break;
            case "1W":
                id = 2131297192;
                break;
            case "1Y":
                id = 2131297193;
                break;
            case "3M":
                id = 2131297194;
                break;
            case "3Y":
                id = 2131297195;
                break;
            case "5Y":
                id = 2131297196;
                break;
            case "6M":
                id = 2131297197;
                break;
            case "YTD":
                id = 2131297198;
                break;
            default:
                id = 2131297190;
                break;
        }
        return id;
    }

    /**
     * Maps a period key from the percent rows to the PerformIMG bar for that period. The result is
     * cast to PerformIMG by the caller, so the id must refer to a view of that type.
     */
    public static int getForexPerformanceViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297200;
                break;
            case "1W":
                id = 2131297201;
                break;
            case "1Y":
                id = 2131297202;
                break;
            case "3M":
                id = 2131297203;
                break;
            case "3Y":
                id = 2131297204;
                break;
            case "5Y":
                id = 2131297205;
                break;
            case "6M":
                id = 2131297206;
                break;
            case "YTD":
                id = 2131297207;
                break;
            default:
                id = 2131297199;
                break;
        }
        return id;
    }

    /**
     * Same ids as getForexPerformanceViewId for every key.
     */
    public static int getIndicesPerformanceViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297200;
                break;
            case "1W":
                id = 2131297201;
                break;
            case "1Y":
                id = 2131297202;
                break;
            case "3M":
                id = 2131297203;
                break;
            case "3Y":
                id = 2131297204;
                break;
            case "5Y":
                id = 2131297205;
                break;
            case "6M":
                id = 2131297206;
                break;
            case "YTD":
                id = 2131297207;
                break;
            default:
                id = 2131297199;
                break;
        }
        return id;
    }

    /**
     * Same ids as getForexPerformanceViewId for every key.
     */
    public static int getMetalPerformanceViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297200;
                break;
            case "1W":
                id = 2131297201;
                break;
            case "1Y":
                id = 2131297202;
                break;
            case "3M":
                id = 2131297203;
                break;
            case "3Y":
                id = 2131297204;
                break;
            case "5Y":
                id = 2131297205;
                break;
            case "6M":
                id = 2131297206;
                break;
            case "YTD":
                id = 2131297207;
                break;
            default:
                id = 2131297199;
                break;
        }
        return id;
    }

    /**
     * Maps a period key from the percent rows to the TextView that shows that period's percent
     * text. Unlisted keys fall to the default id.
     */
    public static int getForexPercentViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297209;
                break;
            case "1W":
                id = 2131297210;
                break;
            case "1Y":
                id = 2131297211;
                break;
            case "3M":
                id = 2131297212;
                break;
            case "3Y":
                id = 2131297213;
                break;
            case "5Y":
                id = 2131297214;
                break;
            case "6M":
                id = 2131297215;
                break;
            case "YTD":
                id = 2131297216;
                break;
            default:
                id = 2131297208;
                break;
        }
        return id;
    }

    /**
     * Same ids as getForexPercentViewId for every key.
     */
    public static int getIndicesPercentViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297209;
                break;
            case "1W":
                id = 2131297210;
                break;
            case "1Y":
                id = 2131297211;
                break;
            case "3M":
                id = 2131297212;
                break;
            case "3Y":
                id = 2131297213;
                break;
            case "5Y":
                id = 2131297214;
                break;
            case "6M":
                id = 2131297215;
                break;
            case "YTD":
                id = 2131297216;
                break;
            default:
                id = 2131297208;
                break;
        }
        return id;
    }

    /**
     * Same ids as getForexPercentViewId for every key.
     */
    public static int getMetalPercentViewId(String period) {
        int id;
        switch (period) {
            case "1M":
                id = 2131297209;
                break;
            case "1W":
                id = 2131297210;
                break;
            case "1Y":
                id = 2131297211;
                break;
            case "3M":
                id = 2131297212;
                break;
            case "3Y":
                id = 2131297213;
                break;
            case "5Y":
                id = 2131297214;
                break;
            case "6M":
                id = 2131297215;
                break;
            case "YTD":
                id = 2131297216;
                break;
            default:
                id = 2131297208;
                break;
        }
        return id;
    }

    /**
     * Builds the request fields for this page: menu, code and period. Forex pages send menu "3"
     * and the other two screens send "2". The period string comes from a string-array resource
     * indexed by the page's stored selection. That selection must be a valid index into the array,
     * or ArrayIndexOutOfBoundsException is thrown.
     */
    @Override
    public HashMap buildParams() {
        String[] periods;
        switch(this.mode) {
            case 1:
                ForexDetailActivity forex = (ForexDetailActivity)this.activity;
                periods = forex.getResources().getStringArray(2130903051);
                HashMap forexParams = new HashMap();
                String code = forex.symbols[this.position];
                // USDIDR is the only forex code that gets the activity's usdIdr value appended
                // before sending. Every other code is sent exactly as stored in symbols.
                if (code.equals("USDIDR")) {
                    code = code + forex.usdIdr;
                }

                forexParams.put("menu", "3");
                forexParams.put("code", code);
                // The stored selection for this page is looked up by position and unboxed into an
                // array index.
                forexParams.put("period", periods[forex.periodByIndex.get(this.position)]);
                return forexParams;
            case 2:
                IndicesDetailActivity indices = (IndicesDetailActivity)this.activity;
                periods = indices.getResources().getStringArray(2130903051);
                HashMap indicesParams = new HashMap();
                indicesParams.put("menu", "2");
                indicesParams.put("code", indices.symbols[this.position]);
                // Indices pages send the symbol unchanged, with no special-case codes.
                indicesParams.put("period", periods[indices.periodByIndex.get(this.position)]);
                return indicesParams;
            default:
                MetalDetailActivity metal = (MetalDetailActivity)this.activity;
                periods = metal.getResources().getStringArray(2130903051);
                HashMap metalParams = new HashMap();
                metalParams.put("menu", "2");
                metalParams.put("code", metal.symbols[this.position]);
                // Metal pages keep their period selection in selectedTabs rather than
                // periodByIndex, but use it the same way.
                metalParams.put("period", periods[metal.selectedTabs.get(this.position)]);
                return metalParams;
        }
    }

    @Override
    public void reset() {
        switch(this.mode) {
            case 1:
                this.state = 0;
                return;
            case 2:
                this.state = 0;
                return;
            default:
                this.state = 0;
        }
    }

    @Override
    public void handleStream(RetryingPostTask task, DataInputStream stream, boolean isFinal) {
        switch(this.mode) {
            case 1:
                (new Thread(new QuoteParseTask(this, stream, task, isFinal, 9))).start();
                return;
            case 2:
                (new Thread(new QuoteParseTask(this, stream, task, isFinal, 11))).start();
                return;
            default:
                (new Thread(new QuoteParseTask(this, stream, task, isFinal, 13))).start();
        }
    }

    @Override
    public void showError(String message) {
        // errors are not shown for any mode
    }

    /**
     * Binds the handler to one forex page. It also loads the colour table that the update methods
     * index by the response's colour codes.
     */
    public QuoteResponseHandler(ForexDetailActivity activity, int position) {
        mode = 1;
        state = 0;
        this.activity = activity;
        this.position = position;
        colors = activity.getResources().getIntArray(2130903057);
    }

    /**
     * Binds the handler to one indices page. The colour table is loaded from the same
     * integer-array resource as the forex constructor.
     */
    public QuoteResponseHandler(IndicesDetailActivity activity, int position) {
        mode = 2;
        state = 0;
        this.activity = activity;
        this.position = position;
        colors = activity.getResources().getIntArray(2130903057);
    }

    /**
     * Binds the handler to one metal page. The colour table is loaded from the same integer-array
     * resource as the other constructors.
     */
    public QuoteResponseHandler(MetalDetailActivity activity, int position) {
        mode = 3;
        state = 0;
        this.activity = activity;
        this.position = position;
        colors = activity.getResources().getIntArray(2130903057);
    }

    /**
     * Mode-0 constructor: no activity is involved. The layout goes into colors and a fresh
     * SparseArray into activity. Resource ids at attribute indices 28 and 52 go into position and
     * state. getResourceId returns the 0 default when an attribute is not set.
     * attributes.typedArray must hold a TypedArray, or the cast throws ClassCastException.
     */
    public QuoteResponseHandler(IconLayout layout, StyledAttributes attributes) {
        this.mode = 0;
        this.activity = new SparseArray();
        this.colors = layout;
        TypedArray position = (TypedArray)attributes.typedArray;
        this.position = position.getResourceId(28, 0);
        this.state = position.getResourceId(52, 0);
    }

    /**
     * Renders one forex response into the page at position. The whole body sits in one try block,
     * so the first failure skips the rest of the sections. Anything already written stays on
     * screen. A missing key, malformed JSON, a missing view or an out-of-range colour code can
     * each cause that failure. When isFinal is false, hideLoading(position) runs after the try
     * whether parsing succeeded or not.
     */
    public synchronized void updateForexView(String resultJSON, boolean isFinal) {
        try {
            // If the pager has no view for this page, getPageView's result makes the first
            // findViewById fail, and control goes straight to the catch.
            LinearLayout layout = (LinearLayout)((ForexDetailActivity) this.activity).pagerAdapter.getPageView(this.position);
            JSONArray jsonarr = new JSONArray(resultJSON);
            int trade = 0;
            // These are the defaults until element 0 is read: dec "#", factor 1, LASTcol 2 and
            // prices 0. A response without a header renders its chart and rows with these values.
            String dec = "#";
            int factor = 1;
            int toGMT = 0;
            boolean reverse = false;
            double LAST_PRICE = 0.0D;
            double PREV = 0.0D;
            int LASTcol = 2;

            // Elements are handled by position, not by content. Extra elements past index 3 are
            // ignored. A shorter array leaves the later sections as they were.
            for(int i = 0; i < jsonarr.length(); ++i) {

                if (i == 0) {
                    JSONObject jsonobject = jsonarr.getJSONObject(i);
                    trade = jsonobject.getInt("TRADE");
                    reverse = jsonobject.getBoolean("REVERSE");
                    PREV = jsonobject.getDouble("PREV");
                    LAST_PRICE = jsonobject.getDouble("LAST");
                    LASTcol = jsonobject.getInt("LASTc");
                    toGMT = jsonobject.getInt("TOGMT");
                    // The decimal count comes from the LAST text as sent, not from the parsed
                    // double. For "1.2345" the digits are "2345", so factor is 10^4 = 10000 and
                    // dec is "0.0000". A LAST with no dot, or one ending in a dot, keeps factor 1
                    // and dec "#".
                    if (jsonobject.getString("LAST").contains(".")) {
                        String digits = jsonobject.getString("LAST").substring(jsonobject.getString("LAST").indexOf(".") + 1);
                        if (!digits.equals("")) {
                            factor = (int)Math.pow(10.0D, (double)digits.length());
                            // Pads one space to the digit count ("%4s" gives four spaces), then
                            // replaces each space with "0".
                            dec = String.format("%" + digits.length() + "s", new Object[]{" "}).replace(" ", "0");
                            dec = "0." + dec;
                        }
                    }

                    TextView quoteSymbolTop = layout.findViewById(2131296658);
                    // The symbol comes from the activity's symbolAt, not directly from the symbols
                    // array as in buildParams.
                    quoteSymbolTop.setText(((ForexDetailActivity) this.activity).symbolAt(this.position));
                    TextView quoteLastValueTop = layout.findViewById(2131296663);
                    quoteLastValueTop.setText(jsonobject.getString("LAST"));
                    // LASTc picks the text colour from the colors array. The same code drives the
                    // trend icon and the change line below.
                    quoteLastValueTop.setTextColor(((int[])this.colors)[jsonobject.getInt("LASTc")]);
                    ImageView trendIcon = layout.findViewById(2131296647);
                    trendIcon.setImageResource(getForexTrendIcon(jsonobject.getInt("LASTc")));
                    TextView changeValue = layout.findViewById(2131296656);
                    // CHG and PCT are shown verbatim. For example, CHG "0.0012" and PCT "0.11"
                    // give "0.0012 (0.11)".
                    String changeText = jsonobject.getString("CHG") + " (" + jsonobject.getString("PCT") + ")";
                    changeValue.setText(changeText);
                    changeValue.setTextColor(((int[])this.colors)[jsonobject.getInt("LASTc")]);
                    TextView openValue = layout.findViewById(2131296666);
                    TextView highValue = layout.findViewById(2131296661);
                    TextView lowValue = layout.findViewById(2131296664);
                    // OPEN, HIGH and LOW are written only when their text parses to a positive
                    // number. Otherwise these views keep what they showed before. A non-numeric
                    // string throws NumberFormatException and ends the update.
                    if (Double.parseDouble(jsonobject.getString("OPEN")) > 0.0D) {
                        openValue.setText(jsonobject.getString("OPEN"));
                        openValue.setTextColor(((int[])this.colors)[jsonobject.getInt("OPENc")]);
                    }

                    if (Double.parseDouble(jsonobject.getString("HIGH")) > 0.0D) {
                        highValue.setText(jsonobject.getString("HIGH"));
                        highValue.setTextColor(((int[])this.colors)[jsonobject.getInt("HIGHc")]);
                    }

                    if (Double.parseDouble(jsonobject.getString("LOW")) > 0.0D) {
                        lowValue.setText(jsonobject.getString("LOW"));
                        lowValue.setTextColor(((int[])this.colors)[jsonobject.getInt("LOWc")]);
                    }
                } else if (i == 1) {
                    JSONObject chartobject = jsonarr.getJSONObject(i);
                    String period = chartobject.getString("PERIOD");
                    JSONArray valuearr = chartobject.getJSONArray("DATA");
                    Chart chart = layout.findViewById(2131296648);
                    // A "1D" period draws the intraday chart, and any other non-empty period draws
                    // the history chart. An empty PERIOD leaves the chart view untouched.
                    if (period.equals("1D")) {
                        ArrayList intradayData = new ArrayList();

                        for(int chartTag = 0; chartTag < valuearr.length(); ++chartTag) {
                            JSONObject barobject = valuearr.getJSONObject(chartTag);
                            DataPoint2 point = new DataPoint2();
                            point.dayIndex = barobject.getInt("D");
                            point.time = barobject.getInt("T");
                            // Bar values are scaled by factor and truncated by the cast. With
                            // factor 10000, a B of 1.23456 becomes 12345.
                            point.value = (long)((double)factor * barobject.getDouble("B"));
                            intradayData.add(point);
                        }

                        // The DayChart is cached on the Chart view under a tag key. It is created
                        // on the first intraday response and reused afterwards. Every field below
                        // is overwritten before setData, so no values carry over from the previous
                        // response.
                        DayChart dayChart = (DayChart)chart.getTag(2131886243);
                        if (dayChart == null) {
                            dayChart = new DayChart((ForexDetailActivity) this.activity, NumberFormatter.dpToPx(((ForexDetailActivity) this.activity).getResources(), 10));
                            chart.setTag(2131886243, dayChart);
                        }

                        // PREV is scaled by the same factor as the bars so both share units. TOGMT
                        // and REVERSE are passed through unchanged.
                        dayChart.currentValue = (long)((double)factor * PREV);
                        dayChart.scale = toGMT;
                        dayChart.format = dec;
                        dayChart.divisor = factor;
                        dayChart.isPositive = reverse;
                        dayChart.points = intradayData;
                        dayChart.compact = false;
                        chart.setData(dayChart);
                    } else if (!period.equals("")) {
                        ArrayList historyData = new ArrayList();
                        // lastDate ends as the D of the final row; getInt also accepts a numeric
                        // string. It stays 0 for an empty series, so any positive TRADE then
                        // counts as later.
                        int lastDate = 0;

                        for(int k = 0; k < valuearr.length(); ++k) {
                            JSONObject today = valuearr.getJSONObject(k);
                            PricePoint pricePoint = new PricePoint();
                            pricePoint.period = period;
                            pricePoint.date = today.getString("D");
                            pricePoint.price = (long)((double)factor * today.getDouble("C"));
                            pricePoint.weekDay = today.getInt("W");
                            historyData.add(pricePoint);
                            lastDate = today.getInt("D");
                        }

                        boolean showLast = false;
                        // Only the 1W period looks at the live quote. If TRADE is greater than the
                        // last row's D, a point with the scaled LAST price and weekDay 0 is
                        // appended. For example, rows ending at D 105 with TRADE 108 gain an extra
                        // point. If no point is appended, showLast is true only when more than
                        // five rows exist. Other periods pass false.
                        if (period.equals("1W")) {
                            if (trade > lastDate) {
                                PricePoint lastPoint = new PricePoint();
                                lastPoint.period = period;
                                lastPoint.date = "" + trade;
                                lastPoint.price = (long)((double)factor * LAST_PRICE);
                                lastPoint.weekDay = 0;
                                historyData.add(lastPoint);
                                showLast = true;
                            } else if (historyData.size() > 5) {
                                showLast = true;
                            } else {
                                showLast = false;
                            }
                        }

                        // The history chart uses a different tag key from the intraday chart. Both
                        // can therefore stay cached on the same Chart view while the period
                        // changes.
                        PriceChart priceChart = (PriceChart)chart.getTag(2131886231);
                        if (priceChart == null) {
                            priceChart = new PriceChart(((ForexDetailActivity) this.activity), NumberFormatter.dpToPx(((ForexDetailActivity) this.activity).getResources(), 10));
                            chart.setTag(2131886231, priceChart);
                        }

                        // The forex screen passes REVERSE as the fourth argument. The indices and
                        // metal screens pass false there.
                        priceChart.setData(showLast, dec, factor, reverse, historyData, false);
                        chart.setData(priceChart);
                    }
                } else if (i == 2) {
                    // The percent rows need two passes. The first finds the largest absolute
                    // percent, and the second scales each bar against it. For rows 2.5, -4.0 and
                    // 1.0, maxPercent is 4.0. If every row is 0, maxPercent stays 0.
                    JSONArray percentarr = jsonarr.getJSONArray(i);
                    double maxPercent = 0.0D;

                    int j;
                    JSONObject percentobject;
                    String periodKey;
                    double percent;
                    int colorIndex;
                    TextView percentView;
                    for(j = 0; j < percentarr.length(); ++j) {
                        percentobject = percentarr.getJSONObject(j);
                        periodKey = percentobject.getString("PERIOD");
                        percent = percentobject.getDouble("PERCENT");
                        String percentText = percentobject.getString("PERCENT");
                        colorIndex = percentobject.getInt("c");
                        if (Math.abs(percent) > maxPercent) {
                            maxPercent = Math.abs(percent);
                        }

                        percentView = layout.findViewById(getForexPercentViewId(periodKey));
                        // The PERCENT text is shown as sent with "%" appended, so the server's
                        // rounding is kept.
                        percentView.setText(percentText + "%");
                        percentView.setTextColor(((int[])this.colors)[colorIndex]);
                    }

                    for(j = 0; j < percentarr.length(); ++j) {
                        percentobject = percentarr.getJSONObject(j);
                        periodKey = percentobject.getString("PERIOD");
                        percent = percentobject.getDouble("PERCENT");
                        colorIndex = percentobject.getInt("c");
                        PerformIMG performView = layout.findViewById(getForexPerformanceViewId(periodKey));
                        performView.setValues(maxPercent, percent, ((int[])this.colors)[colorIndex]);
                    }
                } else if (i == 3) {
                    // For each period row, the LOW text goes into the getForexPeriodViewId view
                    // and the HIGH text into the getForexChangeLabelId view. The bar receives high
                    // minus LAST and the high-low range. For example, HIGH 1.30, LOW 1.20 and LAST
                    // 1.25 give about 0.05 and 0.10.
                    JSONArray highlowarr = jsonarr.getJSONArray(i);

                    for(int j = 0; j < highlowarr.length(); ++j) {
                        JSONObject highlowobject = highlowarr.getJSONObject(j);
                        String periodKey = highlowobject.getString("PERIOD");
                        double high = highlowobject.getDouble("HIGH");
                        double low = highlowobject.getDouble("LOW");
                        String highText = highlowobject.getString("HIGH");
                        String lowText = highlowobject.getString("LOW");
                        TextView lowView = layout.findViewById(getForexPeriodViewId(periodKey));
                        lowView.setText(lowText);
                        lowView.setTextColor(ContextCompat.getColor(layout.getContext(), 2131100201));
                        // The left padding is a fixed 14 dp, so repeated updates set the same
                        // value instead of adding to it.
                        lowView.setPadding(NumberFormatter.dpToPx(((ForexDetailActivity) this.activity).getResources(), 14), 0, 0, 0);
                        TextView highView = layout.findViewById(getForexChangeLabelId(periodKey));
                        highView.setText(highText);
                        highView.setTextColor(ContextCompat.getColor(layout.getContext(), 2131099682));
                        PerformHLIMG highLowView = layout.findViewById(getForexHighLowViewId(periodKey));
                        // The bar colour comes from the header's LASTc, or from the default 2 when
                        // no header was read. This applies to every period.
                        highLowView.setValues(high - LAST_PRICE, high - low, ((int[])this.colors)[LASTcol]);
                    }
                }
            }
        } catch (Exception ex) {
            // Reached on the first failure anywhere above. Sections already rendered stay visible,
            // and the error is not passed to the caller.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            ex.printStackTrace();
            Application1.getInstance();
        }

        // This runs after the try and catch, so the same condition applies to successful and
        // failed parses.
        if (!isFinal) {
            ((ForexDetailActivity) this.activity).hideLoading(this.position);
        }

    }

    /**
     * Renders one indices response using the same four-section layout as updateForexView. The
     * header also supplies HIGH, LOW, DAYLIGHT, OPENTIME and CLOSETIME for the intraday
     * TradeChart. When OPEN, HIGH or LOW is not positive, that view is cleared to empty text. A
     * failure anywhere stops the remaining sections. hideLoading runs afterwards only when isFinal
     * is false.
     */
    public synchronized void updateIndicesView(String resultJSON, boolean isFinal) {
        try {
            LinearLayout layout = (LinearLayout)((IndicesDetailActivity) this.activity).pagerAdapter.getPageView(this.position);
            JSONArray jsonarr = new JSONArray(resultJSON);
            // These defaults stay in effect if element 0 is absent. The intraday chart would then
            // get zero prices, factor 1 and pattern "#".
            int trade = 0;
            String dec = "#";
            int factor = 1;
            int TOGMT = 0;
            int DAYLIGHT = 0;
            int OPENTIME = 0;
            int CLOSETIME = 0;
            double PREV = 0.0D;
            double HIGH = 0.0D;
            double LOW = 0.0D;
            double LAST = 0.0D;
            int LASTcol = 2;

            for(int i = 0; i < jsonarr.length(); ++i) {
                JSONObject jsonobject;
                if (i == 0) {
                    jsonobject = jsonarr.getJSONObject(i);
                    trade = jsonobject.getInt("TRADE");
                    PREV = jsonobject.getDouble("PREV");
                    HIGH = jsonobject.getDouble("HIGH");
                    LOW = jsonobject.getDouble("LOW");
                    LAST = jsonobject.getDouble("LAST");
                    LASTcol = jsonobject.getInt("LASTc");
                    DAYLIGHT = jsonobject.getInt("DAYLIGHT");
                    TOGMT = jsonobject.getInt("TOGMT");
                    OPENTIME = jsonobject.getInt("OPENTIME");
                    CLOSETIME = jsonobject.getInt("CLOSETIME");
                    // Same decimal rule as the forex screen. A LAST of "7654.32" gives factor 100
                    // and dec "0.00". The bar values I, PREV, HIGH and LOW are all multiplied by
                    // that factor.
                    if (jsonobject.getString("LAST").contains(".")) {
                        String dgt = jsonobject.getString("LAST").substring(jsonobject.getString("LAST").indexOf(".") + 1);
                        if (!dgt.equals("")) {
                            factor = (int)Math.pow(10.0D, (double)dgt.length());
                            dec = String.format("%" + dgt.length() + "s", " ").replace(" ", "0");
                            dec = "0." + dec;
                        }
                    }

                    TextView quoteSymbolTop = layout.findViewById(2131296739);
                    // The indices screen reads the symbol straight from the symbols array by
                    // position.
                    quoteSymbolTop.setText(((IndicesDetailActivity) this.activity).symbols[this.position]);
                    TextView quoteLastValueTop = layout.findViewById(2131296744);
                    quoteLastValueTop.setText(jsonobject.getString("LAST"));
                    quoteLastValueTop.setTextColor(((int[])this.colors)[jsonobject.getInt("LASTc")]);
                    ImageView trendIcon = layout.findViewById(2131296727);
                    trendIcon.setImageResource(getIndicesTrendIcon(jsonobject.getInt("LASTc")));
                    TextView changeValue = layout.findViewById(2131296737);
                    String changeText = jsonobject.getString("CHG") + " (" + jsonobject.getString("PCT") + ")";
                    changeValue.setText(changeText);
                    changeValue.setTextColor(((int[])this.colors)[jsonobject.getInt("LASTc")]);
                    TextView openValue = layout.findViewById(2131296747);
                    TextView highValue = layout.findViewById(2131296743);
                    TextView lowValue = layout.findViewById(2131296745);
                    // When the number is not positive the view is blanked. A stale value from an
                    // earlier response is therefore not left in place.
                    if (Double.parseDouble(jsonobject.getString("OPEN")) > 0.0D) {
                        openValue.setText(jsonobject.getString("OPEN"));
                        openValue.setTextColor(((int[])this.colors)[jsonobject.getInt("OPENc")]);
                    } else {
                        openValue.setText("");
                    }

                    if (Double.parseDouble(jsonobject.getString("HIGH")) > 0.0D) {
                        highValue.setText(jsonobject.getString("HIGH"));
                        highValue.setTextColor(((int[])this.colors)[jsonobject.getInt("HIGHc")]);
                    } else {
                        highValue.setText("");
                    }

                    if (Double.parseDouble(jsonobject.getString("LOW")) > 0.0D) {
                        lowValue.setText(jsonobject.getString("LOW"));
                        lowValue.setTextColor(((int[])this.colors)[jsonobject.getInt("LOWc")]);
                    } else {
                        lowValue.setText("");
                    }
                } else if (i == 1) {
                    jsonobject = jsonarr.getJSONObject(i);
                    String period = jsonobject.getString("PERIOD");
                    JSONArray valuearr = jsonobject.getJSONArray("DATA");
                    Chart chart = layout.findViewById(2131296729);
                    PriceChart priceChart;
                    if (period.equals("1D")) {
                        ArrayList intradayData = new ArrayList();

                        for(int j = 0; j < valuearr.length(); ++j) {
                            JSONObject barobject = valuearr.getJSONObject(j);
                            Counter counter = new Counter();
                            counter.count = barobject.getInt("D");
                            counter.index = barobject.getInt("T");
                            counter.stamp = (long)((double)factor * barobject.getDouble("I"));
                            intradayData.add(counter);
                        }

                        // The TradeChart shares its tag key with the DayChart used on the forex
                        // screen. It is created once per Chart view and fully refreshed on each
                        // response.
                        TradeChart tradeChart = (TradeChart)chart.getTag(2131886243);
                        if (tradeChart == null) {
                            tradeChart = new TradeChart((IndicesDetailActivity) this.activity, NumberFormatter.dpToPx(((IndicesDetailActivity) this.activity).getResources(), 10));
                            chart.setTag(2131886243, tradeChart);
                        }

                        tradeChart.symbol = ((IndicesDetailActivity) this.activity).symbols[this.position];
                        // PREV, HIGH and LOW are scaled by factor and truncated to long. With
                        // factor 100, a HIGH of 7700.55 becomes 770055.
                        tradeChart.price = (long)((double)factor * PREV);
                        tradeChart.high = (long)((double)factor * HIGH);
                        tradeChart.low = (long)((double)factor * LOW);
                        tradeChart.startTime = OPENTIME;
                        tradeChart.endTime = CLOSETIME;
                        // The offset is the sum of the two header values. For example, DAYLIGHT 1
                        // and TOGMT 7 give 8.
                        tradeChart.utcOffset = DAYLIGHT + TOGMT;
                        tradeChart.pattern = dec;
                        tradeChart.divisor = factor;
                        tradeChart.quotes = intradayData;
                        tradeChart.compact = false;
                        chart.setData(tradeChart);
                    } else if (!period.equals("")) {
                        ArrayList historyData = new ArrayList();
                        int lastDate = 0;

                        for(int k = 0; k < valuearr.length(); ++k) {
                            JSONObject histobject = valuearr.getJSONObject(k);
                            PricePoint pricePoint = new PricePoint();
                            pricePoint.period = period;
                            pricePoint.date = histobject.getString("D");
                            pricePoint.price = (long)((double)factor * histobject.getDouble("C"));
                            pricePoint.weekDay = histobject.getInt("W");
                            historyData.add(pricePoint);
                            lastDate = histobject.getInt("D");
                        }

                        boolean showLast = false;
                        // Same 1W rule as the forex screen. The appended point uses this method's
                        // LAST, scaled by factor.
                        if (period.equals("1W")) {
                            if (trade > lastDate) {
                                PricePoint lastPoint = new PricePoint();
                                lastPoint.period = period;
                                lastPoint.date = "" + trade;
                                lastPoint.price = (long)((double)factor * LAST);
                                lastPoint.weekDay = 0;
                                historyData.add(lastPoint);
                                showLast = true;
                            } else if (historyData.size() > 5) {
                                showLast = true;
                            } else {
                                showLast = false;
                            }
                        }

                        priceChart = (PriceChart)chart.getTag(2131886231);
                        if (priceChart == null) {
                            priceChart = new PriceChart((IndicesDetailActivity) this.activity, NumberFormatter.dpToPx(((IndicesDetailActivity) this.activity).getResources(), 10));
                            chart.setTag(2131886231, priceChart);
                        }

                        // Passes false where the forex screen passes REVERSE. The remaining
                        // arguments follow the same rules.
                        priceChart.setData(showLast, dec, factor, false, historyData, false);
                        chart.setData(priceChart);
                    }
                } else {
                    JSONObject rowobject;
                    int j;
                    String periodKey;
                    JSONArray rowarr;
                    // Percent rows use the same two-pass scaling: the maximum absolute percent is
                    // found before any bar is set.
                    if (i == 2) {
                        rowarr = jsonarr.getJSONArray(i);
                        double maxPercent = 0.0D;

                        int colorIndex;
                        for(j = 0; j < rowarr.length(); ++j) {
                            rowobject = rowarr.getJSONObject(j);
                            periodKey = rowobject.getString("PERIOD");
                            double percent = rowobject.getDouble("PERCENT");
                            String percentText = rowobject.getString("PERCENT");
                            colorIndex = rowobject.getInt("c");
                            if (Math.abs(percent) > maxPercent) {
                                maxPercent = Math.abs(percent);
                            }

                            TextView percentView = layout.findViewById(getIndicesPercentViewId(periodKey));
                            percentView.setText(percentText + "%");
                            percentView.setTextColor(((int[])this.colors)[colorIndex]);
                        }

                        for(j = 0; j < rowarr.length(); ++j) {
                            rowobject = rowarr.getJSONObject(j);
                            periodKey = rowobject.getString("PERIOD");
                            double percent = rowobject.getDouble("PERCENT");
                            colorIndex = rowobject.getInt("c");
                            PerformIMG performView = layout.findViewById(getIndicesPerformanceViewId(periodKey));
                            performView.setValues(maxPercent, percent, ((int[])this.colors)[colorIndex]);
                        }
                    } else if (i == 3) {
                        // High/low rows are written as on the forex screen. The bar uses high
                        // minus LAST and high minus low, with the header's LASTc colour.
                        rowarr = jsonarr.getJSONArray(i);

                        for(j = 0; j < rowarr.length(); ++j) {
                            rowobject = rowarr.getJSONObject(j);
                            periodKey = rowobject.getString("PERIOD");
                            double high = rowobject.getDouble("HIGH");
                            double low = rowobject.getDouble("LOW");
                            String highText = rowobject.getString("HIGH");
                            String lowText = rowobject.getString("LOW");
                            TextView lowView = (TextView)layout.findViewById(getIndicesPeriodViewId(periodKey));
                            lowView.setText(lowText);
                            lowView.setTextColor(ContextCompat.getColor(layout.getContext(), 2131100201));
                            lowView.setPadding(NumberFormatter.dpToPx(((IndicesDetailActivity) this.activity).getResources(), 14), 0, 0, 0);
                            TextView highView = (TextView)layout.findViewById(getIndicesChangeLabelId(periodKey));
                            highView.setText(highText);
                            highView.setTextColor(ContextCompat.getColor(layout.getContext(), 2131099682));
                            PerformHLIMG highLowView = (PerformHLIMG)layout.findViewById(getIndicesHighLowViewId(periodKey));
                            highLowView.setValues(high - LAST, high - low, ((int[])this.colors)[LASTcol]);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends up here. Sections processed before the failure keep their new
            // contents.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            ex.printStackTrace();
            Application1.getInstance();
        }

        // The loading indicator is hidden only for calls with isFinal false, after success or
        // failure alike.
        if (!isFinal) {
            ((IndicesDetailActivity) this.activity).hideLoading(this.position);
        }

    }

    /**
     * Renders one metal response using the same four-section layout as updateForexView. The header
     * reads only TRADE, PREV, LAST, LASTc and TOGMT. As on the forex screen, non-positive OPEN,
     * HIGH or LOW values leave their views unchanged. When isFinal is false, the page's progress
     * is cleared through hideProgress rather than hideLoading.
     */
    public synchronized void updateMetalView(String resultJSON, boolean isFinal) {
        try {
            LinearLayout layout = (LinearLayout)((MetalDetailActivity) this.activity).pagerAdapter.getPageView(this.position);
            JSONArray jsonarr = new JSONArray(resultJSON);
            // These defaults apply until the header is read. Without a header, charts use factor 1
            // and pattern "#".
            int trade = 0;
            String dec = "#";
            int factor = 1;
            int TOGMT = 0;
            double PREV = 0.0D;
            double LAST = 0.0D;
            int LASTcol = 2;

            for(int i = 0; i < jsonarr.length(); ++i) {
                JSONObject jsonobject;
                if (i == 0) {
                    jsonobject = jsonarr.getJSONObject(i);
                    trade = jsonobject.getInt("TRADE");
                    PREV = jsonobject.getDouble("PREV");
                    LAST = jsonobject.getDouble("LAST");
                    LASTcol = jsonobject.getInt("LASTc");
                    TOGMT = jsonobject.getInt("TOGMT");
                    // Same decimal rule as the other screens. A LAST of "1923.456" gives factor
                    // 1000 and unit "0.000".
                    if (jsonobject.getString("LAST").contains(".")) {
                        String dgt = jsonobject.getString("LAST").substring(jsonobject.getString("LAST").indexOf(".") + 1);
                        if (!dgt.equals("")) {
                            factor = (int)Math.pow(10.0D, (double)dgt.length());
                            dec = String.format("%" + dgt.length() + "s", " ").replace(" ", "0");
                            dec = "0." + dec;
                        }
                    }

                    TextView quoteSymbolTop = layout.findViewById(2131296984);
                    // As on the forex screen, the symbol comes from symbolAt(position).
                    quoteSymbolTop.setText(((MetalDetailActivity) this.activity).symbolAt(this.position));
                    TextView quoteLastValueTop = layout.findViewById(2131296988);
                    quoteLastValueTop.setText(jsonobject.getString("LAST"));
                    quoteLastValueTop.setTextColor(((int[])this.colors)[jsonobject.getInt("LASTc")]);
                    ImageView trendIcon = layout.findViewById(2131296973);
                    trendIcon.setImageResource(getMetalTrendIcon(jsonobject.getInt("LASTc")));
                    TextView changeValue = layout.findViewById(2131296982);
                    String changeText = jsonobject.getString("CHG") + " (" + jsonobject.getString("PCT") + ")";
                    changeValue.setText(changeText);
                    changeValue.setTextColor(((int[])this.colors)[jsonobject.getInt("LASTc")]);
                    TextView openValue = layout.findViewById(2131296991);
                    TextView highValue = layout.findViewById(2131296986);
                    TextView lowValue = layout.findViewById(2131296989);
                    // Unlike the indices screen, a non-positive value leaves the previous text in
                    // place.
                    if (Double.parseDouble(jsonobject.getString("OPEN")) > 0.0D) {
                        openValue.setText(jsonobject.getString("OPEN"));
                        openValue.setTextColor(((int[])this.colors)[jsonobject.getInt("OPENc")]);
                    }

                    if (Double.parseDouble(jsonobject.getString("HIGH")) > 0.0D) {
                        highValue.setText(jsonobject.getString("HIGH"));
                        highValue.setTextColor(((int[])this.colors)[jsonobject.getInt("HIGHc")]);
                    }

                    if (Double.parseDouble(jsonobject.getString("LOW")) > 0.0D) {
                        lowValue.setText(jsonobject.getString("LOW"));
                        lowValue.setTextColor(((int[])this.colors)[jsonobject.getInt("LOWc")]);
                    }
                } else if (i == 1) {
                    jsonobject = jsonarr.getJSONObject(i);
                    String period = jsonobject.getString("PERIOD");
                    JSONArray valuearr = jsonobject.getJSONArray("DATA");
                    Chart chart = layout.findViewById(2131296974);
                    PriceChart priceChart;
                    // A "1D" period builds PricePoint2 entries: D into day, T into time, and the
                    // scaled B value into timestamp.
                    if (period.equals("1D")) {
                        ArrayList intradayData = new ArrayList();

                        for(int j = 0; j < valuearr.length(); ++j) {
                            JSONObject barobject = valuearr.getJSONObject(j);
                            PricePoint2 point = new PricePoint2();
                            point.day = barobject.getInt("D");
                            point.time = barobject.getInt("T");
                            point.timestamp = (long)((double)factor * barobject.getDouble("B"));
                            intradayData.add(point);
                        }

                        // The PriceChart2 is cached under the same tag key as the intraday charts
                        // on the other screens, so one Chart view holds only one of them.
                        PriceChart2 dayChart = (PriceChart2)chart.getTag(2131886243);
                        if (dayChart == null) {
                            dayChart = new PriceChart2((MetalDetailActivity) this.activity, NumberFormatter.dpToPx(((MetalDetailActivity) this.activity).getResources(), 10));
                            chart.setTag(2131886243, dayChart);
                        }

                        // TOGMT goes into the field named decimals, dec into unit and factor into
                        // scale. PREV is scaled like the bars.
                        dayChart.currentValue = (long)((double)factor * PREV);
                        dayChart.decimals = TOGMT;
                        dayChart.unit = dec;
                        dayChart.scale = factor;
                        dayChart.points = intradayData;
                        dayChart.compact = false;
                        chart.setData(dayChart);
                    } else if (!period.equals("")) {
                        ArrayList historyData = new ArrayList();
                        int lastDate = 0;

                        for(int k = 0; k < valuearr.length(); ++k) {
                            JSONObject histobject = valuearr.getJSONObject(k);
                            PricePoint pricePoint = new PricePoint();
                            pricePoint.period = period;
                            pricePoint.date = histobject.getString("D");
                            pricePoint.price = (long)((double)factor * histobject.getDouble("C"));
                            pricePoint.weekDay = histobject.getInt("W");
                            historyData.add(pricePoint);
                            lastDate = histobject.getInt("D");
                        }

                        boolean showLast = false;
                        // Same 1W rule as the other screens: the live LAST is appended only when
                        // TRADE is greater than the last row's D.
                        if (period.equals("1W")) {
                            if (trade > lastDate) {
                                PricePoint lastPoint = new PricePoint();
                                lastPoint.period = period;
                                lastPoint.date = "" + trade;
                                lastPoint.price = (long)((double)factor * LAST);
                                lastPoint.weekDay = 0;
                                historyData.add(lastPoint);
                                showLast = true;
                            } else if (historyData.size() > 5) {
                                showLast = true;
                            } else {
                                showLast = false;
                            }
                        }

                        priceChart = (PriceChart)chart.getTag(2131886231);
                        if (priceChart == null) {
                            priceChart = new PriceChart((MetalDetailActivity) this.activity, NumberFormatter.dpToPx(((MetalDetailActivity) this.activity).getResources(), 10));
                            chart.setTag(2131886231, priceChart);
                        }

                        // Metal passes false for the fourth argument, as the indices screen does.
                        priceChart.setData(showLast, dec, factor, false, historyData, false);
                        chart.setData(priceChart);
                    }
                } else {
                    JSONArray rowarr;
                    int j;
                    JSONObject rowobject;
                    // Two passes again: the first computes maxPercent, and the second scales each
                    // PerformIMG by it.
                    if (i == 2) {
                        rowarr = jsonarr.getJSONArray(i);
                        double maxPercent = 0.0D;

                        int colorIndex;
                        for(j = 0; j < rowarr.length(); ++j) {
                            rowobject = rowarr.getJSONObject(j);
                            String periodKey = rowobject.getString("PERIOD");
                            double percent = rowobject.getDouble("PERCENT");
                            String percentText = rowobject.getString("PERCENT");
                            colorIndex = rowobject.getInt("c");
                            if (Math.abs(percent) > maxPercent) {
                                maxPercent = Math.abs(percent);
                            }

                            TextView percentView = layout.findViewById(getMetalPercentViewId(periodKey));
                            percentView.setText(percentText + "%");
                            percentView.setTextColor(((int[])this.colors)[colorIndex]);
                        }

                        for(j = 0; j < rowarr.length(); ++j) {
                            rowobject = rowarr.getJSONObject(j);
                            String periodKey = rowobject.getString("PERIOD");
                            double percent = rowobject.getDouble("PERCENT");
                            colorIndex = rowobject.getInt("c");
                            PerformIMG performView = layout.findViewById(getMetalPerformanceViewId(periodKey));
                            performView.setValues(maxPercent, percent, ((int[])this.colors)[colorIndex]);
                        }
                    } else if (i == 3) {
                        // High/low rows are written as on the other screens, using the metal id
                        // lookups.
                        rowarr = jsonarr.getJSONArray(i);

                        for(j = 0; j < rowarr.length(); ++j) {
                            rowobject = rowarr.getJSONObject(j);
                            String periodKey = rowobject.getString("PERIOD");
                            double high = rowobject.getDouble("HIGH");
                            double low = rowobject.getDouble("LOW");
                            String highText = rowobject.getString("HIGH");
                            String lowText = rowobject.getString("LOW");
                            TextView lowView = (TextView)layout.findViewById(getMetalPeriodViewId(periodKey));
                            lowView.setText(lowText);
                            lowView.setTextColor(ContextCompat.getColor(layout.getContext(), 2131100201));
                            lowView.setPadding(NumberFormatter.dpToPx(((MetalDetailActivity) this.activity).getResources(), 14), 0, 0, 0);
                            TextView highView = (TextView)layout.findViewById(getMetalChangeLabelId(periodKey));
                            highView.setText(highText);
                            highView.setTextColor(ContextCompat.getColor(layout.getContext(), 2131099682));
                            PerformHLIMG highLowView = (PerformHLIMG)layout.findViewById(getMetalHighLowViewId(periodKey));
                            // high - LAST is measured from this response's LAST, or from 0 when no
                            // header was read.
                            highLowView.setValues(high - LAST, high - low, ((int[])this.colors)[LASTcol]);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // The first failure ends the whole update, and earlier sections keep what they
            // rendered.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            ex.printStackTrace();
            Application1.getInstance();
        }

        // hideProgress runs after the try and catch, so a failed parse with isFinal false still
        // clears the page's progress.
        if (!isFinal) {
            ((MetalDetailActivity) this.activity).hideProgress(this.position);
        }

    }
}
