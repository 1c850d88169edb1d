/*
 * Draws an intraday price line chart onto a Canvas. setData stores the records and scaling
 * settings. draw then fills the background, sizes the price-label column, picks a vertical step
 * from the records inside a maxData-minute window and hands everything to drawChart. The plot
 * centres on prev with three divisions of step above and below, and time runs right to left from
 * the newest record. The price path is drawn three times under clips: green above the centre line,
 * red below it and yellow on it. setData must run before draw, because draw reads records
 * directly.
 */
package rti.business.graphics;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import rti.business.R;

public class MetalIntraDayChart implements chart.Renderable {
    private Activity activity;
    private ArrayList<MetalIntraDayRecord> records;

    /**
     * init_x is the left margin added into labelWidth. init_y pads the top. hour12 sets both the
     * number of hourly gridlines (24 - 12 = 12) and how far back the first one starts. divide
     * scales stored bids down for the labels.
     */
    private int init_x = 8, init_y = 1, exchGMT, hour12 = 12, divide;
    private long prev;
    private String format;

    /**
     * Minutes spanned by the full plot width. Both the window cut in draw and the x positions in
     * drawChart use width / maxData pixels per minute.
     */
    private int maxData = 720;

    /**
     * When true, the top gap is smaller and the fullChart caption is not drawn.
     */
    private boolean isFullChart = false;

    public MetalIntraDayChart(Activity activity, int extra) {
        this.activity = activity;
        // extra widens the left margin, which widens the label column and moves the whole plot
        // right.
        init_x += extra;
    }

