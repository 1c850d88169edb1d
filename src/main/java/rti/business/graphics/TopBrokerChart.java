/*
 * A custom Android View that draws four stacked bar charts of broker summaries: top buyers, top
 * sellers, top net buyers and top net sellers. setData stores the four lists and requests a
 * redraw. onDraw then either paints a one-off loading message or lays out the four chart boxes. It
 * hands each box to drawVolumeChart (a buy/sell bar pair per entry) or drawNetVolumeChart (one bar
 * per entry). Both chart methods draw a frame, title, quarter gridlines labelled by formatVolume,
 * bars through drawBar, entry names and a legend through drawLegend. Both read topBuyers for bar
 * width, so setData must have run before charts are drawn.
 */
package rti.business.graphics;

import app.util.FormatUtil;
import geometry.RectMath;
import chart.ChartUtil;
import androidx.core.content.ContextCompat;

import app.tasks.NumberFormatter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import chart.Summary;

import java.util.ArrayList;

public class TopBrokerChart extends View {
    public final int buyColor;
    public final int sellColor;
    public final Paint paint;
    /**
     * Filled in onDraw with the bounds of "0" and passed to the chart methods as the unit for text
     * offsets and line spacing.
     */
    public final Rect textBounds;
    /**
     * Stays false until setData runs; onDraw draws charts only when it is true.
     */
    public boolean hasData;
    /**
     * When true, the next onDraw paints only the loading message and then clears this flag, so the
     * message shows for a single draw pass unless the flag is set again.
     */
    public boolean loading;
    public ArrayList<Summary> topBuyers;
    public ArrayList<Summary> topSellers;
    public ArrayList<Summary> topNetBuyers;
    public ArrayList<Summary> topNetSellers;

