/*
 * Draws a historical closing-price line chart onto a canvas from a list of dated records. setData
 * stores the records and a full-chart flag, and it must run before draw, because draw reads the
 * list's size. draw fills the background, finds the close range, reserves a right margin wide
 * enough for the widest price label, and hands the plot area to drawChart. drawChart draws the
 * frame, five price grid lines, and month or year ticks chosen by the records' period and count.
 * It then draws the price path, green overall and red where it falls below the first record's
 * close.
 */
package rti.business.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rti.business.R;

public class StockHistoricalChart implements chart.Renderable {
    private View parentView;
    /**
     * Left inset of the plot; it starts at zero and grows by the constructor's add_x.
     */
    private int init_x = 0;
    /**
     * Top inset, added to the vertical offset that draw computes.
     */
    private int init_y = 1;
    /**
     * When false, draw leaves room at the top for the full-chart caption, and drawChart prints
     * that caption.
     */
    private boolean isFullChart = false;
    private ArrayList<StockHistoricalRecord> records;

    public StockHistoricalChart(View view, int add_x) {
        this.parentView = view;
        this.init_x += add_x;
    }

    public void setData(ArrayList<StockHistoricalRecord> records, boolean isFullChart) {
        // The list is stored as given, so later edits to it appear on the next draw.
        this.records = records;
        this.isFullChart = isFullChart;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.main_bg));

        // Clipping to the given size keeps the background fill and everything drawn after it
        // inside the chart area.
        canvas.clipRect(0, 0, width, height);
        canvas.drawRect(0, 0, width, height, paint);

        int maxClose = 0;
        int minClose = 0;
        int maxMin = 0;
        if (records.size() > 0) {
            maxClose = Collections.max(records, new MaxMinComparator("close")).close;
            minClose = Collections.min(records, new MaxMinComparator("close")).close;
            // Lows of 50 or less are lowered by one, so the lowest close plots just above the
            // bottom edge instead of on it.
            minClose = (minClose <= 50) ? minClose - 1 : minClose;
            maxMin = maxClose - minClose;
            // The floor of 9 keeps the scale from collapsing and keeps the later divisions by
            // maxMin nonzero. For example, closes from 100 to 104 give a range of 4, raised to 9,
            // so the top label reads 109.
            maxMin = (maxMin < 9) ? 9 : maxMin;
        }

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
        // The right margin is sized from a run of nines as wide as the largest close, never fewer
        // than three digits. A max close of 1234 gives the pattern %4s, which turns "9" into
        // "9999"; that string is measured with a trailing space.
        int maxClose_width = (maxClose + "").length();
        String maxClose_pattern = (maxClose_width < 3) ? "%" + 3 + "s" : "%" + maxClose_width + "s";
        String maxClose_labelStr = String.format(maxClose_pattern, "9").replace(' ', '9') + " ";
        int maxClose_x = (int) paint.measureText(maxClose_labelStr);

        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);

        int c_y = init_y;
        // Non-full charts push the plot down by one text height plus 8 pixels to clear the caption
        // at the top; full charts only need half a text height.
        c_y += (isFullChart) ? rect.height() / 2 + 1 : rect.height() + 8;

        // With no records, only a centered message is drawn, so drawChart always gets at least one
        // record.
        if (records.size() == 0) {
            paint.setColor(Color.BLACK);
            float textWidth = paint.measureText("No chart data available");
            canvas.drawText("No chart data available",
                    width / 2 - textWidth / 2, height / 2 + rect.height() / 2, paint);
        } else {
            // The width leaves room for the left inset, the label margin and 10 pixels. The height
            // leaves three text heights plus 10 pixels below the plot for the date and year
            // labels.
            drawChart(canvas,
                    width - init_x - maxClose_x - 10, // w
                    height - c_y - rect.height() * 3 - 10, // h
                    rect, maxMin, minClose,
                    records.toArray(new StockHistoricalRecord[0]),
                    init_x,
                    c_y
            );
        }
    }

    /**
     * Plots the records left to right in array order, each in an equal share of w. The y scale
     * puts minClose on the bottom edge and minClose plus maxMin on the top edge.
     */
    private void drawChart(
            Canvas canvas, int w, int h, Rect rect, int maxMin, int minClose,
            StockHistoricalRecord[] records, int left, int top) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        if (!isFullChart) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            String text = parentView.getResources().getString(R.string.fullChart);
            // The caption is right-aligned to the plot, with its baseline one text height from the
            // canvas top, inside the space draw reserved.
            canvas.drawText(text, left + w - paint.measureText(text), rect.height(), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        int right = left + w;
        int bottom = top + h;

        float x = left;
        float nextX = right;

        canvas.drawRect(x, top - 1, nextX, bottom, paint);

        if (records.length > 0) {

            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));

            int printY = rect.height();
            // Dates are read as yyyyMMdd strings: characters 0-4 are the year, 4-6 the month and
            // 6-8 the day, here and below.
            if (records[0].date.substring(0, 4).equals(records[records.length - 1].date.substring(0, 4))) {
                printY += 18;
            } else {
                printY += 13;
            }

            //水平交叉線
            for (int i = 1; i < 6; i++) {

                // Five lines split the height into sixths, and each label is the matching share of
                // the range, truncated. For example, maxMin 60 gives labels 10, 20, 30, 40 and 50
                // above minClose.
                int distance = (int) (i * ((h / 6d)));
                int lastY = bottom - distance;

                int value = (int) (maxMin * (h / 6d) * i / h);

                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left + 1, lastY, right - 1, lastY, paint);

                paint.setColor(Color.BLACK);
                canvas.drawText((minClose + value) + "",
                        right + 8,
                        lastY + rect.height() / 2,
                        paint);
            }

            // The top and bottom edges get the minClose plus full-range label and the minClose
            // label, making seven price labels in all.
            canvas.drawText((minClose + maxMin) + "", right + 8, top + rect.height() / 2, paint);
            canvas.drawText((minClose) + "", right + 8, bottom + rect.height() / 2, paint);

            //垂直交叉線
            double sellWidth = w / (double) records.length;

            // Each record gets an equal slot of w / records.length pixels; xArray and yArray
            // collect one point per record for the path.
            int[] xArray = new int[records.length];
            int[] yArray = new int[records.length];

            // lastX holds the x of the most recent tick. Because the loop runs from the last
            // record back to the first, it ends at the leftmost tick, or stays 0 when no tick is
            // drawn.
            int lastX = 0;
            // Although the loop walks backwards, it still compares each record with the one before
            // it in time order. Record 0 never gets a tick because it has no predecessor.
            for (int j = records.length - 1; j >= 0; j--) {

                int distanceX = left + 1 + (int) (j * sellWidth);

                // For one-month data, a tick marks any record whose week is not greater than the
                // previous record's week. When there are seven or fewer records, every record
                // after the first gets a tick. Each tick is labeled with the day and short month,
                // and the year goes one line lower when it changes.
                if (records[j].period.equals("1M")) {

                    int week = records[j].week;
                    int year = Integer.parseInt(records[j].date.substring(0, 4));
                    if (j > 0) {
                        int last_week = records[j - 1].week;
                        int last_year = Integer.parseInt(records[j - 1].date.substring(0, 4));

                        if (week <= last_week || records.length <= 7) {

                            lastX = distanceX;

                            Month_Scale(canvas, lastX, h, top, paint);

                            String DateDay = records[j].date.substring(6, 8);
                            String CharDay = getMonthForInt(Integer.parseInt(records[j].date.substring(4, 6)));
                            Month_Text(canvas, (DateDay + " " + CharDay), lastX, h, top, printY, paint);

                            if (year != last_year)
                                Month_Text(canvas, year + "", lastX, h + rect.height() + 5, top, printY, paint);
                        }
                    }

                } else if ((records[j].period.equals("5Y")) && (records.length >= 780)) {

                    // Five-year data with at least 780 records is ticked only where the year
                    // changes, with the year label 5 pixels lower than usual.
                    int year = Integer.parseInt(records[j].date.substring(0, 4));
                    if (j > 0) {
                        int last_year = Integer.parseInt(records[j - 1].date.substring(0, 4));
                        if (year != last_year) {
                            Month_Scale(canvas, distanceX, h, top, paint);
                            Month_Text(canvas, year + "", distanceX, h, top, printY + 5, paint);
                        }
                    }

                } else {
                    // Other periods tick at month changes: every month by default, every third
                    // month for 1Y, 3Y or 5Y with 195 or more records, and every sixth month for
                    // 3Y or 5Y with 390 or more records.
                    int month_interval = 1;

                    if (((records[j].period.equals("5Y")) || (records[j].period.equals("3Y"))) && (records.length >= 390))
                        month_interval = 6;
                    else if (((records[j].period.equals("5Y")) || (records[j].period.equals("3Y")) || (records[j].period.equals("1Y"))) && (records.length >= 195))
                        month_interval = 3;

                    int month = Integer.parseInt(records[j].date.substring(4, 6));
                    int year = Integer.parseInt(records[j].date.substring(0, 4));

                    if (j > 0) {

                        int last_month = Integer.parseInt(records[j - 1].date.substring(4, 6));
                        int last_year = Integer.parseInt(records[j - 1].date.substring(0, 4));

                        // (month - 1) % month_interval keeps the ticks aligned to January: an
                        // interval of 3 allows months 1, 4, 7 and 10, and an interval of 6 allows
                        // months 1 and 7.
                        if (month != last_month && ((month - 1) % month_interval == 0)) {

                            lastX = distanceX;

                            Month_Scale(canvas, lastX, h, top, paint);
                            Month_Text(canvas, getMonthForInt(month), lastX, h, top, printY, paint);

                            if (year != last_year)
                                Month_Text(canvas, year + "", lastX, h + rect.height() + 5, top, printY, paint);
                        }
                    }
                }

                // y scales the close above minClose into h. With minClose 100, maxMin 50 and h
                // 300, a close of 125 lands 150 pixels above bottom.
                double this_Close_sub_Min = records[j].close - minClose;

                xArray[j] = distanceX;
                yArray[j] = bottom - (int) (this_Close_sub_Min * h / maxMin);

            }

            // Year-to-date data that starts in January gets its month and year labeled at the left
            // edge, since record 0 never gets a tick in the loop.
            if (records[0].period.equals("YTD")) {
                if (Integer.parseInt(records[0].date.substring(4, 6)) == 1) {
                    String m = getMonthForInt(Integer.parseInt(records[0].date.substring(4, 6)));
                    Month_Text(canvas, m, left + 1, h, top, printY, paint);
                    m = records[0].date.substring(0, 4);
                    Month_Text(canvas, m, left + 1, h + rect.height() + 5, top, printY, paint);
                }
            } else {
                // Otherwise, when all records share one year, that year is printed once under the
                // leftmost tick.
                if (records[0].date.substring(0, 4).equals(records[records.length - 1].date.substring(0, 4))) {
                    Month_Text(canvas, records[0].date.substring(0, 4), lastX, h + rect.height() + 5, top, printY, paint);
                }
            }

            // The path joins the points in array order, left to right.
            Path path = new Path();
            path.moveTo(xArray[0], yArray[0]);
            for (int i = 1; i < xArray.length; i++) {
                path.lineTo(xArray[i], yArray[i]);
            }

            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);

            // startY is the y of the first record's close, the level that splits the two colors.
            double lastCloseRate = records[0].close - minClose;
            double hRate = h;

            int startY = bottom - (int) (lastCloseRate * hRate / maxMin);

            //绿色
            paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.green));
            canvas.drawPath(path, paint);

            //红色
            canvas.save();
            // The clip keeps only the part of the path below startY, where closes are lower than
            // the first record's close, so this red pass recolors just those segments. save and
            // restore undo the clip afterwards.
            canvas.clipRect(left + 1, startY + 1, right - 1, bottom);
            paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.red));
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    /**
     * Draws a light gray tick across the full plot height at X, and leaves the shared paint gray.
     */
    private void Month_Scale(Canvas canvas, int X, int h, int top, Paint paint) {
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(X, top + 1, X, top + h, paint);

    }

    /**
     * Centers the text on X, clamped so it never starts left of the canvas edge, with its baseline
     * printY below top + h. Callers pass a larger h to drop the year one line under the date.
     */
    private void Month_Text(Canvas canvas, String month, int X, int h, int top, int printY, Paint paint) {
        float composite = X - (paint.measureText(month) / 2);
        if (composite < 0) composite = 0;
        paint.setColor(Color.BLACK);
        canvas.drawText(month, (int) composite, top + h + printY, paint);
    }

    /**
     * Maps 1 to 12 to the default locale's short month names; any other number yields an empty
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

    /**
     * Orders records by close for Collections.max and min; any field other than close makes every
     * pair compare equal.
     */
    private class MaxMinComparator implements Comparator<StockHistoricalRecord> {
        String field;

        public MaxMinComparator(String field) {
            this.field = field;
        }

        @Override
        public int compare(StockHistoricalRecord left, StockHistoricalRecord right) {
            int out = 0;
            switch (field) {
                case "close":
                    if (left.close > right.close) {
                        out = 1;
                    } else if (left.close < right.close) {
                        out = -1;
                    } else {
                        out = 0;
                    }
                    break;
            }
            return out;
        }
    }
}
