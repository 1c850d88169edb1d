/*
 * Renders a twelve-hour intraday bid line chart onto a Canvas, centred on a reference price.
 * Callers build it, pass the price, time-zone hour, number pattern, divisor, colour flag and
 * records through setData, and only then call draw, which reads those fields. draw fills the
 * background, sizes the left label margin and top offset, finds which records fit across the
 * width, and gets the price per grid band for those records from compute. drawChart then lays out
 * the border, price grid and labels, two rows of hour labels, and the bid path, coloured by
 * whether it lies above, below or on the reference level.
 */
package rti.business.graphics;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import rti.business.R;

public class ForexIntraDayChart implements chart.Renderable {
    /**
     * Left margin in pixels; the constructor adds pad_x to it, and the hour-row captions are drawn
     * 8 pixels left of it.
     */
    private int init_x = 8;
    private int init_y = 1;
    /**
     * Number of hours the time axis spans; drawChart counts from this value up to 24, giving
     * twelve hour marks.
     */
    private int hour12 = 12;
    /**
     * Minutes shown across the full plot width; 720 minutes is twelve hours, so each minute gets
     * width/720 pixels.
     */
    private int maxData = 720;

    /**
     * When false, a top text row is reserved and the fullChart string is drawn right-aligned in
     * it.
     */
    private boolean isFullChart = false;
    /**
     * Reference price drawn on the dashed centre line; the price grid and the line colours are
     * measured from it.
     */
    private long prev;
    private int exchGMT;
    private String format;
    /**
     * Divisor applied to raw long prices before they are formatted for the axis labels.
     */
    private int divide;
    /**
     * Swaps the green and red colours used above and below the reference level.
     */
    private boolean changeReverse;
    private ArrayList<ForexIntraDayRecord> records;
    private Activity activity;

    public ForexIntraDayChart(Activity activity, int pad_x) {
        this.activity = activity;
        init_x += pad_x;
    }

