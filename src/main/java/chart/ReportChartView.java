/*
 * Draws financial report charts on a custom Android view. setData stores a ReportData and two
 * numbers, then schedules a redraw. onDraw works out the left and right axis ranges, the margins
 * and a label sample width, then calls drawReport. drawReport picks a layout from data.type: it
 * either delegates to drawEarningsChart, drawGrowthChart, drawProfitChart or drawBalanceChart, or
 * draws the cash-flow and income layouts inline. Each layout draws a bordered box and title,
 * quarter grid lines with axis labels, one column per period (bars from drawValueTick, connected
 * points placed by scaleToY), period labels and a legend row built from drawLegendItem.
 */
package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import app.util.FormatUtil;
import geometry.RectMath;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.stock.ui.ReportData;
import app.tasks.NumberFormatter;

/**
 * Holds one report at a time and paints nothing until setData has run. The paint and textBounds
 * fields are reused on every frame rather than allocated in onDraw.
 */
public final class ReportChartView extends View {
    /**
     * Receives setData's first argument (priceY). onDraw formats it the same way as an axis label
     * and, if the result is wider than the default sample text, uses it to size the left label
     * column.
     */
    public double selectedX;
    /**
     * Receives setData's second argument (priceX). When positive, onDraw reserves room right of
     * the chart for it, formatted with a percent sign and two trailing spaces; otherwise it
     * reserves only the width of two spaces.
     */
    public double selectedY;
    /**
     * Read by onDraw only once hasData is true. Each value and label array must hold at least
     * count entries, because every column loop indexes them from 0 to count - 1 without bounds
     * checks.
     */
    public ReportData data;
    /**
     * Stays false until the first setData call, so onDraw skips all drawing before then, including
     * the background fill.
     */
    public boolean hasData = false;
    /**
     * Reused across frames. onDraw calls reset at the start of each drawn frame so no colour,
     * style or stroke width carries over; the chart methods build their own paints through
     * ChartUtil.newPaint.
     */
    public final Paint paint = new Paint();
    /**
     * Filled in onDraw with the bounds of the digit "0" and passed to every draw method. Its
     * height is the unit for all vertical spacing: title baseline, unit line, label offsets and
     * legend rows.
     */
    public final Rect textBounds = new Rect();

    public ReportChartView(Context context) {
        super(context);
        // The layer type is set once here, at construction, and applies for the life of the view.
        this.setLayerType(2, null);
    }

    // Maps a value to a y coordinate inside the chart area.
    public static int scaleToY(double value, double minY, double maxY, int chartHeight, int chartTop) {
        // Signed range: value maxY lands on chartTop and minY on chartTop + chartHeight. With maxY
        // 8, minY -8, height 160 and top 40, value 4 gives 40 + (8 - 4) * 160 / 16 = 80, and value
        // 0 gives 120, the middle.
        if (minY < 0.0) {
            return chartTop + (int) ((maxY - value) * ((double) chartHeight / (maxY - minY)));
        }
        // Non-negative range: minY is ignored and the baseline is taken as zero at the bottom
        // edge. With height 160, top 40, maxY 8 and value 2, the result is 40 + 160 - 40 = 160.
        if (maxY != 0.0) {
            return chartTop + chartHeight - (int) ((double) chartHeight * value / maxY);
        }
        // Only reached when minY is not negative and maxY is exactly zero. The result is canvas y
        // 0, not chartTop; onDraw keeps every maximum positive, so the charts it drives do not hit
        // this case.
        return 0;
    }

    /**
     * Draws one vertical line whose stroke width, set beforehand by the caller to barWidth, makes
     * it look like a bar. x is relative to chartLeft, and offset shifts the bar within its group
     * of three.
     */
    public static void drawValueTick(Canvas canvas, Paint paint, double value, double minY, double maxY, int x,
                                     int offset, int chartHeight, int chartLeft, int chartTop, int color) {
        double range = maxY - minY;
        // Bar length in pixels is value over the full range, times chartHeight, truncated toward
        // zero. With range 16 (minY -8, maxY 8), height 160 and value -4, the result is -40, a bar
        // 40 px long pointing down.
        int barHeight = (int) ((value / range) * chartHeight);
        // Truncation can turn small values into zero length, so the length is forced to one pixel
        // in the sign's direction. A value of exactly zero counts as non-negative and becomes a
        // one-pixel upward bar.
        if (barHeight == 0) {
            barHeight = value < 0.0 ? -1 : 1;
        }

        paint.setColor(color);
        if (minY < 0.0) {
            // Baseline sits maxY / range of the height below the top. onDraw makes signed ranges
            // symmetric, so this is the middle: with top 40, maxY 8, range 16 and height 160,
            // zeroY is 120. Positive bars rise from it and negative bars drop below it.
            int zeroY = chartTop + (int) ((maxY / range) * chartHeight);
            float lineX = chartLeft + x + offset;
            canvas.drawLine(lineX, (float) zeroY, lineX, (float) (zeroY - barHeight), paint);
        } else {
            float lineX = chartLeft + x + offset;
            // With no negative range the bars grow up from the bottom border, ending one pixel
            // above it so the bar does not paint over the frame line.
            int bottomY = chartTop + chartHeight;
            canvas.drawLine(lineX, (float) (bottomY - barHeight), lineX, (float) (bottomY - 1), paint);
        }
    }

    /**
     * Draws a line-and-dot symbol: an 18 px circle centred on (x, y) and a 40 px horizontal line
     * through it. Fill or stroke comes from whatever style the caller left on the paint.
     */
    public static void drawLegendMarker(int x, int y, int color, Canvas canvas, Paint paint) {
        // The stroke width of 3 and the colour stay on the shared paint after this returns, so
        // later drawing with the same paint inherits them until the caller resets or changes them.
        paint.setStrokeWidth(3.0F);
        paint.setColor(color);
        canvas.drawOval(new RectF((float) (x - 9), (float) (y - 9), (float) (x + 9), (float) (y + 9)), paint);
        float centerY = (float) y;
        canvas.drawLine((float) (x - 20), centerY, (float) (x + 20), centerY, paint);
    }

    public static int drawLegendItem(Canvas canvas, Paint paint, String label, int x, int y, int boxSize, int color, Rect textBounds) {
        int halfBox = boxSize / 2;
        paint.setColor(color);
        // The square is boxSize on each side and is centred vertically on y, so y acts as the
        // row's middle line.
        canvas.drawRect((float) x, (float) (y - halfBox), (float) (x + boxSize), (float) (y + halfBox), paint);
        int labelX = x + boxSize + 5;
        // Moves the baseline down by half the digit height so the text sits centred on the same
        // middle line as the square. For example, with y 500 and a digit height of 20, the
        // baseline is 510.
        int labelY = y + textBounds.height() / 2;
        // The label colour is set here after the square's colour, so the label is always drawn in
        // this fixed colour whatever colour the square used.
        paint.setColor(-16777216);
        canvas.drawText(label, (float) labelX, (float) labelY, paint);
        // Returns the label's starting x, not its end. Callers add the measured label width plus
        // 20 to get the x of the next legend item.
        return labelX;
    }

    /**
     * Shortens large values with a one-decimal suffix. The thresholds test the magnitude while the
     * sign is kept, so -1500 gives "-1.5 K" and 2345678 gives "2.3 M".
     */
    public static String formatAxisValue(double value, boolean allowFractions) {
        double magnitude = Math.abs(value);
        if (magnitude >= 1.0E12) {
            // Math.round returns a long, and dividing by 10.0 gives a double with one decimal
            // place. A whole value therefore prints with ".0": 2e12 becomes "2.0 T".
            return Math.round(value / 1.0E12 * 10.0) / 10.0 + " T";
        } else if (Math.abs(value) >= 1.0E9) {
            return Math.round(value / 1.0E9 * 10.0) / 10.0 + " B";
        } else if (Math.abs(value) >= 1000000.0) {
            return Math.round(value / 1000000.0 * 10.0) / 10.0 + " M";
        } else if (Math.abs(value) >= 1000.0) {
            return Math.round(value / 1000.0 * 10.0) / 10.0 + " K";
        } else {
            // Below 1000 nothing is scaled. With allowFractions the raw double text is used (12.5
            // gives "12.5"); otherwise NumberFormatter.format is called with the pattern "0".
            // Callers pass value % 1.0 != 0.0, so whole numbers take the second path.
            return allowFractions ? "" + value : NumberFormatter.format("0", value);
        }
    }

    /**
     * The parameter names do not match the fields: priceY is stored in selectedX and priceX in
     * selectedY. onDraw reads the fields, so the argument order here is what decides which number
     * affects which margin.
     */
    public final void setData(double priceY, double priceX, ReportData data) {
        this.selectedX = priceY;
        this.selectedY = priceX;
        this.data = data;
        this.hasData = true;
        // Schedules onDraw. The data object is stored by reference, so changing it later is not
        // seen until the next redraw.
        this.invalidate();
    }

