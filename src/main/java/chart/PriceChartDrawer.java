/*
 * Draws a line chart of closing prices. The lowest and highest close set a vertical range of at
 * least 9, and the chart has a faint centred watermark, a frame with price labels on its right,
 * five horizontal gridlines, and date labels chosen from each point's period string and the number
 * of points. Points are spaced evenly left to right in list order, with dates read as yyyyMMdd by
 * substring. They are joined into one path stroked in one color, then redrawn in a second color
 * wherever the line lies below the first point's close. With an empty list only a centred message
 * is drawn.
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
import geometry.RectMath;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public final class PriceChartDrawer implements Renderable {
    public final View view;
    /**
     * Read as PricePoint3 in draw and must not be null; each date must hold at least 8 digit
     * characters, because substrings up to index 8 are parsed.
     */
    public ArrayList points;
    public boolean titleHidden = false;

    public final int leftPadding;

    public PriceChartDrawer(View view, int leftPadding) {
        this.view = view;
        this.leftPadding = leftPadding;
    }

    /**
     * Draws a light gray vertical line from one pixel below top down to top + height, and leaves
     * the paint gray.
     */
    public static void drawGridLine(int x, int height, int top, Canvas canvas, Paint paint) {
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, top + 1, x, height + top, paint);
    }

    /**
     * Clamps the x from RectMath.centerX to 0 so a label near the left edge cannot start at a
     * negative position; the baseline is top + height + offset, and the paint is left black.
     */
    public static void drawLabel(Canvas canvas, String label, int x, int height, int top, int offset, Paint paint) {
        int x2 = (int) RectMath.centerX(paint, label, 2.0f, x);
        if (x2 < 0) {
            x2 = 0;
        }
        paint.setColor(Color.BLACK);
        canvas.drawText(label, x2, height + top + offset, paint);
    }

    /**
     * Takes a 1-based month; anything outside 1..12 gives "". The English locale keeps labels
     * independent of the device locale.
     */
    public static String getShortMonthName(int month) {
        String[] monthNames =
                new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
        if (month < 1 || month > 12) return "";
        return monthNames[month - 1];
    }

    @Override
    public final void draw(Canvas canvas, int canvasWidth, int canvasHeight) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        View view = this.view;
        ChartUtil.setColorRes(view, 2131100200, paint);
        canvas.clipRect(0, 0, canvasWidth, canvasHeight);
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);
        // These stay 0 for an empty list, which only the label width and the early return below
        // rely on.
        int maxClose = 0;
        int minClose = 0;
        int priceRange = 0;
        if (!points.isEmpty()) {
            PricePoint3 tempPoint = (PricePoint3) Collections.max(points, new FieldComparator(9));
            maxClose = tempPoint.close;
            PricePoint3 tempPoint2 = (PricePoint3) Collections.min(points, new FieldComparator(9));
            minClose = tempPoint2.close;
            // Closes at or below 50 lose one from the minimum, so the lowest point sits one unit
            // above the frame bottom rather than on it.
            if (minClose <= 50) {
                minClose--;
            }
            priceRange = maxClose - minClose;
            // The floor of 9 avoids dividing by zero for flat data: closes all at 100 give a range
            // of 9 with the line along the bottom.
            if (priceRange < 9) {
                priceRange = 9;
            }
        }
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
        int labelWidth2 = Math.max((maxClose + "").length(), 3);
        // Width of the right-hand label column: the digit count of maxClose, at least 3, measured
        // as a run of '9' characters plus a space.
        int labelWidth3 = (int) paint.measureText(String.format(FormatUtil.concat("%", labelWidth2, "s"), "9").replace(' ', '9') + " ");
        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);
        int chartTop;
        if (titleHidden) {
            chartTop = RectMath.offset(rect, 2, 2);
        } else {
            chartTop = rect.height() + 9;
        }
        // Layout values are computed first because the empty message uses the text height for
        // vertical centring.
        if (points.isEmpty()) {
            paint.setColor(Color.BLACK);
            canvas.drawText("No chart data available", RectMath.centerX(paint, "No chart data available", 2.0f, canvasWidth / 2), (canvasHeight / 2) + (rect.height() / 2), paint);
            return;
        }
        Bitmap originalBitmap = BitmapFactory.decodeResource(view.getResources(), 2131231033);
        // The plot spans from leftPadding to chartRight; labels go 8 px past chartRight, which is
        // why the label width and 10 more pixels are subtracted.
        int chartWidth = canvasWidth - labelWidth3 - 10 - leftPadding;
        int imageX = ((chartWidth - originalBitmap.getWidth()) / 2) + leftPadding;
        int chartHeight = canvasHeight - chartTop;
        int imageY = chartTop + (((RectMath.minusLines(rect, 3, chartHeight, 10) - originalBitmap.getHeight()) / 2));
        Paint preparedPaint = new Paint();
        preparedPaint.setAlpha(20);
        canvas.drawBitmap(originalBitmap, imageX, imageY, preparedPaint);
        int chartHeight2 = RectMath.minusLines(rect, 3, chartHeight, 10);
        PricePoint3[] pricePoints = (PricePoint3[]) points.toArray(new PricePoint3[0]);
        Paint paintt = ChartUtil.newPaint(Color.BLACK, true);
        if (!titleHidden) {
            paintt.setTypeface(Typeface.DEFAULT);
            paintt.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
            String label = view.getResources().getString(2131886224);
            canvas.drawText(label, (chartWidth + leftPadding) - paintt.measureText(label), rect.height(), paintt);
        }
        paintt.setStyle(Paint.Style.STROKE);
        paintt.setStrokeWidth(1.0f);
        int chartRight = leftPadding + chartWidth;
        int chartBottom = chartTop + chartHeight2;
        canvas.drawRect(leftPadding, chartTop - 1, chartRight, chartBottom, paintt);
        if (pricePoints.length > 0) {
            paintt.reset();
            paintt.setAntiAlias(true);
            paintt.setTypeface(Typeface.DEFAULT);
            paintt.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
            int titleExtent = rect.height();
            // Date labels sit 18 px below the plot when the first and last points share a year,
            // and 13 px when they span years, which leaves room for a year line beneath.
            if (pricePoints[0].date.substring(0, 4).equals(pricePoints[pricePoints.length - 1].date.substring(0, 4))) {
                titleExtent += 18;
            } else {
                titleExtent += 13;
            }
            int halfTextHeight = rect.height() / 2;
            // Horizontal grid lines with their price labels on the right
            for (int gridIndex = 1; gridIndex < 6; gridIndex++) {
                double step = chartHeight2 / 6.0;
                int gridY = chartBottom - (int) (gridIndex * step);
                paintt.setColor(Color.LTGRAY);
                canvas.drawLine(leftPadding + 1, gridY, chartRight - 1, gridY, paintt);
                paintt.setColor(Color.BLACK);
                // Label value is minClose + priceRange * i / 6, truncated: a minimum of 100 and a
                // range of 60 give 110, 120, 130, 140 and 150.
                canvas.drawText("" + (minClose + (int) (priceRange * step * gridIndex / chartHeight2)), chartRight + 8, gridY + halfTextHeight, paintt);
            }
            String text1 = "" + (minClose + priceRange);
            float rightX = chartRight + 8;
            // ChartUtil.drawText handles the top label at chartTop; its return value joins
            // minClose in FormatUtil.concat to form the text drawn at chartBottom.
            canvas.drawText(FormatUtil.concat(ChartUtil.drawText(canvas, text1, rightX, chartTop + halfTextHeight, paintt), minClose, ""), rightX, chartBottom + halfTextHeight, paintt);
            int[] timestamps = new int[pricePoints.length];
            int[] priceAtPoint = new int[pricePoints.length];
            // Each point takes chartWidth / n pixels: 250 points across 500 px puts point j at
            // leftPadding + 1 + 2j.
            double xStepInterval = (double) chartWidth / pricePoints.length;
            int lastLabelX = 0;
            // The loop runs from last to first, so lastLabelX ends at the leftmost labelled x, or
            // 0 if nothing got a label; index 0 never gets a label inside this loop.
            for (int j = pricePoints.length - 1; j >= 0; j--) {
                int x = leftPadding + 1 + (int) (j * xStepInterval);
                if (pricePoints[j].period.equals("1M")) {
                    int weekDay = pricePoints[j].weekDay;
                    int currentYear = Integer.parseInt(pricePoints[j].date.substring(0, 4));
                    if (j > 0) {
                        int prevWeekDay = pricePoints[j - 1].weekDay;
                        int prevYear = Integer.parseInt(pricePoints[j - 1].date.substring(0, 4));
                        // A weekday at or below the previous one marks the first trading day of a
                        // new week, for example a Monday after a Friday; with 7 or fewer points,
                        // every point except the first is labelled.
                        if (weekDay <= prevWeekDay || pricePoints.length <= 7) {
                            drawGridLine(x, chartHeight2, chartTop, canvas, paintt);
                            // The label is the day from characters 6 to 8 and the month name from
                            // characters 4 to 6; the year goes on a second line when it differs
                            // from the previous point's year.
                            drawLabel(canvas, pricePoints[j].date.substring(6, 8) + " " + getShortMonthName(Integer.parseInt(pricePoints[j].date.substring(4, 6))), x, chartHeight2, chartTop, titleExtent, paintt);
                            if (currentYear != prevYear) {
                                drawLabel(canvas, "" + currentYear, x, RectMath.nextLine(rect, chartHeight2, 5), chartTop, titleExtent, paintt);
                            }
                            lastLabelX = x;
                        }
                    }
                } else if (pricePoints[j].period.equals("5Y") && pricePoints.length >= 780) {
                    int year = Integer.parseInt(pricePoints[j].date.substring(0, 4));
                    if (j > 0 && year != Integer.parseInt(pricePoints[j - 1].date.substring(0, 4))) {
                        drawGridLine(x, chartHeight2, chartTop, canvas, paintt);
                        drawLabel(canvas, FormatUtil.concat(new StringBuilder(), year, ""), x, chartHeight2, chartTop, titleExtent + 5, paintt);
                    }
                } else {
                    // Label every month, every third or every sixth month depending on the data density
                    int yearDelta;
                    if ((pricePoints[j].period.equals("5Y") || pricePoints[j].period.equals("3Y")) && pricePoints.length >= 390) {
                        yearDelta = 6;
                    } else if ((pricePoints[j].period.equals("5Y") || pricePoints[j].period.equals("3Y") || pricePoints[j].period.equals("1Y")) && pricePoints.length >= 195) {
                        yearDelta = 3;
                    } else {
                        yearDelta = 1;
                    }
                    int monthValue = Integer.parseInt(pricePoints[j].date.substring(4, 6));
                    int yearValue = Integer.parseInt(pricePoints[j].date.substring(0, 4));
                    if (j > 0) {
                        int prevMonthWindowStart = Integer.parseInt(pricePoints[j - 1].date.substring(4, 6));
                        int prevYearWindowStart = Integer.parseInt(pricePoints[j - 1].date.substring(0, 4));
                        // A label goes where the month changes and (month - 1) is divisible by the
                        // step: a step of 3 labels January, April, July and October, and a step of
                        // 6 labels January and July.
                        if (monthValue != prevMonthWindowStart && (monthValue - 1) % yearDelta == 0) {
                            drawGridLine(x, chartHeight2, chartTop, canvas, paintt);
                            drawLabel(canvas, getShortMonthName(monthValue), x, chartHeight2, chartTop, titleExtent, paintt);
                            if (yearValue != prevYearWindowStart) {
                                drawLabel(canvas, "" + yearValue, x, RectMath.nextLine(rect, chartHeight2, 5), chartTop, titleExtent, paintt);
                            }
                            lastLabelX = x;
                        }
                    }
                }
                double close = pricePoints[j].close;
                timestamps[j] = x;
                // The close maps to chartBottom - (close - minClose) * height / priceRange: a
                // minimum of 99, a range of 9 and a height of 90 put a close of 108 on the top
                // edge.
                priceAtPoint[j] = chartBottom - (int) ((close - minClose) * chartHeight2 / priceRange);
            }
            // The first point was skipped in the loop, so a year-to-date series that starts in
            // January gets its month and year labels at the plot's left edge here.
            if (pricePoints[0].period.equals("YTD")) {
                int month = Integer.parseInt(pricePoints[0].date.substring(4, 6));
                if (month == 1) {
                    drawLabel(canvas, getShortMonthName(month), leftPadding + 1, chartHeight2, chartTop, titleExtent, paintt);
                    drawLabel(canvas, pricePoints[0].date.substring(0, 4), leftPadding + 1, RectMath.nextLine(rect, chartHeight2, 5), chartTop, titleExtent, paintt);
                }
            } else if (pricePoints[0].date.substring(0, 4).equals(pricePoints[pricePoints.length - 1].date.substring(0, 4))) {
                // For a single-year span, the year is written once under the leftmost labelled x.
                drawLabel(canvas, pricePoints[0].date.substring(0, 4), lastLabelX, RectMath.nextLine(rect, chartHeight2, 5), chartTop, titleExtent, paintt);
            }
            Path path = new Path();
            // The path starts at the first point, not at an edge, and follows the points in list
            // order.
            path.moveTo(timestamps[0], priceAtPoint[0]);
            for (int i22 = 1; i22 < timestamps.length; i22++) {
                path.lineTo(timestamps[i22], priceAtPoint[i22]);
            }
            paintt.reset();
            paintt.setAntiAlias(true);
            paintt.setStyle(Paint.Style.STROKE);
            paintt.setStrokeWidth(3.0f);
            // firstY equals the first point's own y, so the clip below colors only the parts of
            // the line lower than the opening close.
            int firstY = chartBottom - (int) ((((double) pricePoints[0].close) - minClose) * chartHeight2 / priceRange);
            ChartUtil.setColorRes(view, 2131099760, paintt);
            canvas.drawPath(path, paintt);
            canvas.save();
            // Redraw the part below the first price in the second color
            canvas.clipRect(leftPadding + 1, firstY + 1, chartRight - 1, chartBottom);
            ChartUtil.setColorRes(view, 2131100434, paintt);
            canvas.drawPath(path, paintt);
            canvas.restore();
        }
    }
}
