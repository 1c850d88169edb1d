/*
 * Draws a date-range line chart onto an Android Canvas from the entries list of HistoryPoint and
 * the scale, pattern and compact fields set before draw. draw fills the background, finds the
 * value spread of the entries, spaces the points evenly across the width by list index, and puts
 * value labels to the right of the frame. Month, day or year ticks are chosen per entry from its
 * range tag and the entry count, using drawTick, drawLabel and monthShortName. The curve is
 * stroked once, then again in a second color resource, clipped to the area below the first entry's
 * height.
 */
package chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import app.util.FormatUtil;

import app.tasks.NumberFormatter;
import geometry.RectMath;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * <h2>Date range chart renderer for Android</h2>
 *
 * Chart with dates on the x-axis and the value range of the entries on the y-axis.
 * The part of the curve below its first value is drawn in a second color.
 */
public final class HistoryChart implements Renderable {

    public final View view;
    /**
     * Left inset of the plot; unlike DayChart, the value labels sit to the right of the frame.
     */
    public final int leftMargin;

    /**
     * Non-null list of HistoryPoint; index 0 is drawn at the left, and each date is read as year
     * in characters 0-3, month in 4-5 and day in 6-7.
     */
    public ArrayList entries;
    /**
     * Divisor for every value label, so it must not be zero.
     */
    public int scale;

    /** true: compact layout without the title text */
    public boolean compact = false;
    public String pattern;

    public HistoryChart(View view, int offset) {
        this.view = view;
        this.leftMargin = offset;
    }

    /**
     * Draw a vertical marker line from the top of the chart.
     */
    public static void drawTick(int x, int tickHeight, int top, Canvas gc, Paint gpaint) {

        // This leaves the paint gray, and the line runs down from just below top for tickHeight
        // pixels.
        gpaint.setColor(Color.LTGRAY);
        gc.drawLine(x, top + 1, x, top + tickHeight, gpaint);
    }

    /**
     * Draw a label centered on x below the chart, kept inside the left edge.
     */
    public static void drawLabel(Canvas gc, String label, int x, int chartHeight, int top, int labelOffset, Paint gpaint) {

        // The centered text start is clamped at 0, so labels near the left border stay on the
        // canvas.
        int left = (int) RectMath.centerX(gpaint, label, 2.0F, x);
        gpaint.setColor(Color.BLACK);
        gc.drawText(label, Math.max(left, 0), top + chartHeight + labelOffset, gpaint);
    }

