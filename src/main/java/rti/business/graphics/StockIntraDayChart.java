/*
 * Draws an intraday price chart centered on a reference price, with time running across and price
 * deviation running up and down. setData stores that price, the records and the full-chart flag,
 * and it must run before draw. draw picks a price step and a count of grid levels per side so that
 * the largest deviation fits, reserves a left margin for price labels, and passes the plot area to
 * drawChart. drawChart draws the frame and a dashed middle line at the reference price. It then
 * draws the hour and price grids with labels, and a path through each record's open, high, low and
 * close, colored by which side of the middle line it falls on.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rti.business.R;

public class StockIntraDayChart implements chart.Renderable {
    private View parentView;
    /**
     * The left inset starts at 8 pixels plus the constructor's add_x, and it is counted into the
     * label margin.
     */
    private int init_x = 8;
    private int init_y = 1;
    /**
     * Minutes spanned by the x axis, measured from 8:45, so the axis ends at 16:15.
     */
    private int maxData = 450;
    private boolean isFullChart = false;
    /**
     * Reference price drawn on the middle line; price labels and y positions are offsets from it.
     */
    private int Prev;
    private ArrayList<StockIntraDayRecord> records;

    public StockIntraDayChart(View view, int add_x) {
        this.parentView = view;
        this.init_x += add_x;
    }

    public void setData(int Prev, ArrayList<StockIntraDayRecord> records, boolean isFullChart) {
        this.Prev = Prev;
        // Stored as given, so later edits to the list appear on the next draw.
        this.records = records;
        this.isFullChart = isFullChart;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.main_bg));

        canvas.clipRect(0, 0, width, height);
        canvas.drawRect(0, 0, width, height, paint);

        // Rounding1 is the price step for Prev's band. With no records, the scale keeps that step
        // and uses 4 levels.
        int Rounding1 = priceRounding(Prev);
        int Rounding2 = Rounding1;
        double maxHalfMin = Rounding1;
        boolean lastHeight_x = false;
        int rCount = 4;
        if (records.size() > 0) {

            // maxHalfMin starts as the largest distance of any high above Prev or any low below
            // it: the half range that each side must cover.
            maxHalfMin = Collections.max(records, new MaxMinComparator("high")).high;
            int Min = Collections.min(records, new MaxMinComparator("low")).low;

            maxHalfMin = Math.max(maxHalfMin - Prev, Prev - Min);

            boolean maxHalfMinZero = false;
            // A flat day gets four steps of one rounding unit. maxHalfMin becomes 4 * Rounding1,
            // the flag stops the search below from accepting a count, and the rounding after it
            // leaves the value unchanged before dividing by 4.
            if (maxHalfMin == 0) {
                maxHalfMin = Rounding1 * 4;
                maxHalfMinZero = true;
            }

            // Tries 5, 4, 3 and 2 levels, taking the first whose step is a whole multiple of the
            // rounding unit. For example, unit 1 and a deviation of 10 give 5 levels of 2, while a
            // deviation of 6 with unit 2 gives 3 levels of 2.
            rCount = 5;
            while (true) {
                if ((maxHalfMin / rCount) % Rounding2 == 0) {
                    if (maxHalfMinZero == false) {
                        lastHeight_x = true;
                        break;
                    }
                }

                rCount--;
                // The floor is 1, so a single level is not tried. The exception is a deviation
                // equal to one unit: then the floor drops to 0 and one level is tried.
                if ((rCount <= ((maxHalfMin == Rounding1) ? 0 : 1))) {

                    lastHeight_x = false;
                    break;
                }

            }

            // When no count fits, the deviation is rounded up to a multiple of the unit, then
            // raised by the unit until it divides by 4, and 4 levels are used. For example,
            // deviation 7 with unit 2 becomes 8, giving steps of 2.
            boolean A55 = ((rCount <= ((maxHalfMin == Rounding1) ? 0 : 1)));
            if (A55) {

                while (true) {
                    if (maxHalfMin % Rounding2 > 0)
                        maxHalfMin++;
                    else
                        break;
                }

                while (true) {
                    if (maxHalfMin % 4 == 0)
                        break;
                    else
                        maxHalfMin = maxHalfMin + Rounding2;
                }

                rCount = 4;
            }

            // maxHalfMin now holds the price step between adjacent grid levels.
            maxHalfMin = maxHalfMin / rCount;
        }

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
        // The left margin fits a run of nines as wide as the top label, Prev + rCount * step, with
        // at least three digits, plus a space and init_x.
        int maxClose_width = ((Prev + (int) (rCount * maxHalfMin)) + "").length();
        String maxClose_pattern = (maxClose_width < 3) ? "%" + 3 + "s" : "%" + maxClose_width + "s";
        String maxClose_labelStr = String.format(maxClose_pattern, "9").replace(' ', '9') + " ";
        int maxClose_x = init_x + (int) paint.measureText(maxClose_labelStr);

        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);

        int c_y = init_y;
        // Non-full charts start lower to clear the caption drawn at the top.
        c_y += (isFullChart) ? rect.height() / 2 + 1 : rect.height() + 8;

        // The height leaves two text heights plus 10 pixels below the plot for the hour labels.
        drawChart(canvas,
                width - maxClose_x - 1,                         // length-- w
                height - c_y - rect.height() * 2 - 10,          // height-- h
                rect, Prev, maxHalfMin, rCount, lastHeight_x,
                records.toArray(new StockIntraDayRecord[0]),
                maxClose_x,
                c_y);
    }

    /**
     * Plots with the middle of h at Prev, and each half of h spans rCount steps of maxHalfMin.
     * Points beyond that range are cut off by the color clips.
     */
    private void drawChart(
            Canvas canvas, int w, int h, Rect rect, int Prev, double maxHalfMin, int rCount,
            boolean lastHeight_x, StockIntraDayRecord[] records, int left, int top) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        if (!isFullChart) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            String text = parentView.getResources().getString(R.string.fullChart);
            canvas.drawText(text, left + w - paint.measureText(text), rect.height(), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);

        int right = left + w;
        int bottom = top + h;

        float x = left;
        float nextX = right;

        canvas.drawRect(x, top - 1, nextX, bottom, paint);

        // The dash effect stays on the paint until the reset below, so only this middle line at
        // Prev is dashed.
        paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        canvas.drawLine(x, top + h / 2, nextX, top + h / 2, paint);

        // Grid, labels and price path are drawn only when Prev is positive.
        if (Prev > 0) {

            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));

            for (int i = 0; i < 8; i++) {

                // Hour lines sit 15 minutes after 8:45 plus whole hours, so i = 0 marks 9:00 and
                // the labels run from 9 to 16.
                int Distance = i * 60 + 15;
                Distance = left + Distance * w / maxData;

                paint.setColor(Color.BLACK);
                String text = String.valueOf(9 + i);
                float textWidth = paint.measureText(text);

                int s_y = bottom + rect.height() + 10 + 8;
                canvas.drawText(String.valueOf(9 + i), (float) Distance - (textWidth / 2), s_y, paint);

                // This gray color is still set when the price grid lines below are drawn.
                paint.setColor(Color.LTGRAY);
                canvas.drawLine((float) Distance, top + 1, (float) Distance, bottom, paint);

                // The same loop draws the price levels while i < rCount; rCount is at most 5,
                // below the 8 hour iterations.
                if (i < rCount) {
                    double divide = i + 1;
                    // j is the pixel offset of level i + 1 from the middle. The outermost level
                    // lands on the frame's top and bottom, which is why its lines are skipped.
                    int j = (int) ((h / 2d / (double) rCount) * (divide));

                    int k = top + (h / 2) - j;
                    int l = top + (h / 2) + j;

                    int int_X = (int) (maxHalfMin * (i + 1));
                    int j1 = Prev + int_X;
                    int j2 = Prev - int_X;

                    if (i < (rCount - 1)) {
                        canvas.drawLine(left + 1, (float) k, right, (float) k, paint);
                        canvas.drawLine(left + 1, (float) l, right, (float) l, paint);
                    }

                    // The outermost labels are drawn here only when an exact step count was found;
                    // otherwise the block after the loop draws them. Non-positive prices get no
                    // label here.
                    if ((i < rCount - 1 || lastHeight_x)) {
                        String text1;
                        if (j1 > 0) {
                            text1 = j1 + "";
                            formatText(canvas, Color.BLACK, text1, left - 8, k + rect.height() / 2, paint);
                        }
                        if (j2 > 0) {
                            text1 = j2 + "";
                            formatText(canvas, Color.BLACK, text1, left - 8, l + rect.height() / 2, paint);
                        }
                    }

                }
            }

            String text2 = Prev + "";
            formatText(canvas, Color.BLACK, text2, left - 8, top + h / 2 + rect.height() / 2, paint);

            // When the count was forced to 4, labels for Prev ± rCount * step are placed at the
            // plot's top and bottom edges.
            if (!lastHeight_x) {
                int int_X = (int) (maxHalfMin * rCount);
                int j1 = Prev + int_X;
                int j2 = Prev - int_X;

                String text1;
                int s_y = top + h / 2 - (int) (rCount * ((h / 2d / rCount)));
                text1 = j1 + "";
                formatText(canvas, Color.BLACK, text1, left - 8, s_y + rect.height() / 2, paint);
                s_y = top + h / 2 + (int) (rCount * ((h / 2d / rCount)));
                text1 = j2 + "";
                formatText(canvas, Color.BLACK, text1, left - 8, s_y + rect.height() / 2, paint);
            }

            if (records.length > 0) {

                ArrayList<Integer> xArray = new ArrayList<Integer>();
                ArrayList<Integer> yArray = new ArrayList<Integer>();

                // Each record adds points at one x: open, then high and low when they differ, then
                // close, so the path draws a vertical stroke for each bar.
                for (int i = 0; i < records.length; i++) {

                    int time = records[i].time;

                    // 距 8:45 的分鐘數
                    time = (time % 100) + (time / 100 * 60) - 525;

                    // x follows minutes since 8:45, scaled by w / maxData; 9:30 is 45 minutes, a
                    // tenth of the way across.
                    int x2 = (time * w / maxData) + left;

                    int y1 = records[i].open - Prev;
                    // y moves up from the middle by the price offset over the full half range.
                    // With h 400, rCount 4 and step 2, a price 4 above Prev sits 100 pixels above
                    // the middle.
                    y1 = top + (h / 2) - (int) ((double) y1 * (h / 2) / (rCount * maxHalfMin));

                    xArray.add(x2);
                    yArray.add(y1);

                    if (records[i].high != records[i].low) {
                        int y2 = records[i].high - Prev;
                        int y3 = records[i].low - Prev;

                        y2 = top + (h / 2) - (int) ((double) y2 * (h / 2) / (rCount * maxHalfMin));
                        y3 = top + (h / 2) - (int) ((double) y3 * (h / 2) / (rCount * maxHalfMin));

                        xArray.add(x2);
                        yArray.add(y2);
                        xArray.add(x2);
                        yArray.add(y3);
                    }

                    int y4 = records[i].close - Prev;
                    y4 = top + (h / 2) - (int) ((double) y4 * (h / 2) / (rCount * maxHalfMin));
                    xArray.add(x2);
                    yArray.add(y4);
                }

                int[] xs = List2int(xArray);
                int[] ys = List2int(yArray);

                Path path = new Path();
                // The path begins at the left edge on the middle line, so the first stroke rises
                // or falls from Prev.
                path.moveTo(left + 1, top + (h / 2));
                for (int i = 0; i < xs.length; i++) {
                    path.lineTo(xs[i], ys[i]);
                }

                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);

                canvas.save();
                // The same path is drawn three times under different clips: green above the
                // middle, red below it, and yellow in the two-pixel band around the middle line.
                canvas.clipRect(left + 1, top, right - 1, top + (h / 2) - 1);
                paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.green));
                canvas.drawPath(path, paint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(left + 1, top + (h / 2) + 1, right - 1, bottom);
                paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.red));
                canvas.drawPath(path, paint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(left + 1, top + (h / 2) - 1, right - 1, top + (h / 2) + 1);
                paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.yellow));
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Unboxes the list into an array; null entries stay 0.
     */
    private int[] List2int(ArrayList<Integer> mArray) {
        int[] out = new int[mArray.size()];
        for (int i = 0; i < mArray.size(); i++) {
            if (mArray.get(i) != null) {
                out[i] = mArray.get(i).intValue();
            }
        }
        return out;
    }

    /**
     * Right-aligns the text so it ends at x = right, with prev as the baseline, and changes the
     * shared paint's color.
     */
    private void formatText(Canvas canvas, int color, String text, int right, int prev, Paint paint) {

        int textWidth = (int) paint.measureText(text);
        paint.setColor(color);
        canvas.drawText(text, right - textWidth, prev, paint);

    }

    /**
     * Price step by band: 1 below 200, 2 below 500, 5 below 2000, 10 below 5000, else 25. For
     * example, Prev 1500 steps by 5.
     */
    private int priceRounding(int price) {
        return (price < 200) ? 1 : (price < 500) ? 2 : (price < 2000) ? 5 : (price < 5000) ? 10 : 25;
    }

    /**
     * Orders records by high or low for Collections.max and min; an unknown field makes every pair
     * compare equal.
     */
    private class MaxMinComparator implements Comparator<StockIntraDayRecord> {
        String field;

        public MaxMinComparator(String field) {
            this.field = field;
        }

        @Override
        public int compare(StockIntraDayRecord left, StockIntraDayRecord right) {
            int out = 0;
            switch (field) {
                case "high":
                    if (left.high > right.high) {
                        out = 1;
                    } else if (left.high < right.high) {
                        out = -1;
                    } else {
                        out = 0;
                    }
                    break;
                case "low":
                    if (left.low > right.low) {
                        out = 1;
                    } else if (left.low < right.low) {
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
