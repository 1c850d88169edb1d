/*
 * Draws a line chart of integer values over one or more trading days, centred on a reference
 * value. draw first sizes the vertical range from how far the points spread around current. It
 * then lays out margins from text metrics and draws the frame, a faint background image and a
 * dashed centre line. When current is positive it adds value gridlines with labels, day separators
 * with date labels, and the value path in three clipped colour passes. Callers set the public
 * fields before draw; points must be non-null and hold DatePoint objects.
 */
package chart;

import rti.business.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import app.util.FormatUtil;
import geometry.RectMath;

import app.tasks.NumberFormatter;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateChart implements Renderable {
    /**
     * Left margin in pixels, 8 plus the constructor's wordCount; the value label column follows
     * it, and labels end 8 pixels left of the plot.
     */
    public final int offset;
    public final View view;
    /**
     * Reference value drawn on the dashed centre line; the gridlines, labels and path are drawn
     * only when it is above zero.
     */
    public int current;
    /**
     * Untyped list read in list order; points of the same date must be adjacent, because the day
     * slot advances only when the next point's date differs.
     */
    public ArrayList points;
    /**
     * Format argument passed to NumberFormatter together with each value divided by scale.
     */
    public String pattern;
    /**
     * Divisor applied to the raw integers before formatting, e.g. 12345 with scale 100 is
     * formatted from 123.45.
     */
    public int scale;
    /**
     * Number of equal day slots across the plot; the slot width is chartWidth / step in integer
     * pixels.
     */
    public int step;
    /**
     * When false, the top margin reserves a text line for the changeToPost string at the top
     * right.
     */
    public boolean showLabel = false;

    public DateChart(View v, int wordCount) {
        view = v;
        offset = 8 + wordCount;
    }

    /**
     * Right-aligns text so it ends at x = right by subtracting its measured width. It also sets
     * the paint's colour, which stays set after return.
     */
    public static void drawRightText(Canvas canvas, String text, int right, int y, Paint paint) {
        int width = ((int) paint.measureText(text));
        paint.setColor(-16777216);
        canvas.drawText(text, ((float) (right - width)), ((float) y), paint);
    }

    @Override
    public final void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        ChartUtil.setColorRes(view, R.color.chartBackground, paint);
        // Clipping to the given size keeps the background fill and every later stroke inside the
        // chart area.
        canvas.clipRect(0, 0, width, height);
        canvas.drawRect(0.0F, 0.0F, width, height, paint);

        int range;
        // range is the larger distance of the extreme points from current, which keeps current on
        // the centre line; e.g. values from 950 to 1300 around 1000 give max(300, 50) = 300. The
        // extremes are the points FieldComparator(5) ranks highest and lowest, and their value
        // field is read.
        if (!points.isEmpty()) {
            int maxValue = ((DatePoint) Collections.max(points, new FieldComparator(5))).value;
            int minValue = ((DatePoint) Collections.min(points, new FieldComparator(5))).value;
            int current = this.current;
            range = Math.max(maxValue - current, current - minValue);
        } else {
            range = 10;
        }

        double stepSize;
        // Each half holds three steps, so range 300 gives stepSize 100 and fullRange 300; a range
        // of 10 or less, including the empty-list default, uses a fixed step of 2, so fullRange is
        // 6.
        if (range > 10) {
            stepSize = (double) range / 3;
        } else {
            stepSize = 2.0;
        }

        Typeface typeface = Typeface.DEFAULT;
        paint.setTypeface(typeface);
        paint.setTextSize(view.getResources().getDimensionPixelSize(R.dimen.normalText));
        double lines = 3;
        double fullRange = lines * stepSize;
        // The digit count of current + fullRange sets the label column width; e.g. 12345 + 300 =
        // 12645 has 5 digits, so six 9s plus a space are measured.
        int length = ("" + (this.current + (int) fullRange)).length();
        // Width of the widest value label, at least six digits
        int labelWidth = (int) paint.measureText(String.format(FormatUtil.concat("%", length < 6 ? 6 : length, "s"), "9")
                .replace(' ', '9') + " ");
        int offsetLeft = this.offset + labelWidth;
        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);
        int offsetTop;
        // Without the label line the top margin is the digit height plus 9 pixels, room for the
        // string drawn at baseline rect.height().
        if (showLabel) {
            offsetTop = RectMath.offset(rect, 2, 2);
        } else {
            offsetTop = rect.height() + 9;
        }

        // The background image is centred in the plot area and drawn at alpha 20 of 255, so it
        // shows only faintly.
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.bg_candle_small);
        int chartWidth = width - offsetLeft - 1;
        int bitmapX = (chartWidth - bitmap.getWidth()) / 2;
        int availableHeight = height - offsetTop;
        int bitmapY = (RectMath.minusLines(rect, 2, availableHeight, 10) - bitmap.getHeight()) / 2;
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAlpha(20);
        canvas.drawBitmap(bitmap, bitmapX + offsetLeft, bitmapY + offsetTop, bitmapPaint);
        // Plot height uses the same RectMath.minusLines call as the image centring above, so the
        // image stays centred in the frame.
        int chartHeight = RectMath.minusLines(rect, 2, availableHeight, 10);

        int value = this.current;
        String pattern = this.pattern;
        int scale = this.scale;
        DatePoint[] pts = (DatePoint[]) points.toArray(new DatePoint[0]);
        int step = this.step;
        Paint linePaint = ChartUtil.newPaint(-16777216, true);

        if (!showLabel) {
            linePaint.setTypeface(typeface);
            linePaint.setTextSize(view.getResources().getDimensionPixelSize(R.dimen.normalText));
            String label = view.getResources().getString(R.string.changeToPost);
            canvas.drawText(label, offsetLeft + chartWidth - linePaint.measureText(label), rect.height(), linePaint);
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.0F);
        float left = offsetLeft;
        int rightX = offsetLeft + chartWidth;
        float right = rightX;
        int bottomY = offsetTop + chartHeight;
        float bottomF = bottomY;
        // The frame starts one pixel above offsetTop and is drawn before the dash effect is set,
        // so its border stays solid.
        canvas.drawRect(left, offsetTop - 1, right, bottomF, linePaint);
        int halfHeight = chartHeight / 2;
        linePaint.setPathEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 0.0F));
        int centerY = offsetTop + halfHeight;
        float centerF = centerY;
        canvas.drawLine(left, centerF, right, centerF, linePaint);

        if (value > 0) {
            // reset drops the dash effect and stroke settings, so the gridlines drawn next are
            // solid.
            linePaint.reset();
            linePaint.setAntiAlias(true);
            linePaint.setColor(-16777216);
            linePaint.setTypeface(typeface);
            linePaint.setTextSize(view.getResources().getDimensionPixelSize(R.dimen.normalText));
            int labelOffset = rect.height() + 18;

            int level = 0;
            while (level < 2) {
                level++;
                double levelD = level;
                int dy = (int) (chartHeight / 2.0 / lines * levelD);
                int upperY = centerY - dy;
                // The colour is set on every pass because drawRightText leaves the paint on its
                // text colour.
                linePaint.setColor(-3355444);
                float lineStart = offsetLeft + 1;
                int lowerY = dy + centerY;
                float upperF = upperY;
                canvas.drawLine(lineStart, upperF, right, upperF, linePaint);
                float lowerF = lowerY;
                canvas.drawLine(lineStart, lowerF, right, lowerF, linePaint);
                int delta = (int) (levelD * stepSize);
                int upperValue = value + delta;
                int lowerValue = value - delta;
                // Labels for values at or below zero are skipped; the gridline itself is still
                // drawn.
                if (upperValue > 0) {
                    drawRightText(canvas, NumberFormatter.format(pattern, (double) upperValue / scale), offsetLeft - 8,
                            RectMath.offset(rect, 2, upperY), linePaint);
                }
                if (lowerValue > 0) {
                    drawRightText(canvas, NumberFormatter.format(pattern, (double) lowerValue / scale), offsetLeft - 8,
                            RectMath.offset(rect, 2, lowerY), linePaint);
                }
            }

            double valueD = value;
            double scaleD = scale;
            String centerText = NumberFormatter.format(pattern, valueD / scaleD);
            int textRight = offsetLeft - 8;
            drawRightText(canvas, centerText, textRight, RectMath.offset(rect, 2, centerY), linePaint);
            // The edge labels show current ± fullRange; topDy comes to about half the plot height,
            // so they sit at the top and bottom border.
            String topText = NumberFormatter.format(pattern, (valueD + fullRange) / scaleD);
            double halfHeightD = chartHeight / 2.0;
            int topDy = (int) (halfHeightD / lines * lines);
            drawRightText(canvas, topText, textRight, RectMath.offset(rect, 2, centerY - topDy), linePaint);
            drawRightText(canvas, NumberFormatter.format(pattern, (valueD - fullRange) / scaleD), textRight,
                    RectMath.offset(rect, 2, topDy + centerY), linePaint);

            if (pts.length > 0) {
                // Today's date as yyyyMMdd at GMT+7, computed once and compared with the last date
                // so that date is labelled "Today".
                DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("GMT+7"));
                String today = format.format(new Date());
                // Integer division, e.g. chartWidth 600 and step 3 give 200-pixel day slots.
                int dayWidth = chartWidth / step;
                int count = pts.length;
                int[] xs = new int[count];
                int[] ys = new int[pts.length];
                int dayStart = offsetLeft;
                int previousDate = 0;
                int idx = 0;
                int dayOffset = 0;
                while (idx < pts.length) {
                    // dateTime is yyyyMMdd followed by HHmm; the session starts at 08:45 and lasts 465 minutes
                    int time = Integer.parseInt(pts[idx].dateTime.substring(8));
                    int minutes = time % 100;
                    // e.g. 1200 gives 12*60 + 0 - 525 = 195 minutes, which in a 200-pixel slot is
                    // 195*200/465 = 83 pixels from the slot's left edge.
                    int sessionMinute = time / 100 * 60 + minutes - 525;
                    int dayLeft = offsetLeft + dayOffset;
                    int x = sessionMinute * dayWidth / 465 + dayLeft;
                    int date = Integer.parseInt(pts[idx].dateTime.substring(0, 8));
                    // At the first point of a new date, a separator is drawn at that point's x and
                    // the previous date is labelled, centred between dayStart and this x.
                    if (idx > 0 && previousDate != date) {
                        linePaint.setColor(-3355444);
                        float xf = x;
                        canvas.drawLine(xf, offsetTop + 1, xf, bottomF, linePaint);
                        linePaint.setColor(-16777216);
                        // previousDate printed as eight digits: characters 6-8 are the day and 4-6
                        // the month, e.g. day 15, month 3 gives "15 Mar".
                        StringBuilder builder = new StringBuilder().append(("" + previousDate).substring(6, 8)).append(" ");
                        int month = Integer.parseInt(("" + previousDate).substring(4, 6));
                        String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
                        // A month outside 1-12 leaves only the day and a trailing space.
                        String dayLabel = builder.append(month >= 1 && month <= 12 ? shortMonths[month - 1] : "")
                                .toString();
                        float span = x - dayStart;
                        int textX = (int) ((span - linePaint.measureText(dayLabel)) / 2.0F);
                        // If the full label is wider than the span, only the day number is tried;
                        // if that still does not fit, nothing is drawn.
                        if (textX <= 0) {
                            dayLabel = ("" + previousDate).substring(6, 8);
                            textX = (int) ((span - linePaint.measureText(dayLabel)) / 2.0F);
                        }
                        if (textX > 0) {
                            canvas.drawText(dayLabel, dayStart + textX, bottomY + labelOffset, linePaint);
                        }
                        // The next label starts at the new slot's left edge, not at the separator
                        // x.
                        dayStart = dayLeft;
                    }
                    // dayOffset moves one slot right only when the next point has another date, so
                    // the current point stays in its own slot.
                    if (idx < pts.length - 1 && Integer.parseInt(pts[idx + 1].dateTime.substring(0, 8)) != date) {
                        dayOffset += dayWidth;
                    }
                    // Same vertical scale as the gridlines, fullRange to half the plot height;
                    // e.g. value 1150, current 1000, fullRange 300, half-height 150 give dy 75, so
                    // the point is 75 pixels above centre.
                    int dy = (int) ((pts[idx].value - valueD) * halfHeightD / fullRange);
                    xs[idx] = x;
                    ys[idx] = centerY - dy;
                    idx++;
                    previousDate = date;
                }

                linePaint.setColor(-16777216);
                // The last date gets its label after the loop, centred between its slot start and
                // the right border.
                StringBuilder builder = new StringBuilder().append(("" + previousDate).substring(6, 8)).append(" ");
                int month = Integer.parseInt(("" + previousDate).substring(4, 6));
                String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
                String dayLabel = builder.append(month >= 1 && month <= 12 ? shortMonths[month - 1] : "").toString();
                if (("" + previousDate).substring(0, 8).equals(today)) {
                    dayLabel = "Today";
                }
                int textX = (int) ((rightX - dayStart - linePaint.measureText(dayLabel)) / 2.0F);
                if (textX > 0) {
                    canvas.drawText(dayLabel, dayStart + textX, bottomY + labelOffset, linePaint);
                }

                // The path starts at the plot's left edge on the centre line, then joins every
                // point in list order.
                Path path = new Path();
                int clipLeft = offsetLeft + 1;
                path.moveTo(clipLeft, centerF);
                for (int pointIndex = 0; pointIndex < count; pointIndex++) {
                    path.lineTo(xs[pointIndex], ys[pointIndex]);
                }

                linePaint.reset();
                linePaint.setAntiAlias(true);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(3.0F);
                // The same path is stroked three times under different clips: above the centre in
                // chartLine, below it in negativeChartLine, and in the two-pixel band around
                // centre in positiveChartLine; restore undoes each clip before the next.
                canvas.save();
                int clipRight = rightX - 1;
                int aboveCenter = centerY - 1;
                canvas.clipRect(clipLeft, offsetTop, clipRight, aboveCenter);
                ChartUtil.setColorRes(view, R.color.chartLine, linePaint);
                canvas.drawPath(path, linePaint);
                canvas.restore();
                canvas.save();
                int belowCenter = centerY + 1;
                canvas.clipRect(clipLeft, belowCenter, clipRight, bottomY);
                ChartUtil.setColorRes(view, R.color.negativeChartLine, linePaint);
                canvas.drawPath(path, linePaint);
                canvas.restore();
                canvas.save();
                canvas.clipRect(clipLeft, aboveCenter, clipRight, belowCenter);
                ChartUtil.setColorRes(view, R.color.positiveChartLine, linePaint);
                canvas.drawPath(path, linePaint);
                canvas.restore();
            }
        }
    }
}
