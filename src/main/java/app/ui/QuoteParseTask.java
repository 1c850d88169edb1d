/*
 * Decodes binary market-data replies into JSON for the UI, plus two chart updates driven by JSON
 * text, with run choosing one routine by the kind field. Most routines read a DataInputStream
 * field by field in a fixed order, collect the values in nested LinkedHashMap and LinkedList
 * structures, serialize them with JsonUtil.toJson, and post the string to the main looper in a
 * UiUpdateTask, FocusRunnable or DispatchRunnable for the target. If a read fails, a routine
 * raises a counter on the target and asks the RetryingPostTask callback to retry while the counter
 * stays within Application1's maxAttempts. Whatever was parsed before the failure is still posted.
 * The two chart routines parse a JSON array and write directly into views and into chart drawers
 * cached on the chart view's tags.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.JsonUtil;
import app.loader.ChartLoader;
import app.market.MarketPanel;
import app.messenger.MessengerIpcClient;
import app.tasks2.FocusRunnable;
import app.quote.QuoteResponseHandler;
import app.stock.ui.DelayedVisibilityRunnable;
import app.stock.ui.DispatchRunnable;
import app.stock.ui.FinancialChartHolder;
import app.task.UiUpdateTask;
import app.tasks.NumberFormatter;
import app.util.FormatUtil;
import chart.CandleChartDrawer;
import chart.ChartDrawer;
import chart.ChartPointX;
import chart.DataPoint;
import chart.DateChart;
import chart.DatePoint;
import chart.HistoryChart;
import chart.HistoryPoint;
import chart.PriceChartDrawer;
import chart.PricePoint3;
import chart.TimePoint;
import chart.ValueChart;
import rti.business.Application1;
import rti.business.MarketChartActivity;
import rti.business.graphics.Chart;
import rti.business.stock.StockChartActivity;

/**
 * The fields are final, so an instance always repeats the same work: run takes the single branch
 * that kind selects and returns. Each branch casts target, input and callback to the types that
 * branch expects.
 */
public final class QuoteParseTask implements Runnable {
    /**
     * Selects the branch in run. Kinds 0, 16 and 18 hand the stream to MessengerIpcClient methods.
     * Kinds 4 and 15 update charts from JSON text. Every other value from 1 to 20 calls a parser
     * in this class. Any value outside 0 to 20 falls to the company-profile parser in the default
     * case.
     */
    public final int kind;
    /**
     * Receives the parsed result. Each branch casts it to its own type: MessengerIpcClient,
     * PageResultHandler, StockListLoader, OverviewResponseHandler, QuoteResponseHandler,
     * MarketPanel, FinancialChartHolder or ChartLoader. The cast sits outside the try blocks, so a
     * kind paired with the wrong target throws ClassCastException before any reading and before
     * any retry logic.
     */
    public final ResponseHandler target;
    /**
     * For most kinds this is a DataInputStream positioned at the first byte of a reply, and each
     * parser consumes it in strict order. For kinds 4 and 15 it is an AtomicInteger, whose current
     * value becomes the owning activity's timeout.
     */
    public final Object input;
    /**
     * For the binary parsers this is the RetryingPostTask whose retry is called after a failed
     * read. For kinds 4 and 15 it holds the JSON array text to render instead.
     */
    public final Object callback;
    /**
     * Passed into every posted UI task. In the two chart updates, a true value also skips the
     * owning activity's loadingFinished call.
     */
    public final boolean quiet;

    /**
     * Only stores the arguments. Their types are not checked until run casts them for the selected
     * kind.
     */
    public QuoteParseTask(ResponseHandler target, Object input, Object callback, boolean quiet, int kind) {
        this.kind = kind;
        this.target = target;
        this.input = input;
        this.callback = callback;
        this.quiet = quiet;
    }

