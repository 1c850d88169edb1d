/*
 * Fills a stock overview screen from one server JSON reply, implementing the app's DataResponse
 * callback for a StockOverviewFragment. displayResult reads up to four positional array elements:
 * a quote summary, a price chart, a market-depth book and a price/volume/frequency table. Each
 * element is drawn into views found under parentView, or into one of three list adapters,
 * depending on two display-type settings read from Application1. The previous and last prices from
 * the first element feed the chart and the depth colouring, so that element must come first. Row
 * heights and row counts measured for the two lists persist between calls, so a list's height only
 * grows until a reset.
 */
package rti.business.stock;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.DataResponse;
import rti.business.R;
import rti.business.graphics.Chart;
import rti.business.graphics.StockHistoricalChart;
import rti.business.graphics.StockHistoricalRecord;
import rti.business.graphics.StockIntraDayChart;
import rti.business.graphics.StockIntraDayRecord;
import rti.business.graphics.StockRealTimeChart;
import rti.business.graphics.StockRealTimeRecord;

/**
 * Receives both full loads and incremental updates for the same screen, keeping the measured list
 * sizes across calls so that later updates can skip re-measuring rows.
 */
public class StockOverviewResponse implements DataResponse {

    private StockOverviewFragment stockOverviewFragment;
    private View parentView;
    private MarketDepthAdapter marketDepthAdapter;
    private PriceVolFreqAdapter priceVolFreqAdapter;
    private PriceVolFreqAdapter_2 priceVolFreqAdapter_2;

    /**
     * Colour table indexed by the server's colour codes; index 0 is used for a price above the
     * previous close, 1 for below and 2 for unchanged, matching the comparisons in the depth book.
     */
    private int[] up_dn_colors;

    private final int maxMarketDepth = 5;
    /**
     * Pixel height of one measured market-depth row; 0 means no row has been measured yet, so the
     * next non-empty update measures one.
     */
    private int heightRowMarketDepth = 0;
    /**
     * Largest row count the depth list has been sized for; starting at -1 lets the first update
     * size the list even when it has zero rows.
     */
    private int totalRowMarketDepth = -1;
    /**
     * Pixel height of one price/volume/frequency row, shared by both table variants; 0 means not
     * yet measured.
     */
    private int heightRowPriceVolFreq = 0;
    /**
     * Largest row count the price/volume/frequency list has been sized for, with -1 forcing a size
     * on the next update.
     */
    private int totalRowPriceVolFreq = -1;

    /**
     * Keeps references to the fragment, its root view and the three adapters, all of which
     * displayResult writes into on every call.
     */
    StockOverviewResponse(StockOverviewFragment stockOverviewFragment,  View parentView,
                          MarketDepthAdapter marketDepthAdapter, PriceVolFreqAdapter priceVolFreqAdapter,
                          PriceVolFreqAdapter_2 priceVolFreqAdapter_2) {
        this.stockOverviewFragment = stockOverviewFragment;
        this.parentView = parentView;
        this.marketDepthAdapter = marketDepthAdapter;
        this.priceVolFreqAdapter = priceVolFreqAdapter;
        this.priceVolFreqAdapter_2 = priceVolFreqAdapter_2;

        // Loaded once here so every colour lookup in displayResult is a plain array index.
        up_dn_colors = this.parentView.getResources().getIntArray(R.array.up_dn_colors);
    }

    /**
     * Request parameters come from the fragment, so this response sends whatever stock and options
     * the fragment holds at call time.
     */
    @Override
    public HashMap<String, String> getParameter() {
        return stockOverviewFragment.getParameter();
    }

