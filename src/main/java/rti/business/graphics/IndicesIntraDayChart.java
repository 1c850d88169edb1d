/*
 * Renders an intraday index line chart onto an Android Canvas as a chart.Renderable. A caller
 * stores prices, session times and number format with setData; draw then paints the background,
 * asks compute for a vertical step and which of high or low to keep, sizes a left margin for price
 * labels and hands off to one of two drawChart overloads. Codes DX and DJIF get a window of
 * maxData minutes ending at the newest record, every other code a window from the session open to
 * a little past the close. Both overloads draw a frame, price gridlines around the previous close,
 * a two-row hour axis and a price path coloured by which side of the midline it lies.
 */
package rti.business.graphics;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import rti.business.R;

public class IndicesIntraDayChart implements chart.Renderable {

    private Activity activity;
    /**
     * init_x is the left edge for the axis captions, raised by the constructor's offset; init_y is
     * the top offset the chart area starts from.
     */
    private int init_x = 8, init_y = 1;
    /**
     * Start of the twelve-step hour loop in the rolling chart, and the number of hours added to
     * the newest record's hour before that loop steps forward.
     */
    private int hour12 = 12;
    /**
     * Minutes spanned by the full plot width in the rolling chart: pixels per minute is plot width
     * divided by this, so 720 px gives one pixel per minute.
     */
    private int maxData = 720;

    private ArrayList<IndicesIntraDayRecord> records;
    private long prev, high, low;
    private String code, format;
    /**
     * Times are HHMM integers (930 means 09:30); divide scales raw index values down before they
     * are formatted with the DecimalFormat pattern in format.
     */
    private int opentime, closetime, exchGMT, divide;
    private boolean isFullChart = false;

    /**
     * The offset x is added once to init_x, so it shifts both the caption column and the
     * price-label margin that draw measures from it.
     */
    public IndicesIntraDayChart(Activity activity, int x) {
        this.activity = activity;
        init_x += x;
    }

