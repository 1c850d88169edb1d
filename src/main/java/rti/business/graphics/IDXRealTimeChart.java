/*
 * Draws a real-time line chart of integer index values around a baseline value onto an Android
 * canvas. setData stores the baseline, label format, divisor, day-box count and records, so it
 * must be called before draw. draw fills the background, takes the largest distance of any record
 * from the baseline as the vertical range, and sizes the margins from the widest possible axis
 * label. drawChart then draws the frame, a dashed baseline, gridlines with labels, date separators
 * and the line itself. The line is green above the baseline, red below it and yellow on it.
 */
package rti.business.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import rti.business.R;

public class IDXRealTimeChart implements chart.Renderable {

    private View parentView;
    /**
     * Baseline value shown on the dashed middle line; every vertical position is measured from it.
     */
    private int prev;
    private int count;
    /**
     * Divisor applied to raw values before they are formatted as axis labels.
     */
    private int divide;
    /**
     * DecimalFormat pattern used for axis labels.
     */
    private String format;
    private ArrayList<IDXRealTimeRecord> records;
    private int init_x = 8, init_y = 1;
    /**
     * Minute offset that maps to the full width of one day box.
     */
    private int maxData = 450;
    /**
     * When false, extra top space is reserved and a caption is drawn above the frame.
     */
    private boolean isFullChart = false;

    public IDXRealTimeChart(View parentView, int initX) {
        this.parentView = parentView;
        // The constructor's offset is added to the default left padding, so an initX of 4 gives
        // 12.
        this.init_x = init_x + initX;
    }

    /**
     * The records list is kept by reference, not copied. When records is non-empty, count must be
     * positive because drawChart divides the chart width by it.
     */
    public void setData(int prev, String format, int divide, int count, ArrayList<IDXRealTimeRecord> records, boolean isFullChart) {
        this.prev = prev;
        this.format = format;
        this.divide = divide;
        this.count = count;
        this.records = records;
        this.isFullChart = isFullChart;
    }

    @Override
    public void draw(Canvas c, int width, int height) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(ContextCompat.getColor(parentView.getContext(), R.color.main_bg));

        // The canvas is clipped to the view size before the background is filled, so nothing is
        // drawn outside it.
        c.clipRect(0, 0, width, height);
        c.drawRect(0, 0, width, height, p);
        // maxRange defaults to 10 when there are no records.
        int maxRange = 10;
        if (records.size() > 0) {
            IDXRealTimeRecord maxVolumeRecord;
            maxVolumeRecord = Collections.max(records, new MaxMinComparator("index"));
            int max, min;
            max = maxVolumeRecord.index;
            IDXRealTimeRecord minVolumeRecord;
            minVolumeRecord = Collections.min(records, new MaxMinComparator("index"));
            min = minVolumeRecord.index;
            max -= prev;
            min = prev - min;
            // Worked example: with prev 7000, max 7030 and min 6980, the distances are 30 and 20,
            // so maxRange is 30.
            maxRange = max < min ? min : max;
        }

        double space;
        // space is the value step between gridlines, with three bands on each side of the
        // baseline. A maxRange of 30 gives a step of 10, and a range of 10 or less uses a fixed
        // step of 2.
        if (maxRange > 10)
            space = maxRange / (double) 3;
        else
            space = 2;

        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
        // The label column width comes from the top label's digit count, with a minimum of 6,
        // measured as that many nines plus a space. With prev 7000 and space 10, "7030" has 4
        // digits, so "999999 " is measured.
        String strLongestLabel = "" + (prev + (int) (3 * space));
        int cntChar = strLongestLabel.length();
        if (cntChar < 6) cntChar = 6;
        strLongestLabel = String.format("%" + cntChar + "s", "9");
        strLongestLabel = strLongestLabel.replace(' ', '9');
        strLongestLabel += " ";
        int init_x_axis = init_x + (int) (p.measureText(strLongestLabel));