    /**
     * Expects a JSON array whose elements are handled by position: 0 is an object, 1 is an object
     * with PERIOD and DATA, and 2 and 3 are arrays. Elements beyond index 3 are ignored.
     */
    @Override
    public void displayResult(String result, boolean isUpdate) {
        try {
            // A full load starts every adapter from empty; an update keeps existing records and
            // overwrites them by key.
            if (!isUpdate) {
                marketDepthAdapter.records.clear();
                priceVolFreqAdapter.records.clear();
                priceVolFreqAdapter_2.records.clear();
            }

            // Both stay 0 if the reply has no summary element, which then makes every depth price
            // compare as above the previous close.
            int prevPrice = 0;
            int lastPrice = 0;

            // Any parse or lookup error is caught below, so the views already written keep their
            // new values while later sections keep their old ones.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Summary element: quote header, session statistics, valuation figures and the two
                // reference prices used by the later sections.
                if (i == 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    prevPrice = jsonObject.getInt("PREV");
                    lastPrice = jsonObject.getInt("LAST");
                    int freq = jsonObject.getInt("FREQ");

                    // The activity header gets the same last, change and percent text shown in
                    // this view's change field, e.g. "1250 -25 (-1.96%)".
                    stockOverviewFragment.stockActivity.displayPrice(jsonObject.getString("LAST") + " " + jsonObject.getString("CHG") + " (" + jsonObject.getString("PCT") + ")");

                    ((TextView) parentView.findViewById(R.id.stock_code)).setText(stockOverviewFragment.getStock());
                    ((TextView) parentView.findViewById(R.id.stock_name)).setText(jsonObject.getString("NAME"));

                    TextView stock_last = parentView.findViewById(R.id.stock_last);
                    stock_last.setText(jsonObject.getString("LAST"));
                    // LASTc is used directly as an index into up_dn_colors, so it must fall inside
                    // that array's range.
                    stock_last.setTextColor(up_dn_colors[jsonObject.getInt("LASTc")]);

                    ImageView stock_arrow = parentView.findViewById(R.id.stock_arrow);
                    // The arrow drawable is resolved by name, so a LASTc of 2 loads the resource
                    // named arrow_2.
                    stock_arrow.setImageResource(parentView.getResources().getIdentifier("arrow_" + jsonObject.getInt("LASTc"), "drawable", parentView.getContext().getPackageName()));

                    TextView stock_change = parentView.findViewById(R.id.stock_change);
                    stock_change.setText(jsonObject.getString("CHG") + " (" + jsonObject.getString("PCT") + ")");
                    stock_change.setTextColor(up_dn_colors[jsonObject.getInt("LASTc")]);

                    ((TextView) parentView.findViewById(R.id.stock_prev)).setText(String.valueOf(jsonObject.getInt("PREV")));

                    TextView stock_open = parentView.findViewById(R.id.stock_open);
                    TextView stock_low = parentView.findViewById(R.id.stock_low);
                    TextView stock_high = parentView.findViewById(R.id.stock_high);
                    TextView stock_hl = parentView.findViewById(R.id.stock_hl);
                    TextView stock_volume = parentView.findViewById(R.id.stock_volume);
                    TextView stock_value = parentView.findViewById(R.id.stock_value);
                    TextView stock_freq = parentView.findViewById(R.id.stock_freq);
                    TextView stock_avg = parentView.findViewById(R.id.stock_avg);

                    // A frequency of zero is treated as no trading in the session, so open, range,
                    // volume, value, frequency and average are all blanked instead of shown as
                    // zeros.
                    if (freq > 0) {
                        stock_open.setText(String.valueOf(jsonObject.getInt("OPEN")));
                        stock_open.setTextColor(up_dn_colors[jsonObject.getInt("OPENc")]);
                        stock_low.setText(String.valueOf(jsonObject.getInt("LOW")));
                        stock_low.setTextColor(up_dn_colors[jsonObject.getInt("LOWc")]);
                        stock_high.setText(String.valueOf(jsonObject.getInt("HIGH")));
                        stock_high.setTextColor(up_dn_colors[jsonObject.getInt("HIGHc")]);
                        // Separator text between the low and high fields; it is blanked along with
                        // them when nothing has traded.
                        stock_hl.setText("  -  ");
                        stock_volume.setText(jsonObject.getString("VOL"));
                        stock_value.setText(jsonObject.getString("VAL"));
                        // Grouped with the default locale's separator, e.g. 12345 becomes 12,345
                        // in an English locale.
                        stock_freq.setText(formatDigit("#,##0", freq));
                        stock_avg.setText(jsonObject.getString("AVG"));
                        stock_avg.setTextColor(up_dn_colors[jsonObject.getInt("AVGc")]);
                    } else {
                        stock_open.setText("");
                        stock_low.setText("");
                        stock_high.setText("");
                        stock_hl.setText("");
                        stock_volume.setText("");
                        stock_value.setText("");
                        stock_freq.setText("");
                        stock_avg.setText("");
                    }

                    TextView stock_per = parentView.findViewById(R.id.stock_per);
                    stock_per.setText(jsonObject.getString("PER"));

                    // The text keeps the server's PER string, but its colour comes from its
                    // numeric value: a negative ratio uses the down colour and zero or positive
                    // uses the up colour.
                    if (jsonObject.getDouble("PER") < 0) {
                        stock_per.setTextColor(up_dn_colors[1]);
                    } else {
                        stock_per.setTextColor(up_dn_colors[0]);
                    }

                    ((TextView) parentView.findViewById(R.id.stock_market_cap)).setText(jsonObject.getString("MKTCap"));
                } else if (i == 1) {
                    // Chart element: PERIOD selects one of three chart types and DATA holds its
                    // points, whose fields differ per type.
                    JSONObject js = jsonArray.getJSONObject(i);
                    String period = js.getString("PERIOD");
                    JSONArray data = js.getJSONArray("DATA");

                    Chart stockChart = parentView.findViewById(R.id.stock_chart);

                    // Intraday chart: each point carries a time and open, high, low and close
                    // values, drawn against the previous close read from element 0.
                    if (period.equals("1D")) {
                        ArrayList<StockIntraDayRecord> intraDayRecords = new ArrayList<>();

                        for (int j = 0; j < data.length(); j++) {
                            JSONObject js2 = data.getJSONObject(j);

                            StockIntraDayRecord record = new StockIntraDayRecord();
                            record.time = js2.getInt("T");
                            record.open = js2.getInt("O");
                            record.high = js2.getInt("H");
                            record.low = js2.getInt("L");
                            record.close = js2.getInt("C");

                            intraDayRecords.add(record);
                        }

                        // Each chart type is created once and cached as a tag on the chart view
                        // under its own key, so later updates reuse the same chart object and only
                        // replace its data.
                        StockIntraDayChart stockIntraDayChart = (StockIntraDayChart) stockChart.getTag(R.string.intraday);
                        if (stockIntraDayChart == null) {
                            stockIntraDayChart = new StockIntraDayChart(parentView, convertToPx(10));

                            stockChart.setTag(R.string.intraday, stockIntraDayChart);
                        }

                        // prevPrice here is the value read from element 0 in this same reply,
                        // which is why the summary must come before the chart.
                        stockIntraDayChart.setData(prevPrice, intraDayRecords, false);

                        stockChart.draw(stockIntraDayChart);
                    } else if (period.equals("1W")) {
                        ArrayList<StockRealTimeRecord> realTimeRecords = new ArrayList<>();

                        // This chart uses the PREV from its DATA header, not the summary's
                        // previous close.
                        int prevChart = data.getJSONObject(0).getInt("PREV");
                        int countChart = data.getJSONObject(0).getInt("COUNT");

                        // Starting at 1 skips the header entry, so a DATA array of 6 entries
                        // yields 5 points.
                        for (int j = 1; j < data.length(); j++) {
                            JSONObject js2 = data.getJSONObject(j);

                            StockRealTimeRecord record = new StockRealTimeRecord();
                            record.time = js2.getString("T");
                            record.close = js2.getInt("C");

                            realTimeRecords.add(record);
                        }

                        StockRealTimeChart stockRealTimeChart = (StockRealTimeChart) stockChart.getTag(R.string.realtime);
                        if (stockRealTimeChart == null) {
                            stockRealTimeChart = new StockRealTimeChart(parentView, convertToPx(10));

                            stockChart.setTag(R.string.realtime, stockRealTimeChart);
                        }

                        stockRealTimeChart.setData(prevChart, countChart, realTimeRecords, false);

                        stockChart.draw(stockRealTimeChart);
                    } else if (!period.equals("")) {
                        ArrayList<StockHistoricalRecord> historicalRecords = new ArrayList<>();

                        for (int j = 0; j < data.length(); j++) {
                            JSONObject js2 = data.getJSONObject(j);

                            StockHistoricalRecord record = new StockHistoricalRecord();
                            // Each record carries the period string so the historical chart can
                            // tell what span its dates cover.
                            record.period = period;
                            record.date = js2.getString("D");
                            record.close = js2.getInt("C");
                            record.week = js2.getInt("W");

                            historicalRecords.add(record);
                        }

                        StockHistoricalChart stockHistoricalChart = (StockHistoricalChart) stockChart.getTag(R.string.historical);
                        if (stockHistoricalChart == null) {
                            stockHistoricalChart = new StockHistoricalChart(parentView, convertToPx(10));

                            stockChart.setTag(R.string.historical, stockHistoricalChart);
                        }

                        stockHistoricalChart.setData(historicalRecords, false);

                        stockChart.draw(stockHistoricalChart);
                    }
                } else if (i == 2) {
                    // Market-depth element, shown either in a fixed grid of view fields or through
                    // the market-depth list adapter, depending on the app-wide type setting.
                    JSONArray js = jsonArray.getJSONArray(i);

                    // Type 1 writes straight into views whose ids end in a level number from 1 to
                    // 5, looked up by name for each row.
                    if (Application1.getInstance().stock_market_depth_type == 1) {
                        int bid = 0;
                        int ask = 0;
                        int bid_vol = 0;
                        int ask_vol = 0;
                        int bid_freq = 0;
                        int ask_freq = 0;

                        // Running totals across all levels, shown in the total row after the loop.
                        int bid_vol_t = 0;
                        int ask_vol_t = 0;
                        int bid_freq_t = 0;
                        int ask_freq_t = 0;

                        for (int j = 0; j < js.length(); j++) {
                            JSONObject js2 = js.getJSONObject(j);

                            bid = js2.getInt("BID");
                            ask = js2.getInt("ASK");
                            bid_vol = js2.getInt("BIDVol");
                            ask_vol = js2.getInt("ASKVol");
                            bid_freq = js2.getInt("BIDFreq");
                            ask_freq = js2.getInt("ASKFreq");

                            bid_vol_t += bid_vol;
                            ask_vol_t += ask_vol;
                            bid_freq_t += bid_freq;
                            ask_freq_t += ask_freq;

                            // Level j of the array maps to views named with suffix j+1, so entry 0
                            // fills fields named market_depth_bidfreq_1 and so on.
                            TextView market_depth_bidfreq = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_bidfreq_" + (j+1), "id", parentView.getContext().getPackageName()));
                            // Zero values are shown as empty fields, so an empty level displays
                            // nothing rather than a column of zeros.
                            if (bid_freq > 0) {
                                market_depth_bidfreq.setText(String.valueOf(bid_freq));
                            } else {
                                market_depth_bidfreq.setText("");
                            }
                            TextView market_depth_bidvol = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_bidvol_" + (j+1), "id", parentView.getContext().getPackageName()));
                            if (bid_vol > 0) {
                                market_depth_bidvol.setText(String.valueOf(bid_vol));
                            } else {
                                market_depth_bidvol.setText("");
                            }
                            TextView market_depth_askfreq = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_askfreq_" + (j+1), "id", parentView.getContext().getPackageName()));
                            if (ask_freq > 0) {
                                market_depth_askfreq.setText(String.valueOf(ask_freq));
                            } else {
                                market_depth_askfreq.setText("");
                            }
                            TextView market_depth_askvol = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_askvol_" + (j+1), "id", parentView.getContext().getPackageName()));
                            if (ask_vol > 0) {
                                market_depth_askvol.setText(String.valueOf(ask_vol));
                            } else {
                                market_depth_askvol.setText("");
                            }

                            int color;

                            TextView market_depth_bid = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_bid_" + (j+1), "id", parentView.getContext().getPackageName()));
                            if (bid > 0) {
                                market_depth_bid.setText(String.valueOf(bid));
                            } else {
                                market_depth_bid.setText("");
                            }
                            // Each bid is coloured by its position against the previous close;
                            // e.g. with prevPrice 1000, a bid of 1005 gets index 0, 995 gets index
                            // 1 and 1000 gets index 2.
                            if (bid > prevPrice) {
                                color = up_dn_colors[0];
                            } else if (bid < prevPrice) {
                                color = up_dn_colors[1];
                            } else {
                                color = up_dn_colors[2];
                            }
                            // A bid equal to the last traded price is highlighted with white text
                            // on the direction colour; any other bid uses coloured text on the
                            // normal background, which also undoes an earlier highlight.
                            if (bid == lastPrice) {
                                market_depth_bid.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.white));
                                market_depth_bid.setBackgroundColor(color);
                            } else {
                                market_depth_bid.setTextColor(color);
                                market_depth_bid.setBackgroundColor(ContextCompat.getColor(parentView.getContext(), R.color.main_bg));
                            }
                            TextView market_depth_ask = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_ask_" + (j+1), "id", parentView.getContext().getPackageName()));
                            if (ask > 0) {
                                market_depth_ask.setText(String.valueOf(ask));
                            } else {
                                market_depth_ask.setText("");
                            }
                            // Asks follow the same colouring as bids, reusing the color variable.
                            if (ask > prevPrice) {
                                color = up_dn_colors[0];
                            } else if (ask < prevPrice) {
                                color = up_dn_colors[1];
                            } else {
                                color = up_dn_colors[2];
                            }
                            // An ask at the last traded price gets the same inverted highlight as
                            // a matching bid.
                            if (ask == lastPrice) {
                                market_depth_ask.setTextColor(ContextCompat.getColor(parentView.getContext(), R.color.white));
                                market_depth_ask.setBackgroundColor(color);
                            } else {
                                market_depth_ask.setTextColor(color);
                                market_depth_ask.setBackgroundColor(ContextCompat.getColor(parentView.getContext(), R.color.main_bg));
                            }
                        }

                        // Clears the levels the reply did not fill, so a reply of 3 levels blanks
                        // levels 4 and 5 left over from an earlier, deeper book.
                        for (int j = js.length(); j < 5; j++) {
                            TextView market_depth_bidfreq = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_bidfreq_" + (j+1), "id", parentView.getContext().getPackageName()));
                            market_depth_bidfreq.setText("");
                            TextView market_depth_bidvol = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_bidvol_" + (j+1), "id", parentView.getContext().getPackageName()));
                            market_depth_bidvol.setText("");
                            TextView market_depth_askfreq = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_askfreq_" + (j+1), "id", parentView.getContext().getPackageName()));
                            market_depth_askfreq.setText("");
                            TextView market_depth_askvol = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_askvol_" + (j+1), "id", parentView.getContext().getPackageName()));
                            market_depth_askvol.setText("");

                            TextView market_depth_bid = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_bid_" + (j+1), "id", parentView.getContext().getPackageName()));
                            market_depth_bid.setText("");
                            TextView market_depth_ask = parentView.findViewById(parentView.getResources().getIdentifier("market_depth_ask_" + (j+1), "id", parentView.getContext().getPackageName()));
                            market_depth_ask.setText("");
                        }

                        // Each total is written only when it is positive, and the total row
                        // background is switched on; an empty book blanks all four totals and
                        // restores the normal background.
                        if (js.length() > 0) {
                            if (bid_freq_t > 0) {
                                ((TextView) parentView.findViewById(R.id.market_depth_bidfreq_t)).setText(String.valueOf(bid_freq_t));
                            }
                            if (bid_vol_t > 0) {
                                ((TextView) parentView.findViewById(R.id.market_depth_bidvol_t)).setText(String.valueOf(bid_vol_t));
                            }
                            if (ask_vol_t > 0) {
                                ((TextView) parentView.findViewById(R.id.market_depth_askvol_t)).setText(String.valueOf(ask_vol_t));
                            }
                            if (ask_freq_t > 0) {
                                ((TextView) parentView.findViewById(R.id.market_depth_askfreq_t)).setText(String.valueOf(ask_freq_t));
                            }
                            (parentView.findViewById(R.id.market_depth_total)).setBackgroundColor(ContextCompat.getColor(parentView.getContext(), R.color.spinner_bg));
                        } else {
                            ((TextView) parentView.findViewById(R.id.market_depth_bidfreq_t)).setText("");
                            ((TextView) parentView.findViewById(R.id.market_depth_bidvol_t)).setText("");
                            ((TextView) parentView.findViewById(R.id.market_depth_askvol_t)).setText("");
                            ((TextView) parentView.findViewById(R.id.market_depth_askfreq_t)).setText("");
                            (parentView.findViewById(R.id.market_depth_total)).setBackgroundColor(ContextCompat.getColor(parentView.getContext(), R.color.main_bg));
                        }

                        (parentView.findViewById(R.id.market_depth_header)).setBackgroundColor(ContextCompat.getColor(parentView.getContext(), R.color.spinner_bg));
                    } else {
                        // List variant: every record carries the largest price and the largest
                        // volume across the whole book, so the adapter can scale each row against
                        // the same maximum.
                        int maxPrice = 0;
                        int maxVol = 0;

                        // First pass only finds the maxima across both bid and ask sides; records
                        // cannot be built until it finishes.
                        for (int j = 0; j < js.length(); j++) {
                            JSONObject js2 = js.getJSONObject(j);

                            int maxBid = js2.getInt("BID");
                            int maxAsk = js2.getInt("ASK");
                            int maxVolBid = js2.getInt("BIDVol");
                            int maxVolAsk = js2.getInt("ASKVol");

                            if (maxBid > maxPrice) maxPrice = maxBid;
                            if (maxAsk > maxPrice) maxPrice = maxAsk;
                            if (maxVolBid > maxVol) maxVol = maxVolBid;
                            if (maxVolAsk > maxVol) maxVol = maxVolAsk;
                        }

                        // Second pass builds one record per level, each also carrying the last
                        // price for the adapter to compare against.
                        for (int j = 0; j < js.length(); j++) {
                            JSONObject js2 = js.getJSONObject(j);

                            MarketDepthRecord record = new MarketDepthRecord();
                            record.last = lastPrice;
                            record.bid = js2.getInt("BID");
                            record.bidC = js2.getInt("BIDc");
                            record.ask = js2.getInt("ASK");
                            record.askC = js2.getInt("ASKc");
                            record.maxPrice = maxPrice;
                            record.maxVol = maxVol;
                            record.bid_vol = js2.getInt("BIDVol");
                            record.ask_vol = js2.getInt("ASKVol");

                            // Records are keyed by the level index as a string, so an update
                            // overwrites the same keys and never shifts rows.
                            marketDepthAdapter.records.put(j + "", record);
                        }

                        // Count is taken once, since removing rows shrinks the adapter
                        int count = marketDepthAdapter.getCount();
                        // Drops keys left over from a deeper earlier book; e.g. going from 5
                        // levels to 3 removes keys "3" and "4".
                        for (int j = js.length(); j < count; j++) {
                            marketDepthAdapter.records.remove(j + "");
                            // Clearing the cached size whenever rows are removed lets the list
                            // height below shrink to the new count instead of keeping the larger
                            // size.
                            heightRowMarketDepth = 0;
                            totalRowMarketDepth = -1;
                        }

                        // With no levels, the title's layout is replaced with wrap-content width
                        // centred horizontally.
                        if (js.length() == 0) {
                            LinearLayout market_depth_title = parentView.findViewById(R.id.market_depth_title);
                            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            market_depth_title.setLayoutParams(lp);
                        }

                        // Must run after the records change and before getCount and getView below,
                        // so the measured row reflects current data.
                        marketDepthAdapter.notifyDataSetChanged();

                        ListView market_depth_view = parentView.findViewById(R.id.market_depth_view);

                        // One row is inflated with unspecified size limits and measured once; the
                        // height is cached until a reset sets it back to 0.
                        if (heightRowMarketDepth == 0 && marketDepthAdapter.getCount() > 0) {
                            View listItem = marketDepthAdapter.getView(0, null, market_depth_view);
                            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            heightRowMarketDepth = listItem.getMeasuredHeight();
                        }

                        // The list is resized only when it needs more rows than it was last sized
                        // for, so ordinary updates with the same count skip re-layout.
                        if (marketDepthAdapter.getCount() > totalRowMarketDepth) {
                            totalRowMarketDepth = marketDepthAdapter.getCount();

                            // With a density of 2.625 and rows of 80 px, 5 rows give 5 × 80 + 26 =
                            // 426 px.
                            int height = marketDepthAdapter.getCount() * heightRowMarketDepth + convertToPx(10);

                            // A floor of 110 dp keeps the list from collapsing; with zero rows or
                            // an unmeasured row height the list is set to this minimum.
                            if (height < convertToPx(110)) height = convertToPx(110);

                            ViewGroup.LayoutParams params = market_depth_view.getLayoutParams();
                            params.height = height;

                            market_depth_view.setLayoutParams(params);
                        }
                    }
                } else if (i == 3) {
                    // Price/volume/frequency element, shown through one of two adapters chosen by
                    // the app-wide type setting.
                    JSONArray js = jsonArray.getJSONArray(i);

                    // Any type other than 1 uses the first adapter, whose records also carry the
                    // widest number string for aligning columns.
                    if (Application1.getInstance().stock_price_vol_freq_type != 1) {
                        int maxPrice = 0;
                        int maxVol = 0;
                        int maxFreq = 0;
                        String max = "";

                        // Finds the largest price, volume and frequency, and the longest decimal
                        // string among all volumes and frequencies.
                        for (int j = 0; j < js.length(); j++) {
                            JSONObject js2 = js.getJSONObject(j);

                            int price = js2.getInt("PRICE");
                            int vol = js2.getInt("VOL");
                            int freq = js2.getInt("FREQ");
                            String volPct = vol + "";
                            String freqPct = freq + "";

                            if (price > maxPrice) maxPrice = price;
                            if (vol > maxVol) maxVol = vol;
                            if (freq > maxFreq) maxFreq = freq;
                            // Only a strictly longer string replaces max, so on equal length the
                            // earlier one stays; e.g. volume 12000 and frequency 350 give "12000".
                            if (volPct.length() > max.length()) max = volPct;
                            if (freqPct.length() > max.length()) max = freqPct;
                        }

                        // Second pass builds the records from the maxima just found, keyed by row
                        // index as strings.
                        for (int j = 0; j < js.length(); j++) {
                            JSONObject js2 = js.getJSONObject(j);

                            int vol = js2.getInt("VOL");
                            int freq = js2.getInt("FREQ");

                            PriceVolFreqRecord record = new PriceVolFreqRecord();
                            record.last = lastPrice;
                            record.price = js2.getInt("PRICE");
                            record.priceC = js2.getInt("PRICEc");
                            record.maxPrice = maxPrice;
                            record.maxVol = maxVol;
                            record.maxFreq = maxFreq;
                            record.vol = vol;
                            record.freq = freq;
                            record.maxStr = max;
                            record.volPct = vol+"";
                            record.freqPct = freq+"";

                            priceVolFreqAdapter.records.put(j + "", record);
                        }

                        // An empty table clears the records and resets the cached size, so the
                        // next non-empty reply re-measures its row and resizes the list.
                        if (js.length() == 0) {
                            priceVolFreqAdapter.records.clear();
                            LinearLayout price_vol_freq_title = parentView.findViewById(R.id.price_vol_freq_title);
                            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            price_vol_freq_title.setLayoutParams(lp);
                            heightRowPriceVolFreq = 0;
                            totalRowPriceVolFreq = -1;
                        }

                        // Runs before getCount and getView so the measurement below sees the new
                        // rows.
                        priceVolFreqAdapter.notifyDataSetChanged();

                        ListView price_vol_freq_view = parentView.findViewById(R.id.price_vol_freq_view);

                        // Row height is measured once with unspecified limits and then reused
                        // until reset.
                        if (heightRowPriceVolFreq == 0 && priceVolFreqAdapter.getCount() > 0) {
                            View listItem = priceVolFreqAdapter.getView(0, null, price_vol_freq_view);
                            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            heightRowPriceVolFreq = listItem.getMeasuredHeight();
                        }

                        // As with the depth list, the height only grows with the row count unless
                        // the size cache was reset.
                        if (priceVolFreqAdapter.getCount() > totalRowPriceVolFreq) {
                            totalRowPriceVolFreq = priceVolFreqAdapter.getCount();

                            // Height is rows times row height plus 20 dp of padding; e.g. 4 rows
                            // of 70 px at density 2 give 280 + 40 = 320 px.
                            int height = priceVolFreqAdapter.getCount() * heightRowPriceVolFreq + convertToPx(20);

                            if (height < convertToPx(120)) height = convertToPx(120);

                            ViewGroup.LayoutParams params = price_vol_freq_view.getLayoutParams();
                            params.height = height;

                            price_vol_freq_view.setLayoutParams(params);
                        }
                    } else {
                        // Type 1 uses the second adapter and fixed-width header cells sized to the
                        // largest values.
                        int maxPrice = 0;
                        int maxVol = 0;
                        int maxFreq = 0;

                        for (int j = 0; j < js.length(); j++) {
                            JSONObject js2 = js.getJSONObject(j);

                            int price = js2.getInt("PRICE");
                            int vol = js2.getInt("VOL");
                            int freq = js2.getInt("FREQ");

                            if (price > maxPrice) maxPrice = price;
                            if (vol > maxVol) maxVol = vol;
                            if (freq > maxFreq) maxFreq = freq;
                        }

                        // Records take the maxima from the first pass and are keyed by row index,
                        // as in the other variant.
                        for (int j = 0; j < js.length(); j++) {
                            JSONObject js2 = js.getJSONObject(j);

                            PriceVolFreqRecord_2 record = new PriceVolFreqRecord_2();
                            record.last = lastPrice;
                            record.price = js2.getInt("PRICE");
                            record.priceC = js2.getInt("PRICEc");
                            record.maxPrice = maxPrice;
                            record.maxVol = maxVol;
                            record.maxFreq = maxFreq;
                            record.vol = js2.getInt("VOL");
                            record.freq = js2.getInt("FREQ");

                            priceVolFreqAdapter_2.records.put(j + "", record);
                        }

                        // Empty data clears this adapter and resets the row-height cache it shares
                        // with the other variant.
                        if (js.length() == 0) {
                            priceVolFreqAdapter_2.records.clear();
                            heightRowPriceVolFreq = 0;
                            totalRowPriceVolFreq = -1;
                        }

                        priceVolFreqAdapter_2.notifyDataSetChanged();

                        // Header widths are set only when there is data, so an empty reply keeps
                        // the previous widths.
                        if (js.length() > 0) {
                            TextView pvf_header_price = parentView.findViewById(R.id.pvf_header_price);
                            TextView pvf_header_vol = parentView.findViewById(R.id.pvf_header_vol);
                            TextView pvf_header_freq = parentView.findViewById(R.id.pvf_header_freq);
                            Rect bounds = new Rect();
                            TableRow.LayoutParams lp;

                            Paint textPaint = pvf_header_price.getPaint();
                            // A trailing "9" adds one digit's width of room; e.g. a maximum price
                            // of 4520 sizes the header to fit "45209".
                            String text = maxPrice + "9";
                            textPaint.getTextBounds(text, 0, text.length(), bounds);
                            // Weight 0 keeps the measured width fixed so that a weighted sibling
                            // cannot stretch it. The bounds object is reused by all three
                            // measurements.
                            lp = new TableRow.LayoutParams(bounds.width(), TableRow.LayoutParams.WRAP_CONTENT, (float)0);
                            pvf_header_price.setLayoutParams(lp);

                            textPaint = pvf_header_vol.getPaint();
                            text = maxVol + "9";
                            textPaint.getTextBounds(text, 0, text.length(), bounds);
                            lp = new TableRow.LayoutParams(bounds.width(), TableRow.LayoutParams.WRAP_CONTENT, (float)0);
                            pvf_header_vol.setLayoutParams(lp);

                            textPaint = pvf_header_freq.getPaint();
                            text = maxFreq + "9";
                            textPaint.getTextBounds(text, 0, text.length(), bounds);
                            lp = new TableRow.LayoutParams(bounds.width(), TableRow.LayoutParams.WRAP_CONTENT, (float)0);
                            pvf_header_freq.setLayoutParams(lp);
                        }

                        // This list view is separate from the first variant's list, though both
                        // share the same height fields.
                        ListView price_vol_freq_view_2 = parentView.findViewById(R.id.price_vol_freq_view_2);

                        // Because the height cache is shared, a row height measured for the other
                        // variant is reused here unless an empty reply has reset it.
                        if (heightRowPriceVolFreq == 0 && priceVolFreqAdapter_2.getCount() > 0) {
                            View listItem = priceVolFreqAdapter_2.getView(0, null, price_vol_freq_view_2);
                            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            heightRowPriceVolFreq = listItem.getMeasuredHeight();
                        }

                        // Resizes only when the row count goes above the last sized count; e.g.
                        // after 3 rows, a reply with 2 rows leaves the height as it is.
                        if (priceVolFreqAdapter_2.getCount() > totalRowPriceVolFreq) {
                            totalRowPriceVolFreq = priceVolFreqAdapter_2.getCount();

                            int height = priceVolFreqAdapter_2.getCount() * heightRowPriceVolFreq + convertToPx(20);

                            if (height < convertToPx(120)) height = convertToPx(120);

                            ViewGroup.LayoutParams params = price_vol_freq_view_2.getLayoutParams();
                            params.height = height;

                            price_vol_freq_view_2.setLayoutParams(params);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Errors are only logged, so a bad reply leaves the screen partly updated, and the
            // loading state still ends below.
            t.printStackTrace();
        }

        // Only a full load ends the fragment's loading state; updates never call it, and it is
        // called even when parsing failed.
        if (!isUpdate) {
            stockOverviewFragment.loadingFinished(parentView);
        }
    }

    /**
     * Errors are handed to the fragment together with the root view, which it uses to show the
     * failure state.
     */
    @Override
    public void requestError(String error) {
        stockOverviewFragment.requestError(parentView, error);
    }

    /**
     * Converts density-independent pixels to physical pixels using the screen density of
     * parentView's resources.
     */
    private int convertToPx(int dp) {
        final float scale = parentView.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 10 dp at density 2.625
        // gives 26.25 + 0.5 = 26.75, truncated to 26.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * A new DecimalFormat is built for each call, using the default locale's symbols for the
     * pattern.
     */
    private String formatDigit(String format, double value) {
        DecimalFormat dc = new DecimalFormat(format);
        return dc.format(value);
    }
}
