/*
 * Renders a price history line chart onto a Canvas from the PricePoint list that setData stores;
 * draw reads only those fields, so setData must run first or points is null. draw fills the
 * background, scales prices between the series minimum and maximum into the plot height, and draws
 * a framed grid with seven price labels in a column right of the plot. It then walks the points
 * from last to first, placing date separators whose granularity depends on each point's period
 * string and the point count. Finally all point coordinates form one path, drawn once in full and
 * again in the opposite trend colour, clipped to the area below the first point's level.
 */
package chart;

import rti.business.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.util.FormatUtil;
import androidx.core.content.ContextCompat;

import geometry.RectMath;

import app.tasks.NumberFormatter;


import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Draws a price history line chart with value and period labels.
 */
public final class PriceChart implements Renderable {

    public final Activity activity;
    public final int leftPadding;
    /**
     * When true the x step divides the width by one less than the point count, so the last point
     * lands on the plot's right edge.
     */
    public boolean dropLast;
    public String valueUnit;
    /**
     * Raw prices are divided by this before formatting; the division is floating point, so zero
     * gives infinite or NaN values rather than an exception.
     */
    public int unitDivisor;
    public boolean trendUp;
    /**
     * draw casts every element to PricePoint, so any other element type throws.
     */
    public ArrayList points;
    /**
     * When true the title is skipped and the height of the band above the plot comes from
     * RectMath.offset instead of text height plus 9.
     */
    public boolean inlineLabels = false;

    public PriceChart(Activity activity, int leftPadding) {
        this.activity = activity;
        this.leftPadding = leftPadding;
    }

    /**
     * The line starts one pixel below topY, so the frame's top edge is not overdrawn; it
     * overwrites the paint colour, so later drawing must set its own.
     */
    public static void drawVerticalLine(int x, int chartHeight, int topY, Canvas canvas, Paint paint) {
        paint.setColor(-3355444);
        canvas.drawLine(x, topY + 1, x, topY + chartHeight, paint);
    }

    /**
     * The x comes from RectMath.centerX and a negative x is clamped to zero so a label at the left
     * edge stays on the canvas; the baseline is topY + chartHeight + bottomY, so bottomY is a gap
     * below the plot, not a coordinate.
     */
    public static void drawTextClamped(Canvas canvas, String text, int anchorX, int chartHeight, int topY, int bottomY, Paint paint) {
        int textX = (int) RectMath.centerX(paint, text, 2.0f, anchorX);
        if (textX < 0) {
            textX = 0;
        }
        paint.setColor(-16777216);
        canvas.drawText(text, textX, topY + chartHeight + bottomY, paint);
    }

    /**
     * Maps a 1-based month to its English short name, e.g. 3 gives "Mar"; anything outside 1..12
     * gives an empty string instead of an index error.
     */
    public static String monthName(int month) {
        String[] months = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
        if (month < 1 || month > 12) {
            return "";
        }
        return months[month - 1];
    }

    /**
     * Draws the whole chart at the given size; the empty-data message and the plot share the text
     * metrics measured before the empty check.
     */
    @Override
    public final void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int surface = ContextCompat.getColor(activity.getApplicationContext(), R.color.surface);
        paint.setColor(surface);
        // The clip confines every later drawing call to the requested area.
        canvas.clipRect(0, 0, width, height);
        canvas.drawRect(0.0f, 0.0f, width, height, paint);