    public static String monthShortName(int i)
    {
        DateFormatSymbols newSyms = new DateFormatSymbols(Locale.ENGLISH); //always short, always English
        String[] shortMonths = newSyms.getShortMonths();
        // Any month outside 1 to 12 gives an empty label.
        if (i >= 1 && i <= 12){
            return shortMonths[i - 1];
        }
        return "";
    }
    /**
     * Draw chart on provided canvas.
     *
     * @param gc drawable canvas
     * @param width canvas width in pixels
     * @param height canvas height in pixels
     */
    @Override
    public final void draw(Canvas gc, int width, int height) {

        Rect clipBounds;
        String dateString, hourString;
        int baseline, baseline2;
        int radius;
        int endPoint;
        int hour, minute, dateFactor, local, index;
        int dy;
        int x, y, px, py;
        int count = 0, ymax = 0, ymin = 0;
        double intCount;
        double posY;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The whole canvas is first filled with this color resource.
        ChartUtil.setColorRes(view, 2131100200, paint);
        clipBounds = new Rect(0, 0, width, height);
        gc.clipRect(clipBounds); //in order to clip images drawn via drawBitmap()
        gc.drawRect(0, 0, width, height, paint);

        if (!entries.isEmpty()) {

            // count is the value spread, at least 9; e.g. values from 50 to 50 give count 9, so
            // the top label reads 59.
            ymax = ((HistoryPoint) Collections.max(entries, new FieldComparator(3))).value;
            ymin = ((HistoryPoint) Collections.min(entries, new FieldComparator(3))).value;
            count = ymax - ymin;
            if (count < 9) {
                count = 9;
            }
        }
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
        // The label width is sized for the digits of ymax, at least 6.
        int labelLength = ("" + ymax).length();
        if (labelLength < 6) {
            labelLength = 6;
        }
        String yLabel = String.format(FormatUtil.concat("%", labelLength, "s"), "9").replace(' ', '9') + " ";
        int labelWidth = (int) paint.measureText(yLabel);
        Rect bounds = new Rect();
        paint.getTextBounds("0", 0, 1, bounds);

        if (compact) {
            dy = RectMath.offset(bounds, 2, 2);
        } else {
            dy = bounds.height() + 9;
        }

        // With no entries, only a centered notice is drawn.
        if (entries.isEmpty())
        {
            paint.setColor(Color.BLACK);
            String text = "No chart data available";
            gc.drawText(text, RectMath.centerX(paint, text, 2.0F, width / 2), height / 2 + bounds.height() / 2, paint);
        }
        else {
            Bitmap grid = BitmapFactory.decodeResource(view.getResources(), 2131231033);
            // The plot width leaves room for the label column and 10 pixels on the right.
            px = width - leftMargin - labelWidth - 10;
            x = (px - grid.getWidth()) / 2;
            y = (RectMath.minusLines(bounds, 3, height - dy, 10) - grid.getHeight()) / 2;
            Paint wpaint = new Paint();
            wpaint.setAlpha(20);
            gc.drawBitmap(grid, leftMargin + x, dy + y, wpaint);
            py = RectMath.minusLines(bounds, 3, height - dy, 10);

            HistoryPoint[] tt = ((HistoryPoint[]) entries.toArray(new HistoryPoint[0]));

            Paint gpaint = ChartUtil.newPaint(Color.BLACK, true);

            if (!compact) {
                gpaint.setTypeface(Typeface.DEFAULT);
                gpaint.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
                dateString = view.getResources().getString(2131886224);
                gc.drawText(dateString, leftMargin + px - gpaint.measureText(dateString), bounds.height(), gpaint);
            }

            gpaint.setStyle(Paint.Style.STROKE);
            gpaint.setStrokeWidth(1);
            int right = leftMargin + px;
            int bottom = dy + py;
            gc.drawRect(leftMargin, dy - 1, right, bottom, gpaint);

            // This is always true here, since the empty case was handled above.
            if (tt.length > 0) {
                gpaint.reset();
                gpaint.setAntiAlias(true);
                gpaint.setTypeface(Typeface.DEFAULT);
                gpaint.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
                baseline2 = bounds.height();

                // baseline2 is the offset of the first label row below the plot, larger when all
                // entries share one year.
                if ((tt[0].date.substring(0, 4)).equals(tt[tt.length - 1].date.substring(0, 4))) {
                    baseline2 = baseline2 + 18;//complete fits in a year
                } else {
                    baseline2 = baseline2 + 13;
                }

                baseline = bounds.height() / 2;
                // Five gray lines at sixths of the height; the label is ymin plus i/6 of count,
                // e.g. ymin 100 and count 60 give 110 to 150.
                for (int i = 1; i < 6; i++) {
                    double ystep = py / 6.0;
                    int lineY = bottom - (int) (i * ystep);//moves up from the bottom
                    gpaint.setColor(Color.LTGRAY);
                    gc.drawLine(leftMargin + 1, lineY, right - 1, lineY, gpaint);
                    gpaint.setColor(Color.BLACK);
                    gc.drawText(NumberFormatter.format(pattern, (double) (ymin + (int) (count * ystep * i / py)) / scale),
                            right + 8, lineY + baseline, gpaint);//draw the numbers right of the chart
                }

                double divisor = scale;
                // The top frame line is labeled ymin + count and the bottom one ymin.
                dateString = NumberFormatter.format(pattern, (ymin + count) / divisor);
                float labelX = right + 8;
                gc.drawText(dateString, labelX, dy + baseline, gpaint);
                double minValue = ymin;
                gc.drawText(NumberFormatter.format(pattern, minValue / divisor), labelX, bottom + baseline, gpaint);

                // Points are spaced by list index, not by date, so gaps in the dates do not show.
                intCount = (double) px / tt.length;
                int[] xpoints = new int[tt.length];
                int[] ypoints = new int[tt.length];

                endPoint = 0;
                // Walks from the last entry down; endPoint ends up as the x of the leftmost tick,
                // and index 0 never gets a tick.
                for (index = tt.length - 1; index >= 0; index--) {
                    x = leftMargin + 1 + (int) (index * intCount);
                    if (tt[index].range.equals("1M")) {
                        // In this branch hour holds the ordinal and minute holds the year; a tick
                        // with a day and month label is drawn when the ordinal does not exceed the
                        // previous entry's or there are 7 entries or fewer.
                        hour = tt[index].ordinal;
                        minute = Integer.parseInt((tt[index].date.substring(0, 4)));
                        if (index > 0) {
                            dateFactor = tt[index - 1].ordinal;
                            local = Integer.parseInt(tt[index - 1].date.substring(0, 4));
                            if (hour <= dateFactor || tt.length <= 7) {
                                drawTick(x, py, dy, gc, gpaint);
                                drawLabel(gc, tt[index].date.substring(6, 8) + " "
                                        + monthShortName(Integer.parseInt(tt[index].date.substring(4, 6))), x, py, dy, baseline2, gpaint);
                                // A second line with the year is added only where the year changes
                                // from the previous entry.
                                if (minute != local) {
                                    drawLabel(gc, "" + minute, x, RectMath.nextLine(bounds, py, 5), dy, baseline2, gpaint);
                                }
                                endPoint = x;
                            }
                        }
                    } else if (tt[index].range.equals("5Y") && tt.length >= 780) {
                        // Long five-year series get only year ticks, each at the first entry of a
                        // new year.
                        minute = Integer.parseInt((tt[index].date.substring(0, 4)));
                        if (index > 0 && minute != Integer.parseInt(tt[index - 1].date.substring(0, 4))) {
                            drawTick(x, py, dy, gc, gpaint);
                            drawLabel(gc, FormatUtil.concat(new StringBuilder(), minute, ""), x, py, dy, baseline2 + 5, gpaint);
                        }
                    } else {
                        // label every month, every third or every sixth month depending on range and size
                        radius = 1;
                        if ((tt[index].range.equals("5Y") || tt[index].range.equals("3Y")) && tt.length >= 390) {
                            radius = 6;
                        } else if ((tt[index].range.equals("5Y") || tt[index].range.equals("3Y") || tt[index].range.equals("1Y")) && tt.length >= 195) {
                            radius = 3;
                        }
                        hour = Integer.parseInt((tt[index].date.substring(4, 6)));
                        minute = Integer.parseInt((tt[index].date.substring(0, 4)));
                        if (index > 0) {
                            dateFactor = Integer.parseInt(tt[index - 1].date.substring(4, 6));
                            local = Integer.parseInt(tt[index - 1].date.substring(0, 4));
                            // A tick goes where the month changes and (month - 1) is a multiple of
                            // radius; radius 3 gives Jan, Apr, Jul and Oct, radius 6 gives Jan and
                            // Jul.
                            if (hour != dateFactor && (hour - 1) % radius == 0) {
                                drawTick(x, py, dy, gc, gpaint);
                                drawLabel(gc, monthShortName(hour), x, py, dy, baseline2, gpaint);
                                if (minute != local) {
                                    drawLabel(gc, "" + minute, x, RectMath.nextLine(bounds, py, 5), dy, baseline2, gpaint);
                                }
                                endPoint = x;
                            }
                        }
                    }

                    posY = (tt[index].value - minValue) * py;
                    xpoints[index] = x;
                    // Height is proportional to (value - ymin) / count above the bottom; e.g. py
                    // 300, count 60 and value ymin + 30 put the point 150 pixels up.
                    ypoints[index] = bottom - (int) (posY / count);//is the scaled point at index
                }

                // The first entry's range decides this: year-to-date charts label the left edge
                // only when they start in month 1.
                if (tt[0].range.equals("YTD")) {
                    hour = Integer.parseInt((tt[0].date.substring(4, 6)));
                    if (hour == 1) //put in the first month only if available
                    {
                        hourString = monthShortName(hour);
                        int startPoint = leftMargin + 1;
                        drawLabel(gc, hourString, startPoint, py, dy, baseline2, gpaint);
                        drawLabel(gc, tt[0].date.substring(0, 4), startPoint, RectMath.nextLine(bounds, py, 5), dy, baseline2, gpaint);
                    }
                } else if (tt[0].date.substring(0, 4).equals(tt[tt.length - 1].date.substring(0, 4))) //complete fits in a year
                {
                    // Single-year charts get the year under the leftmost tick, or at the left
                    // border when no tick was drawn.
                    drawLabel(gc, tt[0].date.substring(0, 4), endPoint, RectMath.nextLine(bounds, py, 5), dy, baseline2, gpaint);
                }

                Path pathXY = new Path();
                // Unlike DayChart, every entry is part of the path, including one alone.
                pathXY.moveTo(xpoints[0], ypoints[0]);//first placed
                for (int i = 1; i < tt.length; i++) {
                    pathXY.lineTo(xpoints[i], ypoints[i]);
                }

                gpaint.reset();
                gpaint.setAntiAlias(true);
                gpaint.setStyle(Paint.Style.STROKE);
                gpaint.setStrokeWidth(3);
                // This is the first entry's height; below it, the second pass recolors the curve.
                int currentY = bottom - (int) ((tt[0].value - minValue) * py / count);//y of the first value
                ChartUtil.setColorRes(view, 2131099760, gpaint);

                // The first pass strokes the whole curve in the first color resource.
                gc.drawPath(pathXY, gpaint);

                gc.save();
                gc.clipRect(leftMargin + 1, currentY + 1, right - 1, bottom);//below the first value
                ChartUtil.setColorRes(view, 2131100434, gpaint);
                gc.drawPath(pathXY, gpaint);
                gc.restore();
            }
        }
    }
}
