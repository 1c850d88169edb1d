/*
 * Draws an intraday price chart centred on basePrice. It first picks a tick step and tick count
 * from how far the entries spread around that price. It then lays out a plot area to the right of
 * a price label column, with a faint watermark bitmap, a bordered frame, a dashed base line, hour
 * gridlines labelled 9 to 16, and mirrored price ticks above and below the base. Each ChartPointX
 * becomes vertical strokes at its time's x, and these join into one path drawn three times under
 * different clips. Callers must set a non-null entries list of ChartPointX and a basePrice before
 * draw runs.
 */
package chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import app.util.FormatUtil;
import geometry.RectMath;

import java.util.ArrayList;
import java.util.Collections;

public final class CandleChartDrawer implements Renderable {
    public final View view;

    /**
     * Read as ChartPointX in draw, so it must not be null; an empty list keeps the default tick
     * layout and draws no price path.
     */
    public ArrayList entries;
    /**
     * When true, no title text is drawn and the top of the plot comes from RectMath.offset instead
     * of text height plus 9.
     */
    public boolean titleHidden = false;
    /**
     * Price at the dashed centre line; it selects the tick interval, and at zero or below only the
     * background, watermark, frame and dashed line are drawn.
     */
    public int basePrice;

    public final int leftPadding;

    public CandleChartDrawer(View view, int leftPadding) {
        this.view = view;
        // The stored padding already includes 8 extra pixels, so every later use of leftPadding
        // sits 8 pixels right of the value passed in.
        this.leftPadding = leftPadding + 8;
    }

    /**
     * Copies in list order; a null element leaves 0 in its slot, a non-Integer element throws
     * ClassCastException, and an empty list gives an empty array.
     */
    public static int[] toIntArray(ArrayList possibleNullableArrayList) {
        int[] array = new int[possibleNullableArrayList.size()];
        for (int i = 0; i < possibleNullableArrayList.size(); i++) {
            if (possibleNullableArrayList.get(i) != null) {
                array[i] = (Integer) possibleNullableArrayList.get(i);
            }
        }
        return array;
    }

