/*
 * Renders a shareholder chart onto a Canvas: a price line from the prices list, with a dotted line
 * of shareholder counts from the volumes list drawn over it. It also draws a price axis, month and
 * year labels, a count and change label for each shown point, and a legend. The caller must set
 * prices and volumes, and may set activity and fullScreen, before draw runs. If either list is
 * empty, only a message is drawn. draw first works out the value ranges and the plot rectangle,
 * and every later element is placed from that same left, top, chartWidth and chartHeight, so
 * changing one layout step moves the rest.
 */
package chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import app.util.FormatUtil;
import geometry.RectMath;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.tasks.NumberFormatter;
import rti.business.stock.StockNumOfShareChartActivity;

public final class ShareholderChartDrawer implements Renderable {
    /**
     * Read in list order as left to right; each date must hold a four-digit year followed by a
     * two-digit month, or the parseInt calls in draw throw.
     */
    public ArrayList<PricePoint3> prices;
    /**
     * Drawn in list order; each entry is placed at the last price point whose first six date
     * characters match its own, or at the first price point if none match.
     */
    public ArrayList<ShareholderEntry> volumes;
    public StockNumOfShareChartActivity activity;
    /**
     * When true, the title under the plot is skipped and a different top margin is used; label
     * size and label thinning then depend on the activity's orientation.
     */
    public boolean fullScreen = false;
    public final View view;
    /**
     * Left inset before the price labels: eight pixels plus the extra amount passed to the
     * constructor.
     */
    public final int padding;

    public ShareholderChartDrawer(View view, int i) {
        this.view = view;
        this.padding = 8 + i;
    }

    // Draws a label centred on x, below the chart area.
    public static void drawLabel(Canvas canvas, String str, int i, int i2, int i3, int i4, Paint paint) {
        // The centred x is clamped at zero so a label near the left edge is not pushed off the
        // canvas; the y passed in is top plus chartHeight plus an offset, which puts the text
        // below the plot.
        int e = (int) RectMath.centerX(paint, str, 2.0f, i);
        if (e < 0) {
            e = 0;
        }
        paint.setColor(-16777216);
        canvas.drawText(str, e, i3 + i2 + i4, paint);
    }