        Rect bound = new Rect();
        p.getTextBounds("0", 0, 1, bound);

        int init_y_axis;
        // The non-full chart needs a full text height plus 8 px above the frame to fit the
        // caption.
        if (isFullChart) {
            init_y_axis = init_y + (bound.height() / 2 + 1);
        } else {
            init_y_axis = init_y + (bound.height() + 8);
        }

        int chartWidth = width - init_x_axis - 1;
        // Two text heights plus 10 px are reserved below the frame for the date labels.
        int chartHeight = height - init_y_axis - bound.height() * 2 - 10;
        drawChart(c, chartWidth, chartHeight, bound, prev, format, divide, space, 3, records.toArray(new IDXRealTimeRecord[0]), count, init_x_axis, init_y_axis);
    }

    private void drawChart(Canvas c, int chartWidth, int chartHeight, Rect bound, int prev, String format, int divide, double space, int cntRange, IDXRealTimeRecord[] records, int count, int init_x_axis, int init_y_axis) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);

        if (!isFullChart) {
            p.setTypeface(Typeface.DEFAULT);
            p.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            String fullChart = parentView.getResources().getString(R.string.fullChart);
            float x_view = p.measureText(fullChart);
            // The caption is right-aligned to the frame's right edge, with its baseline one text
            // height from the top.
            c.drawText(fullChart, init_x_axis + chartWidth - x_view, bound.height(), p);
        }

        //draw square
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        c.drawRect(init_x_axis, init_y_axis - 1, init_x_axis + chartWidth, init_y_axis + chartHeight, p);

        //draw middle line
        int stepYMiddle = chartHeight / 2;
        Path path = new Path();
        p.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        c.drawLine(init_x_axis, init_y_axis + stepYMiddle, init_x_axis + chartWidth, init_y_axis + stepYMiddle, p);

        // Gridlines, labels and the data line are drawn only when prev is positive.
        if (prev > 0) {
            p.reset();
            p.setAntiAlias(true);
            p.setColor(Color.BLACK);
            p.setTypeface(Typeface.DEFAULT);
            p.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));

            // Vertical distance from the frame bottom to the date label baseline.
            int mgn_x_y_range = bound.height() + 10 + 8;
            // This loop draws cntRange-1 inner gridlines on each side, because the outermost ones
            // fall on the frame edges. With cntRange 3 and chartHeight 300, the offsets are 50 and
            // 100 px.
            for (int i = 0; i < cntRange - 1; i++) {
                double valRupiahStep = (chartHeight / 2.0) / ((double) cntRange) * (i + 1);
                int stepYUp = stepYMiddle - (int) valRupiahStep;
                int stepYBottom = stepYMiddle + (int) valRupiahStep;

                p.setColor(Color.LTGRAY);
                c.drawLine(init_x_axis + 1, init_y_axis + stepYUp, init_x_axis + chartWidth, init_y_axis + stepYUp, p);
                c.drawLine(init_x_axis + 1, init_y_axis + stepYBottom, init_x_axis + chartWidth, init_y_axis + stepYBottom, p);

                int valRangeStep = (int) ((i + 1) * space);
                int valRangeUp = prev + valRangeStep;
                int valRangeBottom = prev - valRangeStep;
                // Labels are skipped for values of zero or below.
                if (valRangeUp > 0) {
                    double volNumber = valRangeUp / (double) divide;
                    String vol = formatDigit(format, volNumber);

                    // formatText right-aligns the text so it ends 8 px left of the axis, lowered
                    // by half a text height to sit centred on the line.
                    formatText(c, Color.BLACK, vol, init_x_axis - 8, init_y_axis + stepYUp + bound.height() / 2, p);
                }
                if (valRangeBottom > 0) {
                    double volNumber = valRangeBottom / (double) divide;
                    String vol = formatDigit(format, volNumber);

                    formatText(c, Color.BLACK, vol, init_x_axis - 8, init_y_axis + stepYBottom + bound.height() / 2, p);
                }

            }

            String vol = formatDigit(format, prev / (double) divide);
            formatText(c, Color.BLACK, vol, init_x_axis - 8, init_y_axis + stepYMiddle + bound.height() / 2, p);

            // The top and bottom labels sit on the frame edges, since
            // cntRange*(chartHeight/2.0/cntRange) equals half the height.
            vol = formatDigit(format, (prev + (cntRange * space)) / (double) divide);
            formatText(c, Color.BLACK, vol, init_x_axis - 8, init_y_axis + stepYMiddle - (int) (cntRange * (chartHeight / 2.0 / cntRange)) + bound.height() / 2, p);

            vol = formatDigit(format, (prev - (cntRange * space)) / (double) divide);
            formatText(c, Color.BLACK, vol, init_x_axis - 8, init_y_axis + stepYMiddle + (int) (cntRange * (chartHeight / 2.0 / cntRange)) + bound.height() / 2, p);

            if (records.length > 0) {
                int prevDate = 0;
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                Date nowDate = new Date();
                String today = sdfDate.format(nowDate);

                // Integer pixel width of one day box. Each day's points are placed from that day's
                // box start.
                int stepX = chartWidth / count;
                int[] xPoints = new int[records.length];
                int[] yPoints = new int[records.length];
                int init_x_axis_cur = init_x_axis;
                for (int i = 0, offsetX = 0; i < records.length; i++) {
                    // The first 8 characters of time are the yyyyMMdd date and the rest is hhmm.
                    // For "0930", hours is 9 and minutes is 30, giving 570-525 = 45. With stepX
                    // 100, valX = startX + 45*100/450 = startX + 10.
                    int time = Integer.parseInt(records[i].time.substring(8));
                    int hours = time / 100;
                    int minutes = time % 100;
                    int minutesFromPrevSession = (hours * 60) + minutes - 525;
                    int startX = init_x_axis + offsetX;
                    int valX = startX + (int) (minutesFromPrevSession * stepX) / maxData;
                    int date = Integer.parseInt(records[i].time.substring(0, 8));
                    // On a date change, a separator is drawn at this point and the previous day is
                    // labelled, centred between init_x_axis_cur and the separator. If the
                    // day-and-month label does not fit, only the day is used, and the label is
                    // skipped if even that does not fit.
                    if (i > 0 && prevDate != date) {
                        p.setColor(Color.LTGRAY);
                        c.drawLine(valX, init_y_axis + 1, valX, init_y_axis + chartHeight, p);
                        p.setColor(Color.BLACK);
                        String dateToStr = ("" + prevDate).substring(6, 8) + " " + getMonthForInt(Integer.parseInt(("" + prevDate).substring(4, 6)));
                        int linePos = valX - init_x_axis_cur;
                        int xPos = (int) ((linePos - p.measureText(dateToStr)) / 2);
                        if (xPos <= 0) {
                            dateToStr = ("" + prevDate).substring(6, 8);
                            xPos = (int) ((linePos - p.measureText(dateToStr)) / 2);
                        }
                        if (xPos > 0) {
                            c.drawText(dateToStr, init_x_axis_cur + xPos, init_y_axis + chartHeight + mgn_x_y_range, p);
                        }
                        // The next day's label area starts at this day's box origin.
                        init_x_axis_cur = startX;
                    }
                    // offsetX moves forward one box after the last record of each date, so the
                    // next day starts in the next box.
                    if (i < records.length - 1 && Integer.parseInt(records[i + 1].time.substring(0, 8)) != date)
                        offsetX += stepX;
                    double volNumber = records[i].index;
                    // The y value is the distance from prev, scaled so that cntRange*space fills
                    // half the height; chartHeight/2 is integer division. With prev 7000, space 10
                    // and chartHeight 300, an index of 7015 gives 15*150/30 = 75 px above the
                    // middle.
                    int valZ = init_y_axis + stepYMiddle - (int) ((volNumber - prev) * (chartHeight / 2) / (cntRange * space));
                    xPoints[i] = valX;
                    yPoints[i] = valZ;
                    prevDate = date;
                }
                //draw date label of the last box
                p.setColor(Color.BLACK);
                // The last box runs from init_x_axis_cur to the frame's right edge. It is labelled
                // "Today" when its date matches the current date formatted the same way.
                String dateToStr = ("" + prevDate).substring(6, 8) + " " + getMonthForInt(Integer.parseInt(("" + prevDate).substring(4, 6)));
                String temp = "" + prevDate;
                String getDate = temp.substring(0, 8);
                if (getDate.equals(today))
                    dateToStr = "Today";
                int linePos = (init_x_axis + chartWidth) - init_x_axis_cur;
                int lineXPos = (int) ((linePos - p.measureText(dateToStr)) / 2);
                if (lineXPos > 0) {
                    init_x_axis_cur += lineXPos;
                    c.drawText(dateToStr, init_x_axis_cur, init_y_axis + chartHeight + mgn_x_y_range, p);
                }

                // The path starts at the left edge on the baseline, so the line begins at prev.
                path.moveTo(init_x_axis + 1, init_y_axis + stepYMiddle);
                for (int i = 0; i < xPoints.length; i++) {
                    path.lineTo(xPoints[i], yPoints[i]);
                }

                p.reset();
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(3);
                c.save();
                // The same path is drawn three times, each under its own clip: green above the
                // baseline, red below it, and yellow in a 2 px band on it. save and restore keep
                // each clip from affecting the next pass.
                c.clipRect(init_x_axis + 1, init_y_axis, init_x_axis + chartWidth - 1, init_y_axis + stepYMiddle - 1);
                p.setColor(ContextCompat.getColor(parentView.getContext(), R.color.green));
                c.drawPath(path, p);
                c.restore();

                c.save();
                c.clipRect(init_x_axis + 1, init_y_axis + stepYMiddle + 1, init_x_axis + chartWidth - 1, init_y_axis + chartHeight);
                p.setColor(ContextCompat.getColor(parentView.getContext(), R.color.red));
                c.drawPath(path, p);
                c.restore();

                c.save();
                c.clipRect(init_x_axis + 1, init_y_axis + stepYMiddle - 1, init_x_axis + chartWidth - 1, init_y_axis + stepYMiddle + 1);
                p.setColor(ContextCompat.getColor(parentView.getContext(), R.color.yellow));
                c.drawPath(path, p);
                c.restore();
            }
        }
    }

    private void formatText(Canvas c, int color, String txt, int init_x_axis, int init_y_axis, Paint p) {
        int width = (int) (p.measureText(txt));
        p.setColor(color);
        c.drawText(txt, init_x_axis - width, init_y_axis, p);
    }

    /**
     * Maps 1 to 12 to the default locale's short month name; any other value returns an empty
     * string.
     */
    private String getMonthForInt(int num) {
        String month = "";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        if (num >= 1 && num <= 12) {
            month = months[num - 1];
        }
        return month;
    }

    private String formatDigit(String format, double number) {
        // A new DecimalFormat is built on each call from the given pattern.
        DecimalFormat df = new DecimalFormat(format);
        return df.format(number);
    }

    /**
     * Orders records by index when the field is "index"; any other field compares every pair as
     * equal.
     */
    private class MaxMinComparator implements Comparator<IDXRealTimeRecord> {
        String field;

        public MaxMinComparator(String field) {
            this.field = field;
        }

        @Override
        public int compare(IDXRealTimeRecord o1, IDXRealTimeRecord o2) {
            switch (field) {
                case "index":
                    if (o1.index > o2.index) return 1;
                    // Reached only when the values are equal.
                    if (o1.index >= o2.index) return 0;
                    return -1;
            }
            return 0;
        }
    }
}