    public void setData(long prev, int exchGMT, String format, int divide, boolean changeReverse, ArrayList<ForexIntraDayRecord> records, boolean isFullChart) {
        this.prev = prev;
        this.exchGMT = exchGMT;
        this.format = format;
        this.divide = divide;
        this.changeReverse = changeReverse;
        this.records = records;
        this.isFullChart = isFullChart;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.main_bg));
        canvas.clipRect(0, 0, width, height);
        canvas.drawRect(0, 0, width, height, paint);

        // First estimate of the price per grid band from all records, used here only to size the
        // label margin.
        double MaxMin = compute(prev, 3, records);

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));

        // Sizes the left margin for the widest expected label, the digit count of the top-of-scale
        // price, with a floor of five digits; e.g. a 7-digit price gives seven 9s plus a space to
        // measure.
        int g2Len = String.valueOf(prev + (int) (MaxMin * 3)).length();
        g2Len = g2Len < 5 ? 5 : g2Len;
        String strTemp = String.format("%" + g2Len + "s", "9");
        strTemp = strTemp.replace(' ', '9') + " ";
        int maxYWidth = init_x + (int) paint.measureText(strTemp);

        Rect bounds = new Rect();
        paint.getTextBounds("0", 0, 1, bounds);
        // Full charts need only a small top gap; otherwise a text row plus 8 pixels is left for
        // the fullChart caption.
        int maxXHeight = isFullChart ? init_y + (bounds.height() / 2 + 1) : init_y + bounds.height() + 8;

        /*************************************************************** 日計算 **********************************************/

        if (records.size() > 0) {
            int totalWidth = 0;
            ArrayList<ForexIntraDayRecord> arrDayData = new ArrayList<>();
            totalWidth = width - maxYWidth - 1;
            // Pixels per minute: the plot width divided over 720 minutes.
            double xAxisStep = totalWidth / (double) maxData;
            // the width check uses the position of the previously added record
            int prevWidth = 0;

            for (int i = records.size() - 1; i >= 0; i--) {
                // Times are HHMM integers; a record whose date differs from the first record's
                // date is shifted by 2400 so it falls after midnight, e.g. 0130 on the next date
                // becomes 2530, which parses to 25*60+30 = 1530 minutes.
                String end = "0000" + (records.get(records.size() - 1).date == records.get(0).date ? records.get(records.size() - 1).time : records.get(records.size() - 1).time + 2400);
                end = end.substring(end.length() - 4);
                String start = "0000" + (records.get(i).date == records.get(0).date ? records.get(i).time : records.get(i).time + 2400);
                start = start.substring(start.length() - 4);

                // Minutes between the last record and record i, e.g. last 1530 (930 min) and
                // record 0900 (540 min) give 390; with a 360-pixel width that is 390*0.5 = 195
                // pixels back from the right edge.
                double days = Integer.parseInt(end.substring(0, 2)) * 60 + Integer.parseInt(end.substring(2, 4))
                        - (Integer.parseInt(start.substring(0, 2)) * 60 + Integer.parseInt(start.substring(2, 4)));
                int xPos = (int) (days * xAxisStep);

                // Stops only once the previously added record already reached the left edge, so
                // the first record past the edge is still kept.
                if (prevWidth >= totalWidth) {
                    break;
                } else {
                    arrDayData.add(records.get(i));
                }
                prevWidth = xPos;
            }
            // Recomputes the grid step from the visible records only, so data past the left edge
            // does not stretch the price scale.
            MaxMin = compute(prev, 3, arrDayData);
        }

        /*************************************************************** 日計算 end **********************************************/

        drawChart(canvas, width - maxYWidth - 1, height - maxXHeight - bounds.height() * 4 - 10, bounds,
                prev, exchGMT, format, divide, changeReverse, MaxMin, 3, records.toArray(new ForexIntraDayRecord[0]), maxYWidth, maxXHeight);
    }

    /**
     * Returns the price per grid band: the larger of the distances from nowPrice to the highest
     * and lowest bid, split into mainDiv bands, so mainDiv bands on each side cover the widest
     * swing. E.g. nowPrice 1000, max 1030, min 985 gives max(30, 15) = 30 and 30/3 = 10. Swings of
     * 10 or less, and an empty list, yield a fixed step of 2.
     */
    private double compute(long nowPrice, int mainDiv, ArrayList<ForexIntraDayRecord> records) {
        double xAxisLen;

        if (records.size() > 0) {
            // MaxMinComparator orders by bid, so these pick the highest and lowest bid.
            long nowPrice_max = Collections.max(records, new MaxMinComparator("bid")).bid;
            long nowPrice_min = Collections.min(records, new MaxMinComparator("bid")).bid;

            long maxDiff = nowPrice_max - nowPrice;
            long minDiff = nowPrice - nowPrice_min;
            long MaxMin = maxDiff >= minDiff ? maxDiff : minDiff;

            xAxisLen = MaxMin > 10 ? MaxMin / (double) mainDiv : 2;
        } else {
            long MaxMin = 10L;
            xAxisLen = MaxMin > 10 ? MaxMin / (double) mainDiv : 2;
        }

        return xAxisLen;
    }

    /**
     * Draws into the plot rectangle with top-left (offset_x, offset_y) and size chart_width by
     * chart_height; MaxMin is the price per band from compute and mainDiv the number of bands on
     * each side of the centre.
     */
    private void drawChart(Canvas canvas, int chart_width, int chart_height, Rect fontHeight,
                           long nowPrice, int exchGMT, String format, int divide, boolean changeReverse, double MaxMin, int mainDiv, ForexIntraDayRecord[] records, int offset_x, int offset_y) {
        String strTemp;
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.BLACK);
        if (!isFullChart) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            strTemp = activity.getResources().getString(R.string.fullChart);

            float textlen = paint.measureText(strTemp);
            // Right-aligns the caption with the plot's right edge on the first text row.
            canvas.drawText(strTemp, offset_x + chart_width - textlen, fontHeight.height(), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        float xStart = offset_x;
        float xEnd = offset_x + chart_width;
        float yStart = offset_y - 1;
        float yEnd = offset_y + chart_height;
        canvas.drawRect(xStart, yStart, xEnd, yEnd, paint);

        // Dashed 10-on, 5-off pattern for the centre line marking nowPrice.
        PathEffect pathEffect = new DashPathEffect(new float[]{10, 5}, 0);
        paint.setPathEffect(pathEffect);
        float yAxisdot = offset_y + chart_height / 2;
        canvas.drawLine(xStart, yAxisdot, xEnd, yAxisdot, paint);

        int yAxisPos;
        int i;
        String txt1;
        int y1, y2;
        double xAxisStep;
        // Grid, labels and the path are drawn only for a positive reference price.
        if (nowPrice > 0) {
            // reset clears the dash effect so the remaining lines are solid.
            paint.reset();
            paint.setAntiAlias(true);

            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            // Despite its name this is vertical pixels per price band: half the height split into
            // mainDiv bands.
            xAxisStep = chart_height / 2.0 / mainDiv;
            // Distance below the plot to the upper hour row; the lower row sits two text heights
            // further down.
            yAxisPos = fontHeight.height() + 8 + 10;
            // Only the two inner band lines on each side are drawn here; the outer band boundary
            // falls on the border drawn above.
            for (i = 0; i < 2; i++) {
                y1 = (int) ((i + 1) * xAxisStep);
                y2 = offset_y + (chart_height / 2) - y1;
                y1 = offset_y + (chart_height / 2) + y1;

                paint.setColor(Color.LTGRAY);
                canvas.drawLine(xStart + 1, y2, xEnd, y2, paint);
                canvas.drawLine(xStart + 1, y1, xEnd, y1, paint);

                // Labels are skipped when the price would be zero or negative; e.g. nowPrice 1000
                // with step 10 labels 1010 and 1020 above and 990 and 980 below.
                long temp = nowPrice + (long) ((i + 1) * MaxMin);
                if (temp > 0)
                    formatText(canvas, Color.BLACK, formatDigit(format, temp / (double) divide), offset_x - 8, y2 + fontHeight.height() / 2, paint);

                temp = nowPrice - (long) ((i + 1) * MaxMin);
                if (temp > 0)
                    formatText(canvas, Color.BLACK, formatDigit(format, temp / (double) divide), offset_x - 8, y1 + fontHeight.height() / 2, paint);
            }

            // Centre, top and bottom labels, at nowPrice and nowPrice plus or minus mainDiv steps.
            formatText(canvas, Color.BLACK, formatDigit(format, nowPrice / (double) divide), offset_x - 8, offset_y + (chart_height / 2) + fontHeight.height() / 2, paint);
            formatText(canvas, Color.BLACK, formatDigit(format, (nowPrice + mainDiv * MaxMin) / (double) divide), offset_x - 8, offset_y + (chart_height / 2 - (int) (mainDiv * xAxisStep)) + fontHeight.height() / 2, paint);
            formatText(canvas, Color.BLACK, formatDigit(format, (nowPrice - mainDiv * MaxMin) / (double) divide), offset_x - 8, offset_y + (chart_height / 2 + (int) (mainDiv * xAxisStep)) + fontHeight.height() / 2, paint);

            // The hour axis is anchored on the last record's time; with no records a fixed 0001 is
            // used.
            String end = records.length > 0 ? "0000" + records[records.length - 1].time : "0001";
            end = end.substring(end.length() - 4);

            int startHour = Integer.parseInt(end.substring(0, 2));
            // Starting at lastHour+12 and adding one before each use, the twelve passes visit
            // lastHour-11 through lastHour modulo 24.
            startHour = startHour + hour12;

            xAxisStep = chart_width / (double) maxData;
            int intervalTwo = 0;
            for (i = hour12; i < 24; i++) {
                startHour += 1;

                // Wrapping past midnight counts a day in intervalTwo only when the records span
                // two dates, so later hour marks carry +2400 like next-day records.
                if (startHour >= 24) {
                    startHour = startHour - 24;

                    if (records.length > 0 && records[records.length - 1].date != records[0].date) {
                        intervalTwo++;
                    }
                }

                String now = records.length > 0 ? records[records.length - 1].date == records[0].date ? "0000" + records[records.length - 1].time : "0000" + (records[records.length - 1].time + 2400) : "0001";
                now = now.substring(now.length() - 4);
                String half = startHour + "00";
                half = "0000" + (Integer.parseInt(half) + 2400 * intervalTwo);
                half = half.substring(half.length() - 4);
                // Both strings have four digits, so the string comparison matches the numeric one;
                // an end time earlier than the mark moves to the next day. E.g. last 1530, first
                // mark 0400 gives 930 - 240 = 690 minutes back from the right edge, and the final
                // mark 1500 gives 30.
                if (now.compareTo(half) < 0) now = "" + (Integer.parseInt(now) + 2400);

                // This fallback distance is kept only when there are no records.
                double days = 1441 - (Integer.parseInt(half.substring(0, 2)) * 60 + Integer.parseInt(half.substring(2, 4)));
                if (records.length > 0)
                    days = (Integer.parseInt(now.substring(0, 2)) * 60 + Integer.parseInt(now.substring(2, 4)))
                            - (Integer.parseInt(half.substring(0, 2)) * 60 + Integer.parseInt(half.substring(2, 4)));
                int xAxisPos = (int) (xAxisStep * days);

                // Marks beyond the plot width get no grid line, but their labels are still
                // positioned.
                if (xAxisPos < chart_width) {
                    paint.setColor(Color.LTGRAY);
                    xStart = offset_x + chart_width - xAxisPos;
                    xEnd = offset_x + chart_width - xAxisPos;
                    yStart = offset_y + 1;
                    canvas.drawLine(xStart, yStart, xEnd, yEnd, paint);
                }
                // Hour for the label, folded into 0-23 because next-day marks carry +24.
                int t = Integer.parseInt(half.substring(0, 2));
                if (t < 0)
                    t = t + 24;
                else if (t >= 24)
                    t = t - 24;

                // Labels every other hour, six in all.
                if (i % 2 == 0) {
                    strTemp = "00" + t;
                    strTemp = strTemp.substring(strTemp.length() - 2);

                    paint.setColor(Color.BLACK);
                    float posH = offset_x + chart_width - xAxisPos - paint.measureText(strTemp) / 2;
                    // The lower row shows the mark's hour as is.
                    canvas.drawText(strTemp, posH, offset_y + chart_height + yAxisPos + fontHeight.height() * 2, paint);
                    // The upper row shifts it by the device's current zone offset in whole hours
                    // (integer division drops partial hours), plus 5, minus exchGMT, then wraps
                    // into 0-23.
                    t = t + ((TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000) / 60 / 60 + 5) - exchGMT;
                    t = t < 0 ? t + 24 : (t >= 24 ? t - 24 : t);
                    strTemp = "00" + t;
                    strTemp = strTemp.substring(strTemp.length() - 2);

                    paint.setColor(Color.BLACK);
                    posH = offset_x + chart_width - xAxisPos - paint.measureText(strTemp) / 2;
                    canvas.drawText(strTemp, posH, offset_y + chart_height + yAxisPos, paint);
                }
            }

            paint.setColor(Color.BLACK);
            canvas.drawText("NY", init_x - 8, offset_y + chart_height + yAxisPos + fontHeight.height() * 2, paint);

            paint.setColor(Color.BLACK);
            canvas.drawText("Local", init_x - 8, offset_y + chart_height + yAxisPos, paint);

            if (records.length > 0) {
                ArrayList<Integer> arrX = new ArrayList<>();
                ArrayList<Integer> arrY = new ArrayList<>();
                int xPos;
                // the width check uses the position of the previous record
                int prevXPos = 0;

                // Repeats draw's walk from the last record back, stopping after the first point
                // past the left edge.
                for (i = records.length - 1; i >= 0; i--) {
                    String end2 = "0000" + (records[records.length - 1].date == records[0].date ? records[records.length - 1].time : records[records.length - 1].time + 2400);
                    String start2 = "0000" + (records[i].date == records[0].date ? records[i].time : records[i].time + 2400);
                    end2 = end2.substring(end2.length() - 4);
                    start2 = start2.substring(start2.length() - 4);

                    double days2 = Integer.parseInt(end2.substring(0, 2)) * 60 + Integer.parseInt(end2.substring(2, 4))
                            - (Integer.parseInt(start2.substring(0, 2)) * 60 + Integer.parseInt(start2.substring(2, 4)));
                    xPos = (int) (days2 * xAxisStep);

                    // Maps the bid offset so mainDiv steps fill half the height; e.g. bid 1020,
                    // nowPrice 1000, height 300, step 10 gives 20*150/30 = 100 pixels above
                    // centre.
                    int yPos = (int) ((records[i].bid - nowPrice) * (double) (chart_height / 2) / (mainDiv * MaxMin));

                    if (prevXPos >= chart_width) {
                        break;
                    }

                    if (i < records.length - 1) {
                        arrX.add(offset_x + chart_width - xPos);
                        arrY.add(offset_y + (chart_height / 2) - yPos);
                    }
                    prevXPos = xPos;
                }

                // Points are in newest-to-oldest order, so the path runs right to left.
                int[] tooglePosX = List2int(arrX);
                int[] tooglePosY = List2int(arrY);
                Path p = new Path();

                // A path needs at least two points; otherwise p stays empty and the draws below
                // paint nothing.
                if (tooglePosX.length > 1) {
                    p.moveTo(tooglePosX[0], tooglePosY[0]);

                    for (i = 1; i < tooglePosX.length; i++) {
                        p.lineTo(tooglePosX[i], tooglePosY[i]);
                    }
                }

                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);

                // The same path is drawn three times under different clips: above centre, below
                // centre, and a 2-pixel band on the centre line, so each segment takes the colour
                // of its side of nowPrice. save/restore keeps each clip from narrowing the next.
                canvas.save();
                canvas.clipRect(offset_x + 1, offset_y, offset_x + chart_width - 1, offset_y + (chart_height / 2) - 1);
                paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), changeReverse ? R.color.red : R.color.green));
                canvas.drawPath(p, paint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(offset_x + 1, offset_y + (chart_height / 2) + 1, offset_x + chart_width - 1, offset_y + chart_height);
                paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), changeReverse ? R.color.green : R.color.red));
                canvas.drawPath(p, paint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(offset_x + 1, offset_y + (chart_height / 2) - 1, offset_x + chart_width - 1, offset_y + (chart_height / 2) + 1);
                paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.yellow));
                canvas.drawPath(p, paint);
                canvas.restore();
            }
        }
    }

    private int[] List2int(ArrayList<Integer> integers) {
        int[] ret = new int[integers.size()];

        for (int i = 0; i < integers.size(); i++) {
            // Null entries become 0.
            ret[i] = integers.get(i) != null ? integers.get(i) : 0;
        }

        return ret;
    }

    /**
     * Right-aligns str so it ends at x, the labels' anchor left of the plot.
     */
    private void formatText(Canvas canvas, int color, String str, int x, int y, Paint paint) {
        int posW = (int) paint.measureText(str);

        paint.setColor(color);
        canvas.drawText(str, x - posW, y, paint);
    }

    private String formatDigit(String format, double n) {
        // format is a DecimalFormat pattern; a new formatter is built on every call.
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(n);
    }

    /**
     * Orders records by the named field; only bid is handled, and any other name makes all records
     * compare equal.
     */
    private class MaxMinComparator implements Comparator<ForexIntraDayRecord> {
        String field;

        public MaxMinComparator(String field) {
            this.field = field;
        }

        @Override
        public int compare(ForexIntraDayRecord o1, ForexIntraDayRecord o2) {
            switch (field) {
                case "bid":
                    return (o1.bid > o2.bid) ? 1 : ((o1.bid < o2.bid) ? -1 : 0);
            }

            return 0;
        }
    }
}