    public TopBrokerChart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.hasData = false;
        this.loading = false;
        this.paint = new Paint();
        this.textBounds = new Rect();
        this.buyColor = Color.parseColor("#56941E");
        this.sellColor = Color.parseColor("#A51A1F");
        this.setLayerType(2, null);
    }

    // Draws one vertical bar scaled to the chart height; non-empty values get at least 2px.
    public static void drawBar(Canvas canvas, Paint paint, double value, double maxValue, int xPos, int offset, int chartHeight, int chartX, int chartY, int color) {
        int barHeight;
        // Worked example: value 500, maxValue 1000, chartHeight 200 gives 100 px. A scaled height
        // of 0 becomes 1, and 1 or any negative result becomes 2. With maxValue 0 and value 0 the
        // division is NaN, which casts to 0 and so becomes 1.
        if ((barHeight = (int)((value - 0.0) / (maxValue - 0.0) * (double)chartHeight)) == 0) {
            barHeight = 1;
        }
        else if (barHeight < 2) {
            barHeight = 2;
        }
        paint.setColor(color);
        // The caller sets the stroke width to the bar width and a line's stroke is centred on it,
        // so lineX is the bar's centre; offset shifts the second bar of a pair one bar width
        // right.
        float lineX = chartX + xPos + offset;
        canvas.drawLine(lineX, chartY + chartHeight - barHeight, lineX, chartY + chartHeight - 1, paint);
    }

    // Draws a colored square followed by its caption; returns the x position of the caption.
    public static int drawLegend(Canvas canvas, Paint paint, String s, int x, int y, int size, int color, Rect rect) {
        int half = size / 2;
        paint.setColor(color);
        canvas.drawRect(x, y - half, x + size, y + half, paint);
        // size is reused as the caption's x: the square's right edge plus a 5 px gap. The returned
        // value is that start, not the caption's end, so callers add the caption width themselves.
        size += 5 + x;
        // Lowering the baseline by half the text height centres the caption vertically on the
        // square's middle y.
        int halfTextHeight = rect.height() / 2;
        paint.setColor(-16777216);
        canvas.drawText(s, size, y + halfTextHeight, paint);
        return size;
    }

    public static String formatVolume(double n) {
        String value;
        // Abs checks let negative values pick the same suffix as positive ones.
        if (Math.abs(n) >= 1000000000000.0) {
            n /= 1000000000000.0;
            value = " T";
        } else if (Math.abs(n) >= 1.0E9) {
            n /= 1.0E9;
            value = " B";
        } else if (Math.abs(n) >= 1000000.0) {
            n /= 1000000.0;
            value = " M";
        } else if (Math.abs(n) >= 1000.0) {
            n /= 1000.0;
            value = " K";
        } else {
            // Values below 1000 get no suffix and are formatted with the "0" pattern.
            value = NumberFormatter.format("0", n);
            return value;
        }
        // Rounds to one decimal: 1,234,567 becomes 1.234567, round(12.34567) = 12, 12 / 10.0 =
        // 1.2, giving "1.2 M". A value of 999,960 stays in the K branch and becomes "1000.0 K".
        value = Math.round(n * 10.0) / 10.0 + value;
        return value;
    }

    public final void setData(ArrayList<Summary> topBuyers, ArrayList<Summary> topSellers,
                        ArrayList<Summary> topNetBuyers, ArrayList<Summary> topNetSellers) {
        // The lists are kept by reference, so later changes to them show on the next redraw.
        this.topBuyers = topBuyers;
        this.topSellers = topSellers;
        this.topNetBuyers = topNetBuyers;
        this.topNetSellers = topNetSellers;
        hasData = true;
        invalidate();
    }

    /**
     * x, y is the top-left of the plot frame; the title sits two text heights above it and axis
     * labels are right-aligned 8 px left of it.
     */
    public final void drawVolumeChart(Canvas canvas, Rect textBounds, double maxVolume, Summary[] data, String title, int x, int y, int width, int height) {
        Paint paint = ChartUtil.newPaint(-16777216, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        canvas.drawRect(x, y, x + width, y + height, paint);
        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(getResources().getDimensionPixelSize(2131165277));
        canvas.drawText(title, x + (width - paint.measureText(title)) / 2, y - textBounds.height() * 2, paint);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(getResources().getDimensionPixelSize(2131165276));
        int textBoundsHeightDiv2 = textBounds.height() / 2;
        int i;
        int yPos;
        // Three interior gridlines at quarter heights. With height 200 they fall at y+150, y+100
        // and y+50, labelled 25%, 50% and 75% of maxVolume.
        for (i = 1; i < 4; i++) {
            yPos = y + height - (int)(height / 4.0 * i);
            paint.setColor(-3355444);
            canvas.drawLine(x + 1, yPos, x + width - 1, yPos, paint);
            paint.setColor(-16777216);
            String value = formatVolume(i / 4.0 * maxVolume);
            canvas.drawText(value, x - 8 - paint.measureText(value), yPos + textBoundsHeightDiv2, paint);
        }
        String maxValue = formatVolume(maxVolume);
        // The frame's top edge is labelled with the full maximum and its bottom edge with "0".
        canvas.drawText(maxValue, x - 8 - paint.measureText(maxValue), y + textBoundsHeightDiv2, paint);
        canvas.drawText("0", x - 8 - paint.measureText("0"), y + height + textBoundsHeightDiv2, paint);
        if (data.length > 0) {
            // Each entry gets one column of xUnit pixels; bar width comes from topBuyers' count
            // and is a quarter of a column when the list sizes match.
            int xUnit = width / data.length;
            int barWidth = width / topBuyers.size() / 4;
            for (i = 0; i < data.length; i++) {
                // offset of the buy/sell bar pair inside its column, relative to the chart's left edge
                int xPos = barWidth / 2 + (xUnit + xUnit * i) - barWidth * 2 / 2 - 3 * barWidth / 2 - (xUnit - 3 * barWidth) / 2;
                paint.setStrokeWidth((float)barWidth);
                paint.setStyle(Paint.Style.STROKE);
                // The low field feeds the buy-coloured bar and high the sell-coloured bar.
                drawBar(canvas, paint, data[i].low, maxVolume, xPos, 0, height, x, y, buyColor);
                drawBar(canvas, paint, data[i].high, maxVolume, xPos, barWidth, height, x, y, sellColor);
                Paint labelPaint = new Paint();
                labelPaint.setAntiAlias(true);
                labelPaint.setColor(Color.parseColor("#0000E6"));
                labelPaint.setTypeface(Typeface.DEFAULT);
                labelPaint.setTextSize(getResources().getDimensionPixelSize(2131165276));
                // The x passed to RectMath.centerX works out to the column's middle: x + 80 - 30 -
                // 10 = x + 40 in the example above.
                canvas.drawText(data[i].name, RectMath.centerX(labelPaint, data[i].name, 2.0f, x - 3 * barWidth / 2 - (xUnit - 3 * barWidth) / 2 + xUnit + xUnit * i), RectMath.nextLine(textBounds, y + height, 18), labelPaint);
            }
        }
        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(getResources().getDimensionPixelSize(2131165276));
        // Legend squares are a twentieth of the chart width, for example 20 px for a 400 px chart.
        int legendSize = width / 5 / 4;
        // The first legend starts left of the frame by the width of "999.9 M", in line with the
        // axis labels. The second starts 20 px after the first caption's text.
        int legendX = drawLegend(canvas, paint, "Buy Volume (Shares)", x - (int) paint.measureText("999.9 M"), RectMath.lines(textBounds, 5, y + height), legendSize, this.buyColor, textBounds);
        drawLegend(canvas, paint, "Sell Volume (Shares)", legendX + 20 + (int) paint.measureText("Buy Volume (Shares)"),
                RectMath.lines(textBounds, 5, y + height), legendSize, this.sellColor, textBounds);
    }

    public final void drawNetVolumeChart(Canvas canvas, Rect rect, double maxVolume, Summary[] list, String title, String label, int color, int x, int y, int width, int height) {
        Paint paint = ChartUtil.newPaint(-16777216, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0F);
        canvas.drawRect((float) x, y, x + width, y + height, paint);
        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165277));
        canvas.drawText(title, x + (width - paint.measureText(title)) / 2, y - rect.height() * 2, paint);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165276));
        int halfTextHeight = rect.height() / 2;

        int yPos;
        for (int i = 1; i < 4; ++i) {
            yPos = y + height - (int) (height / 4.0 * i);
            paint.setColor(-3355444);
            canvas.drawLine((float) (x + 1), (float) yPos, (float) (x + width - 1), (float) yPos, paint);
            paint.setColor(-16777216);
            String value = formatVolume((double) i / 4.0D * maxVolume);
            canvas.drawText(value, (float) (x - 8) - paint.measureText(value), (float) (yPos + halfTextHeight), paint);
        }

        String maxValue = formatVolume(maxVolume);
        canvas.drawText(maxValue, (float) (x - 8) - paint.measureText(maxValue), (float) (y + halfTextHeight), paint);
        canvas.drawText("0", (float) (x - 8) - paint.measureText("0"), (float) (y + height + halfTextHeight), paint);
        if (list.length > 0) {
            int xUnit = width / list.length;
            int barWidth = width / this.topBuyers.size() / 4;

            for (int index = 0; index < list.length; ++index) {
                // offset of the bar inside its column, relative to the chart's left edge
                int xPos = xUnit + xUnit * index + barWidth / 2 - barWidth / 2 - 3 * barWidth / 2 - (xUnit - 3 * barWidth) / 2;
                paint.setStrokeWidth((float) barWidth);
                paint.setStyle(Paint.Style.STROKE);
                // Net charts plot each entry's average field in the colour the caller passes.
                drawBar(canvas, paint, list[index].average, maxVolume, xPos, 0, height, x, y, color);
                Paint labelPaint = new Paint();
                labelPaint.setAntiAlias(true);
                labelPaint.setColor(Color.parseColor("#0000E6"));
                labelPaint.setTypeface(Typeface.DEFAULT);
                labelPaint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165276));
                float labelX = RectMath.centerX(labelPaint, list[index].name, 2.0F, x - 3 * barWidth / 2 - (xUnit - 3 * barWidth) / 2 + xUnit + xUnit * index);
                canvas.drawText(list[index].name, labelX, RectMath.nextLine(rect, y + height, 18), labelPaint);
            }
        }

        ChartUtil.resetPaint(paint, true, -16777216);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165276));
        int legendX = x - (int) paint.measureText("999.9 M");
        int legendSize = width / 5 / 4;
        // The caption is built from the label onDraw passes, "Buy" or "Sell".
        String legendText = FormatUtil.concat("Net ", label, " Volume (Shares)");
        drawLegend(
                        canvas, paint, legendText, legendX, RectMath.lines(rect, 5, y + height), legendSize, color, rect);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The loading view fills the background and centres "Loading..." three text heights down,
        // ignoring any data.
        if (loading) {
            paint.reset();
            paint.setColor(ContextCompat.getColor(this.getContext(), 2131100200));
            canvas.drawRect(0.0F, 0.0F, this.getWidth(), this.getHeight(), paint);
            paint.setAntiAlias(true);
            paint.setColor(-16777216);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165276));
            paint.getTextBounds("0", 0, 1, this.textBounds);
            canvas.drawText("Loading...", (this.getWidth() - paint.measureText("Loading...")) / 2.0f, this.textBounds.height() * 3, paint);
            loading = false;
        } else if (this.hasData) {
            int width = this.getWidth();
            int height = this.getHeight();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(ContextCompat.getColor(this.getContext(), 2131100200));
            canvas.drawRect(0.0f, 0.0f, width, height, paint);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize((float) this.getResources().getDimensionPixelSize(2131165276));
            // Measuring "0" sets the text-height unit that the layout below and both chart methods
            // depend on.
            paint.getTextBounds("0", 0, 1, this.textBounds);
            Resources res = getResources();
            int dp10      = NumberFormatter.dpToPx(res, 10);

            // Space left of every chart for right-aligned axis labels as wide as "999.9 M", plus
            // the 8 px label gap and 10 dp.
            int labelAreaWidth  = (int) paint.measureText("999.9 M") + 8 + dp10;

            int topPadding = this.textBounds.height() * 4;
            int gap = RectMath.lines(this.textBounds, 12, 10);
            // The height left after the top padding, three gaps between charts and eight text
            // heights for names and legends is shared equally by the four charts.
            int chartHeight = (height - gap * 3 - topPadding - this.textBounds.height() * 8 ) / 4;


            int labelW = (int) paint.measureText("  ");
            int padding = dp10 + labelW;

            double v = 0.0D;

            // The buyer maximum covers both low and high, so neither bar can exceed the frame.
            // Starting from 0 keeps it at least 0, and an empty list leaves it 0.
            for (Summary summary : this.topBuyers) {
                double max = Math.max(summary.low, v);
                v = Math.max(summary.high, max);
            }

            // Chart k (0 to 3) starts at topPadding + k * (chartHeight + gap), and all four share
            // the same left edge and width.
            drawVolumeChart(canvas, this.textBounds, v, this.topBuyers.toArray(new Summary[0]), "Top Buyers",
                    labelAreaWidth, topPadding, width - labelAreaWidth - padding, chartHeight);
            v = 0.0D;

            for (Summary summary : this.topSellers) {
                double max = Math.max(summary.low, v);
                v = Math.max(summary.high, max);
            }

            drawVolumeChart(canvas, this.textBounds, v, this.topSellers.toArray(new Summary[0]), "Top Sellers", labelAreaWidth,
                    topPadding + chartHeight + gap, width - labelAreaWidth - padding, chartHeight);
            v = 0.0D;

            // Net charts scale only by the largest average, since that is the only field they
            // draw.
            for (Summary summary : this.topNetBuyers) {
                v = Math.max(summary.average, v);
            }

            drawNetVolumeChart(canvas, this.textBounds, v, this.topNetBuyers.toArray(new Summary[0]), "Top Net Buyers", "Buy", this.buyColor,
                    labelAreaWidth, topPadding + (chartHeight + gap) * 2, width - labelAreaWidth - padding, chartHeight);
            v = 0.0D;

            for (Summary summary : this.topNetSellers) {
                v = Math.max(summary.average, v);
            }

            drawNetVolumeChart(canvas, this.textBounds, v, this.topNetSellers.toArray(new Summary[0]), "Top Net Sellers", "Sell", this.sellColor,
                    labelAreaWidth, topPadding + (chartHeight + gap) * 3, width - labelAreaWidth - padding, chartHeight);
        }
    }
}
