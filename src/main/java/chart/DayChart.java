/*
 * Draws an intraday line chart onto an Android Canvas from public fields the caller sets before
 * draw: points, currentValue, format, divisor, scale, isPositive and compact. draw fills the
 * background and fits a value step with computeStep, first over all points and then over only the
 * points inside the 720-minute window. It scales the vertical axis so that currentValue sits on a
 * dashed center line, with three steps up to each frame edge. Time runs right to left from the
 * last point's clock time, with hour markers and two rows of hour labels. The curve is then
 * stroked three times under different clip rectangles, so its color depends on which side of the
 * center line it is on.
 */
package chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.util.FormatUtil;
import androidx.core.content.ContextCompat;

import app.tasks.NumberFormatter;
import geometry.RectMath;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

/**
 * <h2>Intraday chart renderer for Android</h2>
 *
 * Chart with the hours of the day on the x-axis and values around the current value on the y-axis.
 * The curve is drawn in different colors above and below the center line.
 */
public final class DayChart implements Renderable {

    public final Activity activity;
    /**
     * Left inset in pixels; the legend text is drawn at offset - 8, which is chartOffset, and the
     * value label column follows after offset.
     */
    public final int offset;

    /**
     * Raw list of DataPoint2 that must be non-null when draw runs; the last entry fixes the right
     * edge and earlier entries are placed left of it by their time difference.
     */
    public ArrayList points;
    /** hour correction subtracted from the local time labels */
    public int scale;

    /** true: compact layout without the title text */
    public boolean compact = false;
    /**
     * Pattern handed to NumberFormatter for every value label.
     */
    public String format;
    /**
     * Every value is divided by this before formatting, so it must not be zero.
     */
    public int divisor;
    /**
     * Value on the dashed center line; when it is not positive, draw skips the labels, time
     * markers and curve.
     */
    public long currentValue;
    /**
     * Decides which of the two color resources is used above the center line and which below it.
     */
    public boolean isPositive;

    public DayChart(Activity activityContext, int chartOffset) {
        activity = activityContext;
        offset = 8 + chartOffset;
    }

    /**
     * Create int array out of ordered list; null entries stay 0.
     *
     * @param intList list of objects
     *
     * @return corresponding int array
     */
    public static int[] toIntArray(ArrayList intList) {

        int[] intArray = new int[intList.size()];
        for (int i = 0; i < intList.size(); i++) {
            if (intList.get(i) != null) {
                // Entries must be Integer; any other type fails this cast with a
                // ClassCastException.
                intArray[i] = (Integer) intList.get(i);
            }
        }

        return intArray;
    }

    /**
     * Calculate step size.
     *
     * @param value reference price
     * @param points list of points so far plotted
     *
     * @return step size
     */
    public static double computeStep(long value, ArrayList points) {
        long large;
        double step;
        // Takes the larger distance of the extreme points from value, so that three steps reach
        // the furthest point; e.g. value 1000, max 1090, min 970 gives large 90 and step 30.
        if (!points.isEmpty()) {
            large = Math.max(
                ((DataPoint2) Collections.max(points, new FieldComparator(2))).value - value,
                value - ((DataPoint2) Collections.min(points, new FieldComparator(2))).value);
        } else {
            large = 10;
        }
        // A deviation of 10 or less, and the empty case, falls back to a step of 2, so the chart
        // covers ±6 around the value.
        if (large > 10) {
            step = (double) large / 3;
        } else {
            step = 2;
        }
        return step;
    }

