/*
 * Draws a single-session intraday line chart of integer values against clock time, centred on a
 * reference value. draw sizes the vertical range from current, the max and min fields and the
 * points, and writes 0 into whichever of max or min lies on the narrower side. It then draws the
 * frame, a faint background image, a dashed centre line, hour marks, value gridlines with labels,
 * and the value path in three clipped colour passes. Callers set the public fields before draw;
 * points must be non-null and hold TimePoint objects.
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
import java.util.ArrayList;
import java.util.Collections;

public final class ValueChart implements Renderable {
    public final int offset;
    public final View view;
    /**
     * Reference value on the centre line; gridlines, labels and path are drawn only when it is
     * above zero.
     */
    public int current;
    /**
     * Upper bound merged with the points' largest value; draw sets it to 0 when the lower side is
     * wider, and 0 makes the top label fall back to current + fullRange.
     */
    public int max;
    /**
     * Lower bound merged with the points' smallest value; draw sets it to 0 when the upper side is
     * at least as wide, and 0 makes the bottom label fall back to current - fullRange.
     */
    public int min;
    public ArrayList points;
    /**
     * Divisor applied to raw integers before formatting.
     */
    public int scale;
    public boolean showLabel = false;
    /**
     * Format argument passed to NumberFormatter with each scaled value.
     */
    public String unit;

    public ValueChart(View v, int wordCount) {
        view = v;
        offset = 8 + wordCount;
    }

    /**
     * Right-aligns text to end at x = right and leaves the paint on its text colour after return.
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

        canvas.clipRect(0, 0, width, height);
        canvas.drawRect(0.0F, 0.0F, width, height, paint);

        int step;
        if (!points.isEmpty()) {
            // The extremes merge the fields with the points FieldComparator(4) ranks highest and
            // lowest; e.g. current 1000, max 1300, min 950 give delta1 300 and delta2 50, so step
            // is 300 and min is set to 0.
            int max = Math.max(this.max, ((TimePoint) Collections.max(points, new FieldComparator(4))).value);
            int min = Math.min(this.min, ((TimePoint) Collections.min(points, new FieldComparator(4))).value);
            int delta1 = max - this.current;
            int delta2 = this.current - min;
            if (delta1 >= delta2) {
                // The zero is stored in the field, so it persists into later draw calls and into
                // the Math.min above on the next call.
                this.min = 0;
                step = delta1;
            } else {
                this.max = 0;
                step = delta2;
            }
        } else {
            step = 10;
        }

        double stepSize;
        // Three steps per half, so step 300 gives stepSize 100; a step of 10 or less uses a fixed
        // 2.
        if (step > 10) {
            stepSize = (double) step / 3;
        } else {
            stepSize = 2.0;
        }
        Typeface typeface = Typeface.DEFAULT;
        paint.setTypeface(typeface);
        paint.setTextSize(view.getResources().getDimensionPixelSize(R.dimen.normalText));

        double lines = 3;
        double fullRange = lines * stepSize;
        int fullRangeInt = (int) fullRange;
        int length = ("" + (this.current + fullRangeInt)).length();
        // Width of the widest value label, at least six digits
        int labelWidth = (int) paint.measureText(String.format(FormatUtil.concat("%", length < 6 ? 6 : length, "s"), "9")
                .replace(' ', '9') + " ");
        int offsetLeft = this.offset + labelWidth;

        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);
        // Without the label line the top margin is the digit height plus 9 pixels, room for the
        // string drawn at baseline rect.height().
        int offsetTop = this.showLabel ? RectMath.offset(rect, 2, 2) : rect.height() + 9;

        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.bg_candle_small);
        int chartWidth = width - offsetLeft - 1;
        int bitmapX = (chartWidth - bitmap.getWidth()) / 2;
        int availableHeight = height - offsetTop;
        int bitmapY = (RectMath.minusLines(rect, 2, availableHeight, 10) - bitmap.getHeight()) / 2;
        Paint paint2 = new Paint();
        paint2.setAlpha(20);
        // The image is centred in the plot and drawn at alpha 20 of 255, so it shows only faintly.
        canvas.drawBitmap(bitmap, bitmapX + offsetLeft, offsetTop + bitmapY, paint2);
        int chartHeight = RectMath.minusLines(rect, 2, availableHeight, 10);

        int value = this.current;
        int top = this.max;
        int bottom = this.min;
        String unit = this.unit;
        int scale = this.scale;
        TimePoint[] pts = (TimePoint[]) points.toArray(new TimePoint[0]);
        Paint linePaint = ChartUtil.newPaint(-16777216, true);

        if (!this.showLabel) {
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
        canvas.drawRect(left, offsetTop - 1, right, bottomF, linePaint);
        int halfHeight = chartHeight / 2;
        linePaint.setPathEffect(new DashPathEffect(new float[]{10.0F, 5.0F}, 0.0F));
        int centerY = offsetTop + halfHeight;
        float centerF = centerY;
        canvas.drawLine(left, centerF, right, centerF, linePaint);

        if (value > 0) {
            linePaint.reset();
            linePaint.setAntiAlias(true);
            linePaint.setColor(-16777216);
            linePaint.setTypeface(typeface);
            linePaint.setTextSize(view.getResources().getDimensionPixelSize(R.dimen.normalText));
            int labelOffset = rect.height() + 18;

            // Hour marks from 9 to 16; the session starts at 08:45 and lasts 465 minutes
            for (int hour = 0; hour < 8; hour++) {
                // e.g. hour 0 is 15 minutes into the session and labelled 9; with chartWidth 465
                // it sits 15 pixels right of offsetLeft, and hour 7 sits at 435.
                int x = (hour * 60 + 15) * chartWidth / 465 + offsetLeft;
                linePaint.setColor(-16777216);
                String hourText = String.valueOf(hour + 9);
                float xf = x;
                canvas.drawText(hourText, RectMath.centerX(linePaint, hourText, 2.0F, xf), bottomY + labelOffset, linePaint);
                // The colour is set on every pass because drawRightText and the hour text leave
                // the paint black.
                linePaint.setColor(-3355444);
                canvas.drawLine(xf, offsetTop + 1, xf, bottomF, linePaint);
                // The first two passes also draw the horizontal gridlines at 1/3 and 2/3 of the
                // half-height, labelled current ± level*stepSize when that value is positive.
                if (hour < 2) {
                    double level = hour + 1;
                    int dy = (int) (chartHeight / 2.0 / lines * level);
                    int upperY = centerY - dy;
                    float upperF = upperY;
                    float lineStart = offsetLeft + 1;
                    int lowerY = centerY + dy;
                    canvas.drawLine(lineStart, upperF, right, upperF, linePaint);
                    float lowerF = lowerY;
                    canvas.drawLine(lineStart, lowerF, right, lowerF, linePaint);
                    int delta = (int) (level * stepSize);
                    int upperValue = value + delta;
                    int lowerValue = value - delta;
                    if (upperValue > 0) {
                        drawRightText(canvas, NumberFormatter.format(unit, (double) upperValue / scale), offsetLeft - 8,
                                RectMath.offset(rect, 2, upperY), linePaint);
                    }
                    if (lowerValue > 0) {
                        drawRightText(canvas, NumberFormatter.format(unit, (double) lowerValue / scale), offsetLeft - 8,
                                RectMath.offset(rect, 2, lowerY), linePaint);
                    }
                }
            }

            double valueD = value;
            double scaleD = scale;
            String centerText = NumberFormatter.format(unit, valueD / scaleD);
            int textRight = offsetLeft - 8;
            drawRightText(canvas, centerText, textRight, RectMath.offset(rect, 2, centerY), linePaint);
            // The top label shows max unless it is 0, as after the reset above; then it shows
            // current + fullRangeInt, the value at the top border.
            if (top == 0) {
                top = value + fullRangeInt;
            }
            String topText = NumberFormatter.format(unit, top / scaleD);
            double halfHeightD = chartHeight / 2.0;
            int topDy = (int) (halfHeightD / lines * lines);
            drawRightText(canvas, topText, textRight, RectMath.offset(rect, 2, centerY - topDy), linePaint);
            // Likewise the bottom label falls back to current - fullRangeInt when min is 0.
            if (bottom == 0) {
                bottom = value - fullRangeInt;
            }
            drawRightText(canvas, NumberFormatter.format(unit, bottom / scaleD), textRight,
                    RectMath.offset(rect, 2, centerY + topDy), linePaint);

            if (pts.length > 0) {
                int count = pts.length;
                int[] xs = new int[count];
                int[] ys = new int[pts.length];
                for (int idx = 0; idx < pts.length; idx++) {
                    TimePoint point = pts[idx];
                    int time = point.time;
                    int minutes = time % 100;
                    // e.g. time 1030 gives 10*60 + 30 - 525 = 105 minutes, so dx = 105 *
                    // chartWidth / 465; times before the session start give negative dx and fall
                    // outside the path clips.
                    int dx = (time / 100 * 60 + minutes - 525) * chartWidth / 465;
                    // fullRange maps to half the plot height; e.g. value 1150, current 1000,
                    // fullRange 300, half-height 150 give dy 75.
                    int dy = (int) ((point.value - valueD) * halfHeightD / fullRange);
                    xs[idx] = offsetLeft + dx;
                    ys[idx] = centerY - dy;
                }

                Path path = new Path();
                int clipLeft = offsetLeft + 1;
                // The path starts at the plot's left edge on the centre line, then joins the
                // points in list order.
                path.moveTo(clipLeft, centerF);
                for (int idx = 0; idx < count; idx++) {
                    path.lineTo(xs[idx], ys[idx]);
                }

                linePaint.reset();
                linePaint.setAntiAlias(true);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(3.0F);
                // The path is stroked three times under different clips: above centre in
                // chartLine, below it in negativeChartLine, and in the two-pixel band around
                // centre in positiveChartLine.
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