    /**
     * Shifts the start left by the measured width so the text ends at x; it also sets the caller's
     * paint to black, which later draws on that paint inherit.
     */
    public static void drawRightAlignedText(Canvas canvas, String text, int x, int y, Paint paint) {
        int right = (int) paint.measureText(text);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, x - right, y, paint);
    }

    @Override
    public final void draw(Canvas canvas, int canvasWidth, int canvasHeight) {
        int majorTickInterval;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        View view = this.view;
        ChartUtil.setColorRes(view, 2131100200, paint);
        // The clip keeps all later drawing inside the canvas, and the full-size fill paints the
        // background in a color resource before anything else.
        canvas.clipRect(0, 0, canvasWidth, canvasHeight);
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);

        // The step grows with the price level: for example, basePrice 300 gives 2, 1500 gives 5
        // and 5000 gives 25.
        if (basePrice < 200) {
            majorTickInterval = 1;
        } else if (basePrice < 500) {
            majorTickInterval = 2;
        } else if (basePrice < 2000) {
            majorTickInterval = 5;
        } else if (basePrice < 5000) {
            majorTickInterval = 10;
        } else {
            majorTickInterval = 25;
        }
        double baseGap = majorTickInterval;
        boolean amountReached = false;
        // Defaults are 4 ticks, each one interval apart; they stay in place when entries is empty.
        int majorTickCount = 4;
        if (!this.entries.isEmpty()) {
            int highestHigh = ((ChartPointX) Collections.max(this.entries, new FieldComparator(1, "high"))).high;
            int lowestLow = ((ChartPointX) Collections.min(this.entries, new FieldComparator(1, "low"))).low;
            // The spread is the larger distance from the base to either extreme: base 300, highest
            // high 320 and lowest low 290 give max(20, 10) = 20.
            double rangeFromBasePrice = Math.max(highestHigh - this.basePrice, this.basePrice - lowestLow);
            boolean lacksGaps;
            // For flat data the range becomes four intervals, and lacksGaps keeps amountReached
            // false so the edge labels come from the fallback after the tick loop.
            if (rangeFromBasePrice == 0.0) {
                rangeFromBasePrice = majorTickInterval * 4;
                lacksGaps = true;
            } else {
                lacksGaps = false;
            }
            // Look for up to 5 divisions whose step is a multiple of the tick interval
            int gap = 5;
            // Trace with a range of 20 and an interval of 2: 20 / 5 = 4 and 4 % 2 == 0, so this
            // gives 5 ticks of 4 with amountReached true. A flat range of 8 fails at 5 (1.6) and
            // succeeds at 4.
            while (true) {
                if (rangeFromBasePrice / gap % baseGap == 0.0) {
                    amountReached = !lacksGaps;
                    break;
                }
                gap--;
                // The floor is 1, so a single division is never accepted, unless the spread equals
                // exactly one interval; then the floor is 0 and gap 1 succeeds because range / 1 %
                // range is 0.
                if (gap <= (rangeFromBasePrice == baseGap ? 0 : 1)) {
                    amountReached = false;
                    break;
                }
            }
            // Fallback when no count fits: round the range up to a multiple of the interval, then
            // add intervals until it divides by 4. A range of 7 with interval 2 becomes 8, giving
            // 4 ticks of 2.
            if (gap <= (rangeFromBasePrice == baseGap ? 0 : 1)) {
                while (rangeFromBasePrice % baseGap > 0.0) {
                    rangeFromBasePrice += 1.0;
                }
                while (rangeFromBasePrice % 4 != 0.0) {
                    rangeFromBasePrice += baseGap;
                }
            } else {
                majorTickCount = gap;
            }
            // baseGap now becomes the price distance per tick, no longer the raw interval.
            baseGap = rangeFromBasePrice / majorTickCount;
        }
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
        double horizontalTicks2 = majorTickCount;
        double scaleRange = horizontalTicks2 * baseGap;
        // topMarginPrice is the price distance from the base line to the top or bottom frame edge.
        int topMarginPrice = (int) scaleRange;
        // Uses the digit count of the largest edge label, and at least 3, to size the label
        // column.
        int labelWidth = Math.max((this.basePrice + topMarginPrice + "").length(), 3);
        String fakeXAxisWidth = String.format(FormatUtil.concat("%", labelWidth, "s"), "9");
        // rightMostAxis is the left edge of the plot, placed after the padding and the measured
        // width of a run of '9' characters plus a space.
        int rightMostAxis = leftPadding + (int) paint.measureText(fakeXAxisWidth.replace(' ', '9') + " ");
        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);
        int sidebarHeight = titleHidden ? RectMath.offset(rect, 2, 2) : rect.height() + 9;

        Bitmap originalBitmap = BitmapFactory.decodeResource(view.getResources(), 2131231033);
        int xAxisWidth = canvasWidth - rightMostAxis - 1;
        // Centres the watermark horizontally in the plot area; alpha 20 below keeps it faint under
        // the chart.
        int imageX = ((xAxisWidth - originalBitmap.getWidth()) / 2) + rightMostAxis;
        int availableHeight = canvasHeight - sidebarHeight;
        int imageY = sidebarHeight + (((RectMath.minusLines(rect, 2, availableHeight, 10) - originalBitmap.getHeight()) / 2));
        Paint paintt = new Paint();
        paintt.setAlpha(20);
        canvas.drawBitmap(originalBitmap, imageX, imageY, paintt);
        // xAxisHeight is the plot height; bottomEdge and every price-to-y conversion below depend
        // on it.
        int xAxisHeight = RectMath.minusLines(rect, 2, availableHeight, 10);
        int basePrice = this.basePrice;
        ChartPointX[] pricePoints = (ChartPointX[]) this.entries.toArray(new ChartPointX[0]);
        Paint paint2 = ChartUtil.newPaint(Color.BLACK, true);
        if (!titleHidden) {
            paint2.setTypeface(Typeface.DEFAULT);
            paint2.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
            String label = view.getResources().getString(2131886224);
            // The title is right-aligned to the plot's right edge, with its baseline at one text
            // height.
            canvas.drawText(label, rightMostAxis + xAxisWidth - paint2.measureText(label), rect.height(), paint2);
        }
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(1.0f);
        int rightEdge = rightMostAxis + xAxisWidth;
        int bottomEdge = sidebarHeight + xAxisHeight;
        // The frame's top sits one pixel above sidebarHeight; its bottom is the plot bottom, under
        // which the hour labels go.
        canvas.drawRect(rightMostAxis, sidebarHeight - 1, rightEdge, bottomEdge, paint2);
        int i12 = xAxisHeight / 2;
        paint2.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        int midY = sidebarHeight + i12;
        // The dashed line marks the base price; the dash effect stays on paint2 until the reset
        // that follows, so the hour lines and tick lines are drawn solid.
        canvas.drawLine(rightMostAxis, midY, rightEdge, midY, paint2);

        if (basePrice > 0) {
            paint2.reset();
            paint2.setAntiAlias(true);
            paint2.setColor(Color.BLACK);
            paint2.setTypeface(Typeface.DEFAULT);
            paint2.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
            int skippedTime = rect.height() + 18;
            for (int hour = 0; hour < 8; hour++) {
                // x for hour h is (h * 60 + 15) / 465 of the width, so label "9" sits 15 minutes
                // into the axis. With a width of 465, hour 0 is at 15 px and hour 7 at 435 px.
                int x1 = ((((hour * 60) + 15) * xAxisWidth) / 465) + rightMostAxis;
                paint2.setColor(Color.BLACK);
                String hourLabel = (hour + 9) + "";
                canvas.drawText(hourLabel, RectMath.centerX(paint2, hourLabel, 2.0f, (float) x1), bottomEdge + skippedTime, paint2);
                paint2.setColor(Color.LTGRAY);
                canvas.drawLine(x1, sidebarHeight + 1, x1, bottomEdge, paint2);
                // The hour index also serves as the tick index, so only the first majorTickCount
                // passes (at most 5 of the 8) draw price ticks.
                if (hour < majorTickCount) {
                    double percentageOfScale = hour + 1;
                    // Tick k sits (k + 1) / majorTickCount of the half height from midY, so the
                    // last tick falls on the frame and its lines are skipped.
                    int diffPrice = (int) ((xAxisHeight / 2.0) / horizontalTicks2 * percentageOfScale);
                    int yAxis1 = midY - diffPrice;
                    int yAxis2 = midY + diffPrice;
                    int lastTick = majorTickCount - 1;
                    if (hour < lastTick) {
                        canvas.drawLine(rightMostAxis + 1, yAxis1, rightEdge, yAxis1, paint2);
                        canvas.drawLine(rightMostAxis + 1, yAxis2, rightEdge, yAxis2, paint2);
                    }
                    // Labels for the outermost tick are drawn here only when amountReached is
                    // true; otherwise the block after the loop draws them. Prices at or below zero
                    // get no label.
                    if (hour < lastTick || amountReached) {
                        int priceGap = (int) (percentageOfScale * baseGap);
                        int topPrice = basePrice + priceGap;
                        int botPrice = basePrice - priceGap;
                        if (topPrice > 0) {
                            drawRightAlignedText(canvas, topPrice + "", rightMostAxis - 8, RectMath.offset(rect, 2, yAxis1), paint2);
                        }
                        if (botPrice > 0) {
                            drawRightAlignedText(canvas, botPrice + "", rightMostAxis - 8, RectMath.offset(rect, 2, yAxis2), paint2);
                        }
                    }
                }
            }
            int pxWidth1Min = rightMostAxis - 8;
            drawRightAlignedText(canvas, basePrice + "", pxWidth1Min, RectMath.offset(rect, 2, midY), paint2);
            // Fallback edge labels are base ± topMarginPrice at the frame edges, since
            // topDiffPrice reduces to half the plot height; these two labels have no
            // positive-price check.
            if (!amountReached) {
                String topPrice2 = (basePrice + topMarginPrice) + "";
                int topDiffPrice = (int) (xAxisHeight / 2.0 / horizontalTicks2 * horizontalTicks2);
                drawRightAlignedText(canvas, topPrice2, pxWidth1Min, RectMath.offset(rect, 2, midY - topDiffPrice), paint2);
                drawRightAlignedText(canvas, (basePrice - topMarginPrice) + "", pxWidth1Min, RectMath.offset(rect, 2, topDiffPrice + midY), paint2);
            }
            if (pricePoints.length > 0) {
                ArrayList timestamps = new ArrayList<>();
                ArrayList priceAtPoint = new ArrayList<>();
                // Each point adds stacked vertices at one x: the open, then the high and low only
                // when they differ, then the close.
                for (ChartPointX chartPoint : pricePoints) {
                    int time = chartPoint.time;
                    int minutes = time % 100;
                    // Minutes since 8:45, scaled over a 465-minute axis
                    int xOffset = ((time / 100 * 60) + minutes - 525) * xAxisWidth / 465;
                    double open = chartPoint.open;
                    double base = basePrice;
                    double halfHeight = xAxisHeight / 2.0;
                    int xAxis = rightMostAxis + xOffset;
                    timestamps.add(Integer.valueOf(xAxis));
                    // A price maps to midY - (price - base) * halfHeight / scaleRange; with
                    // halfHeight 100, scaleRange 20 and open 310 against base 300, that is 50 px
                    // above midY.
                    priceAtPoint.add(Integer.valueOf(midY - (int) ((open - base) * halfHeight / scaleRange)));
                    int high = chartPoint.high;
                    int low = chartPoint.low;
                    if (high != low) {
                        timestamps.add(Integer.valueOf(xAxis));
                        priceAtPoint.add(Integer.valueOf(midY - (int) ((high - base) * halfHeight / scaleRange)));
                        timestamps.add(Integer.valueOf(xAxis));
                        priceAtPoint.add(Integer.valueOf(midY - (int) ((low - base) * halfHeight / scaleRange)));
                    }
                    int closeOffset = (int) ((chartPoint.close - base) * halfHeight / scaleRange);
                    timestamps.add(Integer.valueOf(xAxis));
                    priceAtPoint.add(Integer.valueOf(midY - closeOffset));
                }
                int[] timestamps1 = toIntArray(timestamps);
                int[] priceAtPoint1 = toIntArray(priceAtPoint);
                Path path = new Path();
                int left = rightMostAxis + 1;
                // The path starts at the base line at the plot's left edge, so its first segment
                // rises or falls from there to the first open.
                path.moveTo(left, midY);
                for (int i27 = 0; i27 < timestamps1.length; i27++) {
                    path.lineTo(timestamps1[i27], priceAtPoint1[i27]);
                }
                paint2.reset();
                paint2.setAntiAlias(true);
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(3.0f);
                // Above, below and on the base price line each get their own color
                canvas.save();
                // The three clips cover the area above midY - 1, the area below midY + 1 and the
                // two-pixel band between them, so each stroke section takes exactly one of the
                // three color resources.
                canvas.clipRect(left, sidebarHeight, rightEdge - 1, midY - 1);
                ChartUtil.setColorRes(view, 2131099760, paint2);
                canvas.drawPath(path, paint2);
                canvas.restore();
                canvas.save();
                canvas.clipRect(left, midY + 1, rightEdge - 1, bottomEdge);
                ChartUtil.setColorRes(view, 2131100434, paint2);
                canvas.drawPath(path, paint2);
                canvas.restore();
                canvas.save();
                canvas.clipRect(left, midY - 1, rightEdge - 1, midY + 1);
                ChartUtil.setColorRes(view, 2131100452, paint2);
                canvas.drawPath(path, paint2);
                canvas.restore();
            }
        }
    }
}
