/*
 * Draws a line chart of the DataPoint list centered on currentValue: it fills the background,
 * picks a label step from the size of currentValue, then searches for a division count that splits
 * the data's spread into whole steps. It then draws a faint bitmap, the frame, a dashed middle
 * line, grid lines and value labels above and below the center. Each point's label is parsed into
 * a day and a time to place it in one of span day columns, and its value sets its height. The
 * resulting path is stroked three times in different colors, clipped above, below and on the
 * middle line. Callers must set points and span before draw.
 */
package chart;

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
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ChartDrawer
implements Renderable
{
    /**
     * Value at the vertical middle of the chart; every label and point height is measured from it,
     * and nothing past the frame is drawn when it is zero or negative.
     */
    public int currentValue;
    /**
     * When true, the title is skipped and the top margin comes from RectMath instead of text
     * height plus 9.
     */
    public boolean compact = false;
    /**
     * Left margin before the value labels; labels end 8 pixels left of the plot, so the extra 8
     * keeps the constructor's margin clear of them.
     */
    public final int leftPadding;
    /**
     * Raw list of DataPoint, expected in time order so that points of one day are adjacent; draw
     * casts every element to DataPoint.
     */
    public ArrayList points;
    /**
     * Number of day columns the plot width is split into; it must be nonzero once there are points
     * and currentValue is positive, or the column width division throws.
     */
    public int span;
    public final View view;

    public ChartDrawer(View view, int i)
    {
        this.view = view;
        leftPadding = 8 + i;
    }

    /**
     * Copies boxed Integers into a new array; null entries stay 0 and an empty list gives an empty
     * array.
     */
    public static int[] toIntArray(ArrayList arraylist)
    {
        int ai[] = new int[arraylist.size()];
        int i = 0;
        do
        {
            if (i >= arraylist.size())
            {
                return ai;
            }
            if (arraylist.get(i) != null)
            {
                ai[i] = ((Integer)arraylist.get(i)).intValue();
            }
            i++;
        } while (true);
    }

    /**
     * Shifts x left by the measured width so the text ends at i; it also forces the paint to
     * black, which changes the caller's paint.
     */
    public static void drawRightAlignedText(Canvas canvas, String s, int i, int j, Paint paint)
    {
        i -= (int)paint.measureText(s);
        paint.setColor(0xff000000);
        canvas.drawText(s, i, j, paint);
    }

    @Override
    public final void draw(Canvas canvas, int i, int j)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ChartUtil.setColorRes(view, 0x7f060228, paint);
        canvas.clipRect(0, 0, i, j);
        canvas.drawRect(0.0F, 0.0F, i, j, paint);

        // pick the label step from the magnitude of the current value
        int value = currentValue;
        int step;
        // Larger values get coarser steps, e.g. currentValue 1200 falls in the under-2000 band, so
        // step is 5.
        if (value < 200)
        {
            step = 1;
        } else if (value < 500)
        {
            step = 2;
        } else if (value < 2000)
        {
            step = 5;
        } else if (value < 5000)
        {
            step = 10;
        } else
        {
            step = 25;
        }
        double stepValue = step;
        boolean evenDivisions;
        int divisions;
        // With no points the chart keeps four divisions of one step each.
        if (!points.isEmpty())
        {
            int max = ((DataPoint)Collections.max(points, new FieldComparator(11))).value;
            int min = ((DataPoint)Collections.min(points, new FieldComparator(11))).value;
            int current = currentValue;
            // Spread is the larger distance from currentValue to the highest or lowest point, so
            // the chart stays symmetric around the center.
            double range = Math.max(max - current, current - min);
            boolean flat;
            // A flat series gets a spread of four steps so the axis still has four divisions.
            if (range == 0.0D)
            {
                range = step * 4;
                flat = true;
            } else
            {
                flat = false;
            }
            divisions = 5;
            while (true)
            {
                // Tries 5, 4, 3 ... divisions until each division is a whole number of steps; e.g.
                // spread 40, step 5: 40/5=8 is not a multiple of 5, but 40/4=10 is, so four
                // divisions are kept and evenDivisions is true.
                if (range / divisions % stepValue == 0.0D)
                {
                    if (!flat)
                    {
                        evenDivisions = true;
                        break;
                    }
                } else
                {
                    divisions--;
                    // One division is accepted only when the spread equals the step; e.g. spread
                    // 5, step 5 ends with divisions 1 and evenDivisions true.
                    if (divisions > (range == stepValue ? 0 : 1))
                    {
                        continue;
                    }
                }
                // A flat series, or a search that runs out of divisions, ends here with
                // evenDivisions false.
                evenDivisions = false;
                break;
            }
            // Spread 7 with step 1 finds no divisor, so it is raised to 8, the next multiple of
            // both the step and 4, and split into four divisions of 2.
            if (divisions <= (range == stepValue ? 0 : 1))
            {
                // round the range up to a multiple of the step and of four divisions
                for (; range % stepValue > 0.0D; range += 1.0D) {}
                for (; range % 4 != 0.0D; range += stepValue) {}
                divisions = 4;
            }
            // From here stepValue means the value covered by one division rather than the label
            // step.
            stepValue = range / divisions;
        } else
        {
            divisions = 4;
            evenDivisions = false;
        }

        Typeface typeface = Typeface.DEFAULT;
        paint.setTypeface(typeface);
        paint.setTextSize(view.getResources().getDimensionPixelSize(0x7f07005c));
        int base = currentValue;
        double divisionCount = divisions;
        double fullRange = divisionCount * stepValue;
        int fullRangeInt = (int)fullRange;
        // The widest label is center plus the full range; its digit count, at least 3, sets how
        // much room the labels reserve.
        int digits = ("" + (base + fullRangeInt)).length();
        // The width is measured on a run of nines of that length plus a space, so every label fits
        // before the plot's left edge.
        int labelWidth = (int)paint.measureText(String.format(FormatUtil.concat("%", digits < 3 ? 3 : digits, "s"), "9")
                .replace(' ', '9') + " ");
        int left = leftPadding + labelWidth;
        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);
        // Outside compact mode the top margin is one text height plus 9, leaving room for the
        // title.
        int top = compact ? RectMath.offset(rect, 2, 2) : rect.height() + 9;
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), 0x7f080139);
        int chartWidth = i - left - 1;
        // The bitmap is centered in the plot area and drawn with alpha 20 of 255, so it stays
        // faint behind the data.
        int bitmapX = (chartWidth - bitmap.getWidth()) / 2;
        int available = j - top;
        int bitmapY = (RectMath.minusLines(rect, 2, available, 10) - bitmap.getHeight()) / 2;
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAlpha(20);
        canvas.drawBitmap(bitmap, bitmapX + left, bitmapY + top, bitmapPaint);
        int chartHeight = RectMath.minusLines(rect, 2, available, 10);
        int center = currentValue;
        DataPoint[] data = (DataPoint[])points.toArray(new DataPoint[0]);
        int columns = span;
        Paint linePaint = ChartUtil.newPaint(0xff000000, true);
        if (!compact)
        {
            linePaint.setTypeface(typeface);
            linePaint.setTextSize(view.getResources().getDimensionPixelSize(0x7f07005c));
            String title = view.getResources().getString(0x7f120090);
            canvas.drawText(title, left + chartWidth - linePaint.measureText(title), rect.height(), linePaint);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.0F);
        float leftX = left;
        int right = left + chartWidth;
        float rightX = right;
        int bottom = top + chartHeight;
        float bottomY = bottom;
        canvas.drawRect(leftX, top - 1, rightX, bottomY, linePaint);
        int halfHeight = chartHeight / 2;
        linePaint.setPathEffect(new DashPathEffect(new float[] {
            10.0F, 5.0F
        }, 0.0F));
        int middle = top + halfHeight;
        float middleY = middle;
        canvas.drawLine(leftX, middleY, rightX, middleY, linePaint);
        // Only a positive center gets grid lines, labels, day labels and the data line.
        if (center > 0)
        {
            linePaint.reset();
            linePaint.setAntiAlias(true);
            linePaint.setColor(0xff000000);
            linePaint.setTypeface(typeface);
            linePaint.setTextSize(view.getResources().getDimensionPixelSize(0x7f07005c));
            int dateOffset = rect.height() + 18;
            int next;
            for (int division = 0; division < divisions; division = next)
            {
                next = division + 1;
                double nextCount = next;
                // Offsets grow evenly from the middle to the frame; with chartHeight 200 and 4
                // divisions they are 25, 50, 75 and 100.
                int offset = (int)(chartHeight / 2.0D / divisionCount * nextCount);
                int upperY = middle - offset;
                int lowerY = offset + middle;
                int last = divisions - 1;
                // The outermost offset lands on the frame, so only inner divisions get grey grid
                // lines.
                if (division < last)
                {
                    linePaint.setColor(0xffcccccc);
                    float gridX = left + 1;
                    float upper = upperY;
                    canvas.drawLine(gridX, upper, rightX, upper, linePaint);
                    float lower = lowerY;
                    canvas.drawLine(gridX, lower, rightX, lower, linePaint);
                }
                // With evenDivisions false the outermost labels are drawn after the loop from the
                // full range instead.
                if (division < last || evenDivisions)
                {
                    int delta = (int)(nextCount * stepValue);
                    int above = center + delta;
                    int below = center - delta;
                    // Labels at zero or below are left out on both sides.
                    if (above > 0)
                    {
                        drawRightAlignedText(canvas, "" + above, left - 8, RectMath.offset(rect, 2, upperY), linePaint);
                    }
                    if (below > 0)
                    {
                        drawRightAlignedText(canvas, "" + below, left - 8, RectMath.offset(rect, 2, lowerY), linePaint);
                    }
                }
            }
            String centerLabel = "" + center;
            int labelX = left - 8;
            drawRightAlignedText(canvas, centerLabel, labelX, RectMath.offset(rect, 2, middle), linePaint);
            if (!evenDivisions)
            {
                String topLabel = "" + (center + fullRangeInt);
                int edgeOffset = (int)(chartHeight / 2.0D / divisionCount * divisionCount);
                drawRightAlignedText(canvas, topLabel, labelX, RectMath.offset(rect, 2, middle - edgeOffset), linePaint);
                drawRightAlignedText(canvas, "" + (center - fullRangeInt), labelX, RectMath.offset(rect, 2, middle + edgeOffset), linePaint);
            }
            if (data.length > 0)
            {
                DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("GMT+7"));
                String today = format.format(new Date());
                // Each day gets an equal integer share of the width; any remainder is left at the
                // right edge.
                int dayWidth = chartWidth / columns;
                ArrayList xs = new ArrayList();
                ArrayList ys = new ArrayList();
                int dayStart = left;
                int previousDay = 0;
                int index = 0;
                int dayOffset = 0;
                while (index < data.length)
                {
                    // label holds yyyyMMdd followed by HHmm
                    int time = Integer.parseInt(data[index].label.substring(8));
                    int minute = time % 100;
                    // Time is turned into minutes past 525 and scaled so 465 minutes fill one
                    // column; e.g. 1030 gives 105 minutes, and with dayWidth 93 the point sits 21
                    // pixels into its column.
                    int minutes = time / 100 * 60 + minute - 525;
                    int dayX = left + dayOffset;
                    int x = minutes * dayWidth / 465 + dayX;
                    int day = Integer.parseInt(data[index].label.substring(0, 8));
                    // When the day changes, a grey separator is drawn at this point and the
                    // previous day is labeled, centered between dayStart and the separator.
                    if (index > 0 && previousDay != day)
                    {
                        linePaint.setColor(0xffcccccc);
                        float separatorX = x;
                        canvas.drawLine(separatorX, top + 1, separatorX, bottomY, linePaint);
                        linePaint.setColor(0xff000000);
                        StringBuilder builder = new StringBuilder().append(("" + previousDay).substring(6, 8)).append(" ");
                        int month = Integer.parseInt(("" + previousDay).substring(4, 6));
                        String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
                        String dayLabel = builder.append(month >= 1 && month <= 12 ? shortMonths[month - 1] : "")
                                .toString();
                        float dayLength = x - dayStart;
                        int padding = (int)((dayLength - linePaint.measureText(dayLabel)) / 2.0F);
                        // If "dd Mon" does not fit, only the day digits are tried, and nothing is
                        // drawn if those do not fit either.
                        if (padding <= 0)
                        {
                            dayLabel = ("" + previousDay).substring(6, 8);
                            padding = (int)((dayLength - linePaint.measureText(dayLabel)) / 2.0F);
                        }
                        if (padding > 0)
                        {
                            canvas.drawText(dayLabel, dayStart + padding, bottom + dateOffset, linePaint);
                        }
                        // dayX already includes the new column, since dayOffset was advanced on
                        // the previous point.
                        dayStart = dayX;
                    }
                    // The column only advances between adjacent points of different days, so days
                    // without points get no column.
                    if (index < data.length - 1 && Integer.parseInt(data[index + 1].label.substring(0, 8)) != day)
                    {
                        dayOffset += dayWidth;
                    }
                    // Height is proportional to distance from the center; chartHeight 200, center
                    // 1000, full range 40 and value 1020 give 100*20/40 = 50 pixels above the
                    // middle.
                    int pointOffset = (int)(chartHeight / 2.0D * ((double)data[index].value - center) / fullRange);
                    xs.add(Integer.valueOf(x));
                    ys.add(Integer.valueOf(middle - pointOffset));
                    index++;
                    previousDay = day;
                }
                linePaint.setColor(0xff000000);
                // The last day has no following separator, so its label is centered between
                // dayStart and the right edge.
                StringBuilder builder = new StringBuilder().append(("" + previousDay).substring(6, 8)).append(" ");
                int month = Integer.parseInt(("" + previousDay).substring(4, 6));
                String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
                String dayLabel = builder.append(month >= 1 && month <= 12 ? shortMonths[month - 1] : "").toString();
                // The last day is called Today when it matches the current date in GMT+7.
                if (("" + previousDay).substring(0, 8).equals(today))
                {
                    dayLabel = "Today";
                }
                int padding = (int)((right - dayStart - linePaint.measureText(dayLabel)) / 2.0F);
                if (padding > 0)
                {
                    canvas.drawText(dayLabel, dayStart + padding, bottom + dateOffset, linePaint);
                }
                int[] xArray = toIntArray(xs);
                int[] yArray = toIntArray(ys);
                Path path = new Path();
                int plotLeft = left + 1;
                // The path starts at the plot's left edge on the middle line, so the first segment
                // rises or falls from the center value.
                path.moveTo(plotLeft, middleY);
                for (int k = 0; k < xArray.length; k++)
                {
                    path.lineTo(xArray[k], yArray[k]);
                }
                linePaint.reset();
                linePaint.setAntiAlias(true);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(3.0F);
                // draw the line three times, clipped above, below and on the middle line
                canvas.save();
                int plotRight = right - 1;
                int aboveMiddle = middle - 1;
                canvas.clipRect(plotLeft, top, plotRight, aboveMiddle);
                ChartUtil.setColorRes(view, 0x7f060070, linePaint);
                canvas.drawPath(path, linePaint);
                canvas.restore();
                canvas.save();
                int belowMiddle = middle + 1;
                canvas.clipRect(plotLeft, belowMiddle, plotRight, bottom);
                ChartUtil.setColorRes(view, 0x7f060312, linePaint);
                canvas.drawPath(path, linePaint);
                canvas.restore();
                canvas.save();
                // This two-pixel band covers the part of the stroke that lies on the middle line
                // itself.
                canvas.clipRect(plotLeft, aboveMiddle, plotRight, belowMiddle);
                ChartUtil.setColorRes(view, 0x7f060324, linePaint);
                canvas.drawPath(path, linePaint);
                canvas.restore();
            }
        }
    }
}