    @Override // chart.Renderable
    public final void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        View view = this.view;
        ChartUtil.setColorRes(view, 2131100200, paint);
        // Clipping to the given size keeps the watermark, grid and labels inside the view's area.
        canvas.clipRect(0, 0, width, height);
        canvas.drawRect(0.0f, 0.0f, width, height, paint);
        // The plot's right edge leaves a 10dp margin.
        int right = width - NumberFormatter.dpToPx(view.getResources(), 10);
        int maxPrice;
        int priceRange;
        int minPrice;
        if (!this.prices.isEmpty()) {
            maxPrice = ((PricePoint3) Collections.max(this.prices, new FieldComparator(9))).close;
            minPrice = ((PricePoint3) Collections.min(this.prices, new FieldComparator(9))).close;
            // A small minimum is lowered by one, so the lowest close sits one unit above the
            // bottom. The range is then raised to at least 9, so grid steps are at least 1.5; for
            // example, closes of 20 to 24 give minPrice 19 and range 9 rather than 5.
            if (minPrice <= 50) {
                minPrice--;
            }
            int range = maxPrice - minPrice;
            priceRange = range < 9 ? 9 : range;
        } else {
            maxPrice = 0;
            priceRange = 0;
            minPrice = 0;
        }
        int shareRange;
        int minShares;
        if (!this.volumes.isEmpty()) {
            int maxShares = ((ShareholderEntry) Collections.max(this.volumes, new FieldComparator(10))).shares;
            minShares = ((ShareholderEntry) Collections.min(this.volumes, new FieldComparator(10))).shares;
            // The share span is widened by an eighth of itself, so the largest count stays below
            // the top of its half; for example, 200 to 1000 gives 800 + 100 = 900. The floor of 1
            // avoids dividing by zero when all counts are equal.
            shareRange = (maxShares - minShares) / 8 + maxShares - minShares;
            if (shareRange < 1) {
                shareRange = 1;
            }
        } else {
            shareRange = 0;
            minShares = 0;
        }
        Typeface typeface = Typeface.DEFAULT;
        paint.setTypeface(typeface);
        paint.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
        // The label gap is measured as a run of 9s as long as maxPrice's digit count (at least
        // three) plus a space; for example, maxPrice 1234 measures "9999 ".
        int length = ("" + maxPrice).length();
        // Width of the widest price label, at least three digits
        int measureText = (int) paint.measureText(String.format(FormatUtil.concat("%", length < 3 ? 3 : length, "s"), "9")
                .replace(' ', '9') + " ");
        // Price labels are drawn right-aligned at left - 8, so this gap must fit the widest of
        // them.
        int left = this.padding + measureText;
        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);
        int top = this.fullScreen ? RectMath.lines(rect, 3, 41) : RectMath.lines(rect, 3, 36);
        // Shares are placed by matching price dates, so both lists are needed; if either is empty,
        // draw falls to the message branch.
        if (!this.prices.isEmpty() && !this.volumes.isEmpty()) {
            Bitmap decodeResource = BitmapFactory.decodeResource(view.getResources(), 2131231033);
            int chartWidth = right - left - 1;
            // The bitmap is centred in the plot area and drawn at alpha 20 so it stays faint
            // behind the lines.
            int bgX = (chartWidth - decodeResource.getWidth()) / 2;
            int availableHeight = height - top;
            int bgY = (RectMath.minusLines(rect, 3, availableHeight, 10) - decodeResource.getHeight()) / 2;
            Paint paint2 = new Paint();
            paint2.setAlpha(20);
            canvas.drawBitmap(decodeResource, bgX + left, bgY + top, paint2);
            // Six text heights below the plot are kept for the month and year labels, the title
            // and the legend.
            int chartHeight = availableHeight - rect.height() * 6;
            PricePoint3[] resultPosterSimpleArr = (PricePoint3[]) this.prices.toArray(new PricePoint3[0]);
            ShareholderEntry[] shareholderEntryArr = (ShareholderEntry[]) this.volumes.toArray(new ShareholderEntry[0]);
            Paint l = ChartUtil.newPaint(-16777216, true);
            if (!this.fullScreen) {
                l.setTypeface(typeface);
                l.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
                String string = view.getResources().getString(2131886224);
                // The title is right-aligned to the plot's right edge, below the plot.
                float titleX = left + chartWidth - l.measureText(string);
                float titleY = RectMath.lines(rect, 5, top + chartHeight);
                canvas.drawText(string, titleX, rect.height() / 2.0f + titleY, l);
            }
            l.setStyle(Paint.Style.STROKE);
            l.setStrokeWidth(1.0f);
            int chartRight = left + chartWidth;
            int bottom = top + chartHeight;
            float bottomF = bottom;
            canvas.drawRect(left, top - 1, chartRight, bottomF, l);
            if (resultPosterSimpleArr.length > 0) {
                l.reset();
                l.setAntiAlias(true);
                l.setTypeface(typeface);
                l.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
                int labelOffset = rect.height();
                // Month labels sit 18 pixels plus a text height below the plot when the first and
                // last points share a year, and 13 plus a text height otherwise.
                if (resultPosterSimpleArr[0].date.substring(0, 4)
                        .equals(resultPosterSimpleArr[resultPosterSimpleArr.length - 1].date.substring(0, 4))) {
                    labelOffset += 18;
                } else {
                    labelOffset += 13;
                }
                int halfText = rect.height() / 2;
                // Horizontal grid lines with price labels
                for (int i22 = 1; i22 < 6; i22++) {
                    double step = i22;
                    double heightD = chartHeight;
                    double gridSpacing = heightD / 6.0;
                    int y = bottom - (int) (step * gridSpacing);
                    l.setColor(-3355444);
                    float yF = y;
                    canvas.drawLine(left + 1, yF, chartRight - 1, yF, l);
                    String value = "" + (minPrice + (int) (priceRange * gridSpacing * step / heightD));
                    int valueWidth = (int) l.measureText(value);
                    l.setColor(-16777216);
                    canvas.drawText(value, left - 8 - valueWidth, y + halfText, l);
                }
                // The top edge is labelled with the top of the scale and the bottom edge with
                // minPrice, both right-aligned 8 pixels left of the plot.
                String str2 = "" + (minPrice + priceRange);
                int labelRight = left - 8;
                int maxLabelWidth = (int) l.measureText(str2);
                l.setColor(-16777216);
                String minLabel = FormatUtil.concat(ChartUtil.drawText(canvas, str2, labelRight - maxLabelWidth, top + halfText, l), minPrice, "");
                int minLabelWidth = (int) l.measureText(minLabel);
                l.setColor(-16777216);
                canvas.drawText(minLabel, labelRight - minLabelWidth, bottom + halfText, l);
                // This is the pixel width per price point; point i sits at left + 1 + i times this
                // width, so points are spread evenly whatever their dates.
                double length3 = (double) chartWidth / resultPosterSimpleArr.length;
                int length4 = resultPosterSimpleArr.length;
                int[] iArr = new int[length4];
                int[] iArr2 = new int[resultPosterSimpleArr.length];
                int i26 = resultPosterSimpleArr.length - 1;
                int lastMonthX = 0;
                // Price points, with month and year separators
                for (; i26 >= 0; i26--) {
                    int x = left + 1 + (int) (i26 * length3);
                    int parseInt = Integer.parseInt(resultPosterSimpleArr[i26].date.substring(4, 6));
                    int parseInt2 = Integer.parseInt(resultPosterSimpleArr[i26].date.substring(0, 4));
                    if (i26 > 0) {
                        int i28 = i26 - 1;
                        int parseInt3 = Integer.parseInt(resultPosterSimpleArr[i28].date.substring(4, 6));
                        int parseInt4 = Integer.parseInt(resultPosterSimpleArr[i28].date.substring(0, 4));
                        if (parseInt != parseInt3) {
                            l.setColor(-3355444);
                            float xF = x;
                            canvas.drawLine(xF, top + 1, xF, bottomF, l);
                            // "1Y" points use the second text size, except in full screen with
                            // landscape orientation (value 2) or with no activity set; all other
                            // periods use the first size.
                            if (resultPosterSimpleArr[i26].period.equals("1Y")) {
                                if (this.fullScreen) {
                                    StockNumOfShareChartActivity stockNumOfShareChartActivity = this.activity;
                                    if (stockNumOfShareChartActivity == null || stockNumOfShareChartActivity.getResources().getConfiguration().orientation == 2) {
                                        l.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
                                    } else {
                                        l.setTextSize(view.getResources().getDimensionPixelSize(2131165274));
                                    }
                                } else {
                                    l.setTextSize(view.getResources().getDimensionPixelSize(2131165274));
                                }
                            } else {
                                l.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
                            }
                            String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
                            drawLabel(canvas, (parseInt >= 1 && parseInt <= 12) ? shortMonths[parseInt - 1] : "", x, chartHeight, top,
                                    labelOffset, l);
                            // A year label goes one line below the month label only where the year
                            // changes between neighbouring points.
                            if (parseInt2 != parseInt4) {
                                drawLabel(canvas, "" + parseInt2, x, RectMath.nextLine(rect, chartHeight, 5), top, labelOffset, l);
                            }
                            lastMonthX = x;
                        }
                    }
                    // Close maps linearly from minPrice at the bottom; for example, chartHeight
                    // 600, minPrice 19, range 9 and close 22 give bottom - 200.
                    int y = bottom - (int) (((double) resultPosterSimpleArr[i26].close - minPrice) * chartHeight / priceRange);
                    iArr[i26] = x;
                    iArr2[i26] = y;
                }
                // If the whole series falls in one year, no year change was labelled, so the year
                // is written once at lastMonthX; that stays 0 when there is no month boundary.
                if (resultPosterSimpleArr[0].date.substring(0, 4)
                        .equals(resultPosterSimpleArr[resultPosterSimpleArr.length - 1].date.substring(0, 4))) {
                    drawLabel(canvas, resultPosterSimpleArr[0].date.substring(0, 4), lastMonthX, RectMath.nextLine(rect, chartHeight, 5), top,
                            labelOffset, l);
                }
                Path path = new Path();
                path.moveTo(iArr[0], iArr2[0]);
                for (int i29 = 1; i29 < length4; i29++) {
                    path.lineTo(iArr[i29], iArr2[i29]);
                }
                l.reset();
                l.setAntiAlias(true);
                l.setStyle(Paint.Style.STROKE);
                l.setStrokeWidth(1.5f);
                double d2 = (double) resultPosterSimpleArr[0].close - minPrice;
                double d3 = chartHeight;
                ChartUtil.setColorRes(view, 2131099760, l);
                canvas.drawPath(path, l);
                // Redraw the part below the first price in the second colour
                canvas.save();
                int plotLeft = left + 1;
                // The clip starts one pixel below the first close's y, so the line at or above the
                // starting level keeps the first colour and everything lower is drawn over in the
                // second. save and restore stop this clip from affecting later drawing.
                canvas.clipRect(plotLeft, bottom - (int) (d2 * d3 / priceRange) + 1, chartRight - 1, bottom);
                ChartUtil.setColorRes(view, 2131100434, l);
                canvas.drawPath(path, l);
                canvas.restore();
                l.setStyle(Paint.Style.FILL);
                l.setColor(Color.parseColor("#FEE6FD"));
                float g2 = NumberFormatter.dpToPx(view.getResources(), 10) - 2;
                float g3 = RectMath.minusLines(rect, 4, top, 12);
                float textHeight = rect.height();
                // This fills a band above the plot, behind the count and change labels, from 10dp
                // - 2 to one pixel past the plot's right edge.
                canvas.drawRect(g2, g3, chartRight + 1, top - textHeight / 2.0f - 2.0f, l);
                int parseColor = Color.parseColor("#DD38CC");
                l.reset();
                l.setAntiAlias(true);
                l.setTypeface(Typeface.DEFAULT);
                int i30 = 0;
                // The largest share count picks the label text size, with a separate dimension
                // above 99999.
                for (ShareholderEntry shareholderEntry : shareholderEntryArr) {
                    int i31 = shareholderEntry.shares;
                    if (i31 > i30) {
                        i30 = i31;
                    }
                }
                if (i30 > 99999) {
                    l.setTextSize(view.getResources().getDimensionPixelSize(2131165274));
                } else if (i30 > 9999) {
                    l.setTextSize(view.getResources().getDimensionPixelSize(2131165275));
                } else {
                    l.setTextSize(view.getResources().getDimensionPixelSize(2131165275));
                }
                l.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
                // This parity offset makes sure the last entry is labelled when only every second
                // entry is; with 4 entries, i32 is 1 and indices 1 and 3 are labelled, and with 5
                // entries, i32 is 0 and indices 0, 2 and 4 are labelled.
                int i32 = shareholderEntryArr.length % 2 == 0 ? 1 : 0;
                int prevX = -1;
                int carriedChange = 0;
                int prevY = -1;
                int i36 = 0;
                // Shareholder points, labelled with count and change
                while (i36 < shareholderEntryArr.length) {
                    int i37 = 0;
                    // The last matching price index wins; with no match, i37 stays 0 and the point
                    // sits at the plot's left edge.
                    for (int i38 = 0; i38 < resultPosterSimpleArr.length; i38++) {
                        if (resultPosterSimpleArr[i38].date.substring(0, 6).equals(shareholderEntryArr[i36].date.substring(0, 6))) {
                            i37 = i38;
                        }
                    }
                    int x = plotLeft + (int) (i37 * length3);
                    int middle = chartHeight / 2 + top;
                    ShareholderEntry entry = shareholderEntryArr[i36];
                    // Shares use the upper half of the plot, with minShares at the middle; for
                    // example, half height 300, shares 1000, minShares 200 and shareRange 900 give
                    // 300*800/900 = 266 pixels above the middle.
                    int y = middle - (int) (d3 / 2.0 * ((double) entry.shares - minShares) / shareRange);
                    int labelEvery;
                    // Labels are thinned to every second entry only for "1Y" series longer than
                    // 130 price points, unless in full screen with landscape orientation or with
                    // no activity set.
                    if (entry.period.equals("1Y") && resultPosterSimpleArr.length > 130) {
                        if (this.fullScreen) {
                            StockNumOfShareChartActivity stockNumOfShareChartActivity = this.activity;
                            if (stockNumOfShareChartActivity == null || stockNumOfShareChartActivity.getResources().getConfiguration().orientation == 2) {
                                labelEvery = 1;
                            } else {
                                labelEvery = 2;
                            }
                        } else {
                            labelEvery = 2;
                        }
                    } else {
                        labelEvery = 1;
                    }
                    int c6 = (i36 + i32) % labelEvery;
                    // A skipped entry stores its change, and the next labelled entry shows the two
                    // summed; the stored value is replaced, not added to. A single entry is always
                    // labelled.
                    if (c6 != 0 && shareholderEntryArr.length != 1) {
                        carriedChange = shareholderEntryArr[i36].change;
                    } else {
                        l.setColor(-16777216);
                        l.setStyle(Paint.Style.FILL);
                        String sb2 = NumberFormatter.format("#,##0", shareholderEntryArr[i36].shares);
                        float f2 = x;
                        int e = (int) RectMath.centerX(l, sb2, 2.0f, f2);
                        if (e < 0) {
                            e = 0;
                        }
                        // The count is drawn above the change label, and the change is coloured by
                        // its sign using the same two colour resources as the price line.
                        canvas.drawText(sb2, e, RectMath.minusLines(rect, 2, top, 20), l);
                        int i42 = shareholderEntryArr[i36].change;
                        if (carriedChange != 0) {
                            i42 += carriedChange;
                            carriedChange = 0;
                        }
                        if (i42 < 0) {
                            ChartUtil.setColorRes(view, 2131100434, l);
                        } else {
                            ChartUtil.setColorRes(view, 2131099760, l);
                        }
                        String sb4 = NumberFormatter.format("#,##0", i42);
                        int e2 = (int) RectMath.centerX(l, sb4, 2.0f, f2);
                        if (e2 < 0) {
                            e2 = 0;
                        }
                        canvas.drawText(sb4, e2, top - rect.height() - 5, l);
                    }
                    l.setStrokeWidth(3.0f);
                    l.setColor(parseColor);
                    l.setStyle(Paint.Style.FILL);
                    // Labelled points get an 18-pixel dot and skipped points a 9-pixel dot; each
                    // dot is joined to the previous one by a 3-pixel line in the same colour.
                    int i43 = c6 != 0 ? 9 : 18;
                    int i44 = i43 / 2;
                    int dotLeft = x - i44;
                    int dotTop = y - i44;
                    canvas.drawOval(new RectF(dotLeft, dotTop, dotLeft + i43, dotTop + i43), l);
                    if (prevX != -1) {
                        l.setStyle(Paint.Style.STROKE);
                        canvas.drawLine(prevX, prevY, x, y, l);
                    }
                    i36++;
                    prevY = y;
                    prevX = x;
                }
                // Legend
                l.reset();
                l.setAntiAlias(true);
                l.setTypeface(Typeface.DEFAULT);
                l.setTextSize(view.getResources().getDimensionPixelSize(2131165276));
                int g4 = NumberFormatter.dpToPx(view.getResources(), 10);
                // The legend sits five text heights below the plot: a dot-and-line sample on the
                // left and its text to the right.
                int height6 = rect.height() * 5 + bottom;
                l.setStrokeWidth(3.0f);
                l.setColor(parseColor);
                canvas.drawOval(new RectF(g4 + 26, height6 - 9, g4 + 44, height6 + 9), l);
                float f7 = height6;
                canvas.drawLine(g4 + 15, f7, g4 + 55, f7, l);
                l.setColor(-16777216);
                float f9 = RectMath.lines(rect, 5, bottom);
                canvas.drawText("Total Shareholders", 20 * 1.5f + (g4 + 35), rect.height() / 2.0f + f9, l);
            }
        } else {
            paint.setColor(-16777216);
            int i16 = right / 2;
            int i17 = height / 2;
            int halfText = rect.height() / 2;
            canvas.drawText("No chart data available", RectMath.centerX(paint, "No chart data available", 2.0f, i16), i17 + halfText,
                    paint);
        }
    }
}
