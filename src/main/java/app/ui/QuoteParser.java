/*
 * Decodes one binary quote response from a DataInputStream, builds lists of string-keyed maps,
 * turns them into JSON and posts that JSON to the main thread for display. The constructor's kind
 * picks the layout in run(). Kinds 0, 2, 3 and 4 are decoded here; kind 1 and every other value
 * hand the same stream, flags and retrier to the owner's own reader. Each layout decoded here
 * starts with a ready byte (1 means true) and a status short, and both go into the shared atomics
 * the caller passed in. On a read failure the entries read so far are still posted, and the
 * owner's attempt counter decides whether retrier.retry() runs.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.json.JsonUtil;
import app.market.MarketPanel;
import app.messenger.MessengerIpcClient;
import app.stock.ui.StockDetailUpdater;
import app.tasks.NumberFormatter;
import app.util.FormatUtil;
import rti.business.Application1;

public final class QuoteParser implements Runnable {
    /**
     * Receives the response's status short and is handed on to the main-thread update.
     */
    public final AtomicInteger code;
    /**
     * Passed unchanged to the updater or to the owner's own reader.
     */
    public final boolean flag;
    /**
     * Selects the layout in run() and fixes what owner must be, since each branch casts it:
     * SearchCallback for 3, MessengerIpcClient for 0, 2 and 4, MarketPanel for 1,
     * StockDetailUpdater otherwise.
     */
    public final int kind;
    public final ResponseHandler owner;
    public final AtomicBoolean ready;
    /**
     * Re-issues the request when a read fails and the owner's counter, after being incremented, is
     * still within Application1.instance.maxAttempts.
     */
    public final RetryingPostTask retrier;
    public final DataInputStream stream;

    public QuoteParser(ResponseHandler owner, AtomicBoolean ready, DataInputStream stream, AtomicInteger code, RetryingPostTask retrier, boolean flag, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.ready = ready;
        this.stream = stream;
        this.code = code;
        this.retrier = retrier;
        this.flag = flag;
    }

    /**
     * Decodes layout 3, a list of quote rows for a SearchCallback owner. Each row has bid and
     * offer, volumes, frequency, change, percent and the IEPV/IEP/IEV fields. It also keeps in
     * callback.ratio the largest percent seen.
     */
    private void parseRows() {
        AtomicBoolean ready = this.ready;
        DataInputStream stream = this.stream;
        AtomicInteger code = this.code;
        SearchCallback callback = (SearchCallback)this.owner;
        LinkedList rows = new LinkedList();

        try {
            // Any first byte other than 1 clears the ready flag.
            ready.set(stream.readByte() == 1);
            code.set(stream.readShort());
            // Reset before the loop so the maximum covers only this response. With no rows, or
            // only negative percents, it stays 0.0.
            callback.ratio = 0.0D;

            // each row ends the list when its marker byte is 2
            while(stream.readByte() != 2) {
                LinkedHashMap row = new LinkedHashMap();
                // a format with a space carries a decimal pattern before it and a unit after it
                String format = stream.readUTF();
                // Example: format "0.00 B" gives pattern "0.00", two decimals and divisor 100. A
                // short of 1234 is then formatted as 12.34, and " B", with its leading space, is
                // appended. Without a space the raw short is formatted with the whole format.
                if(format.contains(" ")) {
                    String pattern = format.substring(0, format.indexOf(" "));
                    int divisor = (int)Math.pow(10.0D, (double)pattern.substring(pattern.indexOf(".") + 1).length());
                    row.put("VAL", NumberFormatter.format(pattern, (double)stream.readShort() / (double)divisor) + format.substring(format.indexOf(" ")));
                } else {
                    row.put("VAL", NumberFormatter.format(format, stream.readShort()));
                }

                // Fields are untagged, so these reads must keep this exact order and width (byte,
                // short, int, UTF), or every later field is misaligned.
                row.put("BIDc", stream.readByte());
                row.put("OFFERc", stream.readByte());
                row.put("BID", stream.readInt());
                row.put("bVOL", stream.readInt());
                format = stream.readUTF();
                if(format.contains(" ")) {
                    String pattern = format.substring(0, format.indexOf(" "));
                    int divisor = (int)Math.pow(10.0D, (double)pattern.substring(pattern.indexOf(".") + 1).length());
                    row.put("VOL", NumberFormatter.format(pattern, (double)stream.readShort() / (double)divisor) + format.substring(format.indexOf(" ")));
                } else {
                    row.put("VOL", NumberFormatter.format(format, stream.readShort()));
                }

                row.put("oVOL", stream.readInt());
                row.put("OFFER", stream.readInt());
                row.put("CODE", stream.readUTF());
                format = stream.readUTF();
                if(format.contains(" ")) {
                    String pattern = format.substring(0, format.indexOf(" "));
                    int divisor = (int)Math.pow(10.0D, (double)pattern.substring(pattern.indexOf(".") + 1).length());
                    // FREQ is read as an int, unlike VAL and VOL, which are shorts.
                    row.put("FREQ", NumberFormatter.format(pattern, (double)stream.readInt() / (double)divisor) + format.substring(format.indexOf(" ")));
                } else {
                    row.put("FREQ", NumberFormatter.format(format, stream.readInt()));
                }

                row.put("LAST", stream.readInt());
                row.put("LASTc", stream.readByte());
                String suffix = stream.readUTF();
                String sign = stream.readUTF();
                // The sign string prefixes the raw change, e.g. "+" and 25 give "+25". The same
                // sign, together with the suffix read first, also wraps the percent.
                row.put("CHG", sign + stream.readInt());
                String percentPattern = stream.readUTF();
                double percent = stream.readDouble();
                row.put("PCT", sign + NumberFormatter.format(percentPattern, percent) + suffix);
                // Example: percents 1.2, -3.0 and 2.5 leave ratio at 2.5.
                callback.ratio = Math.max(callback.ratio, percent);
                format = stream.readUTF();
                if(format.contains(" ")) {
                    String pattern = format.substring(0, format.indexOf(" "));
                    int divisor = (int)Math.pow(10.0D, (double)pattern.substring(pattern.indexOf(".") + 1).length());
                    row.put("NFBS", NumberFormatter.format(pattern, (double)stream.readShort() / (double)divisor) + format.substring(format.indexOf(" ")));
                } else if(!format.equals("")) {
                    row.put("NFBS", NumberFormatter.format(format, stream.readShort()));
                }

                // The IEPV/IEP/IEV fields come in every row of this layout, whereas layout 2
                // guards them with marker byte 5.
                row.put("IEPV_label", stream.readUTF());
                row.put("IEPV_label_c", stream.readUTF());
                row.put("IEV_c", stream.readUTF());
                row.put("IEP_c", stream.readUTF());
                row.put("IEP", stream.readInt());
                row.put("IEV", stream.readInt());
                rows.add(row);
            }
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            FormatUtil.printStackTrace(writer, e);
            writer.toString();
            // pageIndex acts as this owner's attempt counter. It is incremented before the
            // comparison, so retries stop once it exceeds maxAttempts.
            if(++callback.pageIndex <= Application1.instance.maxAttempts) {
                this.retrier.retry();
            }
        }

        // Reached after success or failure, so a partial list is still posted. The JSON is already
        // a finished string, so clearing rows afterwards does not change what the main thread
        // receives.
        String json = JsonUtil.toJson(rows);
        (new Handler(Looper.getMainLooper())).post(new QuoteListUpdater(callback, code, json, this.flag, ready, 3));
        rows.clear();
    }

    /** The chart part of a summary answer (PERIOD, then the points of 1D, 1W or a longer period); StockDetailUpdater
     *  reads the stock overview's chart with it too. The chart goes into the list before its points are read. */
    public static void readChart(DataInputStream stream, LinkedList into) throws java.io.IOException {
        LinkedHashMap chart = new LinkedHashMap();
        LinkedList points = new LinkedList();
        // An empty period reads nothing further and leaves DATA empty. Any non-empty period other
        // than 1D and 1W uses the W/D/C point layout at the end.
        String period = stream.readUTF();
        chart.put("PERIOD", period);
        chart.put("DATA", points);
        into.add(chart);
        if(period.equals("1D")) {
            String timeFormat = stream.readUTF();
            while(stream.readByte() != 2) {
                LinkedHashMap point = new LinkedHashMap();
                point.put("H", stream.readInt());
                point.put("O", stream.readInt());
                // The short is formatted with the stream's time format and spaces become zeros.
                // For example, format "%4d" with 930 gives " 930", then "0930".
                point.put("T", String.format(timeFormat, Short.valueOf(stream.readShort())).replace(' ', '0'));
                point.put("C", stream.readInt());
                point.put("L", stream.readInt());
                points.add(point);
            }
        } else if(period.equals("1W")) {
            // Only a marker byte of 3 brings the COUNT/PREV header and its points. Any other byte
            // leaves DATA empty and nothing more is read.
            if(stream.readByte() == 3) {
                LinkedHashMap header = new LinkedHashMap();
                header.put("COUNT", stream.readInt());
                header.put("PREV", stream.readInt());
                points.add(header);
                while(stream.readByte() != 2) {
                    LinkedHashMap point = new LinkedHashMap();
                    point.put("C", stream.readInt());
                    point.put("T", stream.readLong() + "");
                    points.add(point);
                }
            }
        } else if(!period.equals("")) {
            while(stream.readByte() != 2) {
                LinkedHashMap point = new LinkedHashMap();
                point.put("W", stream.readByte());
                point.put("D", stream.readInt() + "");
                point.put("C", stream.readInt());
                points.add(point);
            }
        }
    }

    /**
     * Decodes layout 4 for a MessengerIpcClient owner: a header map (previous, name, percent,
     * change, last) followed by the chart read by readChart. Prices stay raw ints here, unlike
     * layout 0.
     */
    private void parseSummary() {
        AtomicBoolean ready = this.ready;
        DataInputStream stream = this.stream;
        AtomicInteger code = this.code;
        MessengerIpcClient client = (MessengerIpcClient)this.owner;
        LinkedList list = new LinkedList();

        try {
            ready.set(stream.readByte() == 1);
            code.set(stream.readShort());
            LinkedHashMap summary = new LinkedHashMap();
            summary.put("PREV", stream.readInt());
            summary.put("NAME", stream.readUTF());
            // Suffix is read before sign here, the reverse of layout 0's order.
            String suffix = stream.readUTF();
            String sign = stream.readUTF();
            // Java evaluates arguments left to right, so the percent pattern UTF is read before
            // the double.
            summary.put("PCT", sign + NumberFormatter.format(stream.readUTF(), stream.readDouble()) + suffix);
            summary.put("CHG", sign + stream.readInt());
            summary.put("LASTc", stream.readByte());
            summary.put("LAST", stream.readInt());
            list.add(summary);
            readChart(stream, list);
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            FormatUtil.printStackTrace(writer, e);
            writer.toString();
            // retryCount is the counter for MessengerIpcClient owners; it is shared by layouts 0,
            // 2 and 4.
            if(++client.retryCount <= Application1.instance.maxAttempts) {
                this.retrier.retry();
            }
        }

        // Posted through QuoteParseTask, which, unlike QuoteListUpdater, is not given the ready
        // flag.
        String json = JsonUtil.toJson(list);
        (new Handler(Looper.getMainLooper())).post(new QuoteParseTask(client, code, json, this.flag, 15));
        list.clear();
    }

    /**
     * Each branch returns, so one run decodes exactly one layout.
     */
    public void run() {
        switch(this.kind) {
            case 0: {
                AtomicBoolean ready = this.ready;
                DataInputStream stream = this.stream;
                AtomicInteger code = this.code;
                // The cast happens before the try, so a wrong owner type throws at once instead of
                // leading to a retry.
                MessengerIpcClient client = (MessengerIpcClient)this.owner;
                LinkedList list = new LinkedList();

                try {
                    ready.set(stream.readByte() == 1);
                    code.set(stream.readShort());
                    LinkedHashMap summary = new LinkedHashMap();
                    // Every price in this layout is an int scaled by this short, and dividing by
                    // it gives the shown value.
                    short scale = stream.readShort();
                    // a scale such as 100 turns into the pattern "0.00"
                    String pattern = ("" + (int)scale).replaceAll("1", "0.");
                    summary.put("LASTc", stream.readByte());
                    int last = stream.readInt();
                    double divisor = scale;
                    // Example: scale 1000 gives pattern "0.000", so a last of 12345 becomes
                    // 12.345.
                    summary.put("LAST", NumberFormatter.format(pattern, last / divisor));
                    summary.put("PREV", NumberFormatter.format(pattern, stream.readInt() / divisor));
                    summary.put("HIGH", NumberFormatter.format(pattern, stream.readInt() / divisor));
                    summary.put("HIGHc", stream.readByte());
                    summary.put("LOWc", stream.readByte());
                    summary.put("LOW", NumberFormatter.format(pattern, stream.readInt() / divisor));
                    String sign = stream.readUTF();
                    String suffix = stream.readUTF();
                    String percentPattern = stream.readUTF();
                    summary.put("PCT", sign + NumberFormatter.format(percentPattern, stream.readDouble()) + suffix);
                    // CHG is scaled and formatted like the prices here, while layouts 2, 3 and 4
                    // keep the raw int.
                    summary.put("CHG", sign + NumberFormatter.format(pattern, stream.readInt() / divisor));
                    list.add(summary);
                    LinkedHashMap chart = new LinkedHashMap();
                    LinkedList points = new LinkedList();
                    String period = stream.readUTF();
                    chart.put("PERIOD", period);
                    chart.put("DATA", points);
                    list.add(chart);
                    if(period.equals("1D")) {
                        String timeFormat = stream.readUTF();
                        while(stream.readByte() != 2) {
                            LinkedHashMap point = new LinkedHashMap();
                            point.put("I", stream.readInt() / divisor);
                            point.put("T", String.format(timeFormat, Short.valueOf(stream.readShort())).replace(' ', '0'));
                            points.add(point);
                        }
                    } else if(period.equals("1W")) {
                        // As in readChart, only marker 3 brings the header and points.
                        if(stream.readByte() == 3) {
                            LinkedHashMap header = new LinkedHashMap();
                            header.put("COUNT", stream.readInt());
                            header.put("PREV", stream.readInt() / divisor);
                            points.add(header);
                            while(stream.readByte() != 2) {
                                LinkedHashMap point = new LinkedHashMap();
                                point.put("I", stream.readInt() / divisor);
                                point.put("T", "" + stream.readLong());
                                points.add(point);
                            }
                        }
                    } else if(!period.equals("")) {
                        while(stream.readByte() != 2) {
                            LinkedHashMap point = new LinkedHashMap();
                            // The field order here is C, W, D, unlike readChart's W, D, C.
                            point.put("C", stream.readInt() / divisor);
                            point.put("W", stream.readByte());
                            point.put("D", "" + stream.readInt());
                            points.add(point);
                        }
                    }
                } catch (Exception e) {
                    StringWriter writer = new StringWriter();
                    FormatUtil.printStackTrace(writer, e);
                    writer.toString();
                    if(++client.retryCount <= Application1.instance.maxAttempts) {
                        this.retrier.retry();
                    }
                }

                String json = JsonUtil.toJson(list);
                (new Handler(Looper.getMainLooper())).post(new QuoteParseTask(client, code, json, this.flag, 4));
                list.clear();
                return;
            }
            // Layout 1 is decoded by the MarketPanel owner itself, using the same stream and
            // shared state.
            case 1:
                ((MarketPanel)this.owner).readMarketData(this.ready, this.stream, this.code, this.retrier, this.flag);
                return;
            case 2: {
                AtomicBoolean ready = this.ready;
                DataInputStream stream = this.stream;
                AtomicInteger code = this.code;
                MessengerIpcClient client = (MessengerIpcClient)this.owner;
                // Layout 2 for a MessengerIpcClient owner. Each row holds last, code, volume,
                // frequency, value, change, percent and an optional NFBS, then possibly the
                // marker-5 block. A date follows the closing marker.
                LinkedList rows = new LinkedList();
                String nfbsDate;

                try {
                    ready.set(stream.readByte() == 1);
                    code.set(stream.readShort());
                    while(true) {
                        // the list ends with marker byte 2 followed by the date line
                        if(stream.readByte() == 2) {
                            nfbsDate = stream.readUTF();
                            break;
                        }

                        LinkedHashMap row = new LinkedHashMap();
                        row.put("LAST", stream.readInt());
                        row.put("LASTc", stream.readByte());
                        row.put("CODE", stream.readUTF());
                        String format = stream.readUTF();
                        if(format.contains(" ")) {
                            String pattern = format.substring(0, format.indexOf(" "));
                            int divisor = (int)Math.pow(10.0D, (double)pattern.substring(pattern.indexOf(".") + 1).length());
                            row.put("VOL", NumberFormatter.format(pattern, (double)stream.readShort() / (double)divisor) + format.substring(format.indexOf(" ")));
                        } else {
                            row.put("VOL", NumberFormatter.format(format, stream.readShort()));
                        }

                        format = stream.readUTF();
                        if(format.contains(" ")) {
                            String pattern = format.substring(0, format.indexOf(" "));
                            int divisor = (int)Math.pow(10.0D, (double)pattern.substring(pattern.indexOf(".") + 1).length());
                            row.put("FREQ", NumberFormatter.format(pattern, (double)stream.readInt() / (double)divisor) + format.substring(format.indexOf(" ")));
                        } else {
                            row.put("FREQ", NumberFormatter.format(format, stream.readInt()));
                        }

                        format = stream.readUTF();
                        if(format.contains(" ")) {
                            String pattern = format.substring(0, format.indexOf(" "));
                            int divisor = (int)Math.pow(10.0D, (double)pattern.substring(pattern.indexOf(".") + 1).length());
                            row.put("VAL", NumberFormatter.format(pattern, (double)stream.readShort() / (double)divisor) + format.substring(format.indexOf(" ")));
                        } else {
                            row.put("VAL", NumberFormatter.format(format, stream.readShort()));
                        }

                        String sign = stream.readUTF();
                        String suffix = stream.readUTF();
                        row.put("CHG", sign + stream.readInt());
                        // The percent pattern is read before the double because arguments are
                        // evaluated left to right.
                        row.put("PCT", sign + NumberFormatter.format(stream.readUTF(), stream.readDouble()) + suffix);
                        format = stream.readUTF();
                        if(format.contains(" ")) {
                            String pattern = format.substring(0, format.indexOf(" "));
                            int divisor = (int)Math.pow(10.0D, (double)pattern.substring(pattern.indexOf(".") + 1).length());
                            row.put("NFBS", NumberFormatter.format(pattern, (double)stream.readShort() / (double)divisor) + format.substring(format.indexOf(" ")));
                        } else if(!format.equals("")) {
                            row.put("NFBS", NumberFormatter.format(format, stream.readShort()));
                        }

                        // marker byte 5 announces the bid/offer block
                        if(stream.readByte() == 5) {
                            row.put("SPMON_IEPV", 1);
                            row.put("BIDc", stream.readByte());
                            row.put("OFFERc", stream.readByte());
                            row.put("BID", stream.readInt());
                            row.put("oVOL", stream.readInt());
                            row.put("bVOL", stream.readInt());
                            row.put("OFFER", stream.readInt());
                            row.put("IEPV_label", stream.readUTF());
                            row.put("IEPV_label_c", stream.readUTF());
                            row.put("IEV_c", stream.readUTF());
                            row.put("IEP_c", stream.readUTF());
                            row.put("IEP", stream.readInt());
                            row.put("IEV", stream.readInt());
                        }

                        rows.add(row);
                    }
                } catch (Exception e) {
                    StringWriter writer = new StringWriter();
                    FormatUtil.printStackTrace(writer, e);
                    writer.toString();
                    if(++client.retryCount <= Application1.instance.maxAttempts) {
                        this.retrier.retry();
                    }
                    // Set to empty on failure, so the posted result always carries an NFBS_DATE
                    // key.
                    nfbsDate = "";
                }

                // Rows are wrapped in a map together with the date, whereas the other layouts post
                // a bare list.
                LinkedHashMap result = new LinkedHashMap();
                result.put("NFBS_DATE", nfbsDate);
                result.put("DATA", rows);
                String json = JsonUtil.toJson(result);
                (new Handler(Looper.getMainLooper())).post(new QuoteListUpdater(client, code, json, this.flag, ready, 1));
                result.clear();
                return;
            }
            case 3:
                parseRows();
                return;
            case 4:
                parseSummary();
                return;
            // Every kind above 4, and any negative kind, goes to the StockDetailUpdater owner.
            default:
                ((StockDetailUpdater)this.owner).readStockDetail(this.ready, this.stream, this.code, this.retrier, this.flag);
                return;
        }
    }
}
