package app.stock.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.JsonUtil;
import chart.CandleChartDrawer;
import chart.ChartDrawer;
import chart.ChartPointX;
import chart.DataPoint;
import chart.PriceChartDrawer;
import chart.PricePoint3;
import chart.ShareholderChartDrawer;
import chart.ShareholderEntry;
import app.market.MarketPanel;
import app.tasks.NumberFormatter;
import app.ui.QuoteListUpdater;
import app.ui.QuoteParser;
import app.ui.ResponseHandler;
import app.ui.RetryingPostTask;
import app.ui.TableRowAdapter;
import app.util.FormatUtil;
import rti.business.Application1;
import rti.business.R;
import rti.business.graphics.Chart;

/**
 * The overview tab of StockActivity (StockDetailFragment): asks for stock_overview (code, period), reads the binary
 * answer on QuoteParser's thread into JSON (readStockDetail) and fills the quote, the order book (list type 3) and
 * the price/volume/frequency lists (types 4-7, each pair in the order of its sort header) and the period chart
 * (read by QuoteParser.readChart, as the full-screen chart) on the main thread (render).
 */
public final class StockDetailUpdater implements ResponseHandler {
    public final StockDetailFragment host;
    public final View root;
    public final TableRowAdapter depthAdapter;
    public final TableRowAdapter rangeChartAdapter;
    public final TableRowAdapter rangeTableAdapter;
    public final TableRowAdapter frequencyChartAdapter;
    public final TableRowAdapter frequencyTableAdapter;
    public int retryCount = 0;

    public StockDetailUpdater(StockDetailFragment host, View root, TableRowAdapter depthAdapter,
                              TableRowAdapter rangeChartAdapter, TableRowAdapter rangeTableAdapter,
                              TableRowAdapter frequencyChartAdapter, TableRowAdapter frequencyTableAdapter) {
        this.host = host;
        this.root = root;
        this.depthAdapter = depthAdapter;
        this.rangeChartAdapter = rangeChartAdapter;
        this.rangeTableAdapter = rangeTableAdapter;
        this.frequencyChartAdapter = frequencyChartAdapter;
        this.frequencyTableAdapter = frequencyTableAdapter;
    }

    @Override
    public HashMap buildParams() {
        String[] periods = host.getResources().getStringArray(R.array.periods);
        HashMap<String, String> params = new HashMap<>();
        params.put("code", host.activity.symbol);
        params.put("period", periods[host.periodIndex]);
        params.put("ns_period", host.getResources().getStringArray(R.array.num_share_periods)[host.intervalIndex]);
        return params;
    }

    @Override
    public void reset() {
        retryCount = 0;
    }

    @Override
    public void handleStream(RetryingPostTask task, DataInputStream in, boolean newRequest) {
        AtomicBoolean ready = new AtomicBoolean(true);
        AtomicInteger refresh = new AtomicInteger(host.loadIntervalMs);
        new Thread(new QuoteParser(this, ready, in, refresh, task, newRequest, 5)).start();
    }

    @Override
    public void showError(String error) {
        root.findViewById(R.id.load_progress).setVisibility(View.GONE);
        FormatUtil.showMessage((TextView) root.findViewById(2131296615), error, root, R.id.overview_refresh_progress, 0);
    }

    /** A format (a decimal pattern with an optional unit after a space) and a double. */
    private static String readAmount(DataInputStream in) throws IOException {
        String format = in.readUTF();
        if (format.contains(" ")) {
            return NumberFormatter.format(format.substring(0, format.indexOf(" ")), in.readDouble())
                    + format.substring(format.indexOf(" "));
        }
        return NumberFormatter.format(format, in.readDouble());
    }