    /**
     * Balance-sheet layout. Each period gets three bars on the left axis and one point on the
     * right percent axis, with the points joined into a line. The right range arrives already
     * symmetric and rounded from onDraw.
     */
    public final void drawBalanceChart(Canvas canvas, int chartWidth, int chartHeight, Rect textBounds, double leftMin, double leftMax, double rightMin, double rightMax, String sample, ReportData report, int chartLeftMargin, int chartTopMargin) {
        Paint paint = ChartUtil.newPaint(-16777216, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0F);
        float left = chartLeftMargin;
        int right = chartLeftMargin + chartWidth;
        int bottom = chartTopMargin + chartHeight;
        // Draws the frame first. Its stroke width of 1 and stroke style are then cleared by
        // resetPaint before text is drawn.
        canvas.drawRect(left, chartTopMargin, right, bottom, paint);
        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT_BOLD, this, 2131165277));
        String title = report.title;
        // Centres the title across the chart width, with its baseline one digit height plus 5
        // below the top of the view. With chartWidth 400 and a title 120 wide, x is
        // chartLeftMargin + 140.
        canvas.drawText(title, (chartWidth - paint.measureText(title)) / 2.0F + left, textBounds.height() + 5, paint);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
        // The unit caption sits 5 px inside the left edge, at three digit heights from the top, in
        // the band above the plot.
        canvas.drawText(FormatUtil.concat(new StringBuilder("( in "), report.unit, " )"), chartLeftMargin + 5, textBounds.height() * 3, paint);
        // Marks the right-axis series near the top right corner, 25 px in from the right edge, on
        // the same line as the unit caption.
        drawLegendMarker(right - 25, textBounds.height() * 3, report.rightColor, canvas, paint);
        // Half the digit height, added to each grid y so axis labels are vertically centred on
        // their grid line.
        int textOffset = textBounds.height() / 2;
        // Signed branch. onDraw has made leftMin equal -leftMax, so the middle grid line is zero
        // and the lines at a quarter and three quarters carry leftMin / 2 and leftMax / 2. With a
        // range of -16..16, the labels from the bottom are -16, -8, 0, 8, 16.
        if (leftMin < 0.0) {
            for (int step = 1; step < 4; step++) {
                paint.setColor(-3355444);
                float gridY = bottom - (int) (chartHeight / 4.0 * step);
                // The three inner grid lines are inset one pixel from each side so they do not
                // paint over the frame.
                canvas.drawLine(chartLeftMargin + 1, gridY, right - 1, gridY, paint);
            }
            paint.setColor(-16777216);
            // Every left label is right-aligned to end 8 px left of the chart, by subtracting its
            // measured width from this edge.
            float labelRight = chartLeftMargin - 8;
            float zeroX = labelRight - paint.measureText("0");
            double quarter = chartHeight / 4.0;
            float midY = bottom - (int) (quarter * 2.0) + textOffset;
            canvas.drawText("0", zeroX, midY, paint);
            // Non-zero only when the maximum has a fractional part. It then lets formatAxisValue
            // print raw decimals for the top and half labels instead of whole numbers.
            double maxFraction = leftMax % 1.0;
            String upperLabel = formatAxisValue(leftMax / 2.0, maxFraction != 0.0);
            float upperX = labelRight - paint.measureText(upperLabel);
            float upperY = bottom - (int) (quarter * 3.0) + textOffset;
            canvas.drawText(upperLabel, upperX, upperY, paint);
            double minFraction = leftMin % 1.0;
            String lowerLabel = formatAxisValue(leftMin / 2.0, minFraction != 0.0);
            float lowerX = labelRight - paint.measureText(lowerLabel);
            float lowerY = bottom - (int) (quarter * 1.0) + textOffset;
            canvas.drawText(lowerLabel, lowerX, lowerY, paint);
            String topLabel = formatAxisValue(leftMax, maxFraction != 0.0);
            float topX = labelRight - paint.measureText(topLabel);
            float topY = chartTopMargin + textOffset;
            canvas.drawText(topLabel, topX, topY, paint);
            String bottomLabel = formatAxisValue(leftMin, minFraction != 0.0);
            float bottomX = labelRight - paint.measureText(bottomLabel);
            float bottomY = bottom + textOffset;
            canvas.drawText(bottomLabel, bottomX, bottomY, paint);
            float rightAxisX = right + 8;
            // Java evaluates the innermost call first, so the right-axis labels are produced
            // bottom-up from the middle: "0%" at midY, then rightMax / 2, rightMin / 2, rightMax
            // and finally rightMin. The value each ChartUtil.drawText call returns is the builder
            // for the next appendFormatted.
            canvas.drawText(FormatUtil.appendFormatted("0", rightMin,
                    ChartUtil.drawText(canvas,
                    FormatUtil.appendFormatted("0", rightMax,
                    ChartUtil.drawText(canvas,
                    FormatUtil.appendFormatted("0", rightMin / 2.0,
                    ChartUtil.drawText(canvas, FormatUtil.appendFormatted("0", rightMax / 2.0, ChartUtil.drawText(canvas, "0%", rightAxisX, midY, paint), "%"), rightAxisX, upperY, paint),
                    "%"), rightAxisX, lowerY, paint), "%"), rightAxisX, topY, paint), "%"), rightAxisX, bottomY, paint);
        } else {
            // Unsigned branch. Each of the three inner grid lines gets a left label at step / 4 of
            // leftMax and a right percent label at the same fraction of rightMax, on one shared
            // baseline.
            for (int step = 1; step < 4; step++) {
                double stepValue = step;
                int gridY = bottom - (int) (chartHeight / 4.0 * stepValue);
                paint.setColor(-3355444);
                float lineY = gridY;
                canvas.drawLine(chartLeftMargin + 1, lineY, right - 1, lineY, paint);
                paint.setColor(-16777216);
                double fraction = stepValue / 4.0;
                // With leftMax 16 the inner labels are 4, 8 and 12. onDraw rounds percentage-scale
                // maxima to a multiple of four so these quarter values stay whole.
                String label = formatAxisValue(leftMax * fraction, leftMax % 1.0 != 0.0);
                float labelX = chartLeftMargin - 8 - paint.measureText(label);
                float labelY = gridY + textOffset;
                // The inner ChartUtil.drawText call runs first with the left label. Its return
                // value is then the builder for the right-axis percent label, which is drawn at
                // right + 8.
                canvas.drawText(FormatUtil.appendFormatted("0", fraction * rightMax, ChartUtil.drawText(canvas, label, labelX, labelY, paint), "%"), right + 8, labelY, paint);
            }
            String topLabel = formatAxisValue(leftMax, leftMax % 1.0 != 0.0);
            float labelRight = chartLeftMargin - 8;
            float topX = labelRight - paint.measureText(topLabel);
            float topY = chartTopMargin + textOffset;
            canvas.drawText(topLabel, topX, topY, paint);
            float zeroX = labelRight - paint.measureText("0");
            float bottomY = bottom + textOffset;
            // The bottom-left "0" is drawn during this nested call, before the top right label is
            // drawn by the line after it.
            String rightTopLabel = FormatUtil.appendFormatted("0", rightMax, ChartUtil.drawText(canvas, "0", zeroX, bottomY, paint), "%");
            float rightAxisX = right + 8;
            canvas.drawText(rightTopLabel, rightAxisX, topY, paint);
            canvas.drawText("0%", rightAxisX, bottomY, paint);
        }

        // Divides the plot into one slot per period. data.count must be positive or this division
        // throws; onDraw only calls in when count > 0. With chartWidth 400 and count 4, slots are
        // 100 wide and bars 25.
        int slotWidth = chartWidth / report.count;
        int barWidth = slotWidth / 4;
        int previousX = -1;
        int previousY = -1;
        int index = 0;
        while (index < report.count) {
            int slotOffset = index * slotWidth;
            // With slotWidth 100, barWidth 25, seriesCount 3 and index 0: 12 + 100 - 37 = 75. The
            // integer multiply comes before the divide, so 3 * 25 / 2 is 37.
            int groupCenter = barWidth / 2 + (slotWidth + slotOffset) - report.seriesCount * barWidth / 2;
            int groupWidth = barWidth * 3;
            int halfGroup = groupWidth / 2;
            // Spare space left and right of a three-bar group inside its slot. With the numbers
            // above it is (100 - 75) / 2 = 12.
            int padding = (slotWidth - groupWidth) / 2;
            paint.setStrokeWidth(barWidth);
            Paint.Style style = Paint.Style.STROKE;
            paint.setStyle(style);
            double firstValue = report.firstValues[index];
            int firstColor = report.firstColor;
            // The point x always equals chartLeftMargin + barX + barWidth, the middle bar's
            // position. With the numbers above, barX is 75 - 37 - 12 = 26 and the point sits at
            // chartLeftMargin + 51.
            int pointX = chartLeftMargin - halfGroup - padding + slotWidth + slotOffset;
            int barX = groupCenter - halfGroup - padding;
            // The three bars are placed at offsets 0, barWidth and 2 * barWidth from barX. All
            // three use the left axis range, so they share one baseline.
            drawValueTick(canvas, paint, firstValue, leftMin, leftMax, barX, 0, chartHeight, chartLeftMargin, chartTopMargin, firstColor);
            drawValueTick(canvas, paint, report.secondValues[index], leftMin, leftMax, barX, barWidth, chartHeight, chartLeftMargin, chartTopMargin, report.secondColor);
            drawValueTick(canvas, paint, report.thirdValues[index], leftMin, leftMax, barX, barWidth * 2, chartHeight, chartLeftMargin, chartTopMargin, report.thirdColor);
            double rightValue = report.rightValues[index];
            int rightColor = report.rightColor;
            // The right series is scaled against its own range, so its points share the plot area
            // with the bars but not the bars' scale.
            int pointY = scaleToY(rightValue, rightMin, rightMax, chartHeight, chartTopMargin);
            paint.setStrokeWidth(3.0F);
            paint.setColor(rightColor);
            paint.setStyle(Paint.Style.FILL);
            // The dot is filled. Its 18 px size matches the oval in drawLegendMarker, and the
            // stroke width of 3 only affects the joining line drawn next.
            canvas.drawOval(new RectF(pointX - 9, pointY - 9, pointX + 9, pointY + 9), paint);
            // -1 marks "no previous point", so the first column draws only a dot and each later
            // column joins back to the one before.
            if (previousX != -1) {
                paint.setStyle(style);
                canvas.drawLine(previousX, previousY, pointX, pointY, paint);
            }
            // A separate paint is used for period labels so the bar stroke width and colour on the
            // main paint do not affect text.
            Paint labelPaint = ChartUtil.newPaint(-16777216, true);
            labelPaint.setTextSize(ChartUtil.textSize(labelPaint, Typeface.DEFAULT, this, 2131165276));
            // Without a sub-label, a period label that contains a space is split over two lines at
            // its first space; otherwise it is drawn on one line. For example, "North East"
            // becomes "North" above "East".
            if (report.subPeriodLabels[index].equals("")) {
                if (report.periodLabels[index].contains(" ")) {
                    String periodLabel = report.periodLabels[index];
                    String firstHalf = periodLabel.substring(0, periodLabel.indexOf(" "));
                    float labelX = pointX;
                    canvas.drawText(firstHalf, RectMath.centerX(labelPaint, firstHalf, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                    String fullLabel = report.periodLabels[index];
                    String secondHalf = fullLabel.substring(fullLabel.indexOf(" ") + 1);
                    canvas.drawText(secondHalf, RectMath.centerX(labelPaint, secondHalf, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                } else {
                    String periodLabel = report.periodLabels[index];
                    canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, pointX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                }
            } else {
                String subLabel = report.subPeriodLabels[index];
                float labelX = pointX;
                // The sub-label always goes on the first line under the column.
                canvas.drawText(subLabel, RectMath.centerX(labelPaint, subLabel, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                // The && binds tighter than ||, so this means (index > 0 and the label differs
                // from the previous column) or index == 0. Repeated period labels are therefore
                // printed once per run: labels A, A, B print under columns 0 and 2 only.
                if (index > 0 && !report.periodLabels[index].equals(report.periodLabels[index - 1]) || index == 0) {
                    String periodLabel = report.periodLabels[index];
                    canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                }
            }
            index++;
            // The current point becomes the start of the next segment. These assignments come
            // after all drawing for the column.
            previousY = pointY;
            previousX = pointX;
        }

        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
        // onDraw passes chartLeftMargin as the sample width + 8 + margin, so this works out to
        // about the margin, and the legend starts near the view's left edge.
        int legendStart = chartLeftMargin - 8 - (int) paint.measureText(sample);
        // The legend square is a twentieth of the chart width, so a chart 400 wide gets 20 px
        // squares.
        int boxSize = chartWidth / 5 / 4;
        // Each item's x is the previous label's x plus its measured width plus 20, so items run
        // left to right on the row from RectMath.lines with 6.
        int secondX = drawLegendItem(canvas, paint, report.firstLabel, legendStart, RectMath.lines(textBounds, 6, bottom), boxSize, report.firstColor, textBounds)
                + ((int) paint.measureText(report.firstLabel) + 20);
        int thirdX = drawLegendItem(canvas, paint, report.secondLabel, secondX, RectMath.lines(textBounds, 6, bottom), boxSize, report.secondColor, textBounds)
                + ((int) paint.measureText(report.secondLabel) + 20);
        int thirdLabelX = drawLegendItem(canvas, paint, report.thirdLabel, thirdX, RectMath.lines(textBounds, 6, bottom), boxSize, report.thirdColor, textBounds);
        int afterThird = (int) paint.measureText(report.thirdLabel) + 20 + thirdLabelX;
        int legendY = RectMath.lines(textBounds, 6, bottom);
        // With wrapRightLegend set, the right-series item moves to a new row at the legend's left
        // start. Otherwise it continues the same row after the third item.
        if (report.wrapRightLegend) {
            legendY = RectMath.lines(textBounds, 2, legendY);
        } else {
            legendStart = afterThird;
        }
        drawLegendItem(canvas, paint, report.rightLabel, legendStart, legendY, boxSize, report.rightColor, textBounds);
    }

    /**
     * Chooses the layout by data.type. Four types go to dedicated methods and "CF" and "IS" are
     * drawn inline; any other type draws nothing, leaving only the background from onDraw.
     */
    public final void drawReport(Canvas canvas, int chartWidth, int chartHeight, Rect textBounds, double leftMin, double leftMax, double rightMin, double rightMax, String sample, ReportData data, int chartLeftMargin, int chartTopMargin) {
        // Only the "CF" branch uses this, as the default scale of the net-change panel when no net
        // value is positive.
        double netScale = 4.0;
        switch (data.type) {
            case "E":
                this.drawEarningsChart(canvas, chartWidth, chartHeight, textBounds, leftMin, leftMax, rightMin, rightMax, sample, data, chartLeftMargin, chartTopMargin);
                break;
            case "G":
                // The growth layout has no right axis, so only the left range is passed.
                this.drawGrowthChart(canvas, chartWidth, chartHeight, textBounds, leftMin, leftMax, sample, data, chartLeftMargin, chartTopMargin);
                break;
            case "P":
                this.drawProfitChart(canvas, chartWidth, chartHeight, textBounds, leftMin, leftMax, rightMin, rightMax, sample, data, chartLeftMargin, chartTopMargin);
                break;
            case "BS":
                this.drawBalanceChart(canvas, chartWidth, chartHeight, textBounds, leftMin, leftMax, rightMin, rightMax, sample, data, chartLeftMargin, chartTopMargin);
                break;
            case "CF": {
                // Cash-flow layout. Three series appear as connected points on the left axis, and
                // the right series appears as one bar per column on a right axis labelled in
                // report units rather than percent. A separate net-change panel is drawn below.
                Paint paint = ChartUtil.newPaint(-16777216, true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.0F);
                float left = chartLeftMargin;
                int right = chartLeftMargin + chartWidth;
                float rightEdge = right;
                int bottom = chartTopMargin + chartHeight;
                canvas.drawRect(left, chartTopMargin, rightEdge, bottom, paint);
                ChartUtil.resetPaint(paint, true, -16777216);
                paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT_BOLD, this, 2131165277));
                String title = data.title;
                canvas.drawText(title, (chartWidth - paint.measureText(title)) / 2.0F + left, textBounds.height() + 5, paint);
                paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
                canvas.drawText(FormatUtil.concat(new StringBuilder("( in "), data.unit, " )"), chartLeftMargin + 5, textBounds.height() * 3, paint);

                // A small square in the right-series colour replaces the line-and-dot marker used
                // by other layouts, so it matches the bars that series is drawn as. Its side is
                // one digit height and its top is at 2.5 digit heights.
                int swatchLeft = right - 5 - textBounds.height();
                int swatchTop = (int) (textBounds.height() * 2.5);
                int swatchSize = textBounds.height();
                paint.setColor(data.rightColor);
                canvas.drawRect(swatchLeft, swatchTop, swatchLeft + swatchSize, swatchTop + swatchSize, paint);

                int textOffset = textBounds.height() / 2;
                // The left axis labels match the other layouts, but no percent labels are
                // interleaved here; the right axis is labelled separately below.
                if (leftMin < 0.0) {
                    for (int step = 1; step < 4; step++) {
                        paint.setColor(-3355444);
                        float gridY = bottom - (int) (chartHeight / 4.0 * step);
                        canvas.drawLine(chartLeftMargin + 1, gridY, right - 1, gridY, paint);
                    }
                    paint.setColor(-16777216);
                    float labelRight = chartLeftMargin - 8;
                    float zeroX = labelRight - paint.measureText("0");
                    double quarter = chartHeight / 4.0;
                    canvas.drawText("0", zeroX, bottom - (int) (quarter * 2.0) + textOffset, paint);
                    double maxFraction = leftMax % 1.0;
                    String upperLabel = formatAxisValue(leftMax / 2.0, maxFraction != 0.0);
                    canvas.drawText(upperLabel, labelRight - paint.measureText(upperLabel), bottom - (int) (quarter * 3.0) + textOffset, paint);
                    double minFraction = leftMin % 1.0;
                    String lowerLabel = formatAxisValue(leftMin / 2.0, minFraction != 0.0);
                    canvas.drawText(lowerLabel, labelRight - paint.measureText(lowerLabel), bottom - (int) (quarter * 1.0) + textOffset, paint);
                    String topLabel = formatAxisValue(leftMax, maxFraction != 0.0);
                    canvas.drawText(topLabel, labelRight - paint.measureText(topLabel), chartTopMargin + textOffset, paint);
                    String bottomLabel = formatAxisValue(leftMin, minFraction != 0.0);
                    canvas.drawText(bottomLabel, labelRight - paint.measureText(bottomLabel), bottom + textOffset, paint);
                } else {
                    for (int step = 1; step < 4; step++) {
                        double stepValue = step;
                        int gridY = bottom - (int) (chartHeight / 4.0 * stepValue);
                        paint.setColor(-3355444);
                        float lineY = gridY;
                        canvas.drawLine(chartLeftMargin + 1, lineY, right - 1, lineY, paint);
                        paint.setColor(-16777216);
                        String label = formatAxisValue(stepValue / 4.0 * leftMax, leftMax % 1.0 != 0.0);
                        canvas.drawText(label, chartLeftMargin - 8 - paint.measureText(label), gridY + textOffset, paint);
                    }
                    String topLabel = formatAxisValue(leftMax, leftMax % 1.0 != 0.0);
                    float labelRight = chartLeftMargin - 8;
                    canvas.drawText(topLabel, labelRight - paint.measureText(topLabel), chartTopMargin + textOffset, paint);
                    canvas.drawText("0", labelRight - paint.measureText("0"), bottom + textOffset, paint);
                }

                // The right axis has its own signed test because the right range can be signed
                // when the left one is not. Its labels are left-aligned at right + 8 instead of
                // right-aligned.
                if (rightMin < 0.0) {
                    paint.setColor(-16777216);
                    float rightAxisX = right + 8;
                    double quarter = chartHeight / 4.0;
                    canvas.drawText("0", rightAxisX, bottom - (int) (quarter * 2.0) + textOffset, paint);
                    double maxFraction = rightMax % 1.0;
                    canvas.drawText(formatAxisValue(rightMax / 2.0, maxFraction != 0.0), rightAxisX, bottom - (int) (quarter * 3.0) + textOffset, paint);
                    double minFraction = rightMin % 1.0;
                    canvas.drawText(formatAxisValue(rightMin / 2.0, minFraction != 0.0), rightAxisX, bottom - (int) (quarter * 1.0) + textOffset, paint);
                    canvas.drawText(formatAxisValue(rightMax, maxFraction != 0.0), rightAxisX, chartTopMargin + textOffset, paint);
                    canvas.drawText(formatAxisValue(rightMin, minFraction != 0.0), rightAxisX, bottom + textOffset, paint);
                } else {
                    for (int step = 1; step < 4; step++) {
                        double stepValue = step;
                        paint.setColor(-16777216);
                        // Uses the same quarter steps as the grid lines drawn earlier for the left
                        // axis, so right labels line up with those lines.
                        canvas.drawText(formatAxisValue(stepValue / 4.0 * rightMax, rightMax % 1.0 != 0.0), right + 8, bottom - (int) (chartHeight / 4.0 * stepValue) + textOffset,
                                paint);
                    }
                    String topLabel = formatAxisValue(rightMax, rightMax % 1.0 != 0.0);
                    float rightAxisX = right + 8;
                    canvas.drawText(topLabel, rightAxisX, chartTopMargin + textOffset, paint);
                    canvas.drawText("0", rightAxisX, bottom + textOffset, paint);
                }

                // Same slot and bar widths as the other layouts. Here only the middle bar
                // position, offset barWidth, holds a bar.
                int slotWidth = chartWidth / data.count;
                int barWidth = slotWidth / 4;
                int firstPrevY = -1;
                int secondPrevY = -1;
                int secondPrevX = -1;
                int index = 0;
                int firstPrevX = -1;
                int thirdPrevY = -1;
                int thirdPrevX = -1;
                while (index < data.count) {
                    int slotOffset = index * slotWidth;
                    int groupCenter = barWidth / 2 + (slotWidth + slotOffset) - data.seriesCount * barWidth / 2;
                    int groupWidth = barWidth * 3;
                    int halfGroup = groupWidth / 2;
                    int padding = (slotWidth - groupWidth) / 2;
                    int pointX = chartLeftMargin - halfGroup - padding + slotWidth + slotOffset;
                    paint.setStrokeWidth(barWidth);
                    Paint.Style style = Paint.Style.STROKE;
                    paint.setStyle(style);
                    // The right series is drawn as a bar at the middle offset, so it sits directly
                    // under the points, which share pointX.
                    drawValueTick(canvas, paint, data.rightValues[index], rightMin, rightMax, groupCenter - halfGroup - padding, barWidth, chartHeight, chartLeftMargin, chartTopMargin, data.rightColor);
                    double firstValue = data.firstValues[index];
                    int firstColor = data.firstColor;
                    // The three left series are drawn in order as connected points, each keeping
                    // its own previous position for its line.
                    int firstY = scaleToY(firstValue, leftMin, leftMax, chartHeight, chartTopMargin);
                    paint.setStrokeWidth(3.0F);
                    paint.setColor(firstColor);
                    Paint.Style fill = Paint.Style.FILL;
                    paint.setStyle(fill);
                    float pointLeft = pointX - 9;
                    float pointRight = pointX + 9;
                    canvas.drawOval(new RectF(pointLeft, firstY - 9, pointRight, firstY + 9), paint);
                    if (firstPrevX != -1) {
                        paint.setStyle(style);
                        canvas.drawLine(firstPrevX, firstPrevY, pointX, firstY, paint);
                    }
                    // Overlapping points are drawn translucent so the one below stays visible.
                    int secondColor = data.secondColor;
                    // Alpha 153 of 255 is 60% opacity. The check is exact pixel equality, so
                    // points one pixel apart stay fully opaque.
                    if (firstY == scaleToY(data.secondValues[index], leftMin, leftMax, chartHeight, chartTopMargin)) {
                        secondColor = ColorUtils.setAlphaComponent(secondColor, 153);
                    }
                    int secondY = scaleToY(data.secondValues[index], leftMin, leftMax, chartHeight, chartTopMargin);
                    paint.setStrokeWidth(3.0F);
                    paint.setColor(secondColor);
                    paint.setStyle(fill);
                    canvas.drawOval(new RectF(pointLeft, secondY - 9, pointRight, secondY + 9), paint);
                    if (secondPrevX != -1) {
                        paint.setStyle(style);
                        canvas.drawLine(secondPrevX, secondPrevY, pointX, secondY, paint);
                    }
                    int thirdColor = data.thirdColor;
                    // The third point turns translucent if it matches either earlier point. The
                    // overlap test calls scaleToY with the same arguments as the y used to draw
                    // it.
                    if (firstY == scaleToY(data.thirdValues[index], leftMin, leftMax, chartHeight, chartTopMargin) || secondY == scaleToY(data.thirdValues[index], leftMin, leftMax, chartHeight, chartTopMargin)) {
                        thirdColor = ColorUtils.setAlphaComponent(thirdColor, 153);
                    }
                    int thirdY = scaleToY(data.thirdValues[index], leftMin, leftMax, chartHeight, chartTopMargin);
                    paint.setStrokeWidth(3.0F);
                    paint.setColor(thirdColor);
                    paint.setStyle(fill);
                    canvas.drawOval(new RectF(pointLeft, thirdY - 9, pointRight, thirdY + 9), paint);
                    if (thirdPrevX != -1) {
                        paint.setStyle(style);
                        canvas.drawLine(thirdPrevX, thirdPrevY, pointX, thirdY, paint);
                    }
                    Paint labelPaint = ChartUtil.newPaint(-16777216, true);
                    labelPaint.setTextSize(ChartUtil.textSize(labelPaint, Typeface.DEFAULT, this, 2131165276));
                    if (data.subPeriodLabels[index].equals("")) {
                        if (data.periodLabels[index].contains(" ")) {
                            String periodLabel = data.periodLabels[index];
                            String firstHalf = periodLabel.substring(0, periodLabel.indexOf(" "));
                            float labelX = pointX;
                            canvas.drawText(firstHalf, RectMath.centerX(labelPaint, firstHalf, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                            String fullLabel = data.periodLabels[index];
                            String secondHalf = fullLabel.substring(fullLabel.indexOf(" ") + 1);
                            canvas.drawText(secondHalf, RectMath.centerX(labelPaint, secondHalf, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                        } else {
                            String periodLabel = data.periodLabels[index];
                            canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, pointX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                        }
                    } else {
                        String subLabel = data.subPeriodLabels[index];
                        float labelX = pointX;
                        canvas.drawText(subLabel, RectMath.centerX(labelPaint, subLabel, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                        if (index > 0 && !data.periodLabels[index].equals(data.periodLabels[index - 1]) || index == 0) {
                            String periodLabel = data.periodLabels[index];
                            canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                        }
                    }
                    index++;
                    // The chained assignment gives all three series the same previous x, the
                    // current column's pointX.
                    secondPrevX = pointX;
                    firstPrevX = secondPrevX;
                    thirdPrevX = firstPrevX;
                    firstPrevY = firstY;
                    thirdPrevY = thirdY;
                    secondPrevY = secondY;
                }

                // Net cash change panel below the main chart.
                double netMin = 0.0;
                // Both bounds start at zero, so the net range always includes zero, even when
                // every value has the same sign.
                double netMax = 0.0;
                for (int column = 0; column < data.count; column++) {
                    netMax = Math.max(data.netChangeValues[column], netMax);
                    netMin = Math.min(data.netChangeValues[column], netMin);
                }
                // A positive maximum replaces the default of 4. If no value is positive, netScale
                // stays 4, which keeps the divisor in drawValueTick non-zero.
                if (!(netMax <= 0.0)) {
                    netScale = netMax;
                }
                // Makes the range symmetric around zero. Values -6 and 3 give netScale 6 with
                // netMin -6; values -2 and 5 give netScale 5 with netMin -5.
                if (Math.abs(netMin) > netScale) {
                    netScale = Math.abs(netMin);
                } else if (netMin < 0.0) {
                    netMin = -1.0 * netScale;
                }
                // The panel starts 4.5 digit heights below the main plot, leaving room for the two
                // lines of period labels.
                int netTop = bottom + (int) (textBounds.height() * 4.5);
                // Clears the bar stroke width and colours left from the main loop before drawing
                // the panel frame.
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(-16777216);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.0F);
                // The panel is a fixed 150 px tall whatever the view size, and its labels and bars
                // below use 75, half of that, as the middle.
                int netBottom = netTop + 150;
                canvas.drawRect(left, netTop, rightEdge, netBottom, paint);
                ChartUtil.resetPaint(paint, true, -16777216);
                Typeface typeface = Typeface.DEFAULT;
                paint.setTextSize(ChartUtil.textSize(paint, typeface, this, 2131165276));
                // Signed case: the middle line is zero, with netScale at the top and netMin at the
                // bottom. No quarter labels are drawn here.
                if (netMin < 0.0) {
                    paint.setColor(-3355444);
                    float midY = netBottom - 75;
                    canvas.drawLine(chartLeftMargin + 1, midY, right - 1, midY, paint);
                    paint.setColor(-16777216);
                    float labelRight = chartLeftMargin - 8;
                    canvas.drawText("0", labelRight - paint.measureText("0"), netTop + 75 + textOffset, paint);
                    String maxLabel = formatAxisValue(netScale, netScale % 1.0 != 0.0);
                    canvas.drawText(maxLabel, labelRight - paint.measureText(maxLabel), netTop + textOffset, paint);
                    String minLabel = formatAxisValue(netMin, netMin % 1.0 != 0.0);
                    canvas.drawText(minLabel, labelRight - paint.measureText(minLabel), netBottom + textOffset, paint);
                } else {
                    // Unsigned case: the middle line carries netScale / 2, the top netScale and
                    // the bottom "0".
                    int midY = netBottom - 75;
                    paint.setColor(-3355444);
                    float lineY = midY;
                    canvas.drawLine(chartLeftMargin + 1, lineY, right - 1, lineY, paint);
                    paint.setColor(-16777216);
                    double fraction = netScale % 1.0;
                    String midLabel = formatAxisValue(netScale / 2.0, fraction != 0.0);
                    float labelRight = chartLeftMargin - 8;
                    canvas.drawText(midLabel, labelRight - paint.measureText(midLabel), midY + textOffset, paint);
                    String maxLabel = formatAxisValue(netScale, fraction != 0.0);
                    canvas.drawText(maxLabel, labelRight - paint.measureText(maxLabel), netTop + textOffset, paint);
                    canvas.drawText("0", labelRight - paint.measureText("0"), netBottom + textOffset, paint);
                }
                paint.setAntiAlias(true);
                paint.setTypeface(typeface);
                // The value labels under the panel use a text size from a different dimension
                // resource than the axis labels.
                paint.setTextSize(getResources().getDimensionPixelSize(2131165275));
                for (int column = 0; column < data.count; column++) {
                    // Repeats the main loop's group geometry so each net bar sits at the same
                    // offset as the right-series bar above it.
                    int groupCenter = barWidth / 2 + (column * slotWidth + slotWidth) - data.seriesCount * barWidth / 2;
                    int groupWidth = barWidth * 3;
                    int barX = groupCenter - groupWidth / 2 - (slotWidth - groupWidth) / 2;
                    paint.setStrokeWidth(barWidth);
                    paint.setStyle(Paint.Style.STROKE);
                    // The baseline comes from the symmetric net range and the fixed 150 px height,
                    // with netTop as the chart top.
                    drawValueTick(canvas, paint, data.netChangeValues[column], netMin, netScale, barX, barWidth, 150, chartLeftMargin, netTop, data.netChangeColor);
                    double netValue = data.netChangeValues[column];
                    // Spaces are removed so the suffix stays attached: "2.3 M" becomes "2.3M".
                    // This keeps the labels narrow under each column.
                    String netLabel = formatAxisValue(netValue, netValue % 1.0 != 0.0).replaceAll(" ", "");
                    double rightValue = data.rightValues[column];
                    String rightLabel = formatAxisValue(rightValue, rightValue % 1.0 != 0.0).replaceAll(" ", "");
                    // Both value labels start at the same x, computed from the wider of the two,
                    // so the pair is left-aligned under the column.
                    int labelWidth = (int) Math.max(paint.measureText(netLabel), paint.measureText(rightLabel));
                    paint.setStrokeWidth(1.0F);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    int halfLabel = labelWidth / 2;
                    // The colour follows the sign of each value separately, so the net label and
                    // the right label in one column can differ in colour.
                    if (data.netChangeValues[column] < 0.0) {
                        paint.setColor(-65536);
                    } else {
                        paint.setColor(-16776961);
                    }
                    // Centred on chartLeftMargin + barX + barWidth, the middle bar position shared
                    // with the bars and points above.
                    float labelX = chartLeftMargin + barX + barWidth - halfLabel;
                    canvas.drawText(netLabel, labelX, (int) (textBounds.height() * 2.5) + netBottom, paint);
                    if (data.rightValues[column] < 0.0) {
                        paint.setColor(-65536);
                    } else {
                        paint.setColor(-16776961);
                    }
                    // The second value row, the right series, sits below the net row at the
                    // position RectMath.lines gives for 5 lines below the panel.
                    canvas.drawText(rightLabel, labelX, RectMath.lines(textBounds, 5, netBottom), paint);
                }

                ChartUtil.resetPaint(paint, true, -16777216);
                paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
                // The legend row is 7.5 digit heights below the panel, clear of both value rows.
                int legendY = (int) (textBounds.height() * 7.5) + netBottom;
                int labelRight = chartLeftMargin - 8;
                int legendStart = labelRight - (int) paint.measureText(sample);
                int boxSize = chartWidth / 5 / 4;
                // The two swatches are right-aligned to the left label column, each beside the
                // value row whose colour it shows.
                int swatchX = labelRight - boxSize;
                int netSwatchY = (int) (textBounds.height() * 1.5) + netBottom;
                paint.setColor(data.netChangeColor);
                float swatchLeftX = swatchX;
                float swatchRightX = swatchX + boxSize;
                canvas.drawRect(swatchLeftX, netSwatchY, swatchRightX, netSwatchY + boxSize, paint);
                int rightSwatchY = RectMath.lines(textBounds, 4, netBottom);
                paint.setColor(data.rightColor);
                canvas.drawRect(swatchLeftX, rightSwatchY, swatchRightX, rightSwatchY + boxSize, paint);
                // The three point series go into the legend first, each x chained from the
                // previous label's x plus its width plus 20.
                int secondX = drawLegendItem(canvas, paint, data.firstLabel, legendStart, legendY, boxSize, data.firstColor, textBounds) + ((int) paint.measureText(data.firstLabel) + 20);
                int thirdX = drawLegendItem(canvas, paint, data.secondLabel, secondX, legendY, boxSize, data.secondColor, textBounds) + ((int) paint.measureText(data.secondLabel) + 20);
                int thirdLabelX = drawLegendItem(canvas, paint, data.thirdLabel, thirdX, legendY, boxSize, data.thirdColor, textBounds);
                int afterThird = (int) paint.measureText(data.thirdLabel) + 20 + thirdLabelX;
                // With wrapRightLegend the right item starts a new row at the left start;
                // otherwise it follows the third item.
                if (data.wrapRightLegend) {
                    legendY = RectMath.lines(textBounds, 2, legendY);
                } else {
                    legendStart = afterThird;
                }
                // The inner call draws the right-series item first. Its returned x plus its label
                // width plus 20 becomes the x of the fixed "Net Cash Change" item.
                drawLegendItem(canvas, paint, "Net Cash Change",
                        drawLegendItem(canvas, paint, data.rightLabel, legendStart, legendY, boxSize, data.rightColor, textBounds) + ((int) paint.measureText(data.rightLabel) + 20),
                        legendY, boxSize, data.netChangeColor, textBounds);
                break;
            }
            // Income layout: two bars per column on the left axis and the right series as
            // connected points on the right percent axis.
            case "IS": {
                Paint paint = ChartUtil.newPaint(-16777216, true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.0F);
                float left = chartLeftMargin;
                int right = chartLeftMargin + chartWidth;
                int bottom = chartTopMargin + chartHeight;
                canvas.drawRect(left, chartTopMargin, right, bottom, paint);
                ChartUtil.resetPaint(paint, true, -16777216);
                paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT_BOLD, this, 2131165277));
                String title = data.title;
                canvas.drawText(title, (chartWidth - paint.measureText(title)) / 2.0F + left, textBounds.height() + 5, paint);
                paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
                canvas.drawText(FormatUtil.concat(new StringBuilder("( in "), data.unit, " )"), chartLeftMargin + 5, textBounds.height() * 3, paint);
                // The right series is marked at the top right with the line-and-dot symbol,
                // matching how it is drawn in the columns.
                drawLegendMarker(right - 25, textBounds.height() * 3, data.rightColor, canvas, paint);
                int textOffset = textBounds.height() / 2;
                if (leftMin < 0.0) {
                    for (int step = 1; step < 4; step++) {
                        paint.setColor(-3355444);
                        float gridY = bottom - (int) (chartHeight / 4.0 * step);
                        canvas.drawLine(chartLeftMargin + 1, gridY, right - 1, gridY, paint);
                    }
                    paint.setColor(-16777216);
                    float labelRight = chartLeftMargin - 8;
                    float zeroX = labelRight - paint.measureText("0");
                    double quarter = chartHeight / 4.0;
                    float midY = bottom - (int) (quarter * 2.0) + textOffset;
                    canvas.drawText("0", zeroX, midY, paint);
                    double maxFraction = leftMax % 1.0;
                    String upperLabel = formatAxisValue(leftMax / 2.0, maxFraction != 0.0);
                    float upperX = labelRight - paint.measureText(upperLabel);
                    float upperY = bottom - (int) (quarter * 3.0) + textOffset;
                    canvas.drawText(upperLabel, upperX, upperY, paint);
                    double minFraction = leftMin % 1.0;
                    String lowerLabel = formatAxisValue(leftMin / 2.0, minFraction != 0.0);
                    float lowerX = labelRight - paint.measureText(lowerLabel);
                    float lowerY = bottom - (int) (quarter * 1.0) + textOffset;
                    canvas.drawText(lowerLabel, lowerX, lowerY, paint);
                    String topLabel = formatAxisValue(leftMax, maxFraction != 0.0);
                    float topX = labelRight - paint.measureText(topLabel);
                    float topY = chartTopMargin + textOffset;
                    canvas.drawText(topLabel, topX, topY, paint);
                    String bottomLabel = formatAxisValue(leftMin, minFraction != 0.0);
                    float bottomX = labelRight - paint.measureText(bottomLabel);
                    float bottomY = bottom + textOffset;
                    canvas.drawText(bottomLabel, bottomX, bottomY, paint);
                    // As in the other layouts, the innermost call runs first, so the right labels
                    // are drawn from the middle "0%" outward.
                    float rightAxisX = right + 8;
                    canvas.drawText(FormatUtil.appendFormatted("0", rightMin,
                            ChartUtil.drawText(canvas,
                            FormatUtil.appendFormatted("0", rightMax,
                            ChartUtil.drawText(canvas,
                            FormatUtil.appendFormatted("0", rightMin / 2.0,
                            ChartUtil.drawText(canvas, FormatUtil.appendFormatted("0", rightMax / 2.0, ChartUtil.drawText(canvas, "0%", rightAxisX, midY, paint), "%"), rightAxisX,
                            upperY, paint), "%"), rightAxisX, lowerY, paint), "%"), rightAxisX, topY, paint), "%"), rightAxisX, bottomY, paint);
                } else {
                    for (int step = 1; step < 4; step++) {
                        double stepValue = step;
                        int gridY = bottom - (int) (chartHeight / 4.0 * stepValue);
                        paint.setColor(-3355444);
                        float lineY = gridY;
                        canvas.drawLine(chartLeftMargin + 1, lineY, right - 1, lineY, paint);
                        paint.setColor(-16777216);
                        double fraction = stepValue / 4.0;
                        String label = formatAxisValue(leftMax * fraction, leftMax % 1.0 != 0.0);
                        float labelX = chartLeftMargin - 8 - paint.measureText(label);
                        float labelY = gridY + textOffset;
                        canvas.drawText(FormatUtil.appendFormatted("0", fraction * rightMax, ChartUtil.drawText(canvas, label, labelX, labelY, paint), "%"), right + 8, labelY,
                                paint);
                    }
                    String topLabel = formatAxisValue(leftMax, leftMax % 1.0 != 0.0);
                    float labelRight = chartLeftMargin - 8;
                    float topX = labelRight - paint.measureText(topLabel);
                    float topY = chartTopMargin + textOffset;
                    canvas.drawText(topLabel, topX, topY, paint);
                    float zeroX = labelRight - paint.measureText("0");
                    float bottomY = bottom + textOffset;
                    String rightTopLabel = FormatUtil.appendFormatted("0", rightMax, ChartUtil.drawText(canvas, "0", zeroX, bottomY, paint), "%");
                    float rightAxisX = right + 8;
                    canvas.drawText(rightTopLabel, rightAxisX, topY, paint);
                    canvas.drawText("0%", rightAxisX, bottomY, paint);
                }

                // data.count must be positive here, as elsewhere, since the slot width divides by
                // it.
                int slotWidth = chartWidth / data.count;
                int barWidth = slotWidth / 4;
                int previousX = -1;
                int previousY = -1;
                int index = 0;
                while (index < data.count) {
                    int slotOffset = index * slotWidth;
                    // seriesCount still shifts the group, so the bar positions depend on that
                    // field even though this layout always draws two bars.
                    int groupCenter = barWidth / 2 + (slotWidth + slotOffset) - data.seriesCount * barWidth / 2;
                    int groupWidth = barWidth * 3;
                    int halfGroup = groupWidth / 2;
                    int padding = (slotWidth - groupWidth) / 2;
                    int pointX = chartLeftMargin - halfGroup - padding + slotWidth + slotOffset;
                    paint.setStrokeWidth(barWidth);
                    Paint.Style style = Paint.Style.STROKE;
                    paint.setStyle(style);
                    double firstValue = data.firstValues[index];
                    int firstColor = data.firstColor;
                    // The group is still three bar widths, but only offsets 0 and barWidth are
                    // filled. The point x equals the second bar's position.
                    int barX = groupCenter - halfGroup - padding;
                    drawValueTick(canvas, paint, firstValue, leftMin, leftMax, barX, 0, chartHeight, chartLeftMargin, chartTopMargin, firstColor);
                    drawValueTick(canvas, paint, data.secondValues[index], leftMin, leftMax, barX, barWidth, chartHeight, chartLeftMargin, chartTopMargin, data.secondColor);
                    double rightValue = data.rightValues[index];
                    int rightColor = data.rightColor;
                    // The right series is scaled against the right range, matching the percent
                    // labels on the right axis.
                    int pointY = scaleToY(rightValue, rightMin, rightMax, chartHeight, chartTopMargin);
                    paint.setStrokeWidth(3.0F);
                    paint.setColor(rightColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(new RectF(pointX - 9, pointY - 9, pointX + 9, pointY + 9), paint);
                    if (previousX != -1) {
                        paint.setStyle(style);
                        canvas.drawLine(previousX, previousY, pointX, pointY, paint);
                    }
                    Paint labelPaint = ChartUtil.newPaint(-16777216, true);
                    labelPaint.setTextSize(ChartUtil.textSize(labelPaint, Typeface.DEFAULT, this, 2131165276));
                    if (data.subPeriodLabels[index].equals("")) {
                        if (data.periodLabels[index].contains(" ")) {
                            String periodLabel = data.periodLabels[index];
                            String firstHalf = periodLabel.substring(0, periodLabel.indexOf(" "));
                            float labelX = pointX;
                            canvas.drawText(firstHalf, RectMath.centerX(labelPaint, firstHalf, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                            String fullLabel = data.periodLabels[index];
                            String secondHalf = fullLabel.substring(fullLabel.indexOf(" ") + 1);
                            canvas.drawText(secondHalf, RectMath.centerX(labelPaint, secondHalf, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                        } else {
                            String periodLabel = data.periodLabels[index];
                            canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, pointX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                        }
                    } else {
                        String subLabel = data.subPeriodLabels[index];
                        float labelX = pointX;
                        canvas.drawText(subLabel, RectMath.centerX(labelPaint, subLabel, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                        if (index > 0 && !data.periodLabels[index].equals(data.periodLabels[index - 1]) || index == 0) {
                            String periodLabel = data.periodLabels[index];
                            canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                        }
                    }
                    index++;
                    previousX = pointX;
                    previousY = pointY;
                }

                // This layout has no wrap option: the first, second and right items always share
                // one legend row.
                ChartUtil.resetPaint(paint, true, -16777216);
                paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
                int legendStart = chartLeftMargin - 8 - (int) paint.measureText(sample);
                int boxSize = chartWidth / 5 / 4;
                int secondX = drawLegendItem(canvas, paint, data.firstLabel, legendStart, RectMath.lines(textBounds, 6, bottom), boxSize, data.firstColor, textBounds)
                        + ((int) paint.measureText(data.firstLabel) + 20);
                int rightX = drawLegendItem(canvas, paint, data.secondLabel, secondX, RectMath.lines(textBounds, 6, bottom), boxSize, data.secondColor, textBounds)
                        + ((int) paint.measureText(data.secondLabel) + 20);
                drawLegendItem(canvas, paint, data.rightLabel, rightX, RectMath.lines(textBounds, 6, bottom), boxSize, data.rightColor, textBounds);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Earnings layout. It draws the same bars and right line as the income layout, but its legend
     * can move the right-series item to a second row.
     */
    public final void drawEarningsChart(Canvas canvas, int chartWidth, int chartHeight, Rect textBounds, double leftMin, double leftMax, double rightMin, double rightMax, String sample, ReportData data, int chartLeftMargin, int chartTopMargin) {
        Paint paint = ChartUtil.newPaint(-16777216, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0F);
        float left = chartLeftMargin;
        int right = chartLeftMargin + chartWidth;
        int bottom = chartTopMargin + chartHeight;
        canvas.drawRect(left, chartTopMargin, right, bottom, paint);
        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT_BOLD, this, 2131165277));
        String title = data.title;
        canvas.drawText(title, (chartWidth - paint.measureText(title)) / 2.0F + left, textBounds.height() + 5, paint);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
        canvas.drawText(FormatUtil.concat(new StringBuilder("( in "), data.unit, " )"), chartLeftMargin + 5, textBounds.height() * 3, paint);
        // The line-and-dot marker at the top right identifies the right series, which is drawn as
        // connected points.
        drawLegendMarker(right - 25, textBounds.height() * 3, data.rightColor, canvas, paint);
        int textOffset = textBounds.height() / 2;
        // The signed branch depends on onDraw having mirrored leftMin to -leftMax; otherwise the
        // "0" label in the middle would not match the bars' baseline.
        if (leftMin < 0.0) {
            for (int step = 1; step < 4; step++) {
                paint.setColor(-3355444);
                float gridY = bottom - (int) (chartHeight / 4.0 * step);
                canvas.drawLine(chartLeftMargin + 1, gridY, right - 1, gridY, paint);
            }
            paint.setColor(-16777216);
            float labelRight = chartLeftMargin - 8;
            float zeroX = labelRight - paint.measureText("0");
            double quarter = chartHeight / 4.0;
            float midY = bottom - (int) (quarter * 2.0) + textOffset;
            canvas.drawText("0", zeroX, midY, paint);
            double maxFraction = leftMax % 1.0;
            String upperLabel = formatAxisValue(leftMax / 2.0, maxFraction != 0.0);
            float upperX = labelRight - paint.measureText(upperLabel);
            float upperY = bottom - (int) (quarter * 3.0) + textOffset;
            canvas.drawText(upperLabel, upperX, upperY, paint);
            double minFraction = leftMin % 1.0;
            String lowerLabel = formatAxisValue(leftMin / 2.0, minFraction != 0.0);
            float lowerX = labelRight - paint.measureText(lowerLabel);
            float lowerY = bottom - (int) (quarter * 1.0) + textOffset;
            canvas.drawText(lowerLabel, lowerX, lowerY, paint);
            String topLabel = formatAxisValue(leftMax, maxFraction != 0.0);
            float topX = labelRight - paint.measureText(topLabel);
            float topY = chartTopMargin + textOffset;
            canvas.drawText(topLabel, topX, topY, paint);
            String bottomLabel = formatAxisValue(leftMin, minFraction != 0.0);
            float bottomX = labelRight - paint.measureText(bottomLabel);
            float bottomY = bottom + textOffset;
            canvas.drawText(bottomLabel, bottomX, bottomY, paint);
            float rightAxisX = right + 8;
            // The right-axis labels are built through nested calls, evaluated innermost first, so
            // "0%" at the middle line is drawn before the others.
            canvas.drawText(FormatUtil.appendFormatted("0", rightMin,
                    ChartUtil.drawText(canvas,
                    FormatUtil.appendFormatted("0", rightMax,
                    ChartUtil.drawText(canvas,
                    FormatUtil.appendFormatted("0", rightMin / 2.0,
                    ChartUtil.drawText(canvas, FormatUtil.appendFormatted("0", rightMax / 2.0, ChartUtil.drawText(canvas, "0%", rightAxisX, midY, paint), "%"), rightAxisX, upperY, paint),
                    "%"), rightAxisX, lowerY, paint), "%"), rightAxisX, topY, paint), "%"), rightAxisX, bottomY, paint);
        } else {
            // Each inner grid line gets a left label and a right percent label, both at the same
            // quarter fraction of their axis maximum.
            for (int step = 1; step < 4; step++) {
                double stepValue = step;
                int gridY = bottom - (int) (chartHeight / 4.0 * stepValue);
                paint.setColor(-3355444);
                float lineY = gridY;
                canvas.drawLine(chartLeftMargin + 1, lineY, right - 1, lineY, paint);
                paint.setColor(-16777216);
                double fraction = stepValue / 4.0;
                String label = formatAxisValue(leftMax * fraction, leftMax % 1.0 != 0.0);
                float labelX = chartLeftMargin - 8 - paint.measureText(label);
                float labelY = gridY + textOffset;
                canvas.drawText(FormatUtil.appendFormatted("0", fraction * rightMax, ChartUtil.drawText(canvas, label, labelX, labelY, paint), "%"), right + 8, labelY, paint);
            }
            String topLabel = formatAxisValue(leftMax, leftMax % 1.0 != 0.0);
            float labelRight = chartLeftMargin - 8;
            float topX = labelRight - paint.measureText(topLabel);
            float topY = chartTopMargin + textOffset;
            canvas.drawText(topLabel, topX, topY, paint);
            float zeroX = labelRight - paint.measureText("0");
            float bottomY = bottom + textOffset;
            String rightTopLabel = FormatUtil.appendFormatted("0", rightMax, ChartUtil.drawText(canvas, "0", zeroX, bottomY, paint), "%");
            float rightAxisX = right + 8;
            canvas.drawText(rightTopLabel, rightAxisX, topY, paint);
            canvas.drawText("0%", rightAxisX, bottomY, paint);
        }

        // Each column has a slot of chartWidth / count, and bars a quarter of that. With 400 and 5
        // columns, slots are 80 and bars 20.
        int slotWidth = chartWidth / data.count;
        int barWidth = slotWidth / 4;
        int previousX = -1;
        int previousY = -1;
        int index = 0;
        while (index < data.count) {
            int slotOffset = index * slotWidth;
            int groupCenter = barWidth / 2 + (slotWidth + slotOffset) - data.seriesCount * barWidth / 2;
            int groupWidth = barWidth * 3;
            int halfGroup = groupWidth / 2;
            int padding = (slotWidth - groupWidth) / 2;
            paint.setStrokeWidth(barWidth);
            Paint.Style style = Paint.Style.STROKE;
            paint.setStyle(style);
            double firstValue = data.firstValues[index];
            int firstColor = data.firstColor;
            // The point x lands on the second bar (barX + barWidth, plus the margin), so the line
            // runs above the right-hand bar of each pair.
            int pointX = chartLeftMargin - halfGroup - padding + slotWidth + slotOffset;
            int barX = groupCenter - halfGroup - padding;
            // The two bars take offsets 0 and barWidth and share the left range and its baseline.
            drawValueTick(canvas, paint, firstValue, leftMin, leftMax, barX, 0, chartHeight, chartLeftMargin, chartTopMargin, firstColor);
            drawValueTick(canvas, paint, data.secondValues[index], leftMin, leftMax, barX, barWidth, chartHeight, chartLeftMargin, chartTopMargin, data.secondColor);
            double rightValue = data.rightValues[index];
            int rightColor = data.rightColor;
            int pointY = scaleToY(rightValue, rightMin, rightMax, chartHeight, chartTopMargin);
            paint.setStrokeWidth(3.0F);
            paint.setColor(rightColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawOval(new RectF(pointX - 9, pointY - 9, pointX + 9, pointY + 9), paint);
            // The first column only draws its dot; from the second on, a segment joins the
            // previous dot to this one.
            if (previousX != -1) {
                paint.setStyle(style);
                canvas.drawLine(previousX, previousY, pointX, pointY, paint);
            }
            Paint labelPaint = ChartUtil.newPaint(-16777216, true);
            labelPaint.setTextSize(ChartUtil.textSize(labelPaint, Typeface.DEFAULT, this, 2131165276));
            if (data.subPeriodLabels[index].equals("")) {
                if (data.periodLabels[index].contains(" ")) {
                    String periodLabel = data.periodLabels[index];
                    String firstHalf = periodLabel.substring(0, periodLabel.indexOf(" "));
                    float labelX = pointX;
                    canvas.drawText(firstHalf, RectMath.centerX(labelPaint, firstHalf, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                    String fullLabel = data.periodLabels[index];
                    String secondHalf = fullLabel.substring(fullLabel.indexOf(" ") + 1);
                    canvas.drawText(secondHalf, RectMath.centerX(labelPaint, secondHalf, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                } else {
                    String periodLabel = data.periodLabels[index];
                    canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, pointX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                }
            } else {
                String subLabel = data.subPeriodLabels[index];
                float labelX = pointX;
                canvas.drawText(subLabel, RectMath.centerX(labelPaint, subLabel, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                // The period label is printed only where it first appears in a run of equal
                // labels, as the second line under the sub-label.
                if (index > 0 && !data.periodLabels[index].equals(data.periodLabels[index - 1]) || index == 0) {
                    String periodLabel = data.periodLabels[index];
                    canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                }
            }
            index++;
            previousY = pointY;
            previousX = pointX;
        }

        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
        // Starts the legend near the view's left edge: the chart margin minus the same sample
        // width onDraw used to build it.
        int legendStart = chartLeftMargin - 8 - (int) paint.measureText(sample);
        int boxSize = chartWidth / 5 / 4;
        int secondX = drawLegendItem(canvas, paint, data.firstLabel, legendStart, RectMath.lines(textBounds, 6, bottom), boxSize, data.firstColor, textBounds)
                + ((int) paint.measureText(data.firstLabel) + 20);
        int secondLabelX = drawLegendItem(canvas, paint, data.secondLabel, secondX, RectMath.lines(textBounds, 6, bottom), boxSize, data.secondColor, textBounds);
        // The x just past the second item, used for the right-series item only when it stays on
        // the same row.
        int afterSecond = (int) paint.measureText(data.secondLabel) + 20 + secondLabelX;
        int legendY = RectMath.lines(textBounds, 6, bottom);
        // wrapRightLegend moves the right-series item two lines lower at the legend start instead
        // of after the second item.
        if (data.wrapRightLegend) {
            legendY = RectMath.lines(textBounds, 2, legendY);
        } else {
            legendStart = afterSecond;
        }
        drawLegendItem(canvas, paint, data.rightLabel, legendStart, legendY, boxSize, data.rightColor, textBounds);
    }

    /**
     * Growth layout. Two series are drawn as connected points on a percent left axis. There is no
     * right axis and no unit caption, and only the left range is used.
     */
    public final void drawGrowthChart(Canvas canvas, int chartWidth, int chartHeight, Rect textBounds, double leftMin, double leftMax, String sample, ReportData report, int chartLeftMargin, int chartTopMargin) {
        Paint paint = ChartUtil.newPaint(-16777216, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0F);
        int right = chartLeftMargin + chartWidth;
        int bottom = chartTopMargin + chartHeight;
        float left = chartLeftMargin;
        canvas.drawRect(left, chartTopMargin, right, bottom, paint);
        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT_BOLD, this, 2131165277));
        String title = report.title;
        canvas.drawText(title, (chartWidth - paint.measureText(title)) / 2.0F + left, textBounds.height() + 5, paint);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
        int textOffset = textBounds.height() / 2;
        if (leftMin < 0.0) {
            for (int step = 1; step < 4; step++) {
                paint.setColor(-3355444);
                float gridY = bottom - (int) (chartHeight / 4.0 * step);
                canvas.drawLine(chartLeftMargin + 1, gridY, right - 1, gridY, paint);
            }
            paint.setColor(-16777216);
            float labelRight = chartLeftMargin - 8;
            // Measured with "0%" because every label in this layout carries a percent sign.
            float zeroX = labelRight - paint.measureText("0%");
            double quarter = chartHeight / 4.0;
            // Each label is built while the previous one is drawn: Java evaluates the nested
            // ChartUtil.drawText first, and its result is the builder for the next
            // appendFormatted. The order is "0%" at the middle, then leftMax / 2, leftMin / 2,
            // leftMax and leftMin.
            String upperLabel = FormatUtil.appendFormatted("0", leftMax / 2.0, ChartUtil.drawText(canvas, "0%", zeroX, bottom - (int) (quarter * 2.0) + textOffset, paint), "%");
            String lowerLabel = FormatUtil.appendFormatted("0", leftMin / 2.0,
                    ChartUtil.drawText(canvas, upperLabel, labelRight - paint.measureText(upperLabel), bottom - (int) (quarter * 3.0) + textOffset, paint), "%");
            String topLabel = FormatUtil.appendFormatted("0", leftMax,
                    ChartUtil.drawText(canvas, lowerLabel, labelRight - paint.measureText(lowerLabel), bottom - (int) (quarter * 1.0) + textOffset, paint), "%");
            String bottomLabel = FormatUtil.appendFormatted("0", leftMin, ChartUtil.drawText(canvas, topLabel, labelRight - paint.measureText(topLabel), chartTopMargin + textOffset, paint), "%");
            canvas.drawText(bottomLabel, labelRight - paint.measureText(bottomLabel), bottom + textOffset, paint);
        } else {
            for (int step = 1; step < 4; step++) {
                double stepValue = step;
                int gridY = bottom - (int) (chartHeight / 4.0 * stepValue);
                paint.setColor(-3355444);
                float lineY = gridY;
                canvas.drawLine(chartLeftMargin + 1, lineY, right - 1, lineY, paint);
                paint.setColor(-16777216);
                // A new builder per label keeps each grid label separate. With leftMax 16 the
                // three labels come from 4, 8 and 12.
                String growthLabel = FormatUtil.appendFormatted("0", stepValue / 4.0 * leftMax, new StringBuilder(), "%");
                canvas.drawText(growthLabel, chartLeftMargin - 8 - paint.measureText(growthLabel), gridY + textOffset, paint);
            }
            String topLabel = FormatUtil.appendFormatted("0", leftMax, new StringBuilder(), "%");
            float labelRight = chartLeftMargin - 8;
            canvas.drawText(topLabel, labelRight - paint.measureText(topLabel), chartTopMargin + textOffset, paint);
            canvas.drawText("0%", labelRight - paint.measureText("0%"), bottom + textOffset, paint);
        }

        int slotWidth = chartWidth / report.count;
        int barWidth = slotWidth / 4;
        int firstPrevX = -1;
        int secondPrevX = -1;
        int secondPrevY = -1;
        int firstPrevY = -1;
        int index = 0;
        while (index < report.count) {
            int groupWidth = barWidth * 3;
            // Computes the same point x as the other layouts directly, without groupCenter: slot
            // start + slotWidth - halfGroup - padding. With slot 100 and bar 25, that is 51 into
            // each slot.
            int pointX = index * slotWidth + (chartLeftMargin - groupWidth / 2 - (slotWidth - groupWidth) / 2 + slotWidth);
            paint.setStrokeWidth(barWidth);
            Paint.Style style = Paint.Style.STROKE;
            paint.setStyle(style);
            double firstValue = report.firstValues[index];
            int firstColor = report.firstColor;
            // Saves the second series' previous y before it is overwritten further down with this
            // column's value, so the joining line can still start from the old point.
            int previousSecondY = secondPrevY;
            int firstY = scaleToY(firstValue, leftMin, leftMax, chartHeight, chartTopMargin);
            paint.setStrokeWidth(3.0F);
            paint.setColor(firstColor);
            Paint.Style fill = Paint.Style.FILL;
            paint.setStyle(fill);
            float pointLeft = pointX - 9;
            float pointRight = pointX + 9;
            canvas.drawOval(new RectF(pointLeft, firstY - 9, pointRight, firstY + 9), paint);
            if (firstPrevX != -1) {
                paint.setStyle(style);
                canvas.drawLine(firstPrevX, firstPrevY, pointX, firstY, paint);
            }
            int secondColor = report.secondColor;
            // Alpha 153 of 255 makes the second dot translucent when it lands on exactly the same
            // pixel row as the first, so both stay visible.
            if (firstY == scaleToY(report.secondValues[index], leftMin, leftMax, chartHeight, chartTopMargin)) {
                secondColor = ColorUtils.setAlphaComponent(secondColor, 153);
            }
            // secondPrevY now holds this column's y, and keeps it for the next column's segment.
            secondPrevY = scaleToY(report.secondValues[index], leftMin, leftMax, chartHeight, chartTopMargin);
            paint.setStrokeWidth(3.0F);
            paint.setColor(secondColor);
            paint.setStyle(fill);
            canvas.drawOval(new RectF(pointLeft, secondPrevY - 9, pointRight, secondPrevY + 9), paint);
            if (secondPrevX != -1) {
                paint.setStyle(style);
                // Joins the saved previous y to the new one. secondPrevX is -1 only on the first
                // column.
                canvas.drawLine(secondPrevX, previousSecondY, pointX, secondPrevY, paint);
            }
            Paint labelPaint = ChartUtil.newPaint(-16777216, true);
            labelPaint.setTextSize(ChartUtil.textSize(labelPaint, Typeface.DEFAULT, this, 2131165276));
            if (report.subPeriodLabels[index].equals("")) {
                if (report.periodLabels[index].contains(" ")) {
                    String periodLabel = report.periodLabels[index];
                    String firstHalf = periodLabel.substring(0, periodLabel.indexOf(" "));
                    float labelX = pointX;
                    canvas.drawText(firstHalf, RectMath.centerX(labelPaint, firstHalf, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                    String fullLabel = report.periodLabels[index];
                    String secondHalf = fullLabel.substring(fullLabel.indexOf(" ") + 1);
                    canvas.drawText(secondHalf, RectMath.centerX(labelPaint, secondHalf, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                } else {
                    String periodLabel = report.periodLabels[index];
                    canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, pointX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                }
            } else {
                String subLabel = report.subPeriodLabels[index];
                float labelX = pointX;
                canvas.drawText(subLabel, RectMath.centerX(labelPaint, subLabel, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                if (index > 0 && !report.periodLabels[index].equals(report.periodLabels[index - 1]) || index == 0) {
                    String periodLabel = report.periodLabels[index];
                    canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                }
            }
            index++;
            // Both series share pointX, so the second series' previous x is copied from the
            // first's.
            firstPrevY = firstY;
            firstPrevX = pointX;
            secondPrevX = firstPrevX;
        }

        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
        int legendStart = chartLeftMargin - 8 - (int) paint.measureText(sample);
        int boxSize = chartWidth / 5 / 4;
        int secondX = drawLegendItem(canvas, paint, report.firstLabel, legendStart, RectMath.lines(textBounds, 6, bottom), boxSize, report.firstColor, textBounds)
                + ((int) paint.measureText(report.firstLabel) + 20);
        // Two legend items on one row, with no wrap option.
        drawLegendItem(canvas, paint, report.secondLabel, secondX, RectMath.lines(textBounds, 6, bottom), boxSize, report.secondColor, textBounds);
    }

    /**
     * Profit layout. A label containing "ROA" or "ROE" switches the first two series from points
     * to bars. seriesCount decides how many left series are drawn, and rightSeriesCount decides
     * whether the right axis and series appear.
     */
    public final void drawProfitChart(Canvas canvas, int chartWidth, int chartHeight, Rect textBounds, double leftMin, double leftMax, double rightMin, double rightMax, String sample, ReportData report, int chartLeftMargin, int chartTopMargin) {
        Paint paint = ChartUtil.newPaint(-16777216, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0F);
        float left = chartLeftMargin;
        int right = chartLeftMargin + chartWidth;
        int bottom = chartTopMargin + chartHeight;
        canvas.drawRect(left, chartTopMargin, right, bottom, paint);
        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT_BOLD, this, 2131165277));
        String title = report.title;
        canvas.drawText(title, (chartWidth - paint.measureText(title)) / 2.0F + left, textBounds.height() + 5, paint);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));

        // Label text decides which top markers appear. The ROA and ROE markers sit 25 and 70 px in
        // from the left edge, the right-series marker 25 px in from the right.
        if (report.firstLabel.contains("ROA")) {
            drawLegendMarker(chartLeftMargin + 25, textBounds.height() * 3, report.firstColor, canvas, paint);
        }

        if (report.secondLabel.contains("ROE")) {
            drawLegendMarker(chartLeftMargin + 70, textBounds.height() * 3, report.secondColor, canvas, paint);
        }

        // With no right series, the top-right marker is skipped and so are the right-axis labels
        // below.
        if (report.rightSeriesCount > 0) {
            drawLegendMarker(right - 25, textBounds.height() * 3, report.rightColor, canvas, paint);
        }

        int textOffset = textBounds.height() / 2;
        // Signed left axis in percent. As elsewhere, this relies on onDraw having made leftMin
        // equal -leftMax, so the middle line is "0%".
        if (leftMin < 0.0) {
            for (int step = 1; step < 4; step++) {
                paint.setColor(-3355444);
                float gridY = bottom - (int) ((double) step * chartHeight / 4.0);
                canvas.drawLine(chartLeftMargin + 1, gridY, right - 1, gridY, paint);
            }
            paint.setColor(-16777216);
            float labelRight = chartLeftMargin - 8;
            float zeroX = labelRight - paint.measureText("0%");
            double quarter = chartHeight / 4.0;
            float midY = bottom - (int) (quarter * 2.0) + textOffset;
            // Nested calls are evaluated innermost first, so "0%" is drawn before the label built
            // here, and each draw returns the builder for the next label.
            String upperLabel = FormatUtil.appendFormatted("0", leftMax / 2.0, ChartUtil.drawText(canvas, "0%", zeroX, midY, paint), "%");
            float upperX = labelRight - paint.measureText(upperLabel);
            float upperY = bottom - (int) (quarter * 3.0) + textOffset;
            String lowerLabel = FormatUtil.appendFormatted("0", leftMin / 2.0, ChartUtil.drawText(canvas, upperLabel, upperX, upperY, paint), "%");
            float lowerX = labelRight - paint.measureText(lowerLabel);
            float lowerY = bottom - (int) (quarter * 1.0) + textOffset;
            String topLabel = FormatUtil.appendFormatted("0", leftMax, ChartUtil.drawText(canvas, lowerLabel, lowerX, lowerY, paint), "%");
            float topX = labelRight - paint.measureText(topLabel);
            float topY = chartTopMargin + textOffset;
            String bottomLabel = FormatUtil.appendFormatted("0", leftMin, ChartUtil.drawText(canvas, topLabel, topX, topY, paint), "%");
            float bottomX = labelRight - paint.measureText(bottomLabel);
            float bottomY = bottom + textOffset;
            canvas.drawText(bottomLabel, bottomX, bottomY, paint);
            // The right percent labels reuse the left labels' baselines, so each pair lines up on
            // its grid line.
            if (report.rightSeriesCount > 0) {
                float rightAxisX = right + 8;
                canvas.drawText(FormatUtil.appendFormatted("0", rightMin,
                        ChartUtil.drawText(canvas,
                        FormatUtil.appendFormatted("0", rightMax,
                        ChartUtil.drawText(canvas,
                        FormatUtil.appendFormatted("0", rightMin / 2.0,
                        ChartUtil.drawText(canvas, FormatUtil.appendFormatted("0", rightMax / 2.0, ChartUtil.drawText(canvas, "0%", rightAxisX, midY, paint), "%"), rightAxisX, upperY,
                        paint), "%"), rightAxisX, lowerY, paint), "%"), rightAxisX, topY, paint), "%"), rightAxisX, bottomY, paint);
            }
        } else {
            // Unsigned case: left and, when present, right percent labels at the same quarter
            // fraction of each maximum.
            for (int step = 1; step < 4; step++) {
                double stepValue = step;
                int gridY = bottom - (int) (chartHeight / 4.0 * stepValue);
                paint.setColor(-3355444);
                float lineY = gridY;
                canvas.drawLine(chartLeftMargin + 1, lineY, right - 1, lineY, paint);
                paint.setColor(-16777216);
                StringBuilder builder = new StringBuilder();
                double fraction = stepValue / 4.0;
                String growthLabel = FormatUtil.appendFormatted("0", leftMax * fraction, builder, "%");
                float labelX = chartLeftMargin - 8 - paint.measureText(growthLabel);
                float labelY = gridY + textOffset;
                canvas.drawText(growthLabel, labelX, labelY, paint);
                // Skipped when there is no right series, so no right-axis labels are drawn for it.
                if (report.rightSeriesCount > 0) {
                    canvas.drawText(FormatUtil.appendFormatted("0", rightMax * fraction, new StringBuilder(), "%"), right + 8, labelY, paint);
                }
            }
            String topLabel = FormatUtil.appendFormatted("0", leftMax, new StringBuilder(), "%");
            float labelRight = chartLeftMargin - 8;
            float topX = labelRight - paint.measureText(topLabel);
            float topY = chartTopMargin + textOffset;
            canvas.drawText(topLabel, topX, topY, paint);
            float zeroX = labelRight - paint.measureText("0%");
            float bottomY = bottom + textOffset;
            canvas.drawText("0%", zeroX, bottomY, paint);
            // The top and zero labels on the right are drawn only when a right series exists,
            // matching the inner labels.
            if (report.rightSeriesCount > 0) {
                String rightTopLabel = FormatUtil.appendFormatted("0", rightMax, new StringBuilder(), "%");
                float rightAxisX = right + 8;
                canvas.drawText(rightTopLabel, rightAxisX, topY, paint);
                canvas.drawText("0%", rightAxisX, bottomY, paint);
            }
        }

        int slotWidth = chartWidth / report.count;
        int barWidth = slotWidth / 4;
        int thirdPrevX = -1;
        int secondPrevY = -1;
        int secondPrevX = -1;
        int firstPrevY = -1;
        int firstPrevX = -1;
        int index = 0;
        int thirdPrevY = -1;
        int rightPrevX = -1;
        int rightPrevY = -1;
        while (index < report.count) {
            int slotOffset = index * slotWidth;
            int groupCenter = barWidth / 2 + (slotWidth + slotOffset) - report.seriesCount * barWidth / 2;
            int groupWidth = barWidth * 3;
            int halfGroup = groupWidth / 2;
            int padding = (slotWidth - groupWidth) / 2;
            int barX = groupCenter - halfGroup - padding;
            int pointX = chartLeftMargin - halfGroup - padding + slotWidth + slotOffset;
            paint.setStrokeWidth(barWidth);
            Paint.Style style = Paint.Style.STROKE;
            paint.setStyle(style);
            // Return ratios are drawn as bars, other series as connected points.
            int firstY;
            // Points mode applies only when neither the first label contains "ROA" nor the second
            // contains "ROE". If either matches, both series go to bars; for example, a first
            // label with "ROA" makes the second series a bar too.
            if (!report.firstLabel.contains("ROA") && !report.secondLabel.contains("ROE")) {
                // The first series is drawn only when seriesCount is at least 1. firstPrevX is set
                // only here, so segments join only points actually drawn.
                if (report.seriesCount >= 1) {
                    double firstValue = report.firstValues[index];
                    int firstColor = report.firstColor;
                    firstY = scaleToY(firstValue, leftMin, leftMax, chartHeight, chartTopMargin);
                    paint.setStrokeWidth(3.0F);
                    paint.setColor(firstColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(new RectF(pointX - 9, firstY - 9, pointX + 9, firstY + 9), paint);
                    if (firstPrevX != -1) {
                        paint.setStyle(style);
                        canvas.drawLine(firstPrevX, firstPrevY, pointX, firstY, paint);
                    }
                    firstPrevX = pointX;
                } else {
                    // With no first series drawn, firstY keeps the previous value so the overlap
                    // checks below still have something to compare against.
                    firstY = firstPrevY;
                }
            } else {
                // Bar mode puts the first series at offset 0. firstY then carries the previous
                // point value, used only for overlap tests.
                drawValueTick(canvas, paint, report.firstValues[index], leftMin, leftMax, barX, 0, chartHeight, chartLeftMargin, chartTopMargin, report.firstColor);
                firstY = firstPrevY;
            }
            if (!report.firstLabel.contains("ROA") && !report.secondLabel.contains("ROE")) {
                if (report.seriesCount >= 2) {
                    int secondColor = report.secondColor;
                    // Alpha 153 of 255 lowers the second dot's opacity when it shares the first
                    // dot's pixel row.
                    if (firstY == scaleToY(report.secondValues[index], leftMin, leftMax, chartHeight, chartTopMargin)) {
                        secondColor = ColorUtils.setAlphaComponent(secondColor, 153);
                    }
                    int secondY = scaleToY(report.secondValues[index], leftMin, leftMax, chartHeight, chartTopMargin);
                    paint.setStrokeWidth(3.0F);
                    paint.setColor(secondColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(new RectF(pointX - 9, secondY - 9, pointX + 9, secondY + 9), paint);
                    if (secondPrevX != -1) {
                        paint.setStyle(style);
                        canvas.drawLine(secondPrevX, secondPrevY, pointX, secondY, paint);
                    }
                    secondPrevX = pointX;
                    secondPrevY = secondY;
                }
            } else {
                // In bar mode the second series takes the middle offset, barWidth, beside the
                // first bar.
                drawValueTick(canvas, paint, report.secondValues[index], leftMin, leftMax, barX, barWidth, chartHeight, chartLeftMargin, chartTopMargin, report.secondColor);
            }
            // The third series is always drawn as connected points, in both modes, whenever
            // seriesCount is at least 3.
            if (report.seriesCount >= 3) {
                int thirdColor = report.thirdColor;
                // secondPrevY is the second series' y for this column if it was drawn this
                // iteration, and otherwise a value from earlier.
                if (firstY == scaleToY(report.thirdValues[index], leftMin, leftMax, chartHeight, chartTopMargin) || secondPrevY == scaleToY(report.thirdValues[index], leftMin, leftMax, chartHeight, chartTopMargin)) {
                    thirdColor = ColorUtils.setAlphaComponent(thirdColor, 153);
                }
                int thirdY = scaleToY(report.thirdValues[index], leftMin, leftMax, chartHeight, chartTopMargin);
                paint.setStrokeWidth(3.0F);
                paint.setColor(thirdColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawOval(new RectF(pointX - 9, thirdY - 9, pointX + 9, thirdY + 9), paint);
                if (thirdPrevX != -1) {
                    paint.setStyle(style);
                    canvas.drawLine(thirdPrevX, thirdPrevY, pointX, thirdY, paint);
                }
                thirdPrevY = thirdY;
                thirdPrevX = pointX;
            }
            // The right series is connected points on its own range, the same range the right
            // percent labels describe.
            if (report.rightSeriesCount >= 1) {
                double rightValue = report.rightValues[index];
                int rightColor = report.rightColor;
                int rightY = scaleToY(rightValue, rightMin, rightMax, chartHeight, chartTopMargin);
                paint.setStrokeWidth(3.0F);
                paint.setColor(rightColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawOval(new RectF(pointX - 9, rightY - 9, pointX + 9, rightY + 9), paint);
                if (rightPrevX != -1) {
                    paint.setStyle(style);
                    canvas.drawLine(rightPrevX, rightPrevY, pointX, rightY, paint);
                }
                rightPrevY = rightY;
                rightPrevX = pointX;
            }
            Paint labelPaint = ChartUtil.newPaint(-16777216, true);
            labelPaint.setTextSize(ChartUtil.textSize(labelPaint, Typeface.DEFAULT, this, 2131165276));
            if (report.subPeriodLabels[index].equals("")) {
                if (report.periodLabels[index].contains(" ")) {
                    String periodLabel = report.periodLabels[index];
                    String firstHalf = periodLabel.substring(0, periodLabel.indexOf(" "));
                    float labelX = pointX;
                    canvas.drawText(firstHalf, RectMath.centerX(labelPaint, firstHalf, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                    String fullLabel = report.periodLabels[index];
                    String secondHalf = fullLabel.substring(fullLabel.indexOf(" ") + 1);
                    canvas.drawText(secondHalf, RectMath.centerX(labelPaint, secondHalf, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                } else {
                    String periodLabel = report.periodLabels[index];
                    canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, pointX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                }
            } else {
                String subLabel = report.subPeriodLabels[index];
                float labelX = pointX;
                canvas.drawText(subLabel, RectMath.centerX(labelPaint, subLabel, 2.0F, labelX), RectMath.nextLine(textBounds, bottom, 10), labelPaint);
                if (index > 0 && !report.periodLabels[index].equals(report.periodLabels[index - 1]) || index == 0) {
                    String periodLabel = report.periodLabels[index];
                    canvas.drawText(periodLabel, RectMath.centerX(labelPaint, periodLabel, 2.0F, labelX), textBounds.height() * 2 + bottom + 18, labelPaint);
                }
            }
            index++;
            // firstPrevY is updated every column, even in bar mode where it just keeps its old
            // value.
            firstPrevY = firstY;
        }

        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
        int legendStart = chartLeftMargin - 8 - (int) paint.measureText(sample);
        int boxSize = chartWidth / 5 / 4;
        // nextX tracks where the next legend item starts. It begins at legendStart when no first
        // item is drawn.
        int nextX;
        if (report.seriesCount >= 1) {
            int labelX = drawLegendItem(canvas, paint, report.firstLabel, legendStart, RectMath.lines(textBounds, 6, bottom), boxSize, report.firstColor, textBounds);
            nextX = (int) paint.measureText(report.firstLabel) + 20 + labelX;
        } else {
            nextX = legendStart;
        }

        if (report.seriesCount >= 2) {
            int labelX = drawLegendItem(canvas, paint, report.secondLabel, nextX, RectMath.lines(textBounds, 6, bottom), boxSize, report.secondColor, textBounds);
            nextX = (int) paint.measureText(report.secondLabel) + 20 + labelX;
        }

        if (report.seriesCount >= 3) {
            int legendY = RectMath.lines(textBounds, 6, bottom);
            // wrapThirdLegend moves the third item two lines down, back at the legend's left
            // start.
            if (report.wrapThirdLegend) {
                legendY = RectMath.lines(textBounds, 2, legendY);
                nextX = legendStart;
            }
            int labelX = drawLegendItem(canvas, paint, report.thirdLabel, nextX, legendY, boxSize, report.thirdColor, textBounds);
            // After the third item, nextX points past its label, even when the third item wrapped.
            nextX = (int) paint.measureText(report.thirdLabel) + 20 + labelX;
        }

        if (report.rightSeriesCount >= 1) {
            int legendY = RectMath.lines(textBounds, 6, bottom);
            // As in the other layouts, the right item either wraps to a row two lines down at the
            // start or continues after the last item drawn.
            if (report.wrapRightLegend) {
                legendY = RectMath.lines(textBounds, 2, legendY);
            } else {
                legendStart = nextX;
            }
            drawLegendItem(canvas, paint, report.rightLabel, legendStart, legendY, boxSize, report.rightColor, textBounds);
        }
    }

    /**
     * Before setData nothing is drawn. After it, the view is filled and then either left as an
     * empty frame or handed to drawReport with computed ranges and margins.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.hasData) {
            int width = this.getWidth();
            int height = this.getHeight();
            Paint paint = this.paint;
            paint.reset();
            paint.setAntiAlias(true);
            // Fills the whole view with a colour from resources before any chart content.
            paint.setColor(ContextCompat.getColor(this.getContext(), 2131100200));
            canvas.drawRect(0.0F, 0.0F, (float) width, (float) height, paint);

            // An empty title means there is nothing to plot: only a frame is drawn, in the same
            // colour as the background.
            if (this.data.title.equals("")) {
                paint.setColor(ContextCompat.getColor(this.getContext(), 2131100200));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.0F);
                canvas.drawRect(0.0F, 0.0F, (float) width, (float) height, paint);

            } else if (this.data.count > 0) {

                // All four bounds start at zero, so each axis range always includes zero even when
                // every value is positive or every value is negative.
                double rightMin = 0.0;
                double leftMax = 0.0;
                double leftMin = 0.0;
                double rightMax = 0.0;

                // The left range covers all three left series together, so they share one axis.
                // The right series has its own range.
                for (int i = 0; i < this.data.count; ++i) {
                    leftMax = Math.max(this.data.firstValues[i], leftMax);
                    leftMax = Math.max(this.data.secondValues[i], leftMax);
                    leftMax = Math.max(this.data.thirdValues[i], leftMax);

                    leftMin = Math.min(this.data.firstValues[i], leftMin);
                    leftMin = Math.min(this.data.secondValues[i], leftMin);
                    leftMin = Math.min(this.data.thirdValues[i], leftMin);

                    rightMax = Math.max(this.data.rightValues[i], rightMax);
                    rightMin = Math.min(this.data.rightValues[i], rightMin);
                }

                // A maximum that stays at or below zero becomes 4, which keeps divisions by the
                // range in scaleToY and drawValueTick non-zero.
                if (leftMax <= 0.0) {
                    leftMax = 4.0;
                }
                if (rightMax <= 0.0) {
                    rightMax = 4.0;
                }
                // Makes the range symmetric around zero so the middle grid line is zero. Values 3
                // and -10 give -10..10, and values 10 and -3 also give -10..10.
                if (Math.abs(leftMin) > leftMax) {
                    leftMax = Math.abs(leftMin);
                } else if (leftMin < 0.0) {
                    leftMin = leftMax * -1.0;
                }
                if (Math.abs(rightMin) > rightMax) {
                    rightMax = Math.abs(rightMin);
                } else if (rightMin < 0.0) {
                    rightMin = rightMax * -1.0;
                }

                // Round maxima up to a multiple of four so the four grid steps stay whole.
                if (this.data.unit.equals("")) {
                    // Only for percentage charts, those with an empty unit: the maximum is rounded
                    // up to a multiple of 4 so the quarter grid labels stay whole. For example,
                    // 13.2 becomes 14, then 15, then 16.
                    for (leftMax = Math.ceil(leftMax); leftMax % 4.0 > 0.0; leftMax += 1.0) {
                    }
                    // After rounding, a negative lower bound is mirrored again so the range stays
                    // symmetric.
                    if (leftMin < 0.0) {
                        leftMin = leftMax * -1.0;
                    }
                }

                double roundedMax;
                // The right maximum is always rounded up to a multiple of 4, whatever the unit.
                // With rightMax 4.5 it becomes 5, then 8.
                for (roundedMax = Math.ceil(rightMax); roundedMax % 4.0 > 0.0; roundedMax += 1.0) {
                }
                // A signed right range mirrors the rounded maximum. Otherwise rightMin can only be
                // 0.0, since it started there and never dropped below zero.
                double rightLow = rightMin < 0.0 ? -1.0 * roundedMax : rightMin;

                paint.setTextSize(ChartUtil.textSize(paint, Typeface.DEFAULT, this, 2131165276));
                Rect textBounds = this.textBounds;
                // Measures the digit "0" at the axis text size. All vertical spacing downstream is
                // based on this height.
                paint.getTextBounds("0", 0, 1, textBounds);

                String sample;
                // A fixed sample of a typical widest label sets the left label column's width: one
                // for unit charts, one for percentage charts.
                if (!this.data.unit.equals("")) {
                    sample = "999.9 M";
                } else {
                    sample = "999%";
                }

                if (!this.data.unit.equals("")) {
                    double value = this.selectedX;
                    // If selectedX, formatted like an axis label, is wider than the sample, it
                    // becomes the sample so the left column is wide enough for it.
                    if (paint.measureText(formatAxisValue(value, value % 1.0 != 0.0)) > paint.measureText(sample)) {
                        double widerValue = this.selectedX;
                        sample = formatAxisValue(widerValue, widerValue % 1.0 != 0.0);
                    }
                }

                if (this.data.unit.equals("")) {
                    // The percentage charts do the same check with selectedX formatted with a
                    // percent suffix.
                    if (paint.measureText(FormatUtil.appendFormatted("0", this.selectedX, new StringBuilder(), "%")) > paint.measureText(sample)) {
                        sample = FormatUtil.appendFormatted("0", this.selectedX, new StringBuilder(), "%");
                    }
                }

                int margin = NumberFormatter.dpToPx(this.getResources(), 10);
                // The left margin is the sample width, 8 px of gap and 10 dp. For example, a 60 px
                // sample with 30 px of margin gives 98.
                int leftMargin = (int) paint.measureText(sample) + 8 + margin;
                // Leaves four digit heights at the top for the title and unit caption lines.
                int topMargin = textBounds.height() * 4;
                // Vertical space is reserved for the net-change panel only when netChangeValues is
                // non-empty. Without it the main plot keeps the full height.
                int netChartSpace = this.data.netChangeValues.length > 0 ? RectMath.lines(textBounds, 6, 150) : 0;

                float rightLabelWidth;
                // A positive selectedY reserves room for it as a percent label plus two spaces.
                // Otherwise only two spaces' width is reserved on the right.
                if (this.selectedY > 0.0) {
                    rightLabelWidth = paint.measureText(FormatUtil.appendFormatted("0", this.selectedY, new StringBuilder(), "%  "));
                } else {
                    rightLabelWidth = paint.measureText("  ");
                }

                // The chart width is the view width minus the left margin, the 10 dp margin and
                // the right label width. With width 720, left margin 98, margin 30 and right width
                // 50, the chart is 542 px wide.
                this.drawReport(canvas, width - leftMargin - (margin + (int) rightLabelWidth), RectMath.minusLines(textBounds, 9, height - topMargin, netChartSpace), this.textBounds,
                        leftMin, leftMax, rightLow, roundedMax, sample, this.data, leftMargin, topMargin);
            }
        }
    }
}