        // Prices stay zero when there are no points; the range is floored at 9 so a flat series
        // never divides by zero later, e.g. prices 100..104 give range 9 and the top point sits at
        // about 44% of the plot height.
        long maxPrice = 0;
        long minPrice = 0;
        long priceRange = 0;
        if (!points.isEmpty()) {
            maxPrice = ((PricePoint) Collections.max(points, new FieldComparator(6))).price;
            minPrice = ((PricePoint) Collections.min(points, new FieldComparator(6))).price;
            priceRange = maxPrice - minPrice;
            if (priceRange < 9) {
                priceRange = 9;
            }
        }
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.normalText));
        // The label column width is measured from the digit count of the raw maximum price, at
        // least 5, turned into nines plus a space; e.g. maxPrice 123456 formats "%6s" to "     9",
        // which becomes "999999".
        int maxDigits = String.valueOf(maxPrice).length();
        if (maxDigits < 5) {
            maxDigits = 5;
        }
        String nines = String.format(FormatUtil.concat("%", maxDigits, "s"), "9").replace(' ', '9');
        int yLabelWidth = (int) paint.measureText(nines + " ");
        Rect bounds = new Rect();
        paint.getTextBounds("0", 0, 1, bounds);
        // This value is the height of the band above the plot: the frame starts at xLabelHeight -
        // 1 and chartHeight subtracts it from the full height.
        int xLabelHeight = inlineLabels ? RectMath.offset(bounds, 2, 2) : bounds.height() + 9;

        // With no points a message is drawn near the centre and nothing else; a null list fails
        // earlier, at the isEmpty call.
        if (points.isEmpty()) {
            paint.setColor(-16777216);
            String noData = "No chart data available";
            int centerX = width / 2;
            int centerY = height / 2;
            int textHalfHeight = bounds.height() / 2;
            canvas.drawText(noData, RectMath.centerX(paint, noData, 2.0f, centerX), centerY + textHalfHeight, paint);
            return;
        }
        // The logo is decoded on every draw and painted at alpha 20 of 255, centred in the same
        // content area that chartContentHeight describes below.
        Bitmap watermark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_chart);
        // The plot width leaves room for the left padding, the price label column and a 10 px
        // margin.
        int chartWidth = width - this.leftPadding - yLabelWidth - 10;
        int chartHeight = height - xLabelHeight;
        int watermarkX = (chartWidth - watermark.getWidth()) / 2;
        int watermarkY = (chartHeight - ((int) (bounds.height() * 3.5d)) - 10 - watermark.getHeight()) / 2;
        Paint watermarkPaint = new Paint();
        watermarkPaint.setAlpha(20);
        canvas.drawBitmap(watermark, this.leftPadding + watermarkX, xLabelHeight + watermarkY, watermarkPaint);

        // Three and a half text heights plus 10 px are reserved under the plot for the date and
        // year label rows.
        int chartContentHeight = chartHeight - ((int) (bounds.height() * 3.5d)) - 10;
        boolean dropLastPoint = this.dropLast;
        String unitStr = this.valueUnit;
        int divisor = this.unitDivisor;
        boolean trend = !this.trendUp;   // setData gets the currency's REVERSE flag (false elsewhere), as DayChart: rises draw green unless reversed
        // toArray into a PricePoint array throws ArrayStoreException if any element has another
        // type.
        PricePoint[] dataPoints = (PricePoint[]) this.points.toArray(new PricePoint[0]);
        Paint drawPaint = ChartUtil.newPaint(-16777216, true);

        if (!inlineLabels) {
            drawPaint.setTypeface(Typeface.DEFAULT);
            drawPaint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.normalText));
            String titleLabel = activity.getResources().getString(R.string.price_history);
            // The title is right-aligned to the plot's right edge with its baseline one text
            // height from the top.
            canvas.drawText(titleLabel, (this.leftPadding + chartWidth) - drawPaint.measureText(titleLabel), bounds.height(), drawPaint);
        }
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(1.0f);
        int chartRight = this.leftPadding + chartWidth;
        int chartBottom = xLabelHeight + chartContentHeight;
        canvas.drawRect(this.leftPadding, xLabelHeight - 1, chartRight, chartBottom, drawPaint);
        if (dataPoints.length > 0) {
            // Reset drops the stroke style used for the frame, so the labels that follow draw
            // filled.
            drawPaint.reset();
            drawPaint.setAntiAlias(true);
            drawPaint.setTypeface(Typeface.DEFAULT);
            drawPaint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.normalText));
            // This becomes the gap between the plot bottom and the date labels: text height plus
            // 18 when the first and last points share a year, plus 13 otherwise.
            int textSize = bounds.height();
            String firstYear = dataPoints[0].date.substring(0, 4);
            String lastYear = dataPoints[dataPoints.length - 1].date.substring(0, 4);
            if (firstYear.equals(lastYear)) {
                textSize += 18;
            } else {
                textSize += 13;
            }
            // Shifting each price label down by half a text height puts its middle near its grid
            // line.
            int yLabelY = bounds.height() / 2 + 0;
            for (int i = 1; i < 6; i++) {
                int pricePointY = chartBottom - ((chartContentHeight / 6) * i);
                double yFraction = chartContentHeight;
                drawPaint.setColor(-3355444);
                canvas.drawLine(this.leftPadding + 1, pricePointY, chartRight - 1, pricePointY, drawPaint);
                drawPaint.setColor(-16777216);
                int intermediatePrice = (int) (yFraction / 6.0d * priceRange * i / yFraction);
                canvas.drawText(NumberFormatter.format(unitStr, (double) (minPrice + intermediatePrice) / divisor), chartRight + 8, pricePointY + yLabelY, drawPaint);
            }
            // The top and bottom labels sit on the frame edges and show the maximum and minimum,
            // giving seven price labels in all.
            canvas.drawText(NumberFormatter.format(unitStr, (minPrice + priceRange) / (double) divisor), chartRight + 8, xLabelHeight + yLabelY, drawPaint);
            canvas.drawText(NumberFormatter.format(unitStr, (double) minPrice / divisor), chartRight + 8, chartBottom + yLabelY, drawPaint);
            int maxX = 0;
            // e.g. 4 points over width 300: with dropLast the step is 100 and the last point is at
            // x 300, otherwise the step is 75 and it is at x 225.
            double xStep = dropLastPoint ? (double) chartWidth / (dataPoints.length - 1) : (double) chartWidth / dataPoints.length;
            int[] screenXs = new int[dataPoints.length];
            int[] screenYs = new int[dataPoints.length];
            // Walking backwards means maxX ends as the x of the leftmost separator, which places
            // the single year label below; index 0 never gets a separator because each case
            // compares with the previous point.
            for (int i = dataPoints.length - 1; i >= 0; i--) {
                int pricePointX = this.leftPadding + 1 + ((int) (i * xStep));
                // Height above the plot bottom, e.g. min 100, range 9, height 90, price 103 give
                // 30 px.
                double pricePoint = ((double) (dataPoints[i].price - minPrice)) * chartContentHeight / ((double) priceRange);
                // For 1W the whole yyyyMMdd string is parsed as a number, so any change of day
                // draws a separator labelled "dd Mon", plus the year on a lower row when the year
                // changes.
                if (dataPoints[i].period.equals("1W")) {
                    int currentDay = Integer.parseInt(dataPoints[i].date);
                    int currentYear = Integer.parseInt(dataPoints[i].date.substring(0, 4));
                    if (i > 0) {
                        int previousDay = Integer.parseInt(dataPoints[i - 1].date);
                        int previousYear = Integer.parseInt(dataPoints[i - 1].date.substring(0, 4));
                        if (currentDay != previousDay) {
                            drawVerticalLine(pricePointX, chartContentHeight, xLabelHeight, canvas, drawPaint);
                            drawTextClamped(canvas, dataPoints[i].date.substring(6, 8) + " " + monthName(Integer.parseInt(dataPoints[i].date.substring(4, 6))), pricePointX, chartContentHeight, xLabelHeight, textSize, drawPaint);
                            if (currentYear != previousYear) {
                                drawTextClamped(canvas, "" + currentYear, pricePointX, RectMath.nextLine(bounds, chartContentHeight, 5), xLabelHeight, textSize, drawPaint);
                            }
                            maxX = pricePointX;
                        }
                    }
                } else {
                    // For 1M a separator is drawn when weekDay does not increase over the previous
                    // point, i.e. a new week begins, or at every point after the first when there
                    // are at most 7 points.
                    boolean monthlyData = dataPoints[i].period.equals("1M");
                    int currentYear;
                    int previousYear;
                    int currentMonth;
                    if (monthlyData) {
                        int weekDay = dataPoints[i].weekDay;
                        currentYear = Integer.parseInt(dataPoints[i].date.substring(0, 4));
                        if (i > 0) {
                            int previousWeekDay = dataPoints[i - 1].weekDay;
                            previousYear = Integer.parseInt(dataPoints[i - 1].date.substring(0, 4));
                            if (weekDay <= previousWeekDay || dataPoints.length <= 7) {
                                drawVerticalLine(pricePointX, chartContentHeight, xLabelHeight, canvas, drawPaint);
                                drawTextClamped(canvas, dataPoints[i].date.substring(6, 8) + " " + monthName(Integer.parseInt(dataPoints[i].date.substring(4, 6))), pricePointX, chartContentHeight, xLabelHeight, textSize, drawPaint);
                                if (currentYear != previousYear) {
                                    drawTextClamped(canvas, "" + currentYear, pricePointX, RectMath.nextLine(bounds, chartContentHeight, 5), xLabelHeight, textSize, drawPaint);
                                }
                                maxX = pricePointX;
                            }
                        }
                    } else if (!dataPoints[i].period.equals("5Y") || dataPoints.length < 780) {
                        // Label every month, every 3rd month or every 6th month depending on period and point count
                        int monthStep = (!dataPoints[i].period.equals("5Y") && !dataPoints[i].period.equals("3Y")) || dataPoints.length < 390 ? ((!dataPoints[i].period.equals("5Y") && !dataPoints[i].period.equals("3Y") && !dataPoints[i].period.equals("1Y")) || dataPoints.length < 195 ? 1 : 3) : 6;
                        currentMonth = Integer.parseInt(dataPoints[i].date.substring(4, 6));
                        currentYear = Integer.parseInt(dataPoints[i].date.substring(0, 4));
                        if (i > 0) {
                            int previousMonth = Integer.parseInt(dataPoints[i - 1].date.substring(4, 6));
                            previousYear = Integer.parseInt(dataPoints[i - 1].date.substring(0, 4));
                            // A separator goes only at a month change where (month - 1) is a
                            // multiple of the step, so step 3 labels Jan, Apr, Jul and Oct and
                            // step 6 labels Jan and Jul.
                            if (currentMonth != previousMonth && (currentMonth - 1) % monthStep == 0) {
                                drawVerticalLine(pricePointX, chartContentHeight, xLabelHeight, canvas, drawPaint);
                                drawTextClamped(canvas, monthName(currentMonth), pricePointX, chartContentHeight, xLabelHeight, textSize, drawPaint);
                                if (currentYear != previousYear) {
                                    drawTextClamped(canvas, "" + currentYear, pricePointX, RectMath.nextLine(bounds, chartContentHeight, 5), xLabelHeight, textSize, drawPaint);
                                }
                                maxX = pricePointX;
                            }
                        }
                    } else {
                        // Only year changes are marked, with the year lowered 5 px more than the
                        // other date labels.
                        int currentYear2 = Integer.parseInt(dataPoints[i].date.substring(0, 4));
                        if (i > 0) {
                            int previousYear2 = Integer.parseInt(dataPoints[i - 1].date.substring(0, 4));
                            if (currentYear2 != previousYear2) {
                                drawVerticalLine(pricePointX, chartContentHeight, xLabelHeight, canvas, drawPaint);
                                drawTextClamped(canvas, FormatUtil.concat(new StringBuilder(), currentYear2, ""), pricePointX, chartContentHeight, xLabelHeight, textSize + 5, drawPaint);
                            }
                        }
                    }
                }
                // Coordinates are stored for every point, labelled or not, so the path covers the
                // whole series.
                screenXs[i] = pricePointX;
                screenYs[i] = chartBottom - ((int) pricePoint);
            }
            // The loop never labels index 0, so a YTD series starting in January gets the month
            // and year at the left edge here.
            if (dataPoints[0].period.equals("YTD")) {
                int currentMonth = Integer.parseInt(dataPoints[0].date.substring(4, 6));
                if (currentMonth == 1) {
                    String monthAbbrev = monthName(currentMonth);
                    int pricePointX = this.leftPadding + 1;
                    drawTextClamped(canvas, monthAbbrev, pricePointX, chartContentHeight, xLabelHeight, textSize, drawPaint);
                    drawTextClamped(canvas, dataPoints[0].date.substring(0, 4), pricePointX, RectMath.nextLine(bounds, chartContentHeight, 5), xLabelHeight, textSize, drawPaint);
                }
            } else {
                // When the series stays in one year, that year is printed once under the leftmost
                // separator; if no separator was drawn maxX is still 0 and the label is clamped to
                // the left edge.
                String firstYear2 = dataPoints[0].date.substring(0, 4);
                if (firstYear2.equals(dataPoints[dataPoints.length - 1].date.substring(0, 4))) {
                    drawTextClamped(canvas, firstYear2, maxX, RectMath.nextLine(bounds, chartContentHeight, 5), xLabelHeight, textSize, drawPaint);
                }
            }
            // The path joins the points in index order, from index 0 to the last.
            Path path = new Path();
            path.moveTo(screenXs[0], screenYs[0]);
            for (int i = 1; i < dataPoints.length; i++) {
                path.lineTo(screenXs[i], screenYs[i]);
            }
            drawPaint.reset();
            drawPaint.setAntiAlias(true);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(3.0f);
            // The y of the first point is the reference level for the second colour pass.
            int currentPriceY = chartBottom - ((int) (((double) (dataPoints[0].price - minPrice)) * chartContentHeight / priceRange));
            // The whole line is drawn in one colour, then redrawn in the other clipped to the area
            // strictly below the first point's level, so prices under the starting price show the
            // second colour; save and restore keep that clip to the second pass.
            int trendColor = trend ? R.color.trend_green : R.color.trend_red;
            drawPaint.setColor(ContextCompat.getColor(activity.getApplicationContext(), trendColor));
            canvas.drawPath(path, drawPaint);
            canvas.save();
            canvas.clipRect(this.leftPadding, currentPriceY + 1, chartRight, chartBottom);
            int negativeTrendColor = trend ? R.color.trend_red : R.color.trend_green;
            drawPaint.setColor(ContextCompat.getColor(activity.getApplicationContext(), negativeTrendColor));
            canvas.drawPath(path, drawPaint);
            canvas.restore();
        }
    }

    /**
     * Only stores the arguments for the next draw; the caller's list itself is kept, so later
     * changes to it show in the next draw, and hideRangeTabs becomes inlineLabels.
     */
    public final void setData(boolean dropLast, String valueUnit, int unitDivisor, boolean trendUp, ArrayList points, boolean hideRangeTabs) {
        this.dropLast = dropLast;
        this.valueUnit = valueUnit;
        this.unitDivisor = unitDivisor;
        this.trendUp = trendUp;
        this.points = points;
        this.inlineLabels = hideRangeTabs;
    }
}