    public void readStockDetail(AtomicBoolean ready, DataInputStream in, AtomicInteger refresh, RetryingPostTask task, boolean refreshing) {
        LinkedList<Object> result = new LinkedList<>();
        try {
            ready.set(in.readByte() == 1);
            refresh.set(in.readShort());

            LinkedHashMap<String, Object> quote = new LinkedHashMap<>();
            quote.put("NAME", in.readUTF());
            quote.put("PREV", in.readInt());
            quote.put("LAST", in.readInt());
            quote.put("LASTc", in.readByte());
            String sign = in.readUTF();
            quote.put("CHG", sign + in.readInt());
            String pctPattern = in.readUTF();
            double pct = in.readDouble();
            quote.put("PCT", sign + NumberFormatter.format(pctPattern, pct) + in.readUTF());
            quote.put("OPEN", in.readInt());
            quote.put("OPENc", in.readByte());
            quote.put("HIGH", in.readInt());
            quote.put("HIGHc", in.readByte());
            quote.put("LOW", in.readInt());
            quote.put("LOWc", in.readByte());
            quote.put("AVG", in.readInt());
            quote.put("AVGc", in.readByte());
            quote.put("VOL", readAmount(in));
            quote.put("VAL", readAmount(in));
            quote.put("FREQ", in.readInt());
            String perPattern = in.readUTF();
            double per = in.readDouble();
            quote.put("PER", NumberFormatter.format(perPattern, per));
            quote.put("PERc", per < 0 ? 1 : 0);
            quote.put("MKTCap", readAmount(in));
            result.add(quote);

            LinkedList<Object> depth = new LinkedList<>();
            while (in.readByte() != 2) {
                LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                row.put("BID", in.readInt());
                row.put("BIDc", in.readByte());
                row.put("BIDVol", in.readLong());
                row.put("BIDFreq", in.readInt());
                row.put("ASK", in.readInt());
                row.put("ASKc", in.readByte());
                row.put("ASKVol", in.readLong());
                row.put("ASKFreq", in.readInt());
                depth.add(row);
            }
            result.add(depth);

            LinkedList<Object> prices = new LinkedList<>();
            while (in.readByte() != 2) {
                LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                row.put("PRICE", in.readInt());
                row.put("PRICEc", in.readByte());
                row.put("VOL", in.readLong());
                row.put("FREQ", in.readInt());
                prices.add(row);
            }
            result.add(prices);

            LinkedList<Object> trades = new LinkedList<>();
            while (in.readByte() != 2) {
                LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                row.put("TIME", in.readUTF());
                row.put("PRICE", in.readInt());
                row.put("PRICEc", in.readByte());
                row.put("VOL", in.readLong());
                trades.add(row);
            }
            result.add(trades);

            QuoteParser.readChart(in, result);

            LinkedList<Object> notations = new LinkedList<>();
            result.add(notations);
            while (in.readByte() != 2) {
                LinkedHashMap<String, Object> notation = new LinkedHashMap<>();
                notation.put("CODE", in.readUTF());
                notation.put("DESC", in.readUTF());
                notation.put("DESC_ID", in.readUTF());
                notations.add(notation);
            }

            LinkedHashMap<String, Object> holders = new LinkedHashMap<>();
            LinkedList<Object> holderPrices = new LinkedList<>();
            LinkedList<Object> holderCounts = new LinkedList<>();
            holders.put("D", in.readUTF());
            holders.put("P", holderPrices);
            holders.put("S", holderCounts);
            result.add(holders);
            while (in.readByte() != 2) {
                LinkedHashMap<String, Object> point = new LinkedHashMap<>();
                point.put("W", in.readByte());
                point.put("C", in.readInt());
                point.put("D", "" + in.readInt());
                holderPrices.add(point);
            }
            while (in.readByte() != 2) {
                LinkedHashMap<String, Object> count = new LinkedHashMap<>();
                count.put("S", in.readInt());
                count.put("C", in.readInt());
                count.put("D", "" + in.readInt());
                holderCounts.add(0, count);
            }
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            e.printStackTrace();
            if (++retryCount <= Application1.instance.maxAttempts) {
                task.retry();
            }
        }

        String json = JsonUtil.toJson(result);
        new Handler(Looper.getMainLooper()).post(new QuoteListUpdater(this, refresh, json, refreshing, ready, 4));
        result.clear();
    }

    private static String sortField(String key) {
        return key.equals("vol") ? "VOL" : key.equals("freq") ? "FREQ" : "PRICE";
    }