    /**
     * Stores references only. The code treats the last record as the newest, and records[0]
     * supplies the reference date that decides which times are shifted a day.
     */
    public void setData(long aPrev, int aExchGMT, String aFormat,
                        int aDivide, ArrayList<MetalIntraDayRecord> aData, boolean aIsFullChart) {
        prev = aPrev;
        exchGMT = aExchGMT;
        format = aFormat; // 數字格式
        divide = aDivide; // 價格 縮小倍率
        records = aData;
        isFullChart = aIsFullChart;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        Paint p = new Paint();
        p.setAntiAlias(true);

        p.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.main_bg));
        // Confines everything drawn afterwards, labels included, to the view's size.
        canvas.clipRect(0, 0, width, height);

        canvas.drawRect(0, 0, width, height, p);

        int divisions = 3;

        // This first step comes from all records and only sizes the label column. The step of the
        // visible records replaces it below.
        double step = compute(prev, divisions, records);

        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));

        // Digit count of the widest upper label, prev + 3*step, raised to at least 5. For example,
        // prev 12345 and step 30 give 12435, which has 5 digits.
        int digits = ("" + (prev + (int) (divisions * step))).length();
        if (digits < 5)
            digits = 5;
        String digitFmt = "%" + digits + "s";
        // Turns the digit count into that many nines: "%5s" of "9" is four spaces and a 9, which
        // become "99999". The column is then as wide as the widest possible label.
        String maxbid = String.format(digitFmt, "9").replace(' ', '9');
        int labelWidth = (int) p.measureText(maxbid + " ") + init_x;

        Rect bounds = new Rect();
        p.getTextBounds("0", 0, 1, bounds);

        // Top offset of the plot frame. When the caption is shown, it leaves a full text height
        // plus 8 px above the frame.
        int yGap = isFullChart ? (init_y + bounds.height() / 2 + 1) : (init_y + bounds.height() + 8);

        if (records.size() > 0) {
            ArrayList<MetalIntraDayRecord> recs = new ArrayList<>();
            int time, lastTime, x = 0;
            int draw_width = width - labelWidth - (1);//label_gap
            double timePerPx = 0;

            // Pixels per minute. For example, a 720 px drawing width gives one pixel per minute.
            timePerPx = (double) draw_width / (double) maxData;

            for (int i = records.size() - 1; i >= 0; i--) {
                String month, lastHhmmss;

                // Times are HHmm ints zero-padded to four characters. A record whose date differs
                // from records[0] gets 2400 added so that times after midnight stay later: 130 on
                // the next date becomes 2530, which is 25*60+30 = 1530 minutes.
                if (records.get(records.size() - 1).date != records.get(0).date)
                    lastHhmmss = ("0000" + (records.get(records.size() - 1).time + 2400)).substring(("0000" + (records.get(records.size() - 1).time + 2400)).length() - 4);
                else
                    lastHhmmss = ("0000" + records.get(records.size() - 1).time).substring(("0000" + records.get(records.size() - 1).time).length() - 4);
                if (records.get(i).date != records.get(0).date)
                    month = ("0000" + (records.get(i).time + 2400)).substring(("0000" + (records.get(i).time + 2400)).length() - 4);
                else
                    month = ("0000" + records.get(i).time).substring(("0000" + records.get(i).time).length() - 4);
                // Minutes back from the newest record. For example, newest 1545 and this record
                // 1215 give 945 - 735 = 210.
                lastTime = (Integer.parseInt(lastHhmmss.substring(0, 2)) * 60 + Integer.parseInt(lastHhmmss.substring(2, 4)))
                        - (Integer.parseInt(month.substring(0, 2)) * 60 + Integer.parseInt(month.substring(2, 4)));

                //Caculate X = Time * (ScreenWidth / max Data)
                time = (int) (lastTime * timePerPx);
                // x still holds the previous record's offset, so the first record past the left
                // edge is still added before the loop stops.
                if (x >= draw_width)
                    break;

                x = time;

                recs.add(records.get(i));
            }
            // The step now fits only the records inside the window, so swings older than the
            // window do not flatten the scale.
            step = compute(prev, divisions, recs);
        }
        // The full record array is passed on, and drawChart repeats the same window cut itself.
        // The reduced height leaves room below the frame for the two time-label rows.
        drawChart(canvas, width - labelWidth - (1), height - yGap - bounds.height() * 4 - 10,
                bounds, prev, exchGMT, format, divide, step, divisions,
                records.toArray(new MetalIntraDayRecord[0]), labelWidth, yGap);
    }

    /**
     * Returns the price per division: the larger of (max bid minus prev) and (prev minus min bid),
     * divided by divisions. It returns 2 when that deviation is 10 or less, which includes empty
     * data. For example, prev 1000 with bids from 970 to 1090 gives max(90, 30) = 90 and step 30,
     * so the outer lines at prev ± 90 reach the extremes.
     */
    private double compute(long prev, int divisions, ArrayList<MetalIntraDayRecord> data) {
        long maxlb;
        if (data.size() > 0) {
            long bid = Collections.max(data, new MaxMinComparator("bid")).bid;
            long bid2 = Collections.min(data, new MaxMinComparator("bid")).bid;

            maxlb = bid - prev;
            long maxlb2 = prev - bid2;
            if (maxlb < maxlb2)
                maxlb = maxlb2;
        } else
            maxlb = 10;

        double step;
        if (maxlb > 10)
            step = maxlb / (double) divisions;
        else
            step = 2;
        return step;
    }

    /**
     * x and y are the plot's left and top edges; width and height are its size. The centre line at
     * y + height/2 stands for prev. When prev is 0 or less, only the frame, the caption and the
     * centre line are drawn.
     */
    private void drawChart(Canvas canvas, int width, int height, Rect bounds, long prev, int exchGMT, String format,
                           int divide, double step, int divisions,
                           MetalIntraDayRecord[] data, int x, int y) {
        Paint p = new Paint();
        p.setAntiAlias(true);

        p.setColor(Color.BLACK);
        if (!isFullChart) {
            p.setTypeface(Typeface.DEFAULT);
            p.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));

            String s = activity.getResources().getString(R.string.fullChart);
            // Right-aligned to the plot's right edge, at the top of the view.
            canvas.drawText(s, x + width - p.measureText(s), bounds.height(), p);
        }

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        canvas.drawRect(x, y - 1, x + width, y + height, p); // 長方形外框

        // Only the centre line is dashed. The reset below clears the dash before the gridlines are
        // drawn.
        p.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        // 昨收虛線
        canvas.drawLine(x, y + (height / 2), x + width, y + (height / 2), p);

        if (prev > 0) {
            int TX = y + (height / 2), TX2, TX3;
            p.reset();
            p.setAntiAlias(true);

            p.setColor(Color.BLACK);
            // 與昨收線面的刻度
            p.setTypeface(Typeface.DEFAULT);
            p.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));

            int yBase = bounds.height() + 10 + 8;
            int d;

            for (int i = 0; i < 2; i++) {// first two line
                int line = i + 1;// step of two line

                // 換算刻度格數
                d = (int) ((height / 2.0 / divisions) * line);

                TX2 = TX - d; // up line up
                TX3 = TX + d; // down line down

                p.setColor(Color.LTGRAY);
                canvas.drawLine(x + 1, TX2, x + width, TX2, p);
                canvas.drawLine(x + 1, TX3, x + width, TX3, p);

                // Prices at those two lines. A label is skipped when its price is not positive.
                long C1 = prev + (long) (step * (line)), C2 = prev - (long) (step * (line));

                // 與昨收線上下虛線的字
                if (C1 > 0)
                    formatText(canvas, Color.BLACK,
                            formatDigit(format, (double) C1 / divide), x - 8,
                            TX2 + (bounds.height() / 2), p);

                if (C2 > 0)
                    formatText(canvas, Color.BLACK,
                            formatDigit(format, (double) C2 / divide), x - 8,
                            TX3 + (bounds.height() / 2), p);
            }

            formatText(canvas, Color.BLACK, formatDigit(format,
                    (double) prev / divide), x - 8,
                    TX + (bounds.height() / 2), p);

            // The outer labels sit about height/2 from the centre, on the frame edges, and are
            // drawn even when their price is not positive.
            formatText(
                    canvas,
                    Color.BLACK,
                    formatDigit(format,
                            ((double) prev + (divisions * step)) / divide), x - 8,
                    TX - (int) (divisions * ((height / 2.0 / divisions))) + bounds.height() / 2, p);

            formatText(
                    canvas,
                    Color.BLACK,
                    formatDigit(format,
                            ((double) prev - (divisions * step)) / divide), x - 8,
                    TX + (int) (divisions * ((height / 2.0 / divisions))) + bounds.height() / 2, p);

            int interval = 2;
            double timePerPx = (double) width / (double) maxData;

            // Used when there is no data.
            String lastHhmmss = "0001";
            if (data.length > 0)
                lastHhmmss = ("0000" + data[data.length - 1].time).substring(("0000" + data[data.length - 1].time).length() - 4);
            // hrs starts at lastHour + 12 and is incremented before each use. The loop therefore
            // visits lastHour - 11 through lastHour, modulo 24: twelve hourly lines ending at the
            // newest record's hour. For example, newest 1545 gives hours 4 through 15.
            int hrs = Integer.parseInt(lastHhmmss.substring(0, 2)) + hour12;

            for (int tmp = 0, hourDivide = hour12; hourDivide < 24; hourDivide++) {
                // hrs wraps past 24 exactly once in the twelve steps. When the data spans two
                // dates, tmp becomes 1 at that point, and later hours get 2400 added to match the
                // shifted record times.
                if (++hrs >= 24) {
                    hrs -= 24;
                    if (data.length > 0 && (data[data.length - 1].date != data[0].date))
                        tmp++;
                }

                lastHhmmss = "0001";
                if (data.length > 0) {
                    if (data[data.length - 1].date != data[0].date)
                        lastHhmmss = ("0000" + (data[data.length - 1].time + 2400)).substring(("0000" + (data[data.length - 1].time + 2400)).length() - 4);
                    else
                        lastHhmmss = ("0000" + data[data.length - 1].time).substring(("0000" + data[data.length - 1].time).length() - 4);
                }

                // Gridline time as HHmm: hrs*100, plus 2400 after the wrap. For example, hrs 2
                // with tmp 1 gives "2600".
                String month = ("0000" + (Integer.parseInt("" + hrs + "00") + (tmp * 2400))).substring(("0000" + (Integer.parseInt("" + hrs + "00") + (tmp * 2400))).length() - 4);

                // Compares four-character strings. If the gridline is later than the newest
                // record, the newest record is moved a day later so the difference stays
                // non-negative.
                if (lastHhmmss.compareTo(month) < 0)
                    lastHhmmss = ("" + (Integer.parseInt(lastHhmmss) + 2400));

                int times = 1441 - (Integer.parseInt(month.substring(0, 2)) * 60 + Integer.parseInt(month.substring(2, 4)));
                if (data.length > 0)
                    times = ((Integer.parseInt(lastHhmmss.substring(0, 2)) * 60 + Integer.parseInt(lastHhmmss.substring(2, 4)))
                            - (Integer.parseInt(month.substring(0, 2)) * 60 + Integer.parseInt(month.substring(2, 4))));
                //Caculate X = Time * (ScreenWidth / max Data)
                int time = (int) (times * timePerPx);

                // Lines further back than width pixels would fall left of the frame, so they are
                // not drawn. Their hour labels below are still drawn.
                if (time < width) {
                    p.setColor(Color.LTGRAY);
                    canvas.drawLine(x + (width - time), y + 1,
                            x + (width - time), y + height, p);
                }

                // Hours can reach 24 or more after the wrap (for example 2600), so they are folded
                // back into 0..23.
                int flag = Integer.parseInt(month.substring(0, 2));
                if (flag < 0)
                    flag += 24;
                if (flag >= 24)
                    flag -= 24;

                // Only even hourDivide values get labels: six of the twelve lines.
                if (hourDivide % interval == 0) {
                    String timeString, timestring1;

                    timestring1 = ("00" + flag).substring(("00" + flag).length() - 2);
                    timeString = timestring1;

                    p.setColor(Color.BLACK);
                    // Bottom row, captioned "NY", shows the gridline hour itself.
                    canvas.drawText(timeString, x + (width - time)
                                    - p.measureText(timeString) / 2, y + height + yBase + bounds.height() * 2,
                            p);

                    // Local-row hour: the device's current UTC offset in whole hours (integer
                    // division drops any half hour), plus 5, minus exchGMT. For example, offset 8,
                    // exchGMT 0 and hour 20 give 33, which folds to 9.
                    flag = flag
                            + ((TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60 / 60) + 5 -
                            exchGMT);

                    if (flag < 0)
                        flag += 24;
                    if (flag >= 24)
                        flag -= 24;

                    timestring1 = "00" + flag;
                    timestring1 = timestring1.substring(timestring1.length() - 2);

                    timeString = timestring1;

                    p.setColor(Color.BLACK);
                    canvas.drawText(timeString, x + (width - time)
                            - p.measureText(timeString) / 2, y + height + yBase, p);
                }
            }

            p.setColor(Color.BLACK);
            // Row captions are placed at the left margin, aligned with the two label rows.
            canvas.drawText("NY", init_x - 8, y + height
                    + yBase + bounds.height() * 2, p);
            p.setColor(Color.BLACK);
            canvas.drawText("Local", init_x - 8, y + height
                    + yBase, p);

            ArrayList<Integer> lineX = new ArrayList<Integer>();
            ArrayList<Integer> lineY = new ArrayList<Integer>();

            // Walks from newest to oldest with the same midnight shift and minute offsets as draw.
            // lastX stops the walk one record past the left edge.
            for (int i = data.length - 1, lastX = 0; i >= 0; i--) {
                if (data.length > 0) {
                    String Month, LastMonth;

                    if (data[data.length - 1].date != data[0].date)
                        Month = ("0000" + (data[data.length - 1].time + 2400)).substring(("0000" + (data[data.length - 1].time + 2400)).length() - 4);
                    else
                        Month = ("0000" + data[data.length - 1].time).substring(("0000" + data[data.length - 1].time).length() - 4);
                    if (data[i].date != data[0].date)
                        LastMonth = ("0000" + (data[i].time + 2400)).substring(("0000" + (data[i].time + 2400)).length() - 4);
                    else
                        LastMonth = ("0000" + data[i].time).substring(("0000" + data[i].time).length() - 4);
                    int times = ((Integer.parseInt(Month.substring(0, 2)) * 60 + Integer.parseInt(Month.substring(2, 4)))
                            - (Integer.parseInt(LastMonth.substring(0, 2)) * 60 + Integer.parseInt(LastMonth.substring(2, 4))));

                    //Caculate X = Time * (ScreenWidth / max Data)
                    int time = (int) (times * timePerPx);

                    // Pixels above the centre line. Half the height spans divisions*step price
                    // units. For example, height 300, step 30 and bid 1045 against prev 1000 give
                    // 45*150/90 = 75.
                    int cury = (int) (((double) data[i].bid - (double) prev) * ((double) (height / 2)) / ((double) divisions * (double) step));

                    int curx = time;
                    if (lastX >= width)
                        break;
                    lastX = curx;

                    // The newest record gets no point; the path starts from the one before it.
                    if (i < data.length - 1) {
                        lineX.add(x + (width - curx));
                        lineY.add(y + (height / 2) - cury);
                    }
                }
            }

            int[] lineXx = List2int(lineX);
            int[] lineYy = List2int(lineY);

            Path path = new Path();
            // A Path is built only from two or more points; otherwise it stays empty.
            if (lineXx.length > 1) {
                path.moveTo(lineXx[0], lineYy[0]);
                for (int i = 1; i < lineXx.length; i++) {
                    path.lineTo(lineXx[i], lineYy[i]);
                }
            }
            p.reset();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(3);

            // The same path is drawn three times, each under a different clip, so each segment is
            // coloured by which side of the prev line it falls on.
            canvas.save();
            canvas.clipRect(x + 1, y, x + width - 1, y
                    + (height / 2) - 1);
            p.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.green));
            canvas.drawPath(path, p);
            canvas.restore();

            canvas.save();
            canvas.clipRect(x + 1, y + (height / 2) + 1, x + width
                    - 1, y + height);
            p.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.red));
            canvas.drawPath(path, p);
            canvas.restore();

            canvas.save();
            // A 2 px band around the centre line.
            canvas.clipRect(x + 1, y + (height / 2) - 1, x + width
                    - 1, y + (height / 2) + 1);
            p.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.yellow));
            canvas.drawPath(path, p);
            canvas.restore();
        }
    }

    /**
     * Unboxes the list; null entries stay 0.
     */
    private int[] List2int(ArrayList<Integer> lineList) {
        int[] temp = new int[lineList.size()];
        for (int i = 0; i < lineList.size(); i++) {
            if (lineList.get(i) != null)
                temp[i] = lineList.get(i);
        }
        return temp;
    }

    /**
     * Right-aligns the text so it ends at x.
     */
    private void formatText(Canvas canvas, int color, String Text, int x,
                            int y, Paint p) {
        int width = (int) p.measureText(Text);
        p.setColor(color);
        canvas.drawText(Text, x - width, y, p);
    }

    /**
     * Builds a DecimalFormat from the pattern on each call. The value passed in is already divided
     * by divide.
     */
    private String formatDigit(String pat, double cents) {
        DecimalFormat formatter = new DecimalFormat(pat);
        String s = formatter.format(cents);
        return s;
    }

    /**
     * Orders records by bid for Collections.max and Collections.min. Any field other than "bid"
     * makes every pair compare equal.
     */
    private class MaxMinComparator implements Comparator<MetalIntraDayRecord> {
        String field;

        public MaxMinComparator(String field) {
            this.field = field;
        }

        @Override
        public int compare(MetalIntraDayRecord data1, MetalIntraDayRecord data2) {
            switch (field) {
                case "bid":
                    return (data1.bid > data2.bid ? 1 : (data1.bid >= data2.bid ? 0 : -1));
            }
            return 0;
        }
    }
}