    /**
     * Draw value to the left of given canvas position.
     *
     * @param gc canvas graphics context
     * @param text string to represent value
     * @param right right position
     * @param baseline vertical position
     * @param paint text paint format
     */
    public static void drawRightText(Canvas gc, String text, int right, int baseline, Paint paint) {

        int stringWidth = (int) paint.measureText(text);
        // This overwrites the caller's paint color, so callers must set their color again after
        // this call.
        paint.setColor(Color.BLACK);
        gc.drawText(text, right - stringWidth, baseline, paint);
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
        int x, y, x2, x3, y3, px, py;
        double xstep;
        double xvar;
        long value, xvalue, yvalue;
        String dateString, startDate, endDate, hourString, localTimeString, sHHIndex, eHHIndex;
        int hour, nyHour, localHour;
        int startTime, endTime, minStartTime, minEndTime;
        int startHHIndex, endHHIndex;
        int minutes;
        // Length of the time window in minutes; xvar maps this span onto the plot width.
        int minutesInDay = 720;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The whole canvas is first filled with this color resource.
        int bgColor = ContextCompat.getColor(activity.getApplicationContext(), 2131100200);
        paint.setColor(bgColor);
        clipBounds = new Rect(0, 0, width, height);
        gc.clipRect(clipBounds); //in order to clip images drawn via drawBitmap()
        gc.drawRect(0, 0, width, height, paint);

        // First estimate from every point; it only sizes the label column and is replaced below
        // when points exist.
        xstep = computeStep(currentValue, points);

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(activity.getResources().getDimensionPixelSize(2131165276));
        // Digit count of the highest label value, at least 5; e.g. currentValue 1000 with step 30
        // gives 1090, 4 digits, raised to 5.
        int labelLength = ("" + (currentValue + (int) (3 * xstep))).length();
        if (labelLength < 5)
            labelLength = 5;
        // A run of labelLength nines plus a space, e.g. "99999 ", is measured as the widest label,
        // and dx places the plot to the right of it.
        String yLabel = String.format(FormatUtil.concat("%", labelLength, "s"), "9").replace(' ','9') + " ";
        int lw = (int) paint.measureText(yLabel);
        int dx = offset + lw;
        int dy;
        Rect bounds = new Rect();
        paint.getTextBounds("0", 0, 1, bounds);

        // dy is the top of the plot; the full layout leaves room for the title row.
        if (compact) {
            dy = RectMath.offset(bounds, 2, 2);
        } else {
            dy = bounds.height() + 9;
        }

        if (!points.isEmpty()) {
            // recompute the step from the points that fit into the chart width
            ArrayList temporaryPoints = new ArrayList();
            // px is the plot width in pixels and xvar the pixels per minute.
            px = width - dx - 1;
            xvar = px / (double) minutesInDay;
            int previousX = 0;
            // Walks from the last point backwards; x3 is how far in pixels a point lies left of
            // the right edge, taken from its time difference to the last point.
            for (int i = points.size() - 1; i >= 0; i--) {
                //points on another day than the first point are shifted by 2400
                if (((DataPoint2) ChartUtil.fromEnd(points, 1)).dayIndex != ((DataPoint2) points.get(0)).dayIndex)
                    startHHIndex = 2400 + ((DataPoint2) ChartUtil.fromEnd(points, 1)).time;
                else
                    startHHIndex = ((DataPoint2) ChartUtil.fromEnd(points, 1)).time;

                if (((DataPoint2) points.get(i)).dayIndex != ((DataPoint2) points.get(0)).dayIndex)
                    endHHIndex = 2400 + ((DataPoint2) points.get(i)).time;
                else
                    endHHIndex = ((DataPoint2) points.get(i)).time;

                //put the points in a four digit format as padded zeroes
                sHHIndex = ChartUtil.lastChars("0000" + startHHIndex, 4);
                eHHIndex = ChartUtil.lastChars("0000" + endHHIndex, 4);

                // Minutes of the day come from ChartUtil.minutes on the first two digits plus the
                // last two digits as minutes, so later-day times shifted by 2400 count past
                // midnight.
                minStartTime = ChartUtil.minutes(sHHIndex, 0, 2, 60);
                startTime = minStartTime + Integer.parseInt(sHHIndex.substring(2, 4));
                minEndTime = ChartUtil.minutes(eHHIndex, 0, 2, 60);
                endTime = minEndTime + Integer.parseInt(eHHIndex.substring(2, 4));

                x3 = (int) ((startTime - endTime) * xvar);//is the scaled point at index i
                // The test uses the previous point's x, so the first point at or past the left
                // edge is still kept before the loop stops.
                if (previousX >= px) {
                    break;
                }
                temporaryPoints.add(points.get(i));
                previousX = x3;
            }
            // Only points inside the window now set the step, so extremes that are out of view do
            // not widen the value range.
            xstep = computeStep(currentValue, temporaryPoints);
        }

        // The grid bitmap is centered in the plot area and drawn faintly with alpha 20.
        Bitmap grid = BitmapFactory.decodeResource(activity.getResources(), 2131231033);
        px = width - dx - 1;
        x = (px - grid.getWidth()) / 2;
        y = (RectMath.minusLines(bounds, 4, height - dy, 10) - grid.getHeight()) / 2;
        Paint wpaint = new Paint();
        wpaint.setAlpha(20);
        gc.drawBitmap(grid, x + dx, y + dy, wpaint);
        // py is the plot height, the same height used to center the bitmap.
        py = RectMath.minusLines(bounds, 4, height - dy, 10);

        value = currentValue;
        DataPoint2[] ps = (DataPoint2[]) points.toArray(new DataPoint2[0]);
        Paint gpaint = ChartUtil.newPaint(Color.BLACK, true);

        // The title string resource is drawn right-aligned above the plot only in the full layout.
        if (!compact) {
            gpaint.setTypeface(Typeface.DEFAULT);
            gpaint.setTextSize(activity.getResources().getDimensionPixelSize(2131165276));
            dateString = activity.getResources().getString(2131886224);
            gc.drawText(dateString, dx + px - gpaint.measureText(dateString), bounds.height(), gpaint);
        }

        gpaint.setStyle(Paint.Style.STROKE);
        gpaint.setStrokeWidth(1);
        // The frame starts one pixel above dy; the center line at half of py is dashed.
        gc.drawRect(dx, dy - 1, dx + px, dy + py, gpaint);
        int center = dy + py / 2;
        gpaint.setPathEffect(new DashPathEffect(new float[] {10, 5}, 0));
        gc.drawLine(dx, center, dx + px, center, gpaint);

        if (value > 0) {
            ChartUtil.resetPaint(gpaint, true, Color.BLACK);
            gpaint.setTypeface(Typeface.DEFAULT);
            gpaint.setTextSize(activity.getResources().getDimensionPixelSize(2131165276));
            // Baseline offset for the two rows of hour labels below the frame.
            int baseline = bounds.height() + 18;
            // Two gray lines each side of the center, at py/6 and py/3 from it, labeled value ± i
            // steps; e.g. step 30 gives 1030 and 1060 above, 970 and 940 below, and labels at zero
            // or below are skipped.
            for (int i = 1; i < 2 + 1; i++) {
                int spacer = (int) (py / 2.0 / 3 * i);
                x = center - spacer;//moves up from the center
                y = center + spacer;//moves down from the center
                gpaint.setColor(Color.LTGRAY);
                gc.drawLine(dx + 1, x, dx + px, x, gpaint);
                gc.drawLine(dx + 1, y, dx + px, y, gpaint);
                xvalue = value + (long) (i * xstep);
                yvalue = value - (long) (i * xstep);
                if (xvalue > 0) {
                    dateString = NumberFormatter.format(format, (double) xvalue / divisor);
                    drawRightText(gc, dateString, dx - 8, RectMath.offset(bounds, 2, x), gpaint);//draw the numbers on the left
                }
                if (yvalue > 0) {
                    dateString = NumberFormatter.format(format, (double) yvalue / divisor);
                    drawRightText(gc, dateString, dx - 8, RectMath.offset(bounds, 2, y), gpaint);
                }
            }
            // yvar is half the plot height and range is three steps, so a value of currentValue ±
            // range lands exactly on the frame.
            double yvar = py / 2.0;
            double range = xstep * 3;

            dateString = NumberFormatter.format(format, (double) value / divisor);
            drawRightText(gc, dateString, dx - 8, RectMath.offset(bounds, 2, center), gpaint);

            dateString = NumberFormatter.format(format, (value + range) / divisor);
            // Equals yvar, about py/2, so the ±range labels line up with the top and bottom frame
            // lines; x is reused here as a vertical distance.
            x = (int) (yvar / 3 * 3);
            drawRightText(gc, dateString, dx - 8, RectMath.offset(bounds, 2, center - x), gpaint);

            dateString = NumberFormatter.format(format, (value - range) / divisor);
            drawRightText(gc, dateString, dx - 8, RectMath.offset(bounds, 2, center + x), gpaint);

            // Draw the x-axis markers for time
            if (ps.length > 0)
                startDate = "0000" + ps[ps.length - 1].time;
            else
                startDate = "0001";
            // The hour digits of the last point's time plus 12; e.g. time 1530 gives 27, and with
            // no points it gives 12.
            int startIndex = Integer.parseInt(startDate.substring(startDate.length() - 4).substring(0, 2)) + 12;
            xvar = px / (double) minutesInDay;
            int endIndex = 12;
            int day = 0;
            // Runs 12 times with endIndex 12 to 23; for time 1530 the first hour 28 wraps to 4 and
            // the markers follow as hours 4 through 15.
            while (endIndex < 24) {
                hour = startIndex + 1;
                // Wrapping past 24 restarts the hour count, and on charts that span two day
                // indexes it also adds 2400 to the marker time.
                if (hour >= 24) {
                    startIndex -= 23;
                    if ((ps.length > 0) && (ps[ps.length - 1].dayIndex != ps[0].dayIndex))
                        day++;
                    hour = startIndex;
                }
                //put the points in a four digit format as padded zeroes
                if (ps.length > 0) {
                    if (ps[ps.length - 1].dayIndex != ps[0].dayIndex) {
                        startHHIndex = 2400 + ps[ps.length - 1].time;
                        startDate = "0000" + startHHIndex;
                    } else
                        startDate = "0000" + ps[ps.length - 1].time;
                    startDate = ChartUtil.lastChars(startDate, 4);
                } else
                    startDate = "0001";

                endDate = ChartUtil.lastChars("0000" + (day * 2400 + Integer.parseInt(hour + "00")), 4);
                // Moves the start time past midnight when the marker is later in the day; e.g. for
                // time 0930 the marker "2200" turns startDate into "3330", so the difference stays
                // positive.
                if (startDate.compareTo(endDate) < 0)
                    startDate = "" + (Integer.parseInt(startDate) + 2400);

                if (ps.length > 0) {
                    minStartTime = ChartUtil.minutes(startDate, 0, 2, 60);
                    startTime = minStartTime + Integer.parseInt(startDate.substring(2, 4));
                    minEndTime = ChartUtil.minutes(endDate, 0, 2, 60);
                    endTime = minEndTime + Integer.parseInt(endDate.substring(2, 4));
                    // x2 is the marker's distance in pixels from the right edge, taken from its
                    // minutes before the start time.
                    minutes = startTime - endTime;
                }
                else {
                    minEndTime = ChartUtil.minutes(endDate, 0, 2, 60);
                    endTime = minEndTime + Integer.parseInt(endDate.substring(2, 4));
                    // Without points, markers are measured back from minute 1441.
                    minutes = 1441 - endTime;
                }
                x2 = (int) (minutes * xvar);
                //only draw the hour markers that lie inside the chart
                if (x2 < px) {
                    gpaint.setColor(Color.LTGRAY);
                    gc.drawLine(dx + px - x2, dy + 1, dx + px - x2, dy + py, gpaint);
                }
                // The hour part of endDate can reach 24 or more on two-day charts, so it is
                // wrapped into 0 to 23.
                nyHour = Integer.parseInt(endDate.substring(0, 2));
                if (nyHour < 0) {
                    nyHour += 24;
                } else if (nyHour >= 24) {
                    nyHour -= 24;
                }

                // Only every other marker gets labels, six in all, with the hour in the upper row
                // and the local hour in the lower row.
                if (endIndex % 2 == 0)
                {
                    hourString = FormatUtil.concat("00", nyHour);
                    hourString = hourString.substring(hourString.length() - 2);
                    gpaint.setColor(Color.BLACK);//Show NY time stamps in black
                    float lineX = dx + px - x2;
                    int rowY = dy + py + baseline;
                    gc.drawText(hourString, RectMath.centerX(gpaint, hourString, 2.0F, lineX), RectMath.lines(bounds, 2, rowY), gpaint);
                    // The local hour is the current default time zone offset in whole hours, plus
                    // 5, plus the marker hour, minus scale, wrapped into 0 to 23; e.g. offset 1,
                    // marker 10 and scale 0 give 16.
                    localHour = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60 / 60 + 5 + nyHour - scale;
                    if (localHour < 0) {
                        localHour += 24;
                    } else if (localHour >= 24) {
                        localHour -= 24;
                    }
                    localTimeString = FormatUtil.concat("00", localHour);
                    localTimeString = localTimeString.substring(localTimeString.length() - 2);
                    gpaint.setColor(Color.BLACK);//Show LocalTime below in black
                    gc.drawText(localTimeString, RectMath.centerX(gpaint, localTimeString, 2.0F, lineX), rowY, gpaint);
                }
                endIndex++;
                startIndex = hour;
            }
            gpaint.setColor(Color.BLACK);
            // The two row captions start at chartOffset, left of the value labels.
            float labelX = offset - 8;
            int labelY = dy + py + baseline;
            gc.drawText("NY", labelX, RectMath.lines(bounds, 2, labelY), gpaint);

            gpaint.setColor(Color.BLACK);//Show LocalTime below
            gc.drawText("Local", labelX, labelY, gpaint);

            if (ps.length > 0) {
                ArrayList px1Temp = new ArrayList();
                ArrayList px2Temp = new ArrayList();
                int previousX = 0;
                // Rebuilds the point positions with the same right-to-left walk and stop rule as
                // the step pass.
                for (int i = ps.length - 1; i >= 0; i--) {
                    //the clock time goes from high to low (right to left)
                    if (ps[ps.length - 1].dayIndex != ps[0].dayIndex)
                        startHHIndex = 2400 + ps[ps.length - 1].time;
                    else
                        startHHIndex = ps[ps.length - 1].time;

                    if (ps[i].dayIndex != ps[0].dayIndex)
                        endHHIndex = 2400 + ps[i].time;
                    else
                        endHHIndex = ps[i].time;

                    sHHIndex = ChartUtil.lastChars("0000" + startHHIndex, 4);
                    eHHIndex = ChartUtil.lastChars("0000" + endHHIndex, 4);

                    minStartTime = ChartUtil.minutes(sHHIndex, 0, 2, 60);
                    startTime = minStartTime + Integer.parseInt(sHHIndex.substring(2, 4));
                    minEndTime = ChartUtil.minutes(eHHIndex, 0, 2, 60);
                    endTime = minEndTime + Integer.parseInt(eHHIndex.substring(2, 4));

                    x3 = (int) ((startTime - endTime) * xvar);//pixels from the right edge
                    // y3 is the pixel distance from the center line; e.g. range 90 and py 300 put
                    // a value of 1090 against 1000 at 150, on the top frame line.
                    y3 = (int) ((ps[i].value - (double) value) * yvar / range);//offset from the center line

                    if (previousX >= px) {
                        break;
                    }
                    if (i < ps.length - 1)//the last point is skipped
                    {
                        // reference the chart to the center line
                        px1Temp.add(Integer.valueOf(dx + px - x3));
                        px2Temp.add(Integer.valueOf(center - y3));
                    }
                    previousX = x3;
                }

                // The lists hold only Integer values, so no entry stays zero.
                int[] xpoints = toIntArray(px1Temp);
                int[] ypoints = toIntArray(px2Temp);

                Path p = new Path();
                // A path needs at least two points; with fewer nothing is drawn.
                if (xpoints.length > 1) {
                    p.moveTo(xpoints[0], ypoints[0]);
                    for (int i = 1; i < xpoints.length; i++) {
                        p.lineTo(xpoints[i], ypoints[i]);
                    }
                }

                // Reset also clears the dash effect set for the center line.
                gpaint.reset();
                gpaint.setAntiAlias(true);
                gpaint.setStyle(Paint.Style.STROKE);
                gpaint.setStrokeWidth(3);

                // The same path is stroked three times: clipped above the center line, clipped
                // below it with the two color resources swapped by isPositive, and within a
                // 2-pixel band on the line in a third color.
                gc.save();
                gc.clipRect(dx + 1, dy, dx + px - 1, center - 1);//above the center line
                int positiveStyle = 2131099760;
                if (isPositive)
                    positiveStyle = 2131100434;
                gpaint.setColor(ContextCompat.getColor(activity.getApplicationContext(), positiveStyle));
                gc.drawPath(p, gpaint);
                gc.restore();

                gc.save();
                int secondaryBGStyle = 2131099760;
                if (!isPositive)
                    secondaryBGStyle = 2131100434;
                gc.clipRect(dx + 1, center + 1, dx + px - 1, dy + py);//below the center line
                gpaint.setColor(ContextCompat.getColor(activity.getApplicationContext(), secondaryBGStyle));
                gc.drawPath(p, gpaint);
                gc.restore();

                gc.save();
                gc.clipRect(dx + 1, center - 1, dx + px - 1, center + 1);
                gpaint.setColor(ContextCompat.getColor(activity.getApplicationContext(), 2131100452));
                gc.drawPath(p, gpaint);
                gc.restore();

            }
        }
    }
}