    /** The price rows in the order of a sort header (key price/vol/freq, order asc/desc). */
    private static List<JSONObject> sorted(JSONArray rows, String key, String order) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int j = 0; j < rows.length(); j++) {
            list.add(rows.getJSONObject(j));
        }
        String field = sortField(key);
        Collections.sort(list, (a, b) -> Long.compare(a.optLong(field), b.optLong(field)));
        if (order.equals("desc")) {
            Collections.reverse(list);
        }
        return list;
    }

    /** Lists sit in a scrolling page: give each the height of its rows. */
    private void fitHeight(ListView listView, TableRowAdapter adapter, int minDp) {
        int height = NumberFormatter.dpToPx(root.getResources(), minDp);
        if (adapter.getCount() > 0) {
            View row = adapter.getView(0, null, listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = Math.max(height, adapter.getCount() * row.getMeasuredHeight() + NumberFormatter.dpToPx(root.getResources(), 10));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    private void fillPrices(List<JSONObject> rows, int last, TableRowAdapter chartAdapter, TableRowAdapter tableAdapter,
                            int chartListId, int tableListId) throws Exception {
        long maxPrice = 0, maxVol = 0, maxFreq = 0;
        String widest = "";
        for (JSONObject row : rows) {
            maxPrice = Math.max(maxPrice, row.getInt("PRICE"));
            maxVol = Math.max(maxVol, row.getLong("VOL"));
            maxFreq = Math.max(maxFreq, row.getInt("FREQ"));
            String vol = String.valueOf(row.getLong("VOL"));
            String freq = String.valueOf(row.getInt("FREQ"));
            if (vol.length() > widest.length()) widest = vol;
            if (freq.length() > widest.length()) widest = freq;
        }
        chartAdapter.itemMap.clear();
        tableAdapter.itemMap.clear();
        int j = 0;
        for (JSONObject row : rows) {
            ColumnSizeB item = new ColumnSizeB();
            item.value = row.getInt("PRICE");
            item.colorIndex = row.getInt("PRICEc");
            item.priceText = String.valueOf(row.getLong("VOL"));
            item.changeText = String.valueOf(row.getInt("FREQ"));
            item.selectedValue = last;
            item.sample = String.valueOf(maxPrice);
            item.volume = widest;
            item.maxValue = maxPrice;
            chartAdapter.itemMap.put(j + "", item);

            QuoteItem cell = new QuoteItem();
            cell.value = row.getInt("PRICE");
            cell.secondValue = row.getLong("VOL");
            cell.thirdValue = row.getInt("FREQ");
            cell.selectedValue = last;
            cell.colorIndex = row.getInt("PRICEc");
            cell.firstSample = String.valueOf(maxPrice);
            cell.secondSample = String.valueOf(maxVol);
            cell.thirdSample = String.valueOf(maxFreq);
            tableAdapter.itemMap.put(j + "", cell);
            j++;
        }
        chartAdapter.notifyDataSetChanged();
        tableAdapter.notifyDataSetChanged();
        fitHeight((ListView) root.findViewById(chartListId), chartAdapter, 120);
        fitHeight((ListView) root.findViewById(tableListId), tableAdapter, 120);
    }

    /** The period chart, drawn as StockChartActivity draws it (QuoteParseTask.updateStockChart). */
    private void showChart(JSONObject section, int prev) throws Exception {
        String period = section.getString("PERIOD");
        JSONArray data = section.getJSONArray("DATA");
        Chart chart = (Chart) root.findViewById(R.id.stockChart);
        int pad = NumberFormatter.dpToPx(root.getResources(), 10);
        if (period.equals("1D")) {
            ArrayList<ChartPointX> points = new ArrayList<>();
            for (int j = 0; j < data.length(); j++) {
                JSONObject row = data.getJSONObject(j);
                ChartPointX point = new ChartPointX();
                point.time = row.getInt("T");
                point.open = row.getInt("O");
                point.high = row.getInt("H");
                point.low = row.getInt("L");
                point.close = row.getInt("C");
                points.add(point);
            }
            CandleChartDrawer drawer = new CandleChartDrawer(root, pad);
            drawer.basePrice = prev;
            drawer.entries = points;
            drawer.titleHidden = true;
            chart.setData(drawer);
        } else if (period.equals("1W")) {
            ArrayList<DataPoint> points = new ArrayList<>();
            for (int j = 1; j < data.length(); j++) {
                DataPoint point = new DataPoint();
                point.label = data.getJSONObject(j).getString("T");
                point.value = data.getJSONObject(j).getInt("C");
                points.add(point);
            }
            ChartDrawer drawer = new ChartDrawer(root, pad);
            drawer.currentValue = data.getJSONObject(0).getInt("PREV");
            drawer.span = data.getJSONObject(0).getInt("COUNT");
            drawer.points = points;
            drawer.compact = true;
            chart.setData(drawer);
        } else if (!period.equals("")) {
            ArrayList<PricePoint3> points = new ArrayList<>();
            for (int j = 0; j < data.length(); j++) {
                PricePoint3 point = new PricePoint3();
                point.period = period;
                point.date = data.getJSONObject(j).getString("D");
                point.close = data.getJSONObject(j).getInt("C");
                point.weekDay = data.getJSONObject(j).getInt("W");
                points.add(point);
            }
            PriceChartDrawer drawer = new PriceChartDrawer(root, pad);
            drawer.points = points;
            drawer.titleHidden = true;
            chart.setData(drawer);
        }
    }

    /** The number-of-shareholders chart of the chosen interval, drawn as StockNumOfShareChartActivity draws it. */
    private void showHolders(JSONObject series) throws Exception {
        String period = series.getString("D");
        ArrayList<PricePoint3> prices = new ArrayList<>();
        JSONArray priceRows = series.getJSONArray("P");
        for (int j = 0; j < priceRows.length(); j++) {
            PricePoint3 point = new PricePoint3();
            point.period = period;
            point.date = priceRows.getJSONObject(j).getString("D");
            point.close = priceRows.getJSONObject(j).getInt("C");
            point.weekDay = priceRows.getJSONObject(j).getInt("W");
            prices.add(point);
        }
        ArrayList<ShareholderEntry> counts = new ArrayList<>();
        JSONArray countRows = series.getJSONArray("S");
        for (int j = 0; j < countRows.length(); j++) {
            ShareholderEntry entry = new ShareholderEntry();
            entry.period = period;
            entry.date = countRows.getJSONObject(j).getString("D");
            entry.shares = countRows.getJSONObject(j).getInt("S");
            entry.change = countRows.getJSONObject(j).getInt("C");
            counts.add(entry);
        }
        ShareholderChartDrawer drawer = new ShareholderChartDrawer(root, NumberFormatter.dpToPx(root.getResources(), 10));
        drawer.prices = prices;
        drawer.volumes = counts;
        ((Chart) root.findViewById(2131297135)).setData(drawer);
    }

    /** The stock's special notations, a two-cell row each; ChartTypeClickListener refills them in the other language. */
    private void showNotations(JSONArray rows) throws Exception {
        TableLayout table = (TableLayout) root.findViewById(R.id.quote_table);
        table.removeAllViews();
        for (int j = 0; j < rows.length(); j++) {
            JSONObject row = rows.getJSONObject(j);
            String key = row.getString("CODE");
            host.cache1.put(key, row.getString("DESC"));
            host.cache2.put(key, row.getString("DESC_ID"));
            String text = host.languageIndex == 0 ? row.getString("DESC") : row.getString("DESC_ID");
            TableRow tableRow = new TableRow(root.getContext());
            TextView keyView = new TextView(root.getContext());
            keyView.setText(key);
            tableRow.addView(keyView);
            TextView content = new TextView(root.getContext());
            content.setText(text.equals("") ? row.getString("DESC") : text);
            tableRow.addView(content);
            table.addView(tableRow);
        }
    }

    public synchronized void render(String json, boolean refreshing, boolean ready) {
        try {
            int[] colors = depthAdapter.colors;
            JSONArray sections = new JSONArray(json);
            int last = 0, prev = 0;
            for (int i = 0; i < sections.length(); i++) {
                if (i == 0) {
                    JSONObject quote = sections.getJSONObject(i);
                    last = quote.getInt("LAST");
                    prev = quote.getInt("PREV");
                    int lastC = quote.getInt("LASTc");
                    new DispatchRunnable(host.activity, 0, quote).run();

                    ((TextView) root.findViewById(R.id.stock_name)).setText(quote.getString("NAME"));
                    TextView lastView = (TextView) root.findViewById(R.id.stock_last);
                    lastView.setText(String.valueOf(last));
                    lastView.setTextColor(colors[lastC]);
                    ((ImageView) root.findViewById(R.id.stock_arrow)).setImageResource(MarketPanel.arrowImageRes(lastC));
                    TextView change = (TextView) root.findViewById(R.id.stock_change);
                    change.setText(quote.getString("CHG") + " (" + quote.getString("PCT") + ")");
                    change.setTextColor(colors[lastC]);
                    ((TextView) root.findViewById(R.id.stock_prev)).setText(String.valueOf(quote.getInt("PREV")));

                    TextView open = (TextView) root.findViewById(R.id.stock_open);
                    TextView high = (TextView) root.findViewById(R.id.stock_high);
                    TextView low = (TextView) root.findViewById(R.id.stock_low);
                    TextView avg = (TextView) root.findViewById(R.id.stock_avg);
                    TextView volume = (TextView) root.findViewById(R.id.stock_volume);
                    TextView value = (TextView) root.findViewById(R.id.stock_value);
                    TextView freq = (TextView) root.findViewById(R.id.stock_freq);
                    if (quote.getInt("FREQ") > 0) {
                        open.setText(String.valueOf(quote.getInt("OPEN")));
                        open.setTextColor(colors[quote.getInt("OPENc")]);
                        high.setText(String.valueOf(quote.getInt("HIGH")));
                        high.setTextColor(colors[quote.getInt("HIGHc")]);
                        low.setText(String.valueOf(quote.getInt("LOW")));
                        low.setTextColor(colors[quote.getInt("LOWc")]);
                        avg.setText(String.valueOf(quote.getInt("AVG")));
                        avg.setTextColor(colors[quote.getInt("AVGc")]);
                        volume.setText(quote.getString("VOL"));
                        value.setText(quote.getString("VAL"));
                        freq.setText(NumberFormatter.format("#,##0", quote.getLong("FREQ")));
                    } else {
                        open.setText("");
                        high.setText("");
                        low.setText("");
                        avg.setText("");
                        volume.setText("");
                        value.setText("");
                        freq.setText("");
                    }
                    TextView per = (TextView) root.findViewById(R.id.stock_per);
                    per.setText(quote.getString("PER"));
                    per.setTextColor(colors[quote.getInt("PERc")]);
                    ((TextView) root.findViewById(R.id.stock_market_cap)).setText(quote.getString("MKTCap"));
                } else if (i == 1) {
                    JSONArray rows = sections.getJSONArray(i);
                    long maxPrice = 0, maxVol = 0;
                    for (int j = 0; j < rows.length(); j++) {
                        JSONObject row = rows.getJSONObject(j);
                        maxPrice = Math.max(maxPrice, Math.max(row.getInt("BID"), row.getInt("ASK")));
                        maxVol = Math.max(maxVol, Math.max(row.getLong("BIDVol"), row.getLong("ASKVol")));
                    }
                    depthAdapter.itemMap.clear();
                    for (int j = 0; j < rows.length(); j++) {
                        JSONObject row = rows.getJSONObject(j);
                        ColumnSizeA item = new ColumnSizeA();
                        item.firstValue = row.getInt("BID");
                        item.secondValue = row.getInt("ASK");
                        item.thirdValue = row.getLong("BIDVol");
                        item.fourthValue = row.getLong("ASKVol");
                        item.selectedValue = last;
                        item.firstColor = row.getInt("BIDc");
                        item.secondColor = row.getInt("ASKc");
                        item.firstSample = String.valueOf(maxPrice);
                        item.secondSample = String.valueOf(maxVol);
                        item.maxValue = maxVol;
                        depthAdapter.itemMap.put(j + "", item);
                    }
                    depthAdapter.notifyDataSetChanged();
                    fitHeight((ListView) root.findViewById(2131296906), depthAdapter, 110);
                } else if (i == 2) {
                    JSONArray rows = sections.getJSONArray(i);
                    fillPrices(sorted(rows, host.sortKey, host.sortOrder), last,
                            rangeChartAdapter, rangeTableAdapter, 2131297258, 2131297259);
                    fillPrices(sorted(rows, host.tableSortKey, host.tableSortOrder), last,
                            frequencyChartAdapter, frequencyTableAdapter, 2131297253, 2131297254);
                } else if (i == 4) {
                    showChart(sections.getJSONObject(i), prev);
                } else if (i == 5) {
                    showNotations(sections.getJSONArray(i));
                } else if (i == 6) {
                    showHolders(sections.getJSONObject(i));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (!refreshing) {
            root.findViewById(R.id.load_progress).setVisibility(View.GONE);
            root.findViewById(R.id.overview_refresh_progress).setVisibility(View.GONE);
        }
    }
}