    /**
     * Stores the list by reference, not a copy, so later changes to it show on the next draw. draw
     * dereferences code and records, so this must run before the first draw.
     */
    public void setData(String code,
                        long prev, long high, long low,
                        int opentime, int closetime, int exchGMT,
                        String format, int divide,
                        ArrayList<IndicesIntraDayRecord> list, boolean isFullChart) {
        this.code = code;
        this.prev = prev;
        this.high = high;
        this.low = low;
        this.opentime = opentime;
        this.closetime = closetime;
        this.exchGMT = exchGMT;
        this.format = format;
        this.divide = divide;
        this.records = list;
        this.isFullChart = isFullChart;
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.main_bg)); // background color
        canvas.clipRect(0, 0, width, height);
        canvas.drawRect(0, 0, width, height, paint); // background

        // compute returns "step|high|low"; the high and low it returns overwrite the fields, and
        // one of the two is always zeroed whenever records is non-empty.
        String[] split = compute(prev, high, low, 3, records).split("\\|");
        double oneStep = Double.parseDouble(split[0]);
        this.high = Long.parseLong(split[1]);
        this.low = Long.parseLong(split[2]);

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));
        // Sizes the price-label margin from the digit count of the top gridline value, with a
        // floor of seven. Example: prev 35000 with step 100 gives 35300, five digits, raised to 7,
        // so the margin is the width of "9999999 " plus init_x.
        int digits = ("" + (prev + (int) (oneStep * 3))).length();
        if (digits < 7) {
            digits = 7;
        }
        int x = init_x + (int) paint.measureText(String.format("%" + digits + "s", "9").replace(' ', '9') + " ");
        int y = init_y;

        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);

        // The non-full chart leaves a whole glyph height plus 8 px above the frame, because
        // drawChart writes the fullChart message at baseline rect.height() in that mode.
        if (isFullChart) {
            y += (rect.height() / 2) + 1;
        } else {
            y += rect.height() + 8;
        }

        // These two codes use the rolling layout; the branch first trims a copy of the records to
        // what fits in the plot width so the step is derived only from visible points.
        if (this.code.equals("DX") || this.code.equals("DJIF")) {
            if (this.records.size() > 0) {
                ArrayList<IndicesIntraDayRecord> newRecords = new ArrayList<>();

                int last_xx = 0, xx = 0;
                // Plot width per minute, using the same width the chart receives (width - x - 1).
                double paddedwidth = (width - x - 1) / (double) maxData;

                for (int i = this.records.size() - 1; i >= 0; --i) {
                    // Times on a date other than the first record's get 2400 added so that
                    // after-midnight points sort later, e.g. 0130 becomes 2530, read as 25*60+30 =
                    // 1530 minutes. begin is always the newest record.
                    String begin = "0000" + (this.records.get(this.records.size() - 1).date != this.records.get(0).date ? ((this.records.get(this.records.size() - 1).time) + 2400) : (this.records.get(this.records.size() - 1).time));
                    begin = begin.substring(begin.length() - 4);
                    String end = "0000" + (this.records.get(i).date != this.records.get(0).date ? (this.records.get(i).time + 2400) : this.records.get(i).time);
                    end = end.substring(end.length() - 4);
                    int begin_minute = Integer.parseInt(begin.substring(0, 2)) * 60 + Integer.parseInt(begin.substring(2, 4));
                    int end_minute = Integer.parseInt(end.substring(0, 2)) * 60 + Integer.parseInt(end.substring(2, 4));
                    // Minutes from record i back to the newest record; walking from the newest,
                    // this grows toward the left edge.
                    int passedtime = begin_minute - end_minute;
                    xx = (int) (passedtime * paddedwidth);
                    // The test uses the previous record's offset, so the first record that crosses
                    // the edge is still added before the loop stops.
                    if (last_xx >= (width - x - 1)) {
                        break;
                    }
                    last_xx = xx;
                    newRecords.add(this.records.get(i));
                }
                // High and low are passed as 0 so only the trimmed records set the range; only the
                // new step is kept, and the records passed on below are still the full list.
                split = compute(prev, 0, 0, 3, newRecords).split("\\|");
                oneStep = Double.parseDouble(split[0]);
            }

            // The plot height leaves four glyph heights plus 10 px below the frame for the two
            // rows of hour labels.
            drawChart(canvas, width - x - 1, height - y - (rect.height() * 4) - 10, rect,
                    this.prev,
                    this.exchGMT,
                    this.format,
                    this.divide,
                    oneStep, 3, this.records.toArray(new IndicesIntraDayRecord[this.records.size()]), x, y);
        } else {
            drawChart(canvas, width - x - 1, height - y - (rect.height() * 4) - 10, rect,
                    this.prev,
                    this.high,
                    this.low,
                    this.opentime,
                    this.closetime,
                    this.exchGMT,
                    this.format,
                    this.divide,
                    oneStep, 3, this.records.toArray(new IndicesIntraDayRecord[this.records.size()]), x, y);
        }
    }

    /**
     * Finds the larger distance of the data from prev, on either side, and splits it into count
     * steps. Example: prev 1000, record indices 990..1030, high and low 0: max 1030, min 990,
     * range 30 >= 10, so low is zeroed and the result is "10.0|0|0". A range of 10 or less gives a
     * step of 2; no records gives range 10 and leaves high and low as passed.
     */
    private String compute(long prev, long high, long low, int count, ArrayList<IndicesIntraDayRecord> records) {
        long range;
        if (records.size() > 0) {
            // Positive high and low widen the data extremes; zero or negative ones are ignored.
            long max = Collections.max(records, new MaxMinComparator("bid")).index;
            if (high > 0) {
                max = Math.max(high, max);
            }
            long min = Collections.min(records, new MaxMinComparator("bid")).index;
            if (low > 0) {
                min = Math.min(low, min);
            }

            range = max - prev;
            // Whichever side is farther from prev sets the range, and the other side's bound is
            // zeroed so drawChart substitutes a value symmetric about prev for it.
            if (range >= prev - min) {
                low = 0;
            } else {
                range = prev - min;
                high = 0;
            }
        } else {
            range = 10;
        }

        double oneStep = range > 10 ? range / (double) count : 2;
        return oneStep + "|" + high + "|" + low;
    }

    /**
     * Rolling-window overload: the newest record sits on the right edge and each pixel leftward is
     * 1/maxData of the width in minutes. Vertically, prev is the midline and count*oneStep is half
     * the plot height.
     */
    private void drawChart(Canvas canvas, int width, int height, Rect rect,
                           long prev,
                           int exchGMT,
                           String format,
                           int divide,
                           double oneStep, int count, IndicesIntraDayRecord[] recs,
                           int x, int y) {
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        if (!isFullChart) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            String message = activity.getResources().getString(R.string.fullChart);
            canvas.drawText(message, x + width - paint.measureText(message), rect.height(), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // Frame starts one pixel above y so the top border does not overlap the first plotted row.
        canvas.drawRect(x, y - 1, x + width, y + height, paint);

        paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        // The dashed midline marks the previous close; every later vertical position is measured
        // from it.
        canvas.drawLine(x, y + (height / 2), x + width, y + (height / 2), paint);

        // With no positive previous close, only the frame and midline are drawn.
        if (prev > 0) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            // gap between the chart bottom and the time labels
            int timecode = rect.height() + 10 + 8;

            // Draws count-1 gridlines on each side of the midline. Example: height 300 and count 3
            // give half 150, so lines sit at 50 and 100 px above and below the midline, labelled
            // prev plus or minus 1 and 2 steps.
            for (int i = 0; i < count; i++) {
                if (i < (count - 1)) {
                    int paddedheight = (int) (((height / 2.0) / count) * (i + 1));
                    int line_y = (int) (y + (height / 2.0)) - paddedheight;
                    // Despite its name, line_x is the y position of the mirrored gridline below
                    // the midline.
                    int line_x = (int) (y + (height / 2.0)) + paddedheight;

                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(x + 1, line_y, x + width, line_y, paint);
                    canvas.drawLine(x + 1, line_x, x + width, line_x, paint);

                    long line_step_y = prev + (long) ((i + 1) * oneStep);
                    long line_step_x = prev - (long) ((i + 1) * oneStep);

                    // Labels that would be zero or negative are skipped; formatText right-aligns
                    // each label so it ends 8 px left of the frame.
                    if (line_step_y > 0) {
                        formatText(canvas, Color.BLACK, formatDigit(format, line_step_y / (double) divide), x - 8, line_y + (rect.height() / 2), paint);
                    }
                    if (line_step_x > 0) {
                        formatText(canvas, Color.BLACK, formatDigit(format, line_step_x / (double) divide), x - 8, line_x + (rect.height() / 2), paint);
                    }
                }
            }

            formatText(canvas, Color.BLACK, formatDigit(format, prev / (double) divide), x - 8, y + (height / 2) + (rect.height() / 2), paint);
            // The top and bottom labels sit at half the plot height from the midline and show prev
            // plus or minus count steps.
            formatText(canvas, Color.BLACK, formatDigit(format, (prev + count * oneStep) / divide), x - 8, y + (height / 2) - (int) ((height / 2.0) / count * count) + (rect.height() / 2), paint);
            formatText(canvas, Color.BLACK, formatDigit(format, (prev - count * oneStep) / divide), x - 8, y + (height / 2) + (int) ((height / 2.0) / count * count) + (rect.height() / 2), paint);

            // The axis is anchored on the newest record's hour; with no records the fixed
            // fallbacks "0001" and, below, 1441 minutes stand in for it.
            String timed = "0001";
            if (recs.length > 0) {
                timed = "0000" + (recs[recs.length - 1].time);
            }
            timed = timed.substring(timed.length() - 4);
            // Example: newest time 1415 gives base_hour 26; the first loop pass increments and
            // wraps it to 3, and the twelve passes reach 14, covering the twelve hours up to the
            // newest record.
            int base_hour = Integer.parseInt(timed.substring(0, 2)) + hour12;
            double paddedwidth = (width) / (double) maxData;

            int plus = 0;
            for (int gmt = hour12; gmt < 24; gmt++) {
                base_hour++;
                if (base_hour >= 24) {
                    base_hour -= 24;
                    // plus counts midnight crossings and is raised only when the records span two
                    // dates, so hourly marks after midnight get the same +2400 as the records.
                    if (recs.length > 0 && recs[recs.length - 1].date != recs[0].date) plus++;
                }

                String begin = "0001";
                if (recs.length > 0) {
                    begin = "0000" + (recs[recs.length - 1].date != recs[0].date ? (recs[recs.length - 1].time + 2400) : (recs[recs.length - 1].time));
                    begin = begin.substring(begin.length() - 4);
                }
                String end = "0000" + (Integer.parseInt(base_hour + "00") + (plus * 2400));
                end = end.substring(end.length() - 4);
                // Both strings are four characters here, so string order matches numeric order; a
                // mark later than the newest record pushes begin a day forward.
                if (begin.compareTo(end) < 0) {
                    begin = "" + (Integer.parseInt(begin) + 2400);
                }

                int begin_minute = 1441;
                if (recs.length > 0) {
                    begin_minute = (Integer.parseInt(begin.substring(0, 2)) * 60) + Integer.parseInt(begin.substring(2, 4));
                }
                int end_minute = (Integer.parseInt(end.substring(0, 2)) * 60) + Integer.parseInt(end.substring(2, 4));
                // Minutes from this hourly mark back to the newest record. With newest 1415 and
                // mark 0300: 855 - 180 = 675, so at 1 px per minute the gridline sits 675 px left
                // of the right edge.
                int passedtime = begin_minute - end_minute;

                int xx = (int) (passedtime * paddedwidth);
                // Marks farther back than the plot width get no gridline, though their labels
                // below are still drawn.
                if (xx < width) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(x + width - xx, y + 1, x + width - xx, y + height, paint);
                }

                // Folds hours taken from a +2400 time back into 0..23.
                int hour = Integer.parseInt(end.substring(0, 2));
                if (hour < 0) {
                    hour += 24;
                } else if (hour >= 24) {
                    hour -= 24;
                }
                // Only every second hourly mark is labelled, to keep labels from crowding.
                if (gmt % 2 == 0) {
                    String ny = "00" + hour;
                    ny = ny.substring(ny.length() - 2);
                    paint.setColor(Color.BLACK);
                    canvas.drawText(ny, x + width - xx - paint.measureText(ny) / 2.0f, y + height + timecode + (rect.height() * 2), paint);

                    // The local hour is the mark hour plus 5 plus the device's current UTC offset
                    // in whole hours, minus exchGMT, wrapped once into 0..23. The offset is read
                    // at draw time, so it follows the device's current daylight-saving state.
                    int local = hour + (5 + (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60 / 60)) - exchGMT;
                    if (local < 0) {
                        local += 24;
                    } else if (local >= 24) {
                        local -= 24;
                    }
                    String lo = "00" + local;
                    lo = lo.substring(lo.length() - 2);
                    paint.setColor(Color.BLACK);
                    canvas.drawText(lo, x + width - xx - paint.measureText(lo) / 2.0f, y + height + timecode, paint);
                }
            }
            paint.setColor(Color.BLACK);
            canvas.drawText("NY", init_x - 8, y + height + timecode + (rect.height() * 2), paint);
            paint.setColor(Color.BLACK);
            canvas.drawText("Local", init_x - 8, y + height + timecode, paint);

            // Builds the path from the newest record leftwards, using the same day-crossing minute
            // arithmetic as the records trim in draw.
            if (recs.length > 0) {
                ArrayList<Integer> pathx = new ArrayList<>();
                ArrayList<Integer> pathy = new ArrayList<>();
                int last_xx = 0, xx = 0;
                for (int i = recs.length - 1; i >= 0; --i) {
                    String begin = "0000" + (recs[recs.length - 1].date != recs[0].date ? (recs[recs.length - 1].time + 2400) : recs[recs.length - 1].time);
                    begin = begin.substring(begin.length() - 4);
                    String end = "0000" + (recs[i].date != recs[0].date ? (recs[i].time + 2400) : recs[i].time);
                    end = end.substring(end.length() - 4);
                    int begin_minute = Integer.parseInt(begin.substring(0, 2)) * 60 + Integer.parseInt(begin.substring(2, 4));
                    int end_minute = Integer.parseInt(end.substring(0, 2)) * 60 + Integer.parseInt(end.substring(2, 4));
                    int passedtime = begin_minute - end_minute;
                    xx = (int) (passedtime * paddedwidth);
                    // Scales the distance from prev so count steps equal half the plot height;
                    // height / 2 is integer division, so odd heights lose half a pixel. Example:
                    // index 1020, prev 1000, height 300, step 10, count 3 gives 20*150/30 = 100 px
                    // above the midline.
                    double py = ((recs[i].index - prev) * (height / 2)) / (count * oneStep);
                    py = (int) py;
                    // As in draw, the previous point's offset is checked, so one point past the
                    // left edge is still added and then clipped.
                    if (last_xx >= width) {
                        break;
                    }
                    last_xx = xx;
                    // The newest record itself is never added, so the path begins at the
                    // second-newest point.
                    if (i < recs.length - 1) {
                        pathx.add(x + width - xx);
                        pathy.add(y + (height / 2) - (int) py);
                    }
                }

                int[] listx = List2int(pathx);
                int[] listy = List2int(pathy);

                Path path = new Path();
                // A path needs at least two points here; one point leaves it empty and nothing is
                // stroked.
                if (listx.length > 1) {
                    path.moveTo(listx[0], listy[0]);
                    for (int i = 1; i < listx.length; i++) {
                        path.lineTo(listx[i], listy[i]);
                    }
                }

                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);

                // The same path is stroked three times under different clips: green above the
                // midline, red below it, and yellow in a 2 px band across it, so colour shows the
                // side of the previous close.
                canvas.save();
                canvas.clipRect(x + 1, y, x + width - 1, y + (height / 2) - 1);
                paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.green));
                canvas.drawPath(path, paint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(x + 1, y + (height / 2) + 1, x + width - 1, y + height);
                paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.red));
                canvas.drawPath(path, paint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(x + 1, y + (height / 2) - 1, x + width - 1, y + (height / 2) + 1);
                paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.yellow));
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Session overload: the x axis runs from the open (or an earlier first record) to 30 minutes
     * past the close (or past a later last record), and records are plotted left to right by their
     * own time of day.
     */
    private void drawChart(Canvas canvas, int width, int height, Rect rect,
                           long prev,
                           long high,
                           long low,
                           int opentime,
                           int closetime,
                           int exchGMT,
                           String format,
                           int divide,
                           double oneStep, int count, IndicesIntraDayRecord[] recs,
                           int x, int y) {
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        if (!isFullChart) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            String message = activity.getResources().getString(R.string.fullChart);
            canvas.drawText(message, x + width - paint.measureText(message), rect.height(), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(x, y - 1, x + width, y + height, paint);

        paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        canvas.drawLine(x, y + (height / 2), x + width, y + (height / 2), paint);

        if (prev > 0) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            // gap between the chart bottom and the time labels
            int timecode = rect.height() + 10 + 8;

            for (int i = 0; i < count; i++) {
                if (i < (count - 1)) {
                    int paddedheight = (int) (((height / 2.0) / count) * (i + 1));
                    int line_y = (int) (y + (height / 2.0)) - paddedheight;
                    int line_x = (int) (y + (height / 2.0)) + paddedheight;

                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(x + 1, line_y, x + width, line_y, paint);
                    canvas.drawLine(x + 1, line_x, x + width, line_x, paint);

                    long line_step_y = prev + (long) ((i + 1) * oneStep);
                    long line_step_x = prev - (long) ((i + 1) * oneStep);

                    if (line_step_y > 0) {
                        formatText(canvas, Color.BLACK, formatDigit(format, line_step_y / (double) divide), x - 8, line_y + (rect.height() / 2), paint);
                    }
                    if (line_step_x > 0) {
                        formatText(canvas, Color.BLACK, formatDigit(format, line_step_x / (double) divide), x - 8, line_x + (rect.height() / 2), paint);
                    }
                }
            }

            formatText(canvas, Color.BLACK, formatDigit(format, prev / (double) divide), x - 8, y + (height / 2) + (rect.height() / 2), paint);
            // A bound zeroed by compute is replaced by prev plus or minus count steps, so the top
            // and bottom labels always show the plotted extremes on that side.
            if (high == 0) {
                high = prev + (long) (count * oneStep);
            }
            formatText(canvas, Color.BLACK, formatDigit(format, high / (double) divide), x - 8, y + (height / 2) - (int) ((height / 2.0) / count * count) + (rect.height() / 2), paint);
            if (low == 0) {
                low = prev - (long) (count * oneStep);
            }
            formatText(canvas, Color.BLACK, formatDigit(format, low / (double) divide), x - 8, y + (height / 2) + (int) ((height / 2.0) / count * count) + (rect.height() / 2), paint);

            String timed = "0000" + opentime;
            timed = timed.substring(timed.length() - 4);
            int exchHour = Integer.parseInt(timed.substring(0, 2));
            int exchMinute = Integer.parseInt(timed.substring(2));
            // If the first record is earlier than the stated open, the axis starts at that
            // record's time instead.
            if (recs.length > 0) {
                String date = "0000" + recs[0].time;
                date = date.substring(date.length() - 4);
                if ((Integer.parseInt(date.substring(0, 2)) * 60 + Integer.parseInt(date.substring(2))) < (exchHour * 60 + exchMinute)) {
                    exchHour = Integer.parseInt(date.substring(0, 2));
                    exchMinute = Integer.parseInt(date.substring(2));
                }
            }

            // when the start is late in the hour, the first hourly label is skipped
            boolean isRemoveMinute = false;
            // A start more than 20 minutes into the hour leaves too little room before the next
            // full hour, so the first hourly label is skipped.
            if (exchMinute > 20) {
                isRemoveMinute = true;
            }

            String ny = "00" + exchHour;
            ny = ny.substring(ny.length() - 2);
            paint.setColor(Color.BLACK);
            // The minute is appended as a plain integer, so 9:30 reads "09:30".
            if (exchMinute > 0) {
                ny += ":" + exchMinute;
            }
            if (isRemoveMinute || exchMinute <= 0) {
                canvas.drawText(ny, x - paint.measureText(ny) / 2.0f, y + height + timecode + (rect.height() * 2), paint);
            } else {
                // With a minute suffix of 1 to 20, the label is shifted left by half the width of
                // "999999" rather than by its own width.
                canvas.drawText(ny, x - paint.measureText("999999") / 2.0f, y + height + timecode + (rect.height() * 2), paint);
            }

            // Same local-hour rule as the rolling chart: add 5 plus the device's current
            // whole-hour UTC offset, subtract exchGMT, wrap once into 0..23.
            int local = exchHour + (5 + (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60 / 60)) - exchGMT;
            if (local < 0) {
                local += 24;
            } else if (local >= 24) {
                local -= 24;
            }
            String lo = "00" + local;
            lo = lo.substring(lo.length() - 2);
            paint.setColor(Color.BLACK);
            if (exchMinute > 0) {
                lo += ":" + exchMinute;
            }
            if (isRemoveMinute || exchMinute <= 0) {
                canvas.drawText(lo, x - paint.measureText(lo) / 2.0f, y + height + timecode, paint);
            } else {
                canvas.drawText(lo, x - paint.measureText("999999") / 2.0f, y + height + timecode, paint);
            }

            // Adds 30 to the HHMM close as a plain integer, e.g. 1600 becomes 1630; the minute
            // part is not carried into the hour here.
            timed = "0000" + (closetime + 30);
            timed = timed.substring(timed.length() - 4);
            int closeHour = Integer.parseInt(timed.substring(0, 2));
            int closeMinute = Integer.parseInt(timed.substring(2));
            if (recs.length > 0) {
                String cs = "0000" + recs[recs.length - 1].time;
                cs = cs.substring(cs.length() - 4);

                // A last record after the close hour's start extends the axis to 30 minutes past
                // it, with carry: 1645 becomes 17:15.
                if ((Integer.parseInt(cs.substring(0, 2)) * 60 + Integer.parseInt(cs.substring(2))) > (closeHour * 60)) {
                    closeHour = Integer.parseInt(cs.substring(0, 2));
                    closeMinute = Integer.parseInt(cs.substring(2)) + 30;
                    if (closeMinute >= 60) {
                        closeHour++;
                        closeMinute -= 60;
                    }
                }
            }

            int startMinute = exchHour * 60 + exchMinute;
            // Pixels per minute across the session. Example: start 09:30 (570) and end 16:30 (990)
            // give 420 minutes; on 840 px that is 2 px per minute.
            double paddedwidth = (width) / (double) ((closeHour * 60 + closeMinute) - startMinute);
            // Steps through each full hour after the start and stops at the first one at or beyond
            // the right edge; with the example above, hour 10 lands at 2*(600-570) = 60 px.
            for (int i = exchHour + 1; true; i++) {
                int xx = (int) (paddedwidth * ((i * 60) - startMinute));
                if (xx >= width) {
                    break;
                } else {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(x + xx, y + 1, x + xx, y + height, paint);
                }

                if (!isRemoveMinute) {
                    ny = "00" + (i);
                    ny = ny.substring(ny.length() - 2);
                    // A label is drawn only if its right half stays inside the frame.
                    if ((x + xx) + paint.measureText(ny) / 2.0f < x + width) {
                        paint.setColor(Color.BLACK);
                        canvas.drawText(ny, x + xx - paint.measureText(ny) / 2.0f, y + height + timecode + (rect.height() * 2), paint);
                    }

                    local = (i) + (5 + (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60 / 60)) - exchGMT;
                    if (local < 0) {
                        local += 24;
                    } else if (local >= 24) {
                        local -= 24;
                    }
                    lo = "00" + local;
                    lo = lo.substring(lo.length() - 2);
                    if ((x + xx) + paint.measureText(lo) / 2.0f < x + width) {
                        paint.setColor(Color.BLACK);
                        canvas.drawText(lo, x + xx - paint.measureText(lo) / 2.0f, y + height + timecode, paint);
                    }
                } else {
                    // The flag clears after skipping one label, so only the first hour after a
                    // late start goes unlabelled.
                    isRemoveMinute = false;
                }
            }

            paint.setColor(Color.BLACK);
            canvas.drawText("Exch.", init_x - 8, y + height + timecode + (rect.height() * 2), paint);
            paint.setColor(Color.BLACK);
            canvas.drawText("Local", init_x - 8, y + height + timecode, paint);

            if (recs.length > 0) {
                ArrayList<Integer> pathx = new ArrayList<>();
                ArrayList<Integer> pathy = new ArrayList<>();
                // Each record is placed by its own minute of day relative to the axis start;
                // unlike the rolling chart there is no day-crossing adjustment.
                for (int i = 0; i < recs.length; i++) {
                    double py = ((recs[i].index - prev) * (height / 2)) / (oneStep * count);
                    py = (int) py;
                    String rt = "0000" + recs[i].time;
                    rt = rt.substring(rt.length() - 4);
                    double passedtime = (Integer.parseInt(rt.substring(0, 2)) * 60 + Integer.parseInt(rt.substring(2))) - startMinute;
                    int xx = (int) (paddedwidth * passedtime);
                    // A first record exactly at prev is left out; every later record is kept if it
                    // lies inside the width.
                    if (i > 0 || (i == 0 && py != 0)) {
                        if (xx < width) {
                            pathx.add(x + xx);
                            pathy.add(y + (height / 2) - (int) py);
                        }
                    }
                }

                int[] listx = List2int(pathx);
                int[] listy = List2int(pathy);

                Path path = new Path();
                if (listx.length > 0) {
                    if (listx[0] - x > 0) {
                        // data starts after the left edge: begin the line on the previous-close baseline
                        path.moveTo(x, y + (height / 2));
                        for (int i = 0; i < listx.length; i++) {
                            path.lineTo(listx[i], listy[i]);
                        }
                    } else if (listx.length > 1) {
                        path.moveTo(listx[0], listy[0]);
                        for (int i = 1; i < listx.length; i++) {
                            path.lineTo(listx[i], listy[i]);
                        }
                    }
                }

                paint.reset();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);

                // Same three-clip stroke as the rolling chart: green above the midline, red below,
                // yellow across it.
                canvas.save();
                canvas.clipRect(x + 1, y, x + width - 1, y + (height / 2) - 1);
                paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.green));
                canvas.drawPath(path, paint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(x + 1, y + (height / 2) + 1, x + width - 1, y + height);
                paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.red));
                canvas.drawPath(path, paint);
                canvas.restore();

                canvas.save();
                canvas.clipRect(x + 1, y + (height / 2) - 1, x + width - 1, y + (height / 2) + 1);
                paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.yellow));
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Unboxes the coordinate list; a null entry stays 0 in the result.
     */
    private int[] List2int(ArrayList<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                result[i] = list.get(i);
            }
        }
        return result;
    }

    /**
     * Right-aligns message so its text ends at x; it also sets paint's colour, which stays set for
     * later draws.
     */
    private void formatText(Canvas canvas, int color, String message, int x, int y, Paint paint) {
        int width = (int) paint.measureText(message);
        paint.setColor(color);
        canvas.drawText(message, x - width, y, paint);
    }

    /**
     * Builds a new DecimalFormat from the pattern on each call and formats the already divided
     * value.
     */
    private String formatDigit(String format, double text) {
        return new DecimalFormat(format).format(text);
    }

    /**
     * Orders records by index ascending when the key is "bid"; any other key makes every pair
     * compare equal.
     */
    private class MaxMinComparator implements Comparator<IndicesIntraDayRecord> {
        String param;

        public MaxMinComparator(String param) {
            this.param = param;
        }

        @Override
        public int compare(IndicesIntraDayRecord val1, IndicesIntraDayRecord val2) {
            int val = 0;
            switch (param) {
                case "bid":
                    if (val1.index > val2.index) {
                        val = 1;
                    } else if (val1.index < val2.index) {
                        val = -1;
                    }
                    break;
            }
            return val;
        }
    }
}