    /**
     * Reads six sections, each a run of records closed by a marker byte of 2. Sections one, three
     * and five carry only a CODE. Sections two, four and six carry full quote rows, and their
     * fields arrive in a different order in each section. The result is a list of six lists posted
     * as UiUpdateTask 3. If a read fails partway, the sections not yet started are missing from
     * the JSON, and the section being read keeps the rows completed so far.
     */
    private final void parseWatchlist() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        PageResultHandler pageResultHandler = (PageResultHandler) this.target;
        // Dereferences the handler, so a null target throws NullPointerException here, before the
        // stream is touched and outside the retry handling.
        pageResultHandler.getClass();
        // Outer list of sections. Each section list is appended before it is filled, so a failure
        // leaves the partly filled section in place and in order.
        LinkedList linkedList = new LinkedList();
        try {
            LinkedList linkedList2 = new LinkedList();
            linkedList.add(linkedList2);
            // Every record is preceded by one marker byte. Any value other than 2 means another
            // record follows, and 2 ends the section. The marker's value is not stored anywhere.
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("CODE", dataInputStream.readUTF());
                linkedList2.add(linkedHashMap);
            }
            LinkedList linkedList3 = new LinkedList();
            linkedList.add(linkedList3);
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap2 = new LinkedHashMap();
                linkedHashMap2.put("NAME", dataInputStream.readUTF());
                linkedHashMap2.put("CODE", dataInputStream.readUTF());
                // Divisor for this row. Prices arrive as integers scaled by this short, and its
                // digits also produce the number pattern, so each row can carry its own precision.
                short readShort = dataInputStream.readShort();
                // The pattern stays empty for a divisor of 1. Otherwise, replacing the single '1'
                // would leave the pattern '0.'.
                String str = "";
                if (((int) readShort) != 1) {
                    // a divisor such as 100 becomes the pattern "0.00"
                    str = ("" + ((int) readShort)).replaceAll("1", "0.");
                }
                // LAST is the raw int divided by the divisor as a double. For example, 123450 with
                // divisor 100 gives 1234.5, which is then formatted with the row's pattern.
                int readInt = dataInputStream.readInt();
                double d = (double) readShort;
                linkedHashMap2.put("LAST", NumberFormatter.format(str, ((double) readInt) / d));
                // The colour index is stored as a raw Byte, so the JSON carries a small integer,
                // not a formatted value.
                linkedHashMap2.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
                // Two strings come before the change figures. The first is prefixed to both CHG
                // and PCT, and the second is appended only to PCT.
                String readUTF = dataInputStream.readUTF();
                String readUTF2 = dataInputStream.readUTF();
                // Java evaluates this line fully before the next one, so the change int is read
                // before the PCT pattern and double. The wire sends them in that order, and
                // swapping the two puts would misalign every later read.
                linkedHashMap2.put("CHG", readUTF + NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
                // Arguments are evaluated left to right, so the pattern string is read before the
                // double it formats, which is the order they appear on the wire.
                linkedHashMap2.put("PCT", readUTF + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF2);
                linkedList3.add(linkedHashMap2);
            }
            LinkedList linkedList4 = new LinkedList();
            linkedList.add(linkedList4);
            // Third section: code-only records again, built the same way as the first section.
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap3 = new LinkedHashMap();
                linkedHashMap3.put("CODE", dataInputStream.readUTF());
                linkedList4.add(linkedHashMap3);
            }
            LinkedList linkedList5 = new LinkedList();
            linkedList.add(linkedList5);
            // Fourth section. Unlike section two, the colour byte comes before the price int, and
            // three strings follow the price: the shared prefix, the PCT suffix, then the PCT
            // pattern.
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap4 = new LinkedHashMap();
                linkedHashMap4.put("NAME", dataInputStream.readUTF());
                linkedHashMap4.put("CODE", dataInputStream.readUTF());
                short readShort2 = dataInputStream.readShort();
                String str2 = "";
                // Same derivation as above with another width: a divisor of 1000 yields the
                // pattern '0.000'.
                if (((int) readShort2) != 1) {
                    str2 = ("" + ((int) readShort2)).replaceAll("1", "0.");
                }
                linkedHashMap4.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
                int readInt2 = dataInputStream.readInt();
                double d3 = (double) readShort2;
                linkedHashMap4.put("LAST", NumberFormatter.format(str2, ((double) readInt2) / d3));
                String readUTF3 = dataInputStream.readUTF();
                String readUTF4 = dataInputStream.readUTF();
                String readUTF5 = dataInputStream.readUTF();
                linkedHashMap4.put("CHG", readUTF3 + NumberFormatter.format(str2, ((double) dataInputStream.readInt()) / d3));
                linkedHashMap4.put("PCT", readUTF3 + NumberFormatter.format(readUTF5, dataInputStream.readDouble()) + readUTF4);
                linkedList5.add(linkedHashMap4);
            }
            LinkedList linkedList6 = new LinkedList();
            linkedList.add(linkedList6);
            // Fifth section: code-only records.
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap5 = new LinkedHashMap();
                linkedHashMap5.put("CODE", dataInputStream.readUTF());
                linkedList6.add(linkedHashMap5);
            }
            LinkedList linkedList7 = new LinkedList();
            linkedList.add(linkedList7);
            // Sixth section. CODE comes before NAME, and the PCT pattern and double precede the
            // change int, the reverse of section two.
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap6 = new LinkedHashMap();
                linkedHashMap6.put("CODE", dataInputStream.readUTF());
                linkedHashMap6.put("NAME", dataInputStream.readUTF());
                short readShort3 = dataInputStream.readShort();
                String str3 = "";
                // A divisor of 10 gives '0.0'. A divisor of 1 keeps the empty pattern.
                if (((int) readShort3) != 1) {
                    str3 = ("" + ((int) readShort3)).replaceAll("1", "0.");
                }
                linkedHashMap6.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
                int readInt3 = dataInputStream.readInt();
                double d4 = (double) readShort3;
                linkedHashMap6.put("LAST", NumberFormatter.format(str3, ((double) readInt3) / d4));
                String readUTF6 = dataInputStream.readUTF();
                String readUTF7 = dataInputStream.readUTF();
                // The PCT pieces are read here, before CHG's int on the next line, which matches
                // this section's wire order.
                linkedHashMap6.put("PCT", readUTF7 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF6);
                linkedHashMap6.put("CHG", readUTF7 + NumberFormatter.format(str3, ((double) dataInputStream.readInt()) / d4));
                linkedList7.add(linkedHashMap6);
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            // The counter is a field on the handler and is pre-incremented. Nothing in this method
            // resets it, so it accumulates across tasks for the same handler. With maxAttempts at
            // 3, the first three failures each trigger retry and the fourth does not.
            if (++pageResultHandler.pendingState <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        // Serialization runs after success and after failure alike. On failure, the UI receives
        // the partial structure, possibly with empty lists, at the same time as any retry.
        String json = JsonUtil.toJson(linkedList);
        // Android allows view work only on the main thread, so the JSON is posted to the main
        // looper. The value 3 is passed through as UiUpdateTask's kind.
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(3, pageResultHandler, json, this.quiet));
        // The posted task holds only the JSON string, so clearing the structures afterwards does
        // not affect it.
        linkedList.clear();
    }

    /**
     * A single divisor short at the head applies to all four sections. Each section is a run of
     * quote rows closed by a 2 marker, and each has its own field order. The result is a list of
     * four lists posted as UiUpdateTask 4 to the StockListLoader.
     */
    private final void parseIndexList() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        StockListLoader stockListLoader = (StockListLoader) this.target;
        stockListLoader.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            short readShort = dataInputStream.readShort();
            // There is no special case for 1 here. A divisor of 100 gives '0.00', and a divisor of
            // 1 gives '0.'. The same pattern formats LAST and CHG in every section.
            String replaceAll = ("" + ((int) readShort)).replaceAll("1", "0.");
            LinkedList linkedList2 = new LinkedList();
            linkedList.add(linkedList2);
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("NAME", dataInputStream.readUTF());
                linkedHashMap.put("CODE", dataInputStream.readUTF());
                linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
                double d = (double) dataInputStream.readInt();
                double d2 = (double) readShort;
                linkedHashMap.put("LAST", NumberFormatter.format(replaceAll, d / d2));
                // Three strings in order: the prefix shared by CHG and PCT, the suffix appended to
                // PCT, and the number pattern for PCT.
                String readUTF = dataInputStream.readUTF();
                String readUTF2 = dataInputStream.readUTF();
                String readUTF9 = dataInputStream.readUTF();
                linkedHashMap.put("CHG", readUTF + NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d2));
                linkedHashMap.put("PCT", readUTF + NumberFormatter.format(readUTF9, dataInputStream.readDouble()) + readUTF2);
                linkedList2.add(linkedHashMap);
            }
            LinkedList linkedList3 = new LinkedList();
            linkedList.add(linkedList3);
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap2 = new LinkedHashMap();
                // Section two starts with the colour byte and the price, then NAME and CODE. Its
                // rows must be read in that order even though they hold the same keys as section
                // one.
                linkedHashMap2.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
                int readInt = dataInputStream.readInt();
                double d3 = (double) readShort;
                linkedHashMap2.put("LAST", NumberFormatter.format(replaceAll, ((double) readInt) / d3));
                linkedHashMap2.put("NAME", dataInputStream.readUTF());
                linkedHashMap2.put("CODE", dataInputStream.readUTF());
                String readUTF3 = dataInputStream.readUTF();
                String readUTF4 = dataInputStream.readUTF();
                linkedHashMap2.put("PCT", readUTF3 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF4);
                linkedHashMap2.put("CHG", readUTF3 + NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d3));
                linkedList3.add(linkedHashMap2);
            }
            LinkedList linkedList4 = new LinkedList();
            linkedList.add(linkedList4);
            // Section three puts CODE before NAME and the price before its colour byte. PCT is
            // read before CHG.
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap3 = new LinkedHashMap();
                linkedHashMap3.put("CODE", dataInputStream.readUTF());
                linkedHashMap3.put("NAME", dataInputStream.readUTF());
                int readInt2 = dataInputStream.readInt();
                double d4 = (double) readShort;
                linkedHashMap3.put("LAST", NumberFormatter.format(replaceAll, ((double) readInt2) / d4));
                linkedHashMap3.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
                String readUTF5 = dataInputStream.readUTF();
                String readUTF6 = dataInputStream.readUTF();
                linkedHashMap3.put("PCT", readUTF5 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF6);
                linkedHashMap3.put("CHG", readUTF5 + NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d4));
                linkedList4.add(linkedHashMap3);
            }
            LinkedList linkedList5 = new LinkedList();
            linkedList.add(linkedList5);
            // Section four starts with the price int, then the colour byte, NAME and CODE. CHG
            // precedes PCT, as in section one.
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap4 = new LinkedHashMap();
                int readInt3 = dataInputStream.readInt();
                double d5 = (double) readShort;
                linkedHashMap4.put("LAST", NumberFormatter.format(replaceAll, ((double) readInt3) / d5));
                linkedHashMap4.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
                linkedHashMap4.put("NAME", dataInputStream.readUTF());
                linkedHashMap4.put("CODE", dataInputStream.readUTF());
                String readUTF7 = dataInputStream.readUTF();
                String readUTF8 = dataInputStream.readUTF();
                linkedHashMap4.put("CHG", readUTF7 + NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d5));
                linkedHashMap4.put("PCT", readUTF7 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF8);
                linkedList5.add(linkedHashMap4);
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            // Same retry rule as the other parsers, counted on the loader's requestCount.
            if (++stockListLoader.requestCount <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(4, stockListLoader, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Draws the market chart from JSON text held in callback. Element 0 of the array supplies the
     * header values (LAST, colour, CHG, PCT, PREV, HIGH, LOW). Element 1 supplies PERIOD and DATA
     * for one of three drawers, selected by the period. The method updates views directly, which
     * Android allows only on the main thread.
     */
    private final void updateMarketChart() {
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        AtomicInteger atomicInteger = (AtomicInteger) this.input;
        String singleObject = (String) this.callback;
        boolean quiet = this.quiet;
        MarketChartActivity marketChartActivity = (MarketChartActivity) messengerIpcClient.owner;
        // The AtomicInteger value is copied into the activity's timeout and, when the chart task
        // exists, into its maxResponseTime. This happens before the lock is taken and whether or
        // not parsing succeeds.
        int i = atomicInteger.get();
        marketChartActivity.timeout = i;
        RetryingPostTask retryingPostTask = marketChartActivity.chart;
        if (retryingPostTask != null) {
            retryingPostTask.maxResponseTime = i;
        }
        // Locking the client makes this update wait for, and be waited on by, any other block that
        // synchronizes on the same client.
        synchronized (messengerIpcClient) {
            try {
                JSONArray jSONArray = new JSONArray(singleObject);
                String str = "";
                double d = 0.0d;
                double d2 = 0.0d;
                double d3 = 0.0d;
                // The scale defaults to 1, so if LAST has no decimals the values are plotted
                // unchanged and the unit pattern stays empty.
                int i2 = 1;
                // Only indexes 0 and 1 do any work. The loop visits index 0 first, so the header
                // values and the scale are set before the series is built.
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    if (i3 == 0) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i3);
                        double d4 = jSONObject.getDouble("PREV");
                        d2 = jSONObject.getDouble("HIGH");
                        d3 = jSONObject.getDouble("LOW");
                        if (jSONObject.getString("LAST").contains(".")) {
                            // the decimals of the last price give the scale and the zero-padded pattern
                            str = jSONObject.getString("LAST").substring(jSONObject.getString("LAST").indexOf(".") + 1);
                            if (!str.equals("")) {
                                // Example: LAST '1234.50' leaves decimals '50', so the scale is 10
                                // to the power 2, which is 100. Padding one space to width 2 and
                                // turning spaces into zeros gives the pattern '00'. A LAST ending
                                // in a dot leaves an empty remainder, so the scale stays 1.
                                i2 = (int) Math.pow(10.0d, (double) str.length());
                                str = "" + String.format("%" + str.length() + "s", " ").replace(" ", "0");
                            }
                        }
                        // Views are found under the client's target view by resource id, and the
                        // lookups are repeated for each view updated here.
                        TextView textView = (TextView) ((View) messengerIpcClient.target).findViewById(2131296913);
                        textView.setText(jSONObject.getString("LAST"));
                        // LASTc indexes the client's int[] colour table. An index outside the
                        // table throws, the catch below handles it, and the views not yet updated
                        // keep their old contents.
                        textView.setTextColor(((int[]) messengerIpcClient.data)[jSONObject.getInt("LASTc")]);
                        ImageView imageView = (ImageView) ((View) messengerIpcClient.target).findViewById(2131296803);
                        int i4 = jSONObject.getInt("LASTc");
                        // The icon is chosen by LASTc: 0 and 1 each map to their own drawable, and
                        // every other value maps to the third.
                        imageView.setImageResource(i4 != 0 ? i4 != 1 ? 2131230842 : 2131230841 : 2131230840);
                        TextView textView2 = (TextView) ((View) messengerIpcClient.target).findViewById(2131296812);
                        // Shows the change and the percent together as CHG, a space, then PCT in
                        // parentheses, in the same colour as the price.
                        textView2.setText(jSONObject.getString("CHG") + " (" + jSONObject.getString("PCT") + ")");
                        textView2.setTextColor(((int[]) messengerIpcClient.data)[jSONObject.getInt("LASTc")]);
                        // PREV is held in d until the series is built, where the 1D branch scales
                        // it into valueChart.current.
                        d = d4;
                    } else if (i3 == 1) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i3);
                        String string = jSONObject2.getString("PERIOD");
                        JSONArray jSONArray2 = jSONObject2.getJSONArray("DATA");
                        Chart chart = (Chart) ((View) messengerIpcClient.target).findViewById(2131296707);
                        // '1D' builds time points, '1W' builds dated points after a header
                        // element, and any other non-empty period builds history points. An empty
                        // period leaves the chart as it was.
                        if (string.equals("1D")) {
                            ArrayList arrayList = new ArrayList();
                            for (int i5 = 0; i5 < jSONArray2.length(); i5++) {
                                JSONObject jSONObject3 = jSONArray2.getJSONObject(i5);
                                TimePoint timePoint = new TimePoint();
                                timePoint.time = jSONObject3.getInt("T");
                                // Values become ints through the shared scale. With scale 100,
                                // 1234.5 becomes 123450, so all points sit on one integer axis
                                // with PREV, HIGH and LOW.
                                timePoint.value = (int) (jSONObject3.getDouble("I") * ((double) i2));
                                arrayList.add(timePoint);
                            }
                            // The drawer is cached on the chart view under a tag key and created
                            // with a 10 dp size converted to pixels only on first use. Later
                            // updates reuse the same object and overwrite its fields.
                            ValueChart valueChart = (ValueChart) chart.getTag(2131886243);
                            if (valueChart == null) {
                                valueChart = new ValueChart((View) messengerIpcClient.target, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886243, valueChart);
                            }
                            // PREV, HIGH and LOW are multiplied by the same scale as the points.
                            // For example, with scale 100, HIGH 1240.25 becomes 124025.
                            valueChart.current = (int) (d * ((double) i2));
                            valueChart.max = (int) (d2 * ((double) i2));
                            valueChart.min = (int) (d3 * ((double) i2));
                            // The pattern and the scale go to the drawer so it can turn the
                            // integer values back into text with the same number of decimals.
                            valueChart.unit = str;
                            valueChart.scale = i2;
                            valueChart.points = arrayList;
                            valueChart.showLabel = true;
                            chart.setData(valueChart);
                        } else if (string.equals("1W")) {
                            ArrayList arrayList2 = new ArrayList();
                            // Element 0 of DATA is a header that holds PREV and COUNT, not a
                            // point. That is why the point loop starts at index 1 and why an empty
                            // DATA throws here.
                            int i6 = (int) (jSONArray2.getJSONObject(0).getDouble("PREV") * ((double) i2));
                            int i7 = jSONArray2.getJSONObject(0).getInt("COUNT");
                            for (int i8 = 1; i8 < jSONArray2.length(); i8++) {
                                JSONObject jSONObject4 = jSONArray2.getJSONObject(i8);
                                DatePoint datePoint = new DatePoint();
                                datePoint.dateTime = jSONObject4.getString("T");
                                datePoint.value = (int) (jSONObject4.getDouble("I") * ((double) i2));
                                arrayList2.add(datePoint);
                            }
                            // Same tag caching as the 1D drawer, under its own key, so each period
                            // type keeps a separate drawer on the same chart view.
                            DateChart dateChart = (DateChart) chart.getTag(2131886494);
                            if (dateChart == null) {
                                dateChart = new DateChart((View) messengerIpcClient.target, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886494, dateChart);
                            }
                            dateChart.current = i6;
                            dateChart.pattern = str;
                            dateChart.scale = i2;
                            dateChart.step = i7;
                            dateChart.points = arrayList2;
                            dateChart.showLabel = true;
                            chart.setData(dateChart);
                        } else if (!string.equals("")) {
                            ArrayList arrayList3 = new ArrayList();
                            for (int i9 = 0; i9 < jSONArray2.length(); i9++) {
                                JSONObject jSONObject5 = jSONArray2.getJSONObject(i9);
                                HistoryPoint historyPoint = new HistoryPoint();
                                historyPoint.range = string;
                                historyPoint.date = jSONObject5.getString("D");
                                historyPoint.value = (int) (jSONObject5.getDouble("C") * ((double) i2));
                                // W is copied as an int ordinal for each history point.
                                historyPoint.ordinal = jSONObject5.getInt("W");
                                arrayList3.add(historyPoint);
                            }
                            // History drawer cached under a third tag key and reused across
                            // updates.
                            HistoryChart historyChart = (HistoryChart) chart.getTag(2131886231);
                            if (historyChart == null) {
                                historyChart = new HistoryChart((View) messengerIpcClient.target, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886231, historyChart);
                            }
                            historyChart.pattern = str;
                            historyChart.scale = i2;
                            historyChart.entries = arrayList3;
                            historyChart.compact = true;
                            chart.setData(historyChart);
                        }
                    }
                }
            } catch (Exception e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                e.printStackTrace();
                Application1.instance.getClass();
            }
            // loadingFinished runs after success and after failure unless quiet is set, and it
            // runs while the lock is still held.
            if (!quiet) {
                ((MarketChartActivity) messengerIpcClient.owner).loadingFinished((View) messengerIpcClient.target);
            }
        }
    }

    /**
     * Reads two sections of quote rows. Each section is preceded by its own divisor short, so the
     * two sections can use different decimal precision. The result is a list of two lists posted
     * as UiUpdateTask 5 to the OverviewResponseHandler.
     */
    private final void parseChartSeries() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        OverviewResponseHandler overviewResponseHandler = (OverviewResponseHandler) this.target;
        overviewResponseHandler.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            // Divisor for the first section. A value of 1 keeps the pattern empty, as in
            // parseWatchlist.
            short readShort = dataInputStream.readShort();
            String str = "";
            if (((int) readShort) != 1) {
                str = ("" + ((int) readShort)).replaceAll("1", "0.");
            }
            LinkedList linkedList2 = new LinkedList();
            linkedList.add(linkedList2);
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("CODE", dataInputStream.readUTF());
                linkedHashMap.put("NAME", dataInputStream.readUTF());
                linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
                double d = (double) dataInputStream.readInt();
                double d2 = (double) readShort;
                linkedHashMap.put("LAST", NumberFormatter.format(str, d / d2));
                // The first string is appended to PCT and the second prefixed to CHG and PCT, the
                // reverse of the naming order.
                String readUTF = dataInputStream.readUTF();
                String readUTF2 = dataInputStream.readUTF();
                linkedHashMap.put("CHG", readUTF2 + NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d2));
                linkedHashMap.put("PCT", readUTF2 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF);
                linkedList2.add(linkedHashMap);
            }
            // The second section's divisor is read only after the first section's terminating 2.
            // It replaces the first divisor for every row that follows.
            short readShort2 = dataInputStream.readShort();
            String str2 = "";
            if (((int) readShort2) != 1) {
                str2 = ("" + ((int) readShort2)).replaceAll("1", "0.");
            }
            LinkedList linkedList3 = new LinkedList();
            linkedList.add(linkedList3);
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap2 = new LinkedHashMap();
                // Second-section rows start with the colour byte and the price, then NAME and
                // CODE.
                linkedHashMap2.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
                int readInt = dataInputStream.readInt();
                double d3 = (double) readShort2;
                linkedHashMap2.put("LAST", NumberFormatter.format(str2, ((double) readInt) / d3));
                linkedHashMap2.put("NAME", dataInputStream.readUTF());
                linkedHashMap2.put("CODE", dataInputStream.readUTF());
                String readUTF3 = dataInputStream.readUTF();
                String readUTF4 = dataInputStream.readUTF();
                linkedHashMap2.put("CHG", readUTF3 + NumberFormatter.format(str2, ((double) dataInputStream.readInt()) / d3));
                linkedHashMap2.put("PCT", readUTF3 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF4);
                linkedList3.add(linkedHashMap2);
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            // Same retry rule, counted on the handler's startCount.
            if (++overviewResponseHandler.startCount <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(5, overviewResponseHandler, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Reads a paged list: a MORE string, two column-format bytes and an int, then rows of NO, SRC,
     * VW, DATE and HEAD. The result object is {MORE, DATA}, posted through FocusRunnable with code
     * 11.
     */
    private final void parseHistory() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        messengerIpcClient.getClass();
        // Stays empty if the very first read fails, in which case the posted MORE is an empty
        // string with an empty DATA.
        String str = "";
        LinkedList linkedList = new LinkedList();
        // Timestamps are always rendered in GMT+7 with English month and digit handling, whatever
        // the device's settings. The formatter is local to this call, which matters because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        try {
            str = dataInputStream.readUTF();
            // The two bytes and the int are header values handed to NumberFormatter.readField for
            // every row. The first byte goes with VW and the second with SRC, even though SRC is
            // read first within each row.
            byte readByte = dataInputStream.readByte();
            byte readByte2 = dataInputStream.readByte();
            // The int is turned into its decimal text and passed as readField's first argument for
            // both columns.
            String str2 = "" + dataInputStream.readInt();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap = new LinkedHashMap();
                // Each row keeps the wire order NO, SRC, VW, DATE, HEAD. SRC and VW are read
                // through readField, so their encoding depends on the header bytes.
                linkedHashMap.put("NO", Integer.valueOf(dataInputStream.readInt()));
                linkedHashMap.put("SRC", NumberFormatter.readField(str2, dataInputStream, readByte2));
                linkedHashMap.put("VW", NumberFormatter.readField(str2, dataInputStream, readByte));
                // The long is milliseconds since the epoch. For example, 0 formats as 1970-01-01
                // 07:00:00 in GMT+7.
                linkedHashMap.put("DATE", simpleDateFormat.format(new Date(dataInputStream.readLong())));
                linkedHashMap.put("HEAD", dataInputStream.readUTF());
                linkedList.add(linkedHashMap);
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            if (++messengerIpcClient.retryCount <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        // The result is wrapped so the paging string travels with the rows. The map is cleared
        // only after toJson has produced the string.
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        linkedHashMap2.put("MORE", str);
        linkedHashMap2.put("DATA", linkedList);
        String json = JsonUtil.toJson(linkedHashMap2);
        new Handler(Looper.getMainLooper()).post(new FocusRunnable(11, messengerIpcClient, json, this.quiet));
        linkedHashMap2.clear();
    }

    /**
     * Reads the same header and row layout as parseHistory and builds the same {MORE, DATA}
     * object. The only difference is the FocusRunnable code it posts, 13.
     */
    private final void parseHistoryDetail() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        messengerIpcClient.getClass();
        String str = "";
        LinkedList linkedList = new LinkedList();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Same fixed GMT+7 English formatter, local to this call.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        try {
            str = dataInputStream.readUTF();
            // As in parseHistory, the first byte formats VW and the second formats SRC.
            byte readByte = dataInputStream.readByte();
            byte readByte2 = dataInputStream.readByte();
            String str2 = "" + dataInputStream.readInt();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("NO", Integer.valueOf(dataInputStream.readInt()));
                linkedHashMap.put("SRC", NumberFormatter.readField(str2, dataInputStream, readByte2));
                linkedHashMap.put("VW", NumberFormatter.readField(str2, dataInputStream, readByte));
                linkedHashMap.put("DATE", simpleDateFormat.format(new Date(dataInputStream.readLong())));
                linkedHashMap.put("HEAD", dataInputStream.readUTF());
                linkedList.add(linkedHashMap);
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            if (++messengerIpcClient.retryCount <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        linkedHashMap2.put("MORE", str);
        linkedHashMap2.put("DATA", linkedList);
        String json = JsonUtil.toJson(linkedHashMap2);
        new Handler(Looper.getMainLooper()).post(new FocusRunnable(13, messengerIpcClient, json, this.quiet));
        linkedHashMap2.clear();
    }

    /**
     * Builds a two-element list. The first element is a quote header with TRADE, REVERSE, PREV,
     * LAST, HIGH, LOW, PCT, CHG and TOGMT. The second is a {PERIOD, DATA} map whose rows depend on
     * the period. The result is posted as UiUpdateTask 8.
     */
    private final void parseFinancialSummary() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        messengerIpcClient.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            Map linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("TRADE", Integer.valueOf(dataInputStream.readInt()));
            // REVERSE is true only when the byte is exactly 1. Any other value, including 2, gives
            // false.
            linkedHashMap.put("REVERSE", Boolean.valueOf(dataInputStream.readByte() == 1));
            // One divisor scales every price in the header and every point in the series.
            short readShort = dataInputStream.readShort();
            String str = "";
            if (((int) readShort) != 1) {
                str = ("" + ((int) readShort)).replaceAll("1", "0.");
            }
            double readInt = (double) dataInputStream.readInt();
            double d = (double) readShort;
            // PREV comes first here. Each later price is preceded by its own colour byte: LASTc,
            // HIGHc, LOWc.
            linkedHashMap.put("PREV", NumberFormatter.format(str, readInt / d));
            linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LAST", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("HIGHc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("HIGH", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("LOWc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LOW", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            // The first string is appended to PCT and the second prefixed to both. PCT's pattern
            // and double are read before CHG's int.
            String readUTF = dataInputStream.readUTF();
            String readUTF2 = dataInputStream.readUTF();
            linkedHashMap.put("PCT", readUTF2 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF);
            linkedHashMap.put("CHG", readUTF2 + NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            // TOGMT is stored as a raw int.
            linkedHashMap.put("TOGMT", Integer.valueOf(dataInputStream.readInt()));
            linkedList.add(linkedHashMap);
            Map linkedHashMap2 = new LinkedHashMap();
            LinkedList linkedList2 = new LinkedList();
            // The period map goes into the result before its rows are read, so a failure inside
            // the rows still posts the PERIOD with the rows completed so far.
            String readUTF3 = dataInputStream.readUTF();
            linkedHashMap2.put("PERIOD", readUTF3);
            linkedHashMap2.put("DATA", linkedList2);
            linkedList.add(linkedHashMap2);
            if (readUTF3.equals("1D")) {
                // For 1D, a format string for the time field precedes the rows.
                String readUTF4 = dataInputStream.readUTF();
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap3 = new LinkedHashMap();
                    // B is an unformatted Double, the raw int divided by the divisor. For example,
                    // 12345 with divisor 100 gives 123.45.
                    linkedHashMap3.put("B", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap3.put("D", Integer.valueOf(dataInputStream.readInt()));
                    // The short is formatted with the wire-supplied format string, then spaces
                    // become zeros. For example, '%4d' with 930 gives ' 930', then '0930'.
                    linkedHashMap3.put("T", String.format(readUTF4, new Object[]{Short.valueOf(dataInputStream.readShort())}).replace(' ', '0'));
                    linkedList2.add(linkedHashMap3);
                }
            } else if (!readUTF3.equals("")) {
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap4 = new LinkedHashMap();
                    linkedHashMap4.put("C", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap4.put("D", "" + dataInputStream.readInt());
                    linkedHashMap4.put("W", Byte.valueOf(dataInputStream.readByte()));
                    linkedList2.add(linkedHashMap4);
                }
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            if (++messengerIpcClient.retryCount <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        // Posted with code 8. The list is cleared after serialization.
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(8, messengerIpcClient, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Extends the summary layout with OPEN and two trailing lists. The result has four elements:
     * the header, the {PERIOD, DATA} map, performance rows, and LOW/HIGH range rows. It is posted
     * as UiUpdateTask 9 to the QuoteResponseHandler.
     */
    private final void parseQuote() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        QuoteResponseHandler quoteResponseHandler = (QuoteResponseHandler) this.target;
        quoteResponseHandler.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            Map linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("TRADE", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap.put("REVERSE", Boolean.valueOf(dataInputStream.readByte() == 1));
            short readShort = dataInputStream.readShort();
            String str = "";
            if (((int) readShort) != 1) {
                str = ("" + ((int) readShort)).replaceAll("1", "0.");
            }
            double readInt = (double) dataInputStream.readInt();
            double d = (double) readShort;
            linkedHashMap.put("PREV", NumberFormatter.format(str, readInt / d));
            linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LAST", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            // OPEN follows LAST and uses the same colour-byte-then-price pairing.
            linkedHashMap.put("OPENc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("OPEN", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("HIGHc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("HIGH", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("LOWc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LOW", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            // Three strings: a suffix for PCT, a prefix for both PCT and CHG, then PCT's number
            // pattern.
            String readUTF = dataInputStream.readUTF();
            String readUTF2 = dataInputStream.readUTF();
            String readUTF3 = dataInputStream.readUTF();
            linkedHashMap.put("PCT", readUTF2 + NumberFormatter.format(readUTF3, dataInputStream.readDouble()) + readUTF);
            linkedHashMap.put("CHG", readUTF2 + NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("TOGMT", Integer.valueOf(dataInputStream.readInt()));
            linkedList.add(linkedHashMap);
            Map linkedHashMap2 = new LinkedHashMap();
            LinkedList linkedList2 = new LinkedList();
            String readUTF4 = dataInputStream.readUTF();
            linkedHashMap2.put("PERIOD", readUTF4);
            linkedHashMap2.put("DATA", linkedList2);
            linkedList.add(linkedHashMap2);
            if (readUTF4.equals("1D")) {
                String readUTF5 = dataInputStream.readUTF();
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap3 = new LinkedHashMap();
                    linkedHashMap3.put("B", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap3.put("D", Integer.valueOf(dataInputStream.readInt()));
                    linkedHashMap3.put("T", String.format(readUTF5, new Object[]{Short.valueOf(dataInputStream.readShort())}).replace(' ', '0'));
                    linkedList2.add(linkedHashMap3);
                }
            } else if (!readUTF4.equals("")) {
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap4 = new LinkedHashMap();
                    linkedHashMap4.put("C", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap4.put("D", "" + dataInputStream.readInt());
                    linkedHashMap4.put("W", Byte.valueOf(dataInputStream.readByte()));
                    linkedList2.add(linkedHashMap4);
                }
            }
            // Third element: rows whose pattern string is read first and held, then the colour
            // byte c, PERIOD, and the double formatted into PERCENT.
            LinkedList linkedList3 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap5 = new LinkedHashMap();
                String readUTF6 = dataInputStream.readUTF();
                linkedHashMap5.put("c", Byte.valueOf(dataInputStream.readByte()));
                linkedHashMap5.put("PERIOD", dataInputStream.readUTF());
                linkedHashMap5.put("PERCENT", NumberFormatter.format(readUTF6, dataInputStream.readDouble()));
                linkedList3.add(linkedHashMap5);
            }
            // Added only after its loop completes. A failure inside this list drops it and the
            // fourth list from the result, unlike the period map, which is added before it is
            // filled.
            linkedList.add(linkedList3);
            // Fourth element: rows of LOW, PERIOD and HIGH. Both prices are divided and formatted
            // with the header's divisor and pattern.
            LinkedList linkedList4 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap6 = new LinkedHashMap();
                linkedHashMap6.put("LOW", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
                linkedHashMap6.put("PERIOD", dataInputStream.readUTF());
                linkedHashMap6.put("HIGH", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
                linkedList4.add(linkedHashMap6);
            }
            linkedList.add(linkedList4);
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            // Same retry rule, counted on the handler's state field.
            if (++quoteResponseHandler.state <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(9, quoteResponseHandler, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Reads a detail quote: the header with LAST, PREV, HIGH, LOW, CHG, PCT and four timing ints,
     * then the {PERIOD, DATA} map. Its 1D rows use the key I. The result is posted as UiUpdateTask
     * 10.
     */
    private final void parseDetailQuote() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        messengerIpcClient.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            Map linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("TRADE", Integer.valueOf(dataInputStream.readInt()));
            short readShort = dataInputStream.readShort();
            // No special case for 1 here. A divisor of 1 gives the pattern '0.', and 1000 gives
            // '0.000'.
            String replaceAll = ("" + ((int) readShort)).replaceAll("1", "0.");
            double readInt = (double) dataInputStream.readInt();
            double d = (double) readShort;
            // LAST comes before its colour byte, and PREV follows it, so this order differs from
            // parseFinancialSummary.
            linkedHashMap.put("LAST", NumberFormatter.format(replaceAll, readInt / d));
            linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("PREV", NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("HIGHc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("HIGH", NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("LOWc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LOW", NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
            String readUTF = dataInputStream.readUTF();
            String readUTF2 = dataInputStream.readUTF();
            // CHG is read before PCT in this layout. The first string is appended to PCT, and the
            // second is prefixed to both.
            linkedHashMap.put("CHG", readUTF2 + NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("PCT", readUTF2 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF);
            // DAYLIGHT, OPENTIME, TOGMT and CLOSETIME are stored as raw ints in exactly this
            // order.
            linkedHashMap.put("DAYLIGHT", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap.put("OPENTIME", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap.put("TOGMT", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap.put("CLOSETIME", Integer.valueOf(dataInputStream.readInt()));
            linkedList.add(linkedHashMap);
            Map linkedHashMap2 = new LinkedHashMap();
            LinkedList linkedList2 = new LinkedList();
            String readUTF3 = dataInputStream.readUTF();
            linkedHashMap2.put("PERIOD", readUTF3);
            linkedHashMap2.put("DATA", linkedList2);
            linkedList.add(linkedHashMap2);
            if (readUTF3.equals("1D")) {
                String readUTF4 = dataInputStream.readUTF();
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap3 = new LinkedHashMap();
                    linkedHashMap3.put("I", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap3.put("D", Integer.valueOf(dataInputStream.readInt()));
                    linkedHashMap3.put("T", String.format(readUTF4, new Object[]{Short.valueOf(dataInputStream.readShort())}).replace(' ', '0'));
                    linkedList2.add(linkedHashMap3);
                }
            } else if (!readUTF3.equals("")) {
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap4 = new LinkedHashMap();
                    // Daily rows here read W first, then C and D.
                    linkedHashMap4.put("W", Byte.valueOf(dataInputStream.readByte()));
                    linkedHashMap4.put("C", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap4.put("D", "" + dataInputStream.readInt());
                    linkedList2.add(linkedHashMap4);
                }
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            if (++messengerIpcClient.retryCount <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(10, messengerIpcClient, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Same header and series layout as parseDetailQuote, with OPEN added. After the series come
     * the performance list and the range list. The result is posted as UiUpdateTask 11 to the
     * QuoteResponseHandler.
     */
    private final void parseDetailQuoteExtended() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        QuoteResponseHandler quoteResponseHandler = (QuoteResponseHandler) this.target;
        quoteResponseHandler.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            Map linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("TRADE", Integer.valueOf(dataInputStream.readInt()));
            short readShort = dataInputStream.readShort();
            String replaceAll = ("" + ((int) readShort)).replaceAll("1", "0.");
            double readInt = (double) dataInputStream.readInt();
            double d = (double) readShort;
            linkedHashMap.put("LAST", NumberFormatter.format(replaceAll, readInt / d));
            linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("PREV", NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
            // OPEN's price comes before its colour byte, while HIGH and LOW keep the colour byte
            // first.
            linkedHashMap.put("OPEN", NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("OPENc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("HIGHc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("HIGH", NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("LOWc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LOW", NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
            String readUTF = dataInputStream.readUTF();
            String readUTF2 = dataInputStream.readUTF();
            // CHG precedes PCT. The second string is the shared prefix and the first is PCT's
            // suffix.
            linkedHashMap.put("CHG", readUTF2 + NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("PCT", readUTF2 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF);
            // The four timing ints follow in the same order as in parseDetailQuote.
            linkedHashMap.put("DAYLIGHT", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap.put("OPENTIME", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap.put("TOGMT", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap.put("CLOSETIME", Integer.valueOf(dataInputStream.readInt()));
            linkedList.add(linkedHashMap);
            Map linkedHashMap2 = new LinkedHashMap();
            LinkedList linkedList2 = new LinkedList();
            String readUTF3 = dataInputStream.readUTF();
            linkedHashMap2.put("PERIOD", readUTF3);
            linkedHashMap2.put("DATA", linkedList2);
            linkedList.add(linkedHashMap2);
            if (readUTF3.equals("1D")) {
                String readUTF4 = dataInputStream.readUTF();
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap3 = new LinkedHashMap();
                    linkedHashMap3.put("I", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap3.put("D", Integer.valueOf(dataInputStream.readInt()));
                    linkedHashMap3.put("T", String.format(readUTF4, new Object[]{Short.valueOf(dataInputStream.readShort())}).replace(' ', '0'));
                    linkedList2.add(linkedHashMap3);
                }
            } else if (!readUTF3.equals("")) {
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap4 = new LinkedHashMap();
                    linkedHashMap4.put("W", Byte.valueOf(dataInputStream.readByte()));
                    linkedHashMap4.put("C", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap4.put("D", "" + dataInputStream.readInt());
                    linkedList2.add(linkedHashMap4);
                }
            }
            LinkedList linkedList3 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap5 = new LinkedHashMap();
                // Here the colour byte c precedes the pattern string, the reverse of parseQuote's
                // performance rows.
                linkedHashMap5.put("c", Byte.valueOf(dataInputStream.readByte()));
                String readUTF5 = dataInputStream.readUTF();
                linkedHashMap5.put("PERIOD", dataInputStream.readUTF());
                linkedHashMap5.put("PERCENT", NumberFormatter.format(readUTF5, dataInputStream.readDouble()));
                linkedList3.add(linkedHashMap5);
            }
            linkedList.add(linkedList3);
            LinkedList linkedList4 = new LinkedList();
            // Range rows read PERIOD first, then LOW and HIGH.
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap6 = new LinkedHashMap();
                linkedHashMap6.put("PERIOD", dataInputStream.readUTF());
                linkedHashMap6.put("LOW", NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
                linkedHashMap6.put("HIGH", NumberFormatter.format(replaceAll, ((double) dataInputStream.readInt()) / d));
                linkedList4.add(linkedHashMap6);
            }
            linkedList.add(linkedList4);
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            // Same retry rule on the QuoteResponseHandler's state counter.
            if (++quoteResponseHandler.state <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(11, quoteResponseHandler, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Reads the overview: a header with PREV, LAST, HIGH, LOW, CHG, PCT and TOGMT, then the
     * {PERIOD, DATA} map. In 1D rows T comes before D. The result is posted as UiUpdateTask 12.
     */
    private final void parseOverview() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        messengerIpcClient.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            Map linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("TRADE", Integer.valueOf(dataInputStream.readInt()));
            short readShort = dataInputStream.readShort();
            String str = "";
            if (((int) readShort) != 1) {
                str = ("" + ((int) readShort)).replaceAll("1", "0.");
            }
            double readInt = (double) dataInputStream.readInt();
            double d = (double) readShort;
            linkedHashMap.put("PREV", NumberFormatter.format(str, readInt / d));
            // LAST comes before LASTc, HIGH before HIGHc, and LOWc before LOW. These three pairs
            // use different orders.
            linkedHashMap.put("LAST", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("HIGH", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("HIGHc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LOWc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LOW", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            // Prefix, then suffix, then PCT's pattern. CHG's int is read before PCT's double.
            String readUTF = dataInputStream.readUTF();
            String readUTF2 = dataInputStream.readUTF();
            String readUTF3 = dataInputStream.readUTF();
            linkedHashMap.put("CHG", readUTF + NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("PCT", readUTF + NumberFormatter.format(readUTF3, dataInputStream.readDouble()) + readUTF2);
            linkedHashMap.put("TOGMT", Integer.valueOf(dataInputStream.readInt()));
            linkedList.add(linkedHashMap);
            Map linkedHashMap2 = new LinkedHashMap();
            LinkedList linkedList2 = new LinkedList();
            String readUTF4 = dataInputStream.readUTF();
            linkedHashMap2.put("PERIOD", readUTF4);
            linkedHashMap2.put("DATA", linkedList2);
            linkedList.add(linkedHashMap2);
            if (readUTF4.equals("1D")) {
                String readUTF5 = dataInputStream.readUTF();
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap3 = new LinkedHashMap();
                    // B is the divided price. T is read from the short before D's int, so these
                    // two puts must keep this order.
                    linkedHashMap3.put("B", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap3.put("T", String.format(readUTF5, new Object[]{Short.valueOf(dataInputStream.readShort())}).replace(' ', '0'));
                    linkedHashMap3.put("D", Integer.valueOf(dataInputStream.readInt()));
                    linkedList2.add(linkedHashMap3);
                }
            } else if (!readUTF4.equals("")) {
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap4 = new LinkedHashMap();
                    // Daily rows: C, then W, then D as int text.
                    linkedHashMap4.put("C", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap4.put("W", Byte.valueOf(dataInputStream.readByte()));
                    linkedHashMap4.put("D", "" + dataInputStream.readInt());
                    linkedList2.add(linkedHashMap4);
                }
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            if (++messengerIpcClient.retryCount <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(12, messengerIpcClient, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Same layout as parseOverview, with OPEN added and the performance and range lists after the
     * series. The result is posted as UiUpdateTask 13 to the QuoteResponseHandler.
     */
    private final void parseOverviewExtended() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        QuoteResponseHandler quoteResponseHandler = (QuoteResponseHandler) this.target;
        quoteResponseHandler.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            Map linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("TRADE", Integer.valueOf(dataInputStream.readInt()));
            short readShort = dataInputStream.readShort();
            String str = "";
            if (((int) readShort) != 1) {
                str = ("" + ((int) readShort)).replaceAll("1", "0.");
            }
            double readInt = (double) dataInputStream.readInt();
            double d = (double) readShort;
            linkedHashMap.put("PREV", NumberFormatter.format(str, readInt / d));
            linkedHashMap.put("LAST", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
            // OPEN's colour byte comes before its price, and HIGH's price before its colour byte.
            linkedHashMap.put("OPENc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("OPEN", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("HIGH", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("HIGHc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LOWc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LOW", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            // Prefix, suffix, then pattern, as in parseOverview.
            String readUTF = dataInputStream.readUTF();
            String readUTF2 = dataInputStream.readUTF();
            String readUTF3 = dataInputStream.readUTF();
            linkedHashMap.put("CHG", readUTF + NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
            linkedHashMap.put("PCT", readUTF + NumberFormatter.format(readUTF3, dataInputStream.readDouble()) + readUTF2);
            linkedHashMap.put("TOGMT", Integer.valueOf(dataInputStream.readInt()));
            linkedList.add(linkedHashMap);
            Map linkedHashMap2 = new LinkedHashMap();
            LinkedList linkedList2 = new LinkedList();
            String readUTF4 = dataInputStream.readUTF();
            linkedHashMap2.put("PERIOD", readUTF4);
            linkedHashMap2.put("DATA", linkedList2);
            linkedList.add(linkedHashMap2);
            if (readUTF4.equals("1D")) {
                String readUTF5 = dataInputStream.readUTF();
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap3 = new LinkedHashMap();
                    linkedHashMap3.put("B", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap3.put("T", String.format(readUTF5, new Object[]{Short.valueOf(dataInputStream.readShort())}).replace(' ', '0'));
                    linkedHashMap3.put("D", Integer.valueOf(dataInputStream.readInt()));
                    linkedList2.add(linkedHashMap3);
                }
            } else if (!readUTF4.equals("")) {
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap4 = new LinkedHashMap();
                    linkedHashMap4.put("C", Double.valueOf(((double) dataInputStream.readInt()) / d));
                    linkedHashMap4.put("W", Byte.valueOf(dataInputStream.readByte()));
                    linkedHashMap4.put("D", "" + dataInputStream.readInt());
                    linkedList2.add(linkedHashMap4);
                }
            }
            LinkedList linkedList3 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap5 = new LinkedHashMap();
                // Evaluated left to right: pattern string, then double. PERIOD and the colour byte
                // c follow.
                linkedHashMap5.put("PERCENT", NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()));
                linkedHashMap5.put("PERIOD", dataInputStream.readUTF());
                linkedHashMap5.put("c", Byte.valueOf(dataInputStream.readByte()));
                linkedList3.add(linkedHashMap5);
            }
            linkedList.add(linkedList3);
            LinkedList linkedList4 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap6 = new LinkedHashMap();
                // Range rows read HIGH before LOW, then PERIOD. Both prices use the header divisor
                // and pattern.
                linkedHashMap6.put("HIGH", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
                linkedHashMap6.put("LOW", NumberFormatter.format(str, ((double) dataInputStream.readInt()) / d));
                linkedHashMap6.put("PERIOD", dataInputStream.readUTF());
                linkedList4.add(linkedHashMap6);
            }
            linkedList.add(linkedList4);
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            // Same retry rule on the state counter.
            if (++quoteResponseHandler.state <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(13, quoteResponseHandler, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Reads company trading detail into a three-element list. The first element holds the last
     * price. The second and third are the performance and range lists. The fourth is a {last_upd,
     * DATA} flow summary, and the fifth a {last_upd, DATA} map of four broker tables. The result
     * is posted as UiUpdateTask 14 to the MarketPanel.
     */
    private final void parseCompanyDetail() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        MarketPanel marketPanel = (MarketPanel) this.target;
        marketPanel.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            // The leading int is read and discarded only so that the following fields start at the
            // right offset.
            dataInputStream.readInt();
            Map linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
            // LAST here is the raw integer, neither divided nor formatted.
            linkedHashMap.put("LAST", Integer.valueOf(dataInputStream.readInt()));
            linkedList.add(linkedHashMap);
            LinkedList linkedList2 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap2 = new LinkedHashMap();
                // Performance rows: colour byte c, then PERCENT from a pattern and a double, then
                // PERIOD.
                linkedHashMap2.put("c", Byte.valueOf(dataInputStream.readByte()));
                linkedHashMap2.put("PERCENT", NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()));
                linkedHashMap2.put("PERIOD", dataInputStream.readUTF());
                linkedList2.add(linkedHashMap2);
            }
            linkedList.add(linkedList2);
            LinkedList linkedList3 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap3 = new LinkedHashMap();
                // Range rows keep LOW and HIGH as raw ints around the PERIOD string.
                linkedHashMap3.put("LOW", Integer.valueOf(dataInputStream.readInt()));
                linkedHashMap3.put("PERIOD", dataInputStream.readUTF());
                linkedHashMap3.put("HIGH", Integer.valueOf(dataInputStream.readInt()));
                linkedList3.add(linkedHashMap3);
            }
            linkedList.add(linkedList3);
            Map linkedHashMap4 = new LinkedHashMap();
            linkedHashMap4.put("PERIOD", dataInputStream.readUTF());
            // The update label is held in a local and placed into the wrapper map built after the
            // summary is complete.
            String readUTF = dataInputStream.readUTF();
            linkedHashMap4.put("nfbsALLc", Byte.valueOf(dataInputStream.readByte()));
            // a pattern with a space carries a unit after the number pattern
            String readUTF2 = dataInputStream.readUTF();
            if (readUTF2.contains(" ")) {
                // Example: the pattern '0.00 B' formats the double with '0.00' and appends ' B',
                // keeping the space. indexOf finds the first space, so everything after it,
                // including further spaces, becomes the suffix.
                linkedHashMap4.put("nfbsALL", NumberFormatter.format(readUTF2.substring(0, readUTF2.indexOf(" ")), dataInputStream.readDouble()) + readUTF2.substring(readUTF2.indexOf(" ")));
            } else {
                linkedHashMap4.put("nfbsALL", NumberFormatter.format(readUTF2, dataInputStream.readDouble()));
            }
            linkedHashMap4.put("nfbsRGc", Byte.valueOf(dataInputStream.readByte()));
            String readUTF3 = dataInputStream.readUTF();
            if (readUTF3.contains(" ")) {
                linkedHashMap4.put("nfbsRG", NumberFormatter.format(readUTF3.substring(0, readUTF3.indexOf(" ")), dataInputStream.readDouble()) + readUTF3.substring(readUTF3.indexOf(" ")));
            } else {
                linkedHashMap4.put("nfbsRG", NumberFormatter.format(readUTF3, dataInputStream.readDouble()));
            }
            linkedHashMap4.put("nfbsNonRGc", Byte.valueOf(dataInputStream.readByte()));
            String readUTF4 = dataInputStream.readUTF();
            if (readUTF4.contains(" ")) {
                linkedHashMap4.put("nfbsNonRG", NumberFormatter.format(readUTF4.substring(0, readUTF4.indexOf(" ")), dataInputStream.readDouble()) + readUTF4.substring(readUTF4.indexOf(" ")));
            } else {
                linkedHashMap4.put("nfbsNonRG", NumberFormatter.format(readUTF4, dataInputStream.readDouble()));
            }
            // Five trade counts follow as raw ints, in the order fsFREQ, fbFREQ, FREQ, dsFREQ,
            // dbFREQ.
            linkedHashMap4.put("fsFREQ", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap4.put("fbFREQ", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap4.put("FREQ", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap4.put("dsFREQ", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap4.put("dbFREQ", Integer.valueOf(dataInputStream.readInt()));
            // Each of the next volume and value fields brings its own pattern, which is split at
            // the first space as above.
            String readUTF5 = dataInputStream.readUTF();
            if (readUTF5.contains(" ")) {
                linkedHashMap4.put("fbVOL", NumberFormatter.format(readUTF5.substring(0, readUTF5.indexOf(" ")), dataInputStream.readDouble()) + readUTF5.substring(readUTF5.indexOf(" ")));
            } else {
                linkedHashMap4.put("fbVOL", NumberFormatter.format(readUTF5, dataInputStream.readDouble()));
            }
            String readUTF6 = dataInputStream.readUTF();
            if (readUTF6.contains(" ")) {
                linkedHashMap4.put("fsVOL", NumberFormatter.format(readUTF6.substring(0, readUTF6.indexOf(" ")), dataInputStream.readDouble()) + readUTF6.substring(readUTF6.indexOf(" ")));
            } else {
                linkedHashMap4.put("fsVOL", NumberFormatter.format(readUTF6, dataInputStream.readDouble()));
            }
            String readUTF7 = dataInputStream.readUTF();
            if (readUTF7.contains(" ")) {
                linkedHashMap4.put("dbVOL", NumberFormatter.format(readUTF7.substring(0, readUTF7.indexOf(" ")), dataInputStream.readDouble()) + readUTF7.substring(readUTF7.indexOf(" ")));
            } else {
                linkedHashMap4.put("dbVOL", NumberFormatter.format(readUTF7, dataInputStream.readDouble()));
            }
            String readUTF8 = dataInputStream.readUTF();
            if (readUTF8.contains(" ")) {
                linkedHashMap4.put("dsVOL", NumberFormatter.format(readUTF8.substring(0, readUTF8.indexOf(" ")), dataInputStream.readDouble()) + readUTF8.substring(readUTF8.indexOf(" ")));
            } else {
                linkedHashMap4.put("dsVOL", NumberFormatter.format(readUTF8, dataInputStream.readDouble()));
            }
            String readUTF9 = dataInputStream.readUTF();
            if (readUTF9.contains(" ")) {
                linkedHashMap4.put("VOL", NumberFormatter.format(readUTF9.substring(0, readUTF9.indexOf(" ")), dataInputStream.readDouble()) + readUTF9.substring(readUTF9.indexOf(" ")));
            } else {
                linkedHashMap4.put("VOL", NumberFormatter.format(readUTF9, dataInputStream.readDouble()));
            }
            String readUTF10 = dataInputStream.readUTF();
            if (readUTF10.contains(" ")) {
                linkedHashMap4.put("dsVAL", NumberFormatter.format(readUTF10.substring(0, readUTF10.indexOf(" ")), dataInputStream.readDouble()) + readUTF10.substring(readUTF10.indexOf(" ")));
            } else {
                linkedHashMap4.put("dsVAL", NumberFormatter.format(readUTF10, dataInputStream.readDouble()));
            }
            String readUTF11 = dataInputStream.readUTF();
            if (readUTF11.contains(" ")) {
                linkedHashMap4.put("dbVAL", NumberFormatter.format(readUTF11.substring(0, readUTF11.indexOf(" ")), dataInputStream.readDouble()) + readUTF11.substring(readUTF11.indexOf(" ")));
            } else {
                linkedHashMap4.put("dbVAL", NumberFormatter.format(readUTF11, dataInputStream.readDouble()));
            }
            String readUTF12 = dataInputStream.readUTF();
            if (readUTF12.contains(" ")) {
                linkedHashMap4.put("VAL", NumberFormatter.format(readUTF12.substring(0, readUTF12.indexOf(" ")), dataInputStream.readDouble()) + readUTF12.substring(readUTF12.indexOf(" ")));
            } else {
                linkedHashMap4.put("VAL", NumberFormatter.format(readUTF12, dataInputStream.readDouble()));
            }
            String readUTF13 = dataInputStream.readUTF();
            if (readUTF13.contains(" ")) {
                linkedHashMap4.put("fsVAL", NumberFormatter.format(readUTF13.substring(0, readUTF13.indexOf(" ")), dataInputStream.readDouble()) + readUTF13.substring(readUTF13.indexOf(" ")));
            } else {
                linkedHashMap4.put("fsVAL", NumberFormatter.format(readUTF13, dataInputStream.readDouble()));
            }
            String readUTF14 = dataInputStream.readUTF();
            if (readUTF14.contains(" ")) {
                linkedHashMap4.put("fbVAL", NumberFormatter.format(readUTF14.substring(0, readUTF14.indexOf(" ")), dataInputStream.readDouble()) + readUTF14.substring(readUTF14.indexOf(" ")));
            } else {
                linkedHashMap4.put("fbVAL", NumberFormatter.format(readUTF14, dataInputStream.readDouble()));
            }
            // Twelve share figures follow as raw Doubles in this fixed order. Nothing formats them
            // here.
            linkedHashMap4.put("fbFREQPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("fsFREQPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("dbFREQPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("dsFREQPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("fbVOLPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("fsVOLPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("dbVOLPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("dsVOLPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("fbVALPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("fsVALPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("dbVALPct", Double.valueOf(dataInputStream.readDouble()));
            linkedHashMap4.put("dsVALPct", Double.valueOf(dataInputStream.readDouble()));
            // The summary is wrapped as {last_upd, DATA} and appended as the fourth element.
            Map linkedHashMap5 = new LinkedHashMap();
            linkedHashMap5.put("last_upd", readUTF);
            linkedHashMap5.put("DATA", linkedHashMap4);
            linkedList.add(linkedHashMap5);
            // The update label for the broker tables comes before their rows.
            String readUTF15 = dataInputStream.readUTF();
            LinkedList linkedList4 = new LinkedList();
            LinkedList linkedList5 = new LinkedList();
            // Four broker tables follow, each ended by a 2 marker. Each list goes into the
            // container only after its loop completes.
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap6 = new LinkedHashMap();
                // First table: SELL and BUY longs, then the BROKER string.
                linkedHashMap6.put("SELL", Long.valueOf(dataInputStream.readLong()));
                linkedHashMap6.put("BUY", Long.valueOf(dataInputStream.readLong()));
                linkedHashMap6.put("BROKER", dataInputStream.readUTF());
                linkedList5.add(linkedHashMap6);
            }
            linkedList4.add(linkedList5);
            LinkedList linkedList6 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap7 = new LinkedHashMap();
                // In the second table, BROKER sits between SELL and BUY.
                linkedHashMap7.put("SELL", Long.valueOf(dataInputStream.readLong()));
                linkedHashMap7.put("BROKER", dataInputStream.readUTF());
                linkedHashMap7.put("BUY", Long.valueOf(dataInputStream.readLong()));
                linkedList6.add(linkedHashMap7);
            }
            linkedList4.add(linkedList6);
            LinkedList linkedList7 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap8 = new LinkedHashMap();
                // Third table: NET, then BROKER. The fourth table reverses these two.
                linkedHashMap8.put("NET", Long.valueOf(dataInputStream.readLong()));
                linkedHashMap8.put("BROKER", dataInputStream.readUTF());
                linkedList7.add(linkedHashMap8);
            }
            linkedList4.add(linkedList7);
            LinkedList linkedList8 = new LinkedList();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap9 = new LinkedHashMap();
                linkedHashMap9.put("BROKER", dataInputStream.readUTF());
                linkedHashMap9.put("NET", Long.valueOf(dataInputStream.readLong()));
                linkedList8.add(linkedHashMap9);
            }
            linkedList4.add(linkedList8);
            // Broker tables are wrapped as {last_upd, DATA} and appended last, so a failure in any
            // table drops this whole element.
            Map linkedHashMap10 = new LinkedHashMap();
            linkedHashMap10.put("last_upd", readUTF15);
            linkedHashMap10.put("DATA", linkedList4);
            linkedList.add(linkedHashMap10);
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            e.printStackTrace();
            Application1.getInstance().getClass();
            // Retry is counted on the panel's retryCount, with the limit read through
            // Application1.getInstance().
            if (++marketPanel.retryCount <= Application1.getInstance().maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        // Posted as UiUpdateTask 14. The list is cleared after serialization.
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(14, marketPanel, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Same flow as updateMarketChart, but for StockChartActivity. Values are used as plain ints
     * with no decimal scaling, intraday data becomes candles, and the symbol text comes from the
     * activity. The same timeout propagation, lock and loadingFinished rule apply.
     */
    private final void updateStockChart() {
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        AtomicInteger atomicInteger = (AtomicInteger) this.input;
        String singleObject = (String) this.callback;
        boolean quiet = this.quiet;
        StockChartActivity stockChartActivity = (StockChartActivity) messengerIpcClient.owner;
        // Copies the AtomicInteger's value into the activity's timeout and, when present, into the
        // chart loader's maxResponseTime.
        int i = atomicInteger.get();
        stockChartActivity.timeout = i;
        RetryingPostTask retryingPostTask = stockChartActivity.chartLoader;
        if (retryingPostTask != null) {
            retryingPostTask.maxResponseTime = i;
        }
        synchronized (messengerIpcClient) {
            try {
                JSONArray jSONArray = new JSONArray(singleObject);
                // Holds PREV for the candle drawer's base price. Index 0 is always handled before
                // index 1, so it is set before any candles are built.
                int i2 = 0;
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    if (i3 == 0) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i3);
                        i2 = jSONObject.getInt("PREV");
                        ((TextView) ((View) messengerIpcClient.target).findViewById(2131297479)).setText(((StockChartActivity) messengerIpcClient.owner).symbol);
                        TextView textView = (TextView) ((View) messengerIpcClient.target).findViewById(2131297547);
                        textView.setText(jSONObject.getString("LAST"));
                        // LASTc indexes the client's colour table. A value outside the table
                        // throws into the catch below.
                        textView.setTextColor(((int[]) messengerIpcClient.data)[jSONObject.getInt("LASTc")]);
                        ImageView imageView = (ImageView) ((View) messengerIpcClient.target).findViewById(2131297466);
                        int i4 = jSONObject.getInt("LASTc");
                        // The icon mapping is the same as in the market chart: 0, 1, and
                        // everything else.
                        imageView.setImageResource(i4 != 0 ? i4 != 1 ? 2131230842 : 2131230841 : 2131230840);
                        TextView textView2 = (TextView) ((View) messengerIpcClient.target).findViewById(2131297469);
                        textView2.setText(jSONObject.getString("CHG") + " (" + jSONObject.getString("PCT") + ")");
                        textView2.setTextColor(((int[]) messengerIpcClient.data)[jSONObject.getInt("LASTc")]);
                    } else if (i3 == 1) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i3);
                        String string = jSONObject2.getString("PERIOD");
                        JSONArray jSONArray2 = jSONObject2.getJSONArray("DATA");
                        Chart chart = (Chart) ((View) messengerIpcClient.target).findViewById(2131297470);
                        if (string.equals("1D")) {
                            ArrayList arrayList = new ArrayList();
                            for (int i5 = 0; i5 < jSONArray2.length(); i5++) {
                                JSONObject jSONObject3 = jSONArray2.getJSONObject(i5);
                                ChartPointX chartPointX = new ChartPointX();
                                // Each candle reads T, O, H, L and C as ints, with no scaling
                                // step.
                                chartPointX.time = jSONObject3.getInt("T");
                                chartPointX.open = jSONObject3.getInt("O");
                                chartPointX.high = jSONObject3.getInt("H");
                                chartPointX.low = jSONObject3.getInt("L");
                                chartPointX.close = jSONObject3.getInt("C");
                                arrayList.add(chartPointX);
                            }
                            // Candle drawer cached on the chart view's tag and created on first
                            // use with a 10 dp size in pixels.
                            CandleChartDrawer candleChartDrawer = (CandleChartDrawer) chart.getTag(2131886243);
                            if (candleChartDrawer == null) {
                                candleChartDrawer = new CandleChartDrawer((View) messengerIpcClient.target, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886243, candleChartDrawer);
                            }
                            candleChartDrawer.basePrice = i2;
                            candleChartDrawer.entries = arrayList;
                            candleChartDrawer.titleHidden = true;
                            chart.setData(candleChartDrawer);
                        } else if (string.equals("1W")) {
                            ArrayList arrayList2 = new ArrayList();
                            // Element 0 of DATA is a header holding PREV and COUNT. Points start
                            // at index 1.
                            int i6 = jSONArray2.getJSONObject(0).getInt("PREV");
                            int i7 = jSONArray2.getJSONObject(0).getInt("COUNT");
                            for (int i8 = 1; i8 < jSONArray2.length(); i8++) {
                                JSONObject jSONObject4 = jSONArray2.getJSONObject(i8);
                                DataPoint dataPoint = new DataPoint();
                                dataPoint.label = jSONObject4.getString("T");
                                dataPoint.value = jSONObject4.getInt("C");
                                arrayList2.add(dataPoint);
                            }
                            // Weekly drawer cached under its own tag key.
                            ChartDrawer chartDrawer = (ChartDrawer) chart.getTag(2131886494);
                            if (chartDrawer == null) {
                                chartDrawer = new ChartDrawer((View) messengerIpcClient.target, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886494, chartDrawer);
                            }
                            chartDrawer.currentValue = i6;
                            chartDrawer.span = i7;
                            chartDrawer.points = arrayList2;
                            chartDrawer.compact = true;
                            chart.setData(chartDrawer);
                        } else if (!string.equals("")) {
                            // Any other non-empty period fills price points with the period, D, C
                            // and W. An empty period leaves the chart unchanged.
                            ArrayList arrayList3 = new ArrayList();
                            for (int i9 = 0; i9 < jSONArray2.length(); i9++) {
                                JSONObject jSONObject5 = jSONArray2.getJSONObject(i9);
                                PricePoint3 pricePoint3 = new PricePoint3();
                                pricePoint3.period = string;
                                pricePoint3.date = jSONObject5.getString("D");
                                pricePoint3.close = jSONObject5.getInt("C");
                                pricePoint3.weekDay = jSONObject5.getInt("W");
                                arrayList3.add(pricePoint3);
                            }
                            // Price drawer cached under a third tag key. Only its points and
                            // titleHidden are set.
                            PriceChartDrawer priceChartDrawer = (PriceChartDrawer) chart.getTag(2131886231);
                            if (priceChartDrawer == null) {
                                priceChartDrawer = new PriceChartDrawer((View) messengerIpcClient.target, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886231, priceChartDrawer);
                            }
                            priceChartDrawer.points = arrayList3;
                            priceChartDrawer.titleHidden = true;
                            chart.setData(priceChartDrawer);
                        }
                    }
                }
            } catch (Exception e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                e.printStackTrace();
                Application1 application1 = Application1.instance;
                stringWriter.toString();
                application1.getClass();
            }
            // Unless quiet, loadingFinished runs after success or failure, still inside the lock.
            if (!quiet) {
                ((StockChartActivity) messengerIpcClient.owner).loadingFinished((View) messengerIpcClient.target);
            }
        }
    }

    /**
     * Reads one financial report, whose type string selects the layout. The result object is
     * {PERIOD, DATA}: DATA is a list of tables, most of them {CURR, DATA} maps of rows, each table
     * closed by a 2 marker. It is posted as UiUpdateTask 16 to the FinancialChartHolder.
     */
    private final void parseFinancialStatements() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        FinancialChartHolder financialChartHolder = (FinancialChartHolder) this.target;
        financialChartHolder.getClass();
        LinkedList linkedList = new LinkedList();
        // Stays empty if the first read fails, so the posted PERIOD is an empty string and DATA an
        // empty list.
        String str = "";
        try {
            str = dataInputStream.readUTF();
            // Branches on the report type: 'Q', 'IS', 'BS', 'CF', 'RATIO', 'MARGIN', anything
            // starting with 'G', and 'Y' in the final else. Any other type reads nothing more and
            // posts an empty DATA.
            if (str.equals("Q")) {
                LinkedList linkedList2 = new LinkedList();
                Map linkedHashMap = new LinkedHashMap();
                // The currency string precedes the rows, and its table map is added before the
                // rows are read.
                linkedHashMap.put("CURR", dataInputStream.readUTF());
                linkedHashMap.put("DATA", linkedList2);
                linkedList.add(linkedHashMap);
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap2 = new LinkedHashMap();
                    linkedHashMap2.put("Year", dataInputStream.readUTF());
                    linkedHashMap2.put("Month", dataInputStream.readUTF());
                    // readLong and readDouble results are autoboxed into Long and Double values,
                    // so the JSON keeps them as numbers.
                    linkedHashMap2.put("Revenue", dataInputStream.readLong());
                    linkedHashMap2.put("Operating", dataInputStream.readLong());
                    linkedHashMap2.put("NetIncome", dataInputStream.readLong());
                    linkedHashMap2.put("Financing", dataInputStream.readLong());
                    linkedHashMap2.put("NPM", dataInputStream.readDouble());
                    linkedHashMap2.put("CashEnd", dataInputStream.readLong());
                    linkedHashMap2.put("Asset", dataInputStream.readLong());
                    linkedHashMap2.put("NetChange", dataInputStream.readLong());
                    linkedHashMap2.put("Liability", dataInputStream.readLong());
                    linkedHashMap2.put("Equity", dataInputStream.readLong());
                    linkedHashMap2.put("Investing", dataInputStream.readLong());
                    linkedHashMap2.put("DER", dataInputStream.readDouble());
                    linkedList2.add(linkedHashMap2);
                }
            } else if (!str.equals("Y")) {
                // The IS report has two tables, each with its own CURR. Rows in the first include
                // Month, and rows in the second do not, with the fields in a different order.
                if (str.equals("IS")) {
                    LinkedList linkedList3 = new LinkedList();
                    Map linkedHashMap3 = new LinkedHashMap();
                    linkedHashMap3.put("CURR", dataInputStream.readUTF());
                    linkedHashMap3.put("DATA", linkedList3);
                    linkedList.add(linkedHashMap3);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap4 = new LinkedHashMap();
                        linkedHashMap4.put("Year", dataInputStream.readUTF());
                        linkedHashMap4.put("Month", dataInputStream.readUTF());
                        linkedHashMap4.put("NPM", dataInputStream.readDouble());
                        linkedHashMap4.put("NetIncome", dataInputStream.readLong());
                        linkedHashMap4.put("Revenue", dataInputStream.readLong());
                        linkedList3.add(linkedHashMap4);
                    }
                    LinkedList linkedList4 = new LinkedList();
                    Map linkedHashMap5 = new LinkedHashMap();
                    linkedHashMap5.put("CURR", dataInputStream.readUTF());
                    linkedHashMap5.put("DATA", linkedList4);
                    linkedList.add(linkedHashMap5);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap6 = new LinkedHashMap();
                        linkedHashMap6.put("Year", dataInputStream.readUTF());
                        linkedHashMap6.put("NetIncome", dataInputStream.readLong());
                        linkedHashMap6.put("Revenue", dataInputStream.readLong());
                        linkedHashMap6.put("NPM", dataInputStream.readDouble());
                        linkedList4.add(linkedHashMap6);
                    }
                } else if (str.equals("BS")) {
                    LinkedList linkedList5 = new LinkedList();
                    Map linkedHashMap7 = new LinkedHashMap();
                    linkedHashMap7.put("CURR", dataInputStream.readUTF());
                    linkedHashMap7.put("DATA", linkedList5);
                    linkedList.add(linkedHashMap7);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap8 = new LinkedHashMap();
                        linkedHashMap8.put("Year", dataInputStream.readUTF());
                        linkedHashMap8.put("Month", dataInputStream.readUTF());
                        linkedHashMap8.put("Liability", dataInputStream.readLong());
                        linkedHashMap8.put("DER", dataInputStream.readDouble());
                        linkedHashMap8.put("Asset", dataInputStream.readLong());
                        linkedHashMap8.put("Equity", dataInputStream.readLong());
                        linkedList5.add(linkedHashMap8);
                    }
                    LinkedList linkedList6 = new LinkedList();
                    Map linkedHashMap9 = new LinkedHashMap();
                    linkedHashMap9.put("CURR", dataInputStream.readUTF());
                    linkedHashMap9.put("DATA", linkedList6);
                    linkedList.add(linkedHashMap9);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap10 = new LinkedHashMap();
                        linkedHashMap10.put("Year", dataInputStream.readUTF());
                        linkedHashMap10.put("DER", dataInputStream.readDouble());
                        linkedHashMap10.put("Liability", dataInputStream.readLong());
                        linkedHashMap10.put("Asset", dataInputStream.readLong());
                        linkedHashMap10.put("Equity", dataInputStream.readLong());
                        linkedList6.add(linkedHashMap10);
                    }
                } else if (str.equals("CF")) {
                    LinkedList linkedList7 = new LinkedList();
                    Map linkedHashMap11 = new LinkedHashMap();
                    linkedHashMap11.put("CURR", dataInputStream.readUTF());
                    linkedHashMap11.put("DATA", linkedList7);
                    linkedList.add(linkedHashMap11);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap12 = new LinkedHashMap();
                        linkedHashMap12.put("Year", dataInputStream.readUTF());
                        linkedHashMap12.put("Month", dataInputStream.readUTF());
                        linkedHashMap12.put("Financing", dataInputStream.readLong());
                        linkedHashMap12.put("Operating", dataInputStream.readLong());
                        linkedHashMap12.put("CashEnd", dataInputStream.readLong());
                        linkedHashMap12.put("Investing", dataInputStream.readLong());
                        linkedHashMap12.put("NetChange", dataInputStream.readLong());
                        linkedList7.add(linkedHashMap12);
                    }
                    LinkedList linkedList8 = new LinkedList();
                    Map linkedHashMap13 = new LinkedHashMap();
                    linkedHashMap13.put("CURR", dataInputStream.readUTF());
                    linkedHashMap13.put("DATA", linkedList8);
                    linkedList.add(linkedHashMap13);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap14 = new LinkedHashMap();
                        linkedHashMap14.put("Year", dataInputStream.readUTF());
                        linkedHashMap14.put("CashEnd", dataInputStream.readLong());
                        linkedHashMap14.put("Operating", dataInputStream.readLong());
                        linkedHashMap14.put("Financing", dataInputStream.readLong());
                        linkedHashMap14.put("Investing", dataInputStream.readLong());
                        linkedHashMap14.put("NetChange", dataInputStream.readLong());
                        linkedList8.add(linkedHashMap14);
                    }
                } else if (str.equals("RATIO")) {
                    LinkedList linkedList9 = new LinkedList();
                    Map linkedHashMap15 = new LinkedHashMap();
                    linkedHashMap15.put("CURR", dataInputStream.readUTF());
                    linkedHashMap15.put("DATA", linkedList9);
                    linkedList.add(linkedHashMap15);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap16 = new LinkedHashMap();
                        linkedHashMap16.put("Year", dataInputStream.readUTF());
                        linkedHashMap16.put("EPS", dataInputStream.readDouble());
                        linkedHashMap16.put("DPS", dataInputStream.readDouble());
                        linkedHashMap16.put("DPR", dataInputStream.readDouble());
                        linkedList9.add(linkedHashMap16);
                    }
                } else if (str.equals("MARGIN")) {
                    LinkedList linkedList10 = new LinkedList();
                    Map linkedHashMap17 = new LinkedHashMap();
                    linkedHashMap17.put("DATA", linkedList10);
                    linkedList.add(linkedHashMap17);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap18 = new LinkedHashMap();
                        linkedHashMap18.put("Year", dataInputStream.readUTF());
                        linkedHashMap18.put("NPM", dataInputStream.readDouble());
                        linkedHashMap18.put("OPM", dataInputStream.readDouble());
                        linkedHashMap18.put("GPM", dataInputStream.readDouble());
                        linkedList10.add(linkedHashMap18);
                    }
                    LinkedList linkedList11 = new LinkedList();
                    Map linkedHashMap19 = new LinkedHashMap();
                    linkedHashMap19.put("DATA", linkedList11);
                    linkedList.add(linkedHashMap19);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap20 = new LinkedHashMap();
                        linkedHashMap20.put("Year", dataInputStream.readUTF());
                        linkedHashMap20.put("DER", dataInputStream.readDouble());
                        linkedHashMap20.put("ROA", dataInputStream.readDouble());
                        linkedHashMap20.put("ROE", dataInputStream.readDouble());
                        linkedList11.add(linkedHashMap20);
                    }
                } else if (str.startsWith("G")) {
                    LinkedList linkedList12 = new LinkedList();
                    Map linkedHashMap21 = new LinkedHashMap();
                    linkedHashMap21.put("DATA", linkedList12);
                    linkedList.add(linkedHashMap21);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap22 = new LinkedHashMap();
                        linkedHashMap22.put("Year", dataInputStream.readUTF());
                        linkedHashMap22.put("NetIncomePct", dataInputStream.readDouble());
                        linkedHashMap22.put("RevenuePct", dataInputStream.readDouble());
                        linkedList12.add(linkedHashMap22);
                    }
                    LinkedList linkedList13 = new LinkedList();
                    Map linkedHashMap23 = new LinkedHashMap();
                    linkedHashMap23.put("DATA", linkedList13);
                    linkedList.add(linkedHashMap23);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap24 = new LinkedHashMap();
                        linkedHashMap24.put("Year", dataInputStream.readUTF());
                        linkedHashMap24.put("EPSPct", dataInputStream.readDouble());
                        linkedHashMap24.put("DPSPct", dataInputStream.readDouble());
                        linkedList13.add(linkedHashMap24);
                    }
                    LinkedList linkedList14 = new LinkedList();
                    Map linkedHashMap25 = new LinkedHashMap();
                    linkedHashMap25.put("DATA", linkedList14);
                    linkedList.add(linkedHashMap25);
                    while (dataInputStream.readByte() != 2) {
                        Map linkedHashMap26 = new LinkedHashMap();
                        linkedHashMap26.put("Year", dataInputStream.readUTF());
                        // The row's type string decides the optional fields. '5' reads a Quarter
                        // string before the two percentages. '4' reads EPSPct and DPSPct after
                        // them. Any other value reads only NetIncomePct and RevenuePct.
                        String readUTF = dataInputStream.readUTF();
                        if (readUTF.equals("5")) {
                            linkedHashMap26.put("Quarter", dataInputStream.readUTF());
                        }
                        linkedHashMap26.put("NetIncomePct", dataInputStream.readDouble());
                        linkedHashMap26.put("RevenuePct", dataInputStream.readDouble());
                        if (readUTF.equals("4")) {
                            linkedHashMap26.put("EPSPct", dataInputStream.readDouble());
                            linkedHashMap26.put("DPSPct", dataInputStream.readDouble());
                        }
                        linkedList14.add(linkedHashMap26);
                    }
                }
            } else {
                LinkedList linkedList15 = new LinkedList();
                Map linkedHashMap27 = new LinkedHashMap();
                linkedHashMap27.put("CURR", dataInputStream.readUTF());
                linkedHashMap27.put("DATA", linkedList15);
                linkedList.add(linkedHashMap27);
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap28 = new LinkedHashMap();
                    linkedHashMap28.put("Year", dataInputStream.readUTF());
                    linkedHashMap28.put("Liability", dataInputStream.readLong());
                    linkedHashMap28.put("NPM", dataInputStream.readDouble());
                    linkedHashMap28.put("Revenue", dataInputStream.readLong());
                    linkedHashMap28.put("NetIncome", dataInputStream.readLong());
                    linkedHashMap28.put("Asset", dataInputStream.readLong());
                    linkedHashMap28.put("Investing", dataInputStream.readLong());
                    linkedHashMap28.put("Equity", dataInputStream.readLong());
                    linkedHashMap28.put("DER", dataInputStream.readDouble());
                    linkedHashMap28.put("Operating", dataInputStream.readLong());
                    linkedHashMap28.put("CashEnd", dataInputStream.readLong());
                    linkedHashMap28.put("Financing", dataInputStream.readLong());
                    linkedHashMap28.put("NetChange", dataInputStream.readLong());
                    linkedList15.add(linkedHashMap28);
                }
                LinkedList linkedList16 = new LinkedList();
                Map linkedHashMap29 = new LinkedHashMap();
                linkedHashMap29.put("CURR", dataInputStream.readUTF());
                linkedHashMap29.put("DATA", linkedList16);
                linkedList.add(linkedHashMap29);
                while (dataInputStream.readByte() != 2) {
                    Map linkedHashMap30 = new LinkedHashMap();
                    linkedHashMap30.put("Year", dataInputStream.readUTF());
                    linkedHashMap30.put("DPS", dataInputStream.readDouble());
                    linkedHashMap30.put("EPS", dataInputStream.readDouble());
                    linkedHashMap30.put("DPR", dataInputStream.readDouble());
                    linkedList16.add(linkedHashMap30);
                }
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            e.printStackTrace();
            Application1.getInstance().getClass();
            if (++financialChartHolder.retryCount <= Application1.getInstance().maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        // The type string travels with the tables, so the receiver can tell which layout DATA
        // follows.
        LinkedHashMap linkedHashMap31 = new LinkedHashMap();
        linkedHashMap31.put("PERIOD", str);
        linkedHashMap31.put("DATA", linkedList);
        String json = JsonUtil.toJson(linkedHashMap31);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(16, financialChartHolder, json, this.quiet));
        linkedHashMap31.clear();
    }

    /**
     * Same header as parseHistory: a MORE string, two column bytes and an int. Rows arrive in the
     * order HEAD, NO, DATE, VW, SRC. The result object {MORE, DATA} is posted through a
     * DispatchRunnable, not a UiUpdateTask.
     */
    private final void parseDailyTrades() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        messengerIpcClient.getClass();
        String str = "";
        LinkedList linkedList = new LinkedList();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Dates are formatted in GMT+7 with a formatter local to this call, as in the other
        // history parsers.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        try {
            str = dataInputStream.readUTF();
            byte readByte = dataInputStream.readByte();
            byte readByte2 = dataInputStream.readByte();
            String str2 = "" + dataInputStream.readInt();
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("HEAD", dataInputStream.readUTF());
                linkedHashMap.put("NO", Integer.valueOf(dataInputStream.readInt()));
                linkedHashMap.put("DATE", simpleDateFormat.format(new Date(dataInputStream.readLong())));
                // The first header byte formats VW and the second formats SRC. Both are read after
                // DATE.
                linkedHashMap.put("VW", NumberFormatter.readField(str2, dataInputStream, readByte));
                linkedHashMap.put("SRC", NumberFormatter.readField(str2, dataInputStream, readByte2));
                linkedList.add(linkedHashMap);
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            if (++messengerIpcClient.retryCount <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        linkedHashMap2.put("MORE", str);
        linkedHashMap2.put("DATA", linkedList);
        String json = JsonUtil.toJson(linkedHashMap2);
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(messengerIpcClient, json, this.quiet));
        linkedHashMap2.clear();
    }

    /**
     * Reads a header map and a chart map into a two-element list, posted as UiUpdateTask 18. The
     * chart map holds D, a price list P and a list S that ends up in reverse wire order.
     */
    private final void parseBrokerSummary() {
        DataInputStream dataInputStream = (DataInputStream) this.input;
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        messengerIpcClient.getClass();
        LinkedList linkedList = new LinkedList();
        try {
            // A byte and a short are consumed and discarded so that PREV starts at the right
            // offset.
            dataInputStream.readByte();
            dataInputStream.readShort();
            Map linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("PREV", Integer.valueOf(dataInputStream.readInt()));
            linkedHashMap.put("NAME", dataInputStream.readUTF());
            String readUTF = dataInputStream.readUTF();
            String readUTF2 = dataInputStream.readUTF();
            // The first string is appended to PCT, and the second prefixed to PCT and to CHG.
            linkedHashMap.put("PCT", readUTF2 + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + readUTF);
            // CHG is the prefix followed by the raw int's decimal text, with no divisor or pattern
            // applied.
            linkedHashMap.put("CHG", readUTF2 + dataInputStream.readInt());
            linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream.readByte()));
            linkedHashMap.put("LAST", Integer.valueOf(dataInputStream.readInt()));
            linkedList.add(linkedHashMap);
            Map linkedHashMap2 = new LinkedHashMap();
            // D is read once for the whole chart map before either list.
            linkedHashMap2.put("D", dataInputStream.readUTF());
            LinkedList linkedList2 = new LinkedList();
            linkedHashMap2.put("P", linkedList2);
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap3 = new LinkedHashMap();
                // P rows: W byte, C int, and D as int text, kept in wire order.
                linkedHashMap3.put("W", Byte.valueOf(dataInputStream.readByte()));
                linkedHashMap3.put("C", Integer.valueOf(dataInputStream.readInt()));
                linkedHashMap3.put("D", "" + dataInputStream.readInt());
                linkedList2.add(linkedHashMap3);
            }
            LinkedList linkedList3 = new LinkedList();
            linkedHashMap2.put("S", linkedList3);
            while (dataInputStream.readByte() != 2) {
                Map linkedHashMap4 = new LinkedHashMap();
                linkedHashMap4.put("S", Integer.valueOf(dataInputStream.readInt()));
                linkedHashMap4.put("C", Integer.valueOf(dataInputStream.readInt()));
                linkedHashMap4.put("D", "" + dataInputStream.readInt());
                // Inserting at index 0 reverses the wire order: rows A, B, C arrive and the list
                // holds C, B, A.
                linkedList3.add(0, linkedHashMap4);
            }
            // The chart map is appended only after both lists are complete, so a failure in either
            // list leaves just the header in the result.
            linkedList.add(linkedHashMap2);
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            FormatUtil.printStackTrace(stringWriter, e);
            Application1.instance.getClass();
            if (++messengerIpcClient.retryCount <= Application1.instance.maxAttempts) {
                ((RetryingPostTask) this.callback).retry();
            }
        }
        String json = JsonUtil.toJson(linkedList);
        new Handler(Looper.getMainLooper()).post(new UiUpdateTask(18, messengerIpcClient, json, this.quiet));
        linkedList.clear();
    }

    /**
     * Runs the routine for kind. Every case returns right after its work, and the default case
     * handles any kind outside 0 to 20.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
                DataInputStream dataInputStream = (DataInputStream) this.input;
                // Kind 0 passes the retry callback, the stream and quiet to readCorporateEvents,
                // which does its own reading and posting.
                messengerIpcClient.readCorporateEvents((RetryingPostTask) this.callback, dataInputStream, this.quiet);
                return;
            case 1:
                DataInputStream dataInputStream2 = (DataInputStream) this.input;
                MessengerIpcClient messengerIpcClient2 = (MessengerIpcClient) this.target;
                messengerIpcClient2.getClass();
                // Kind 1 is a single run of quote rows closed by a 2 marker, each with its own
                // divisor. It is posted as UiUpdateTask 2.
                LinkedList linkedList = new LinkedList();
                try {
                    while (dataInputStream2.readByte() != 2) {
                        Map linkedHashMap = new LinkedHashMap();
                        linkedHashMap.put("CODE", dataInputStream2.readUTF());
                        linkedHashMap.put("NAME", dataInputStream2.readUTF());
                        short readShort = dataInputStream2.readShort();
                        String str = "";
                        // A divisor of 1 keeps the pattern empty. A divisor of 10 becomes '0.0'.
                        if (((int) readShort) != 1) {
                            str = ("" + ((int) readShort)).replaceAll("1", "0.");
                        }
                        linkedHashMap.put("LASTc", Byte.valueOf(dataInputStream2.readByte()));
                        int readInt = dataInputStream2.readInt();
                        double d = (double) readShort;
                        linkedHashMap.put("LAST", NumberFormatter.format(str, ((double) readInt) / d));
                        // Three strings: PCT's suffix, the prefix shared by CHG and PCT, then
                        // PCT's number pattern.
                        String readUTF = dataInputStream2.readUTF();
                        String readUTF2 = dataInputStream2.readUTF();
                        String readUTF3 = dataInputStream2.readUTF();
                        linkedHashMap.put("CHG", readUTF2 + NumberFormatter.format(str, ((double) dataInputStream2.readInt()) / d));
                        linkedHashMap.put("PCT", readUTF2 + NumberFormatter.format(readUTF3, dataInputStream2.readDouble()) + readUTF);
                        linkedList.add(linkedHashMap);
                    }
                } catch (Exception e) {
                    StringWriter stringWriter = new StringWriter();
                    FormatUtil.printStackTrace(stringWriter, e);
                    Application1.instance.getClass();
                    // Same retry rule, counted on the client's retryCount.
                    if (++messengerIpcClient2.retryCount <= Application1.instance.maxAttempts) {
                        ((RetryingPostTask) this.callback).retry();
                    }
                }
                String json = JsonUtil.toJson(linkedList);
                new Handler(Looper.getMainLooper()).post(new UiUpdateTask(2, messengerIpcClient2, json, this.quiet));
                linkedList.clear();
                return;
            case 2:
                parseWatchlist();
                return;
            case 3:
                parseIndexList();
                return;
            case 4:
                // Kind 4 renders the market chart. For this kind, input is the AtomicInteger
                // timeout and callback is the JSON text.
                updateMarketChart();
                return;
            case 5:
                parseChartSeries();
                return;
            case 6:
                parseHistory();
                return;
            case 7:
                parseHistoryDetail();
                return;
            case 8:
                parseFinancialSummary();
                return;
            case 9:
                parseQuote();
                return;
            case 10:
                parseDetailQuote();
                return;
            case 11:
                parseDetailQuoteExtended();
                return;
            case 12:
                parseOverview();
                return;
            case 13:
                parseOverviewExtended();
                return;
            case 14:
                parseCompanyDetail();
                return;
            case 15:
                // Kind 15 renders the stock chart with the same argument roles as kind 4.
                updateStockChart();
                return;
            case 16:
                MessengerIpcClient messengerIpcClient3 = (MessengerIpcClient) this.target;
                DataInputStream dataInputStream3 = (DataInputStream) this.input;
                // Kind 16 hands the same three arguments to readCorporateEventsByName.
                messengerIpcClient3.readCorporateEventsByName((RetryingPostTask) this.callback, dataInputStream3, this.quiet);
                return;
            case 17:
                parseFinancialStatements();
                return;
            case 18:
                MessengerIpcClient messengerIpcClient4 = (MessengerIpcClient) this.target;
                DataInputStream dataInputStream4 = (DataInputStream) this.input;
                // Kind 18 hands the same three arguments to readFinancials.
                messengerIpcClient4.readFinancials((RetryingPostTask) this.callback, dataInputStream4, this.quiet);
                return;
            case 19:
                parseDailyTrades();
                return;
            case 20:
                parseBrokerSummary();
                return;
            default:
                // Every kind outside 0 to 20 parses a company profile for a ChartLoader. Up to
                // seven elements are appended: board info, listing info, agents, the section-10
                // map, the section-7 map and the asset map. A trailing char then chooses a
                // visibility update.
                DataInputStream dataInputStream5 = (DataInputStream) this.input;
                ChartLoader chartLoader = (ChartLoader) this.target;
                chartLoader.getClass();
                LinkedList linkedList2 = new LinkedList();
                try {
                    // Nine column bytes come first. Each is later passed to
                    // NumberFormatter.readField for one field, in order: Industry, Business,
                    // Shareholder, section 9's Name and Position, section 7's Name and Position,
                    // and the asset rows' Name and Type.
                    byte readByte = dataInputStream5.readByte();
                    byte readByte2 = dataInputStream5.readByte();
                    byte readByte3 = dataInputStream5.readByte();
                    byte readByte4 = dataInputStream5.readByte();
                    byte readByte5 = dataInputStream5.readByte();
                    byte readByte6 = dataInputStream5.readByte();
                    byte readByte7 = dataInputStream5.readByte();
                    byte readByte8 = dataInputStream5.readByte();
                    byte readByte9 = dataInputStream5.readByte();
                    // The int's decimal text is passed as readField's first argument for every
                    // field that uses a column byte.
                    String str2 = "" + dataInputStream5.readInt();
                    Map linkedHashMap2 = new LinkedHashMap();
                    String readUTF4 = dataInputStream5.readUTF();
                    String readUTF5 = dataInputStream5.readUTF();
                    linkedHashMap2.put("Board", dataInputStream5.readUTF());
                    // Board colours arrive as background then foreground. They are emitted with a
                    // '#' prefix only when the background is non-empty, for example 'FFFFFF'
                    // becomes '#FFFFFF'.
                    if (!readUTF4.equals("")) {
                        linkedHashMap2.put("Board_fg", "#" + readUTF5);
                        linkedHashMap2.put("Board_bg", "#" + readUTF4);
                    }
                    String readUTF6 = dataInputStream5.readUTF();
                    // The second board's colour strings are on the wire only when its name is
                    // non-empty, so they must be read inside this branch, background first.
                    if (!readUTF6.equals("")) {
                        linkedHashMap2.put("Board2", readUTF6);
                        linkedHashMap2.put("Board2_bg", "#" + dataInputStream5.readUTF());
                        linkedHashMap2.put("Board2_fg", "#" + dataInputStream5.readUTF());
                    }
                    linkedHashMap2.put("Sector", dataInputStream5.readUTF());
                    linkedHashMap2.put("Subsector", dataInputStream5.readUTF());
                    linkedHashMap2.put("Industry", NumberFormatter.readField(str2, dataInputStream5, readByte));
                    linkedHashMap2.put("Business", NumberFormatter.readField(str2, dataInputStream5, readByte2));
                    linkedList2.add(linkedHashMap2);
                    Map linkedHashMap3 = new LinkedHashMap();
                    // The first string is a prefix added to EDate, LDate, IPOPrice, Nominal and
                    // both IPO amounts. Price and nominal share one pattern and are read as ints.
                    String readUTF7 = dataInputStream5.readUTF();
                    linkedHashMap3.put("EDate", readUTF7 + dataInputStream5.readUTF());
                    linkedHashMap3.put("LDate", readUTF7 + dataInputStream5.readUTF());
                    String readUTF8 = dataInputStream5.readUTF();
                    linkedHashMap3.put("IPOPrice", readUTF7 + NumberFormatter.format(readUTF8, dataInputStream5.readInt()));
                    linkedHashMap3.put("Nominal", readUTF7 + NumberFormatter.format(readUTF8, dataInputStream5.readInt()));
                    String readUTF9 = dataInputStream5.readUTF();
                    // As elsewhere, a space in the pattern splits it into a number pattern and a
                    // suffix that keeps its leading space.
                    if (readUTF9.contains(" ")) {
                        linkedHashMap3.put("IPOAmount", readUTF7 + NumberFormatter.format(readUTF9.substring(0, readUTF9.indexOf(" ")), dataInputStream5.readDouble()) + readUTF9.substring(readUTF9.indexOf(" ")));
                    } else {
                        linkedHashMap3.put("IPOAmount", readUTF7 + NumberFormatter.format(readUTF9, dataInputStream5.readDouble()));
                    }
                    String readUTF10 = dataInputStream5.readUTF();
                    if (readUTF10.contains(" ")) {
                        linkedHashMap3.put("IPOShares", readUTF7 + NumberFormatter.format(readUTF10.substring(0, readUTF10.indexOf(" ")), dataInputStream5.readDouble()) + readUTF10.substring(readUTF10.indexOf(" ")));
                    } else {
                        linkedHashMap3.put("IPOShares", readUTF7 + NumberFormatter.format(readUTF10, dataInputStream5.readDouble()));
                    }
                    linkedList2.add(linkedHashMap3);
                    Map linkedHashMap4 = new LinkedHashMap();
                    linkedHashMap4.put("Underwriter", dataInputStream5.readUTF());
                    linkedHashMap4.put("Registrar", dataInputStream5.readUTF());
                    linkedList2.add(linkedHashMap4);
                    // These lists are created before any section and referenced from the
                    // section-10 map. Sections 9 and 8 and the note fill them later, and they
                    // reach the JSON only through that map, which is appended only when the
                    // section-10 tag appears.
                    LinkedList linkedList3 = new LinkedList();
                    LinkedList linkedList4 = new LinkedList();
                    LinkedList linkedList5 = new LinkedList();
                    LinkedList linkedList6 = new LinkedList();
                    LinkedList linkedList7 = new LinkedList();
                    LinkedList shareholderList = new LinkedList();
                    // Each optional section starts with a tag byte that is consumed whether or not
                    // it matches. A value of 10 opens the shareholder section.
                    if (dataInputStream5.readByte() == 10) {
                        String readUTF11 = dataInputStream5.readUTF();
                        Map linkedHashMap5 = new LinkedHashMap();
                        String readUTF12 = dataInputStream5.readUTF();
                        // When the total label is empty, TPercent and TShares are neither on the
                        // wire nor in the map.
                        if (!readUTF12.equals("")) {
                            linkedHashMap5.put("TLabel1", readUTF12);
                            linkedHashMap5.put("TPercent", NumberFormatter.format(dataInputStream5.readUTF(), dataInputStream5.readDouble()));
                            linkedHashMap5.put("TShares", NumberFormatter.format(readUTF11, dataInputStream5.readLong()));
                        }
                        linkedHashMap5.put("Title", dataInputStream5.readUTF());
                        linkedHashMap5.put("Note", linkedList3);
                        linkedHashMap5.put("TLabel2", linkedList4);
                        linkedHashMap5.put("TLabel3", linkedList6);
                        linkedHashMap5.put("DATA3", linkedList7);
                        linkedHashMap5.put("DATA2", linkedList5);
                        linkedHashMap5.put("DATA1", shareholderList);
                        linkedList2.add(linkedHashMap5);
                        while (dataInputStream5.readByte() != 2) {
                            Map linkedHashMap6 = new LinkedHashMap();
                            linkedHashMap6.put("Percent", NumberFormatter.format(dataInputStream5.readUTF(), dataInputStream5.readDouble()));
                            // Shareholder names go through readField with the third column byte,
                            // between the percent and the share count.
                            linkedHashMap6.put("Shareholder", NumberFormatter.readField(str2, dataInputStream5, readByte3));
                            linkedHashMap6.put("Shares", NumberFormatter.format(readUTF11, dataInputStream5.readLong()));
                            shareholderList.add(linkedHashMap6);
                        }
                    }
                    // A tag of 9 adds one label string and rows of Percent, Name, Position and
                    // Shares, using the fourth and fifth column bytes.
                    if (dataInputStream5.readByte() == 9) {
                        String readUTF13 = dataInputStream5.readUTF();
                        linkedList4.add(dataInputStream5.readUTF());
                        while (dataInputStream5.readByte() != 2) {
                            Map linkedHashMap7 = new LinkedHashMap();
                            linkedHashMap7.put("Percent", NumberFormatter.format(dataInputStream5.readUTF(), dataInputStream5.readDouble()));
                            linkedHashMap7.put("Name", NumberFormatter.readField(str2, dataInputStream5, readByte4));
                            linkedHashMap7.put("Position", NumberFormatter.readField(str2, dataInputStream5, readByte5));
                            linkedHashMap7.put("Shares", NumberFormatter.format(readUTF13, dataInputStream5.readLong()));
                            linkedList5.add(linkedHashMap7);
                        }
                    }
                    // A tag of 8 adds one label and rows whose Change string is a wire prefix plus
                    // a formatted int, followed by Date and Total.
                    if (dataInputStream5.readByte() == 8) {
                        String readUTF14 = dataInputStream5.readUTF();
                        linkedList6.add(dataInputStream5.readUTF());
                        while (dataInputStream5.readByte() != 2) {
                            Map linkedHashMap8 = new LinkedHashMap();
                            linkedHashMap8.put("Change", dataInputStream5.readUTF() + NumberFormatter.format(readUTF14, dataInputStream5.readInt()));
                            linkedHashMap8.put("Date", dataInputStream5.readUTF());
                            linkedHashMap8.put("Total", NumberFormatter.format(readUTF14, dataInputStream5.readInt()));
                            linkedList7.add(linkedHashMap8);
                        }
                    }
                    // The note is read whether or not section 10 appeared, but it is stored only
                    // when non-empty.
                    String readUTF15 = dataInputStream5.readUTF();
                    if (!readUTF15.equals("")) {
                        linkedList3.add(readUTF15);
                    }
                    LinkedList linkedList8 = new LinkedList();
                    LinkedList linkedList9 = new LinkedList();
                    // A tag of 7 adds a titled map with its own note list and rows of Name and
                    // Position, using the sixth and seventh column bytes.
                    if (dataInputStream5.readByte() == 7) {
                        Map linkedHashMap9 = new LinkedHashMap();
                        linkedHashMap9.put("Title", dataInputStream5.readUTF());
                        linkedHashMap9.put("Note", linkedList8);
                        linkedHashMap9.put("DATA", linkedList9);
                        linkedList2.add(linkedHashMap9);
                        while (dataInputStream5.readByte() != 2) {
                            Map linkedHashMap10 = new LinkedHashMap();
                            linkedHashMap10.put("Name", NumberFormatter.readField(str2, dataInputStream5, readByte6));
                            linkedHashMap10.put("Position", NumberFormatter.readField(str2, dataInputStream5, readByte7));
                            linkedList9.add(linkedHashMap10);
                        }
                    }
                    // This note belongs to section 7's map and is read even when that section was
                    // absent.
                    String readUTF16 = dataInputStream5.readUTF();
                    if (!readUTF16.equals("")) {
                        linkedList8.add(readUTF16);
                    }
                    LinkedList linkedList10 = new LinkedList();
                    LinkedList linkedList11 = new LinkedList();
                    LinkedList linkedList12 = new LinkedList();
                    LinkedList linkedList13 = new LinkedList();
                    // The asset map is appended before its rows are read. Its curr, unit and empty
                    // lists are filled from three strings after the rows.
                    Map linkedHashMap11 = new LinkedHashMap();
                    linkedHashMap11.put("curr", linkedList11);
                    linkedHashMap11.put("unit", linkedList12);
                    linkedHashMap11.put("empty", linkedList13);
                    linkedHashMap11.put("DATA", linkedList10);
                    linkedList2.add(linkedHashMap11);
                    String readUTF17 = dataInputStream5.readUTF();
                    // Asset rows use the eighth and ninth column bytes for Name and Type, and the
                    // pattern read just before the loop for Asset.
                    while (dataInputStream5.readByte() != 2) {
                        Map linkedHashMap12 = new LinkedHashMap();
                        linkedHashMap12.put("Name", NumberFormatter.readField(str2, dataInputStream5, readByte8));
                        linkedHashMap12.put("Percent", NumberFormatter.format(dataInputStream5.readUTF(), dataInputStream5.readDouble()));
                        linkedHashMap12.put("Type", NumberFormatter.readField(str2, dataInputStream5, readByte9));
                        linkedHashMap12.put("Asset", NumberFormatter.format(readUTF17, dataInputStream5.readLong()));
                        linkedList10.add(linkedHashMap12);
                    }
                    // The three trailer strings are read in the order empty, unit, curr, and each
                    // becomes a one-element list.
                    linkedList13.add(dataInputStream5.readUTF());
                    linkedList12.add(dataInputStream5.readUTF());
                    linkedList11.add(dataInputStream5.readUTF());
                    // a failure on the trailing status marker is ignored and triggers no retry
                    try {
                        // A trailing char of 'S' posts DelayedVisibilityRunnable with 0, and any
                        // other char posts it with 1.
                        if (dataInputStream5.readChar() == 'S') {
                            new Handler(Looper.getMainLooper()).post(new DelayedVisibilityRunnable(chartLoader, 0));
                        } else {
                            new Handler(Looper.getMainLooper()).post(new DelayedVisibilityRunnable(chartLoader, 1));
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception e2) {
                    StringWriter stringWriter2 = new StringWriter();
                    FormatUtil.printStackTrace(stringWriter2, e2);
                    Application1.instance.getClass();
                    // Same retry rule, counted on the loader's retryCount. A failure in the
                    // trailing char does not reach this path.
                    if (++chartLoader.retryCount <= Application1.instance.maxAttempts) {
                        ((RetryingPostTask) this.callback).retry();
                    }
                }
                String json2 = JsonUtil.toJson(linkedList2);
                // The profile is posted as UiUpdateTask 19, after any visibility runnable was
                // queued on the same looper.
                new Handler(Looper.getMainLooper()).post(new UiUpdateTask(19, chartLoader, json2, this.quiet));
                linkedList2.clear();
                return;
        }
    }
}
