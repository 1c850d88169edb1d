/*
 * Draws one financial record as a custom Android chart: bars and joined point series across a run
 * of periods, with scale labels on the left and right, period labels along the bottom, and a
 * colour legend. A caller passes two label-width hints and the record to draw(). draw() arms a
 * flag and calls invalidate(). onDraw then clears the background, works out bar and percent ranges
 * from the record, measures the margins, and hands the remaining plot area to one of six layout
 * routines, chosen by the record's type code. Those routines share helpers for bars, point lines,
 * swatches and number text. They use the height of one digit at the 12-size chart font as their
 * vertical spacing unit. Each line series keeps its last point in a Current_XY, so each new point
 * can be joined to the one before it.
 */
package rti.business.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.text.DecimalFormat;

import rti.business.R;
import rti.business.stock.StockFinancialRecord;

/**
 * A View that holds one record and paints it on request. Until draw() has been called, it paints
 * nothing beyond what the base View draws.
 */
public class StockFinancialChart extends View {
    private final int maxBar = 3;
    /**
     * Pixel diameter of the round point markers drawn by drawLine, and of the circle in
     * drawCircle's line-series key.
     */
    private final int diameter = 18;
    /**
     * Pixel margin to the left of the left-hand label column. onDraw adds it to that column's
     * width to place the plot's left edge.
     */
    private int init_x = 8;
    /**
     * Pixel offset added above the title area when onDraw works out the plot's top edge.
     */
    private int init_y = 0;
    /**
     * Pixel height of the net-change panel under the main plot. onDraw reserves this height, plus
     * six digit heights for the panel's text rows, whenever the record has any net-change entries.
     * drawCF lays the panel out at exactly this height.
     */
    private int height_netchange = 150;
    /**
     * Set by draw() and not cleared anywhere in this class. Every later onDraw, such as one after
     * a size change, repaints the last record using the current width and height.
     */
    private boolean reDraw = false;
    /**
     * Used by onDraw for the background and for measuring text. The per-type routines create their
     * own Paint objects, so settings made here do not carry into them.
     */
    private Paint paint = new Paint();
    /**
     * Filled in onDraw with the bounds of "0" at the 12-size chart font. Its height is the
     * vertical unit for every row offset below: the title sits one unit plus 5 px down, and the
     * currency note three units down.
     */
    private Rect bounds = new Rect();
    /**
     * Supplied by the caller. onDraw uses them only to size the left and right label columns; the
     * plotted ranges come from the record itself.
     */
    private double maxValue, maxPercent;
    private StockFinancialRecord record;

    /**
     * Constructor for creating the view in code. Each of the three standard View constructors ends
     * by calling init(), so every instance gets the same layer setup.
     */
    public StockFinancialChart(Context context) {
        super(context);
        init();
    }

    public StockFinancialChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StockFinancialChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Asks for a hardware layer, so the view is drawn into an offscreen GPU texture. The null
     * argument keeps the default layer paint.
     */
    private void init() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Entry point for callers. It stores the two width hints and the record, arms reDraw, and
     * calls invalidate(). invalidate() only schedules onDraw; it does not paint straight away. A
     * later call replaces the stored record completely.
     */
    public void draw(double _maxValue, double _maxPercent, StockFinancialRecord _record) {
        maxValue = _maxValue;
        maxPercent = _maxPercent;
        record = _record;
        reDraw = true;
        invalidate();
    }

    /**
     * Paints the chart. It clears to main_bg, then takes one of two paths. A record with an empty
     * title gets an empty frame. A record with at least one period gets its ranges worked out, its
     * label columns and margins measured, and the rest of the view passed to drawChart as the plot
     * area. A titled record with a count of zero ends with only the background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (reDraw) {
            int max_x = getWidth();
            int max_y = getHeight();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.main_bg));
            // The fill covers the whole view, so nothing from a previous record shows through.
            canvas.drawRect(0, 0, max_x, max_y, paint);
            if (record.title.equals("")) {
                // An untitled record gets only a one-pixel outline in the background colour, so
                // the view still looks blank.
                paint.setColor(ContextCompat.getColor(getContext(), R.color.main_bg));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                canvas.drawRect(0, 0, max_x, max_y, paint);
            } else if (record.count > 0) {
                // Both ranges start at zero, so the lower bound can never be above 0 and the upper
                // bound never below 0. A series with only positive values therefore keeps its axis
                // anchored at zero.
                double min_value = 0, max_bar = 0;
                double min_percent = 0, max_line = 0;

                // All three value arrays and percent1 are read up to count for every type, even
                // types that plot fewer series. Each array must therefore hold at least count
                // entries.
                for (int kk = 0; kk < record.count; kk++) {
                    max_bar = Math.max(record.value1[kk], max_bar);
                    max_bar = Math.max(record.value2[kk], max_bar);
                    max_bar = Math.max(record.value3[kk], max_bar);
                    min_value = Math.min(record.value1[kk], min_value);
                    min_value = Math.min(record.value2[kk], min_value);
                    min_value = Math.min(record.value3[kk], min_value);
                    max_line = Math.max(record.percent1[kk], max_line);
                    min_percent = Math.min(record.percent1[kk], min_percent);
                }

                // When nothing lies above zero, the axis gets a nominal top of 4. This gives
                // quarter steps of 1 instead of a range with no height.
                if (max_bar <= 0) max_bar = 4;
                if (max_line <= 0) max_line = 4;
                // Any negative value makes the bar axis symmetric about zero, so the middle
                // gridline becomes the zero line. Values 10 and -30 give max 30 and min -30.
                // Values 40 and -10 give max 40 and min -40.
                if (Math.abs(min_value) > max_bar)
                    max_bar = Math.abs(min_value);
                else if (min_value < 0)
                    min_value = -1 * max_bar;

                // The percent axis follows the same symmetric rule. A lone value of -6 first gets
                // the nominal top of 4, and then both ends become 6 and -6.
                if (Math.abs(min_percent) > max_line)
                    max_line = Math.abs(min_percent);
                else if (min_percent < 0)
                    min_percent = -1 * max_line;

                // With no currency, bar values are plain numbers. The top is rounded to the
                // nearest whole number and then raised to a multiple of 4, so each quarter
                // gridline gets an integer label. For example, 13.2 rounds to 13 and climbs to 16,
                // giving steps 4, 8 and 12. Currency values keep their exact top because
                // formatValue abbreviates them.
                if (record.curr.equals("")) {
                    max_bar = Math.floor(max_bar+0.5);
                    while ((max_bar % 4) > 0)
                        max_bar = max_bar + 1;
                    // Mirrors the lower end again after rounding, so a symmetric axis stays
                    // symmetric.
                    if (min_value < 0)
                        min_value = -1 * max_bar;
                }
                // The percent top is always rounded this way: 4.0 stays 4, 7.6 becomes 8, and 9
                // becomes 12.
                max_line = Math.floor(max_line+0.5);
                while ((max_line % 4) > 0)
                    max_line = max_line + 1;
                if (min_percent < 0)
                    min_percent = -1 * max_line;

                paint.setTypeface(Typeface.DEFAULT);
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
                // Measures one digit once at the label size. Later layout multiplies this height
                // instead of measuring each string.
                paint.getTextBounds("0", 0, 1, bounds);
                // These placeholder strings set a minimum width for the left label column, so the
                // plot does not shift between records with small top values.
                String max_num_left = "999%";
                if (!record.curr.equals("")) max_num_left = "999.9 M";
                // maxValue widens the column only when its formatted text is wider than the
                // placeholder. The format used matches the axis labels: abbreviated when there is
                // a currency, an integer with a percent sign when there is not.
                if (!record.curr.equals(""))
                    if (paint.measureText(formatValue(maxValue, maxValue%1!=0)) > paint.measureText(max_num_left))
                        max_num_left = formatValue(maxValue, maxValue%1!=0);
                if (record.curr.equals(""))
                    if (paint.measureText(formatDigit("0", maxValue) + "%") > paint.measureText(max_num_left))
                        max_num_left = formatDigit("0", maxValue) + "%";

                // The left plot edge is the margin, plus the widest left label, plus a 10 dp gap.
                // For example, init_x 8, a 60 px label and density 2 give 8 + 60 + 20 = 88.
                int startAxis_X = init_x + (int) paint.measureText(max_num_left) + convertToPx(10);
                // Four digit heights above the plot hold the title row and the currency row.
                int startAxis_Y = init_y + (bounds.height() * 4);
                int widthBottom = 0;
                // Extra bottom space is reserved for any record whose netchange array is not
                // empty, not only for the CF layout.
                if (record.netchange.length>0) widthBottom = height_netchange + (bounds.height() * 6);
                // The right column is a 10 dp gap plus one of two widths. If maxPercent is
                // positive, it is the width of maxPercent's label with a percent sign and two
                // spaces; otherwise it is just two spaces.
                int widthRight = convertToPx(10);
                if (maxPercent > 0)
                    widthRight = widthRight + (int) paint.measureText(formatDigit("0", maxPercent) + "%  ");
                else
                    widthRight = widthRight + (int) paint.measureText("  ");

                // The plot's width and height are what is left after the margins. Nine digit
                // heights below the plot hold the two period-label rows and the legend. For
                // example, an 800 px tall view with a 20 px digit and no net change leaves 800 -
                // 80 - 180 = 540 px of plot height.
                drawChart(canvas, max_x - startAxis_X - widthRight, max_y - startAxis_Y - (bounds.height() * 9) - widthBottom, bounds,
                        min_value, max_bar,
                        min_percent, max_line,
                        max_num_left, record, startAxis_X, startAxis_Y);
            }
        }
    }

    /**
     * Picks a layout by the record's type code. A code other than the six handled here leaves only
     * the background painted.
     */
    private void drawChart(Canvas canvas, int max_x, int max_y, Rect bounds, double min_value, double max_bar, double min_percent, double max_line, String max_num_left, StockFinancialRecord obj, int startAxis_X, int startAxis_Y) {
        if (obj.type.equals("IS")) {
            drawIS(canvas, max_x, max_y, bounds, min_value, max_bar, min_percent, max_line, max_num_left, obj, startAxis_X, startAxis_Y);
        } else if (obj.type.equals("BS")) {
            drawBS(canvas, max_x, max_y, bounds, min_value, max_bar, min_percent, max_line, max_num_left, obj, startAxis_X, startAxis_Y);
        } else if (obj.type.equals("CF")) {
            drawCF(canvas, max_x, max_y, bounds, min_value, max_bar, min_percent, max_line, max_num_left, obj, startAxis_X, startAxis_Y);
        } else if (obj.type.equals("E")) {
            drawE(canvas, max_x, max_y, bounds, min_value, max_bar, min_percent, max_line, max_num_left, obj, startAxis_X, startAxis_Y);
        } else if (obj.type.equals("P")) {
            drawP(canvas, max_x, max_y, bounds, min_value, max_bar, min_percent, max_line, max_num_left, obj, startAxis_X, startAxis_Y);
        } else if (obj.type.equals("G")) {
            drawG(canvas, max_x, max_y, bounds, min_value, max_bar, min_percent, max_line, max_num_left, obj, startAxis_X, startAxis_Y);
        }
    }

    /**
     * Two bars per period (value1 and value2) on the left scale, plus one joined point series
     * (percent1) on the right percent scale. Period labels and a one-row legend follow.
     */
    private void drawIS(Canvas canvas, int max_x, int max_y, Rect bounds, double min_value, double max_bar, double min_percent, double max_line, String max_num_left, StockFinancialRecord obj, int startAxis_X, int startAxis_Y) {
        Paint myPaint = new Paint();
        int endAxis_Y = startAxis_Y + max_y;
        int endAxis_X = startAxis_X + max_x;
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(1);
        // The plot frame. Gridlines drawn later stop one pixel inside it, so they do not draw over
        // the border.
        canvas.drawRect(startAxis_X, startAxis_Y, endAxis_X, endAxis_Y, myPaint);

        //draw title
        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT_BOLD);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font14));
        // The title is centred over the plot area, not over the whole view: it is offset from the
        // left axis by half of the plot width the text leaves unused.
        canvas.drawText(obj.title, ((max_x - myPaint.measureText(obj.title)) / 2) + startAxis_X, bounds.height() + 5, myPaint);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        canvas.drawText("( in " + obj.curr + " )", startAxis_X + 5, bounds.height() * 3, myPaint);
        // Key for the line series at the top right: a circle with a horizontal stroke, ending 5 px
        // inside the frame.
        drawCircle(canvas, myPaint, endAxis_X - 5 - 20, bounds.height() * 3, 20, obj.percentColor1);

        // A negative bar minimum means onDraw made the scale symmetric. Labels then go at the five
        // quarter positions as max, max/2, 0, min/2 and min, instead of as fractions of the top.
        if (min_value < 0) {
            for (int kk = 1; kk < 4; kk++) {
                myPaint.setColor(0xffcccccc);
                // Gridlines at one, two and three quarters of the plot height, measured up from
                // the bottom edge. The (int) cast truncates each to a whole pixel.
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);
            }

            myPaint.setColor(0xff000000);
            // Left labels are right-aligned to a point 8 px left of the axis, by subtracting each
            // string's measured width.
            float font_x = startAxis_X - 8;
            String txt = formatValue(0, false);
            float font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            // The flag passed to formatValue is true when the top is not a whole number. Values
            // below 1000 then keep their decimals instead of being rounded.
            txt = formatValue(max_bar / 2, max_bar % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_value / 2, min_value % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(max_bar, max_bar % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_value, min_value % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), endAxis_Y + (bounds.height() / 2), myPaint);

            // Right labels are left-aligned 8 px past the right edge. They use the same five
            // positions, but with the percent bounds and a percent sign.
            font_x = endAxis_X + 8;
            txt = "0%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_line / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_percent / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_line) + "%";
            canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_percent) + "%";
            canvas.drawText(txt, font_x, endAxis_Y + (bounds.height() / 2), myPaint);
        } else {
            // For a zero-based scale, each quarter line is labelled with that fraction of the top
            // on both sides. A top of 16 gives 4, 8 and 12.
            for (int kk = 1; kk < 4; kk++) {
                String txt;
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                myPaint.setColor(0xffcccccc);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);

                myPaint.setColor(0xff000000);
                float font_x = startAxis_X - 8;
                txt = formatValue(max_bar * (kk / 4.0), max_bar % 1 != 0);
                canvas.drawText(txt, font_x - myPaint.measureText(txt), Vy + (bounds.height() / 2), myPaint);
                txt = formatDigit("0", max_line * (kk / 4.0)) + "%";
                font_x = endAxis_X + 8;
                canvas.drawText(txt, font_x, Vy + (bounds.height() / 2), myPaint);
            }
            String txt = formatValue(max_bar, max_bar % 1 != 0);
            float font_x = startAxis_X - 8;
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            // The bottom of a zero-based axis is labelled with a plain "0" on the left and "0%" on
            // the right.
            canvas.drawText("0", font_x - myPaint.measureText("0"), endAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_line) + "%";
            font_x = endAxis_X + 8;
            canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
            canvas.drawText("0%", font_x, endAxis_Y + (bounds.height() / 2), myPaint);
        }

        // Each period gets an equal slice of the plot width, and each bar is a quarter of a slice
        // wide. Integer division can leave a few pixels unused at the right.
        int space_around = max_x / obj.count;
        int space_bar = space_around / 4;
        Current_XY obj_xy = new Current_XY();
        for (int kk = 0; kk < obj.count; kk++) {
            // Right edge of slice kk, measured from the left axis.
            int space_around_bar = (space_around * kk) + space_around;
            // Offsets that centre the group of valueCount bars in the slice. Trace with a 200 px
            // slice, 50 px bars, valueCount 2 and kk 0: space_bar1 = 200 + 25 - 50 = 175,
            // space_bar_all = 75 and space_around_line = 25. The first bar's centre is then 175 -
            // 75 - 25 = 75 and the second's is 125, either side of the slice centre at 100.
            int space_bar1 = space_around_bar + (space_bar / 2) - ((obj.valueCount * space_bar) / 2);
            int space_bar_all = (space_bar * 3) / 2;
            int space_around_line = (space_around - (space_bar * 3)) / 2;
            // Bars are drawn as thick vertical lines, so the stroke width is the bar width. Width
            // and style are set on every pass because drawLine leaves the paint at width 3 with
            // fill or stroke style.
            myPaint.setStrokeWidth(space_bar);
            myPaint.setStyle(Paint.Style.STROKE);
            drawBar(canvas, myPaint, obj.value1[kk], min_value, max_bar, space_bar1 - space_bar_all - space_around_line, 0, max_y, startAxis_X, startAxis_Y, obj.valueColor1);
            drawBar(canvas, myPaint, obj.value2[kk], min_value, max_bar, space_bar1 - space_bar_all - space_around_line, space_bar, max_y, startAxis_X, startAxis_Y, obj.valueColor2);
            // The point sits at the slice centre: in the trace above, -75 - 25 + 200 places it at
            // 100. obj_xy carries the previous point, so each call joins to it.
            drawLine(canvas, myPaint, obj.percent1[kk], min_percent, max_line, obj_xy, startAxis_X - space_bar_all - space_around_line + space_around_bar, max_y, startAxis_Y, obj.percentColor1);

            // A separate Paint, which hides the field of the same name, is used for the period
            // labels. This keeps the bar paint's thick stroke away from the text.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xff000000);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
            int X_put = startAxis_X - space_bar_all - space_around_line + space_around_bar;
            // When there is no month, a year containing a space is split at the first space into
            // two label rows. Otherwise the whole year goes on the first row.
            if (obj.month[kk].equals("")) {
                if (obj.year[kk].contains(" ")) {
                    String year_year = obj.year[kk].substring(0, obj.year[kk].indexOf(" "));
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + bounds.height() + 10, paint);
                    year_year = obj.year[kk].substring(obj.year[kk].indexOf(" ") + 1);
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                } else {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                }
            } else {
                canvas.drawText(obj.month[kk], X_put - (paint.measureText(obj.month[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                // When there are months, the year is written under the first period and wherever
                // it differs from the previous period's. Runs of months in the same year share one
                // year label.
                if ((kk > 0 && !obj.year[kk].equals(obj.year[kk - 1])) || (kk == 0)) {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                }
            }
        }

        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        // The legend starts under the left edge of the left label column, six digit heights below
        // the plot.
        int X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
        int Y_put = endAxis_Y + (bounds.height() * 6);
        // Each colour swatch is a square one twentieth of the plot width on a side.
        int font_width = max_x / 5 / 4;

        // drawLegend returns where its text starts. Adding the text width and a 20 px gap gives
        // the position of the next swatch.
        X_put = drawLegend(canvas, myPaint, obj.valueLegend1, X_put, Y_put, font_width, obj.valueColor1, bounds) + ((int) myPaint.measureText(obj.valueLegend1) + 20);
        X_put = drawLegend(canvas, myPaint, obj.valueLegend2, X_put, Y_put, font_width, obj.valueColor2, bounds) + ((int) myPaint.measureText(obj.valueLegend2) + 20);
        drawLegend(canvas, myPaint, obj.percentLegend1, X_put, Y_put, font_width, obj.percentColor1, bounds);
    }

    /**
     * The same layout as drawIS, with a third bar (value3) in each period and an option to move
     * the percent legend to a second row.
     */
    private void drawBS(Canvas canvas, int max_x, int max_y, Rect bounds, double min_value, double max_bar, double min_percent, double max_line, String max_num_left, StockFinancialRecord obj, int startAxis_X, int startAxis_Y) {
        Paint myPaint = new Paint();
        int endAxis_Y = startAxis_Y + max_y;
        int endAxis_X = startAxis_X + max_x;
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(1);
        canvas.drawRect(startAxis_X, startAxis_Y, endAxis_X, endAxis_Y, myPaint);

        //draw title
        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT_BOLD);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font14));
        canvas.drawText(obj.title, ((max_x - myPaint.measureText(obj.title)) / 2) + startAxis_X, bounds.height() + 5, myPaint);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        canvas.drawText("( in " + obj.curr + " )", startAxis_X + 5, bounds.height() * 3, myPaint);
        drawCircle(canvas, myPaint, endAxis_X - 5 - 20, bounds.height() * 3, 20, obj.percentColor1);

        // Same five-position labelling as drawIS when the bar scale is symmetric; the right side
        // still shows the percent bounds.
        if (min_value < 0) {
            for (int kk = 1; kk < 4; kk++) {
                myPaint.setColor(0xffcccccc);
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);
            }

            myPaint.setColor(0xff000000);
            float font_x = startAxis_X - 8;
            String txt = formatValue(0, false);
            float font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(max_bar / 2, max_bar % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_value / 2, min_value % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(max_bar, max_bar % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_value, min_value % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), endAxis_Y + (bounds.height() / 2), myPaint);

            font_x = endAxis_X + 8;
            txt = "0%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_line / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_percent / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_line) + "%";
            canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_percent) + "%";
            canvas.drawText(txt, font_x, endAxis_Y + (bounds.height() / 2), myPaint);
        } else {
            for (int kk = 1; kk < 4; kk++) {
                String txt;
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                myPaint.setColor(0xffcccccc);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);

                myPaint.setColor(0xff000000);
                float font_x = startAxis_X - 8;
                txt = formatValue(max_bar * (kk / 4.0), max_bar % 1 != 0);
                canvas.drawText(txt, font_x - myPaint.measureText(txt), Vy + (bounds.height() / 2), myPaint);
                txt = formatDigit("0", max_line * (kk / 4.0)) + "%";
                font_x = endAxis_X + 8;
                canvas.drawText(txt, font_x, Vy + (bounds.height() / 2), myPaint);
            }
            String txt = formatValue(max_bar, max_bar % 1 != 0);
            float font_x = startAxis_X - 8;
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            canvas.drawText("0", font_x - myPaint.measureText("0"), endAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_line) + "%";
            font_x = endAxis_X + 8;
            canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
            canvas.drawText("0%", font_x, endAxis_Y + (bounds.height() / 2), myPaint);
        }

        int space_around = max_x / obj.count;
        int space_bar = space_around / 4;
        Current_XY obj_xy = new Current_XY();
        // The slice arithmetic matches drawIS. With valueCount 3, space_bar1 moves left by one
        // more half bar so that three bars stay centred.
        for (int kk = 0; kk < obj.count; kk++) {
            int space_around_bar = (space_around * kk) + space_around;
            int space_bar1 = space_around_bar + (space_bar / 2) - ((obj.valueCount * space_bar) / 2);
            int space_bar_all = (space_bar * 3) / 2;
            int space_around_line = (space_around - (space_bar * 3)) / 2;
            myPaint.setStrokeWidth(space_bar);
            myPaint.setStyle(Paint.Style.STROKE);
            drawBar(canvas, myPaint, obj.value1[kk], min_value, max_bar, space_bar1 - space_bar_all - space_around_line, 0, max_y, startAxis_X, startAxis_Y, obj.valueColor1);
            drawBar(canvas, myPaint, obj.value2[kk], min_value, max_bar, space_bar1 - space_bar_all - space_around_line, space_bar, max_y, startAxis_X, startAxis_Y, obj.valueColor2);
            // The third bar sits one more bar width to the right. With valueCount 3, the three
            // bars cover the middle three quarters of the slice: with a 200 px slice, their
            // centres fall at 50, 100 and 150.
            drawBar(canvas, myPaint, obj.value3[kk], min_value, max_bar, space_bar1 - space_bar_all - space_around_line, space_bar * 2, max_y, startAxis_X, startAxis_Y, obj.valueColor3);
            drawLine(canvas, myPaint, obj.percent1[kk], min_percent, max_line, obj_xy, startAxis_X - space_bar_all - space_around_line + space_around_bar, max_y, startAxis_Y, obj.percentColor1);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xff000000);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
            int X_put = startAxis_X - space_bar_all - space_around_line + space_around_bar;
            if (obj.month[kk].equals("")) {
                if (obj.year[kk].contains(" ")) {
                    String year_year = obj.year[kk].substring(0, obj.year[kk].indexOf(" "));
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + bounds.height() + 10, paint);
                    year_year = obj.year[kk].substring(obj.year[kk].indexOf(" ") + 1);
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                } else {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                }
            } else {
                canvas.drawText(obj.month[kk], X_put - (paint.measureText(obj.month[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                if ((kk > 0 && !obj.year[kk].equals(obj.year[kk - 1])) || (kk == 0)) {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                }
            }
        }

        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        int X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
        int Y_put = endAxis_Y + (bounds.height() * 6);
        int font_width = max_x / 5 / 4;

        X_put = drawLegend(canvas, myPaint, obj.valueLegend1, X_put, Y_put, font_width, obj.valueColor1, bounds) + ((int) myPaint.measureText(obj.valueLegend1) + 20);
        X_put = drawLegend(canvas, myPaint, obj.valueLegend2, X_put, Y_put, font_width, obj.valueColor2, bounds) + ((int) myPaint.measureText(obj.valueLegend2) + 20);
        X_put = drawLegend(canvas, myPaint, obj.valueLegend3, X_put, Y_put, font_width, obj.valueColor3, bounds) + ((int) myPaint.measureText(obj.valueLegend3) + 20);

        // When newLinePercent1 is set, the percent entry drops two digit heights and starts again
        // at the legend's left edge.
        Y_put = endAxis_Y + (bounds.height() * 6);
        if (obj.newLinePercent1) {
            Y_put = Y_put + (bounds.height() * 2);
            X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
        }
        drawLegend(canvas, myPaint, obj.percentLegend1, X_put, Y_put, font_width, obj.percentColor1, bounds);
    }

    /**
     * A layout with the roles swapped. percent1 is one bar per period on the right scale, and
     * value1 to value3 are joined point series on the left scale. A second panel below the plot
     * shows net-change bars. Each period's net change and percent1 are printed under the panel as
     * coloured text, with swatches that key those text rows.
     */
    private void drawCF(Canvas canvas, int max_x, int max_y, Rect bounds, double min_value, double max_bar, double min_percent, double max_line, String max_num_left, StockFinancialRecord obj, int startAxis_X, int startAxis_Y) {
        Paint myPaint = new Paint();
        int endAxis_Y = startAxis_Y + max_y;
        int endAxis_X = startAxis_X + max_x;
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(1);
        canvas.drawRect(startAxis_X, startAxis_Y, endAxis_X, endAxis_Y, myPaint);

        //draw title
        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT_BOLD);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font14));
        canvas.drawText(obj.title, ((max_x - myPaint.measureText(obj.title)) / 2) + startAxis_X, bounds.height() + 5, myPaint);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        canvas.drawText("( in " + obj.curr + " )", startAxis_X + 5, bounds.height() * 3, myPaint);
        // Key for the bar series: a filled square one digit high, with its right edge 5 px inside
        // the frame. It is filled because the paint was reset to its default fill style.
        drawBar(canvas, myPaint, endAxis_X - 5 - bounds.height(), (int) (bounds.height() * 2.5), bounds.height(), obj.percentColor1);

        if (min_value < 0) {
            for (int kk = 1; kk < 4; kk++) {
                myPaint.setColor(0xffcccccc);
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);
            }

            myPaint.setColor(0xff000000);
            float font_x = startAxis_X - 8;
            String txt = formatValue(0, false);
            float font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(max_bar / 2, max_bar % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_value / 2, min_value % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(max_bar, max_bar % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_value, min_value % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), endAxis_Y + (bounds.height() / 2), myPaint);
        } else {
            for (int kk = 1; kk < 4; kk++) {
                String txt;
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                myPaint.setColor(0xffcccccc);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);

                myPaint.setColor(0xff000000);
                float font_x = startAxis_X - 8;
                txt = formatValue(max_bar * (kk / 4.0), max_bar % 1 != 0);
                canvas.drawText(txt, font_x - myPaint.measureText(txt), Vy + (bounds.height() / 2), myPaint);
            }
            String txt = formatValue(max_bar, max_bar % 1 != 0);
            float font_x = startAxis_X - 8;
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            canvas.drawText("0", font_x - myPaint.measureText("0"), endAxis_Y + (bounds.height() / 2), myPaint);
        }

        // The right labels here use formatValue with no percent sign, and the choice depends on
        // the sign of the percent minimum. The gridlines were already drawn by the block above and
        // are not drawn again.
        if (min_percent < 0) {
            myPaint.setColor(0xff000000);
            float font_x = endAxis_X + 8;
            String txt = formatValue(0, false);
            float font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(max_line / 2, max_line % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_percent / 2, min_percent % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(max_line, max_line % 1 != 0);
            canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_percent, min_percent % 1 != 0);
            canvas.drawText(txt, font_x, endAxis_Y + (bounds.height() / 2), myPaint);
        } else {
            for (int kk = 1; kk < 4; kk++) {
                String txt;
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                myPaint.setColor(0xff000000);
                txt = formatValue(max_line * (kk / 4.0), max_line % 1 != 0);
                float font_x = endAxis_X + 8;
                canvas.drawText(txt, font_x, Vy + (bounds.height() / 2), myPaint);
            }
            String txt = formatValue(max_line, max_line % 1 != 0);
            float font_x = endAxis_X + 8;
            canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
            canvas.drawText("0", font_x, endAxis_Y + (bounds.height() / 2), myPaint);
        }

        int space_around = max_x / obj.count;
        int space_bar = space_around / 4;
        Current_XY obj_xy_v1 = new Current_XY();
        Current_XY obj_xy_v2 = new Current_XY();
        Current_XY obj_xy_v3 = new Current_XY();
        for (int kk = 0; kk < obj.count; kk++) {
            int space_around_bar = (space_around * kk) + space_around;
            int space_bar1 = space_around_bar + (space_bar / 2) - ((obj.valueCount * space_bar) / 2);
            int space_bar_all = (space_bar * 3) / 2;
            int space_around_line = (space_around - (space_bar * 3)) / 2;

            myPaint.setStrokeWidth(space_bar);
            myPaint.setStyle(Paint.Style.STROKE);
            // Drawn in the second bar slot, which is the slice centre when valueCount is 3.
            drawBar(canvas, myPaint, obj.percent1[kk], min_percent, max_line, space_bar1 - space_bar_all - space_around_line, space_bar, max_y, startAxis_X, startAxis_Y, obj.percentColor1);
            drawLine(canvas, myPaint, obj.value1[kk], min_value, max_bar, obj_xy_v1, startAxis_X - space_bar_all - space_around_line + space_around_bar, max_y, startAxis_Y, obj.valueColor1);
            // a point lying on top of an earlier series is drawn semi-transparent
            if (obj_xy_v1.current_y == calcY_Line(obj.value2[kk], min_value, max_bar, max_y, startAxis_Y)) {
                // An alpha of 153 is 60 % of full opacity, so the earlier point shows through. The
                // test compares whole-pixel heights, so two different values that truncate to the
                // same pixel also trigger the fade.
                int color_num = obj.valueColor2;
                drawLine(canvas, myPaint, obj.value2[kk], min_value, max_bar, obj_xy_v2, startAxis_X - space_bar_all - space_around_line + space_around_bar, max_y, startAxis_Y, ColorUtils.setAlphaComponent(color_num, 153));
            } else {
                drawLine(canvas, myPaint, obj.value2[kk], min_value, max_bar, obj_xy_v2, startAxis_X - space_bar_all - space_around_line + space_around_bar, max_y, startAxis_Y, obj.valueColor2);
            }

            // The third series is compared with both earlier points for this period; drawLine has
            // just updated each of them.
            if ((obj_xy_v1.current_y == calcY_Line(obj.value3[kk], min_value, max_bar, max_y, startAxis_Y)) || (obj_xy_v2.current_y == calcY_Line(obj.value3[kk], min_value, max_bar, max_y, startAxis_Y))) {
                int color_num = obj.valueColor3;
                drawLine(canvas, myPaint, obj.value3[kk], min_value, max_bar, obj_xy_v3, startAxis_X - space_bar_all - space_around_line + space_around_bar, max_y, startAxis_Y, ColorUtils.setAlphaComponent(color_num, 153));
            } else {
                drawLine(canvas, myPaint, obj.value3[kk], min_value, max_bar, obj_xy_v3, startAxis_X - space_bar_all - space_around_line + space_around_bar, max_y, startAxis_Y, obj.valueColor3);
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xff000000);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
            int X_put = startAxis_X - space_bar_all - space_around_line + space_around_bar;
            if (obj.month[kk].equals("")) {
                if (obj.year[kk].contains(" ")) {
                    String year_year = obj.year[kk].substring(0, obj.year[kk].indexOf(" "));
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + bounds.height() + 10, paint);
                    year_year = obj.year[kk].substring(obj.year[kk].indexOf(" ") + 1);
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                } else {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                }
            } else {
                canvas.drawText(obj.month[kk], X_put - (paint.measureText(obj.month[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                if ((kk > 0 && !obj.year[kk].equals(obj.year[kk - 1])) || (kk == 0)) {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                }
            }
        }

        // Net change gets its own range, with the same nominal top of 4 and the same symmetric
        // rule as onDraw. It is not rounded up to a multiple of 4 because its labels are
        // abbreviated.
        double min_bar2 = 0, max_bar2 = 0;
        for (int kk = 0; kk < obj.count; kk++) {
            max_bar2 = Math.max(obj.netchange[kk], max_bar2);
            min_bar2 = Math.min(obj.netchange[kk], min_bar2);
        }
        if (max_bar2 <= 0) max_bar2 = 4;
        if (Math.abs(min_bar2) > max_bar2)
            max_bar2 = Math.abs(min_bar2);
        else if (min_bar2 < 0)
            min_bar2 = -1 * max_bar2;

        // From here on, startAxis_Y and endAxis_Y describe the net-change panel, which starts 4.5
        // digit heights below the main plot.
        startAxis_Y = endAxis_Y + (int) (bounds.height() * 4.5);
        endAxis_Y = startAxis_Y + height_netchange;

        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(1);
        canvas.drawRect(startAxis_X, startAxis_Y, endAxis_X, endAxis_Y, myPaint);

        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));

        if (min_bar2 < 0) {
            // There is only one gridline, at half height. With a negative minimum it is the zero
            // line.
            for (int kk = 1; kk < 2; kk++) {
                int Vy = endAxis_Y - (int) ((height_netchange / 2.0) * kk);
                myPaint.setColor(0xffcccccc);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);
            }

            myPaint.setColor(0xff000000);
            float font_x = startAxis_X - 8;
            String txt = formatValue(0, false);
            float font_y = endAxis_Y - (int) ((height_netchange / 2.0) * 1);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            // Only three labels fit the short panel: top, middle and bottom.
            txt = formatValue(max_bar2, max_bar2 % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_bar2, min_bar2 % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), endAxis_Y + (bounds.height() / 2), myPaint);
        } else {
            for (int kk = 1; kk < 2; kk++) {
                String txt;
                int Vy = endAxis_Y - (int) ((height_netchange / 2.0) * kk);
                myPaint.setColor(0xffcccccc);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);

                myPaint.setColor(0xff000000);
                float font_x = startAxis_X - 8;
                txt = formatValue(max_bar2 * (kk / 2.0), max_bar2 % 1 != 0);
                canvas.drawText(txt, font_x - myPaint.measureText(txt), Vy + (bounds.height() / 2), myPaint);
            }
            String txt = formatValue(max_bar2, max_bar2 % 1 != 0);
            float font_x = startAxis_X - 8;
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            // startAxis_Y plus height_netchange is the panel's bottom edge, the same as endAxis_Y.
            canvas.drawText("0", font_x - myPaint.measureText("0"), startAxis_Y + height_netchange + (bounds.height() / 2), myPaint);
        }

        myPaint.setAntiAlias(true);
        myPaint.setTypeface(Typeface.DEFAULT);
        // A smaller font for the per-period value text under the panel.
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font11));
        for (int kk = 0; kk < obj.count; kk++) {
            int space_around_bar = (space_around * kk) + space_around;
            int space_bar1 = space_around_bar + (space_bar / 2) - ((obj.valueCount * space_bar) / 2);
            int space_bar_all = (space_bar * 3) / 2;
            int space_around_line = (space_around - (space_bar * 3)) / 2;
            myPaint.setStrokeWidth(space_bar);
            myPaint.setStyle(Paint.Style.STROKE);
            // Net-change bars use the panel's own height and range, in the same slot as the
            // percent bars above.
            drawBar(canvas, myPaint, obj.netchange[kk], min_bar2, max_bar2, space_bar1 - space_bar_all - space_around_line, space_bar, height_netchange, startAxis_X, startAxis_Y, obj.netchangeColor);

            // Spaces are removed, so a value such as "1.2 M" prints as "1.2M" and fits the narrow
            // slot.
            String text_netchange = formatValue(obj.netchange[kk], obj.netchange[kk] % 1 != 0).replaceAll(" ", "");
            String text_percent_uptodate = formatValue(obj.percent1[kk], obj.percent1[kk] % 1 != 0).replaceAll(" ", "");
            // Both strings share one left edge, taken from the wider string. The wider string ends
            // up centred on the bar, and the two rows line up.
            int space_text = (int) Math.max(myPaint.measureText(text_netchange), myPaint.measureText(text_percent_uptodate));

            // The paint switches to width 1 with fill-and-stroke style for the text. This is why
            // the next pass sets the bar width and style again.
            myPaint.setStrokeWidth(1);
            myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Negative values print in red; zero and positive values print in blue.
            if (obj.netchange[kk] < 0)
                myPaint.setColor(0xffff0000);
            else
                myPaint.setColor(0xff0000ff);
            canvas.drawText(text_netchange, startAxis_X + space_bar1 - space_bar_all - space_around_line + space_bar - (space_text / 2), endAxis_Y + (int) (bounds.height() * 2.5), myPaint);

            if (obj.percent1[kk] < 0)
                myPaint.setColor(0xffff0000);
            else
                myPaint.setColor(0xff0000ff);
            canvas.drawText(text_percent_uptodate, startAxis_X + space_bar1 - space_bar_all - space_around_line + space_bar - (space_text / 2), endAxis_Y + (bounds.height() * 5), myPaint);
        }

        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        int X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
        // The legend starts 7.5 digit heights below the panel, after the two value-text rows.
        int Y_put = endAxis_Y + (bounds.height() * 7) + (int) (bounds.height() * 0.5);
        int font_width = max_x / 5 / 4;
        int before_X_put = startAxis_X - 8;

        // Swatches to the left of the axis, level with the net-change and percent text rows, key
        // those rows by colour. Their right edges sit at startAxis_X - 8.
        drawBar(canvas, myPaint, before_X_put - font_width, endAxis_Y + (int) (bounds.height() * 1.5), font_width, obj.netchangeColor);
        drawBar(canvas, myPaint, before_X_put - font_width, endAxis_Y + (bounds.height() * 4), font_width, obj.percentColor1);

        X_put = drawLegend(canvas, myPaint, obj.valueLegend1, X_put, Y_put, font_width, obj.valueColor1, bounds) + ((int) myPaint.measureText(obj.valueLegend1) + 20);
        X_put = drawLegend(canvas, myPaint, obj.valueLegend2, X_put, Y_put, font_width, obj.valueColor2, bounds) + ((int) myPaint.measureText(obj.valueLegend2) + 20);
        X_put = drawLegend(canvas, myPaint, obj.valueLegend3, X_put, Y_put, font_width, obj.valueColor3, bounds) + ((int) myPaint.measureText(obj.valueLegend3) + 20);

        if (obj.newLinePercent1) {
            Y_put = Y_put + (bounds.height() * 2);
            X_put = before_X_put - (int) myPaint.measureText(max_num_left);
        }
        X_put = drawLegend(canvas, myPaint, obj.percentLegend1, X_put, Y_put, font_width, obj.percentColor1, bounds) + ((int) myPaint.measureText(obj.percentLegend1) + 20);
        // The last legend entry uses a fixed label instead of one taken from the record.
        drawLegend(canvas, myPaint, "Net Cash Change", X_put, Y_put, font_width, obj.netchangeColor, bounds);
    }

    /**
     * The same plot as drawIS (two bars plus a percent line), with drawBS's option to start the
     * percent legend on a second row.
     */
    private void drawE(Canvas canvas, int max_x, int max_y, Rect bounds, double min_value, double max_bar, double min_percent, double max_line, String max_num_left, StockFinancialRecord obj, int startAxis_X, int startAxis_Y) {
        Paint myPaint = new Paint();
        int endAxis_Y = startAxis_Y + max_y;
        int endAxis_X = startAxis_X + max_x;
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(1);
        canvas.drawRect(startAxis_X, startAxis_Y, endAxis_X, endAxis_Y, myPaint);

        //draw title
        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT_BOLD);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font14));
        canvas.drawText(obj.title, ((max_x - myPaint.measureText(obj.title)) / 2) + startAxis_X, bounds.height() + 5, myPaint);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        canvas.drawText("( in " + obj.curr + " )", startAxis_X + 5, bounds.height() * 3, myPaint);
        drawCircle(canvas, myPaint, endAxis_X - 5 - 20, bounds.height() * 3, 20, obj.percentColor1);

        if (min_value < 0) {
            for (int kk = 1; kk < 4; kk++) {
                myPaint.setColor(0xffcccccc);
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);
            }

            myPaint.setColor(0xff000000);
            float font_x = startAxis_X - 8;
            String txt = formatValue(0, false);
            float font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(max_bar / 2, max_bar % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_value / 2, min_value % 1 != 0);
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatValue(max_bar, max_bar % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatValue(min_value, min_value % 1 != 0);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), endAxis_Y + (bounds.height() / 2), myPaint);

            font_x = endAxis_X + 8;
            txt = "0%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_line / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_percent / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_line) + "%";
            canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_percent) + "%";
            canvas.drawText(txt, font_x, endAxis_Y + (bounds.height() / 2), myPaint);
        } else {
            for (int kk = 1; kk < 4; kk++) {
                String txt;
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                myPaint.setColor(0xffcccccc);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);

                myPaint.setColor(0xff000000);
                float font_x = startAxis_X - 8;
                txt = formatValue(max_bar * (kk / 4.0), max_bar % 1 != 0);
                canvas.drawText(txt, font_x - myPaint.measureText(txt), Vy + (bounds.height() / 2), myPaint);
                txt = formatDigit("0", max_line * (kk / 4.0)) + "%";
                font_x = endAxis_X + 8;
                canvas.drawText(txt, font_x, Vy + (bounds.height() / 2), myPaint);
            }
            String txt = formatValue(max_bar, max_bar % 1 != 0);
            float font_x = startAxis_X - 8;
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            canvas.drawText("0", font_x - myPaint.measureText("0"), endAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_line) + "%";
            font_x = endAxis_X + 8;
            canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
            canvas.drawText("0%", font_x, endAxis_Y + (bounds.height() / 2), myPaint);
        }

        int space_around = max_x / obj.count;
        int space_bar = space_around / 4;
        Current_XY obj_xy = new Current_XY();
        for (int kk = 0; kk < obj.count; kk++) {
            int space_around_bar = (space_around * kk) + space_around;
            int space_bar1 = space_around_bar + (space_bar / 2) - ((obj.valueCount * space_bar) / 2);
            int space_bar_all = (space_bar * 3) / 2;
            int space_around_line = (space_around - (space_bar * 3)) / 2;
            myPaint.setStrokeWidth(space_bar);
            myPaint.setStyle(Paint.Style.STROKE);
            drawBar(canvas, myPaint, obj.value1[kk], min_value, max_bar, space_bar1 - space_bar_all - space_around_line, 0, max_y, startAxis_X, startAxis_Y, obj.valueColor1);
            drawBar(canvas, myPaint, obj.value2[kk], min_value, max_bar, space_bar1 - space_bar_all - space_around_line, space_bar, max_y, startAxis_X, startAxis_Y, obj.valueColor2);
            drawLine(canvas, myPaint, obj.percent1[kk], min_percent, max_line, obj_xy, startAxis_X - space_bar_all - space_around_line + space_around_bar, max_y, startAxis_Y, obj.percentColor1);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xff000000);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
            int X_put = startAxis_X - space_bar_all - space_around_line + space_around_bar;
            if (obj.month[kk].equals("")) {
                if (obj.year[kk].contains(" ")) {
                    String year_year = obj.year[kk].substring(0, obj.year[kk].indexOf(" "));
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + bounds.height() + 10, paint);
                    year_year = obj.year[kk].substring(obj.year[kk].indexOf(" ") + 1);
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                } else {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                }
            } else {
                canvas.drawText(obj.month[kk], X_put - (paint.measureText(obj.month[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                if ((kk > 0 && !obj.year[kk].equals(obj.year[kk - 1])) || (kk == 0)) {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                }
            }
        }

        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        int X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
        int Y_put = endAxis_Y + (bounds.height() * 6);
        int font_width = max_x / 5 / 4;

        X_put = drawLegend(canvas, myPaint, obj.valueLegend1, X_put, Y_put, font_width, obj.valueColor1, bounds) + ((int) myPaint.measureText(obj.valueLegend1) + 20);
        X_put = drawLegend(canvas, myPaint, obj.valueLegend2, X_put, Y_put, font_width, obj.valueColor2, bounds) + ((int) myPaint.measureText(obj.valueLegend2) + 20);
        // Y_put is reset before the flag is checked, so the percent row depends only on
        // newLinePercent1.
        Y_put = endAxis_Y + (bounds.height() * 6);
        if (obj.newLinePercent1) {
            Y_put = Y_put + (bounds.height() * 2);
            X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
        }
        drawLegend(canvas, myPaint, obj.percentLegend1, X_put, Y_put, font_width, obj.percentColor1, bounds);
    }

    /**
     * A layout whose left labels carry a percent sign. When either legend mentions ROA or ROE,
     * value1 and value2 are drawn as bars. Otherwise up to valueCount series are drawn as joined
     * point lines. value3 is a line whenever it is present. percent1 is a right-scale line only
     * when percentCount is positive, and that count also controls the right labels and the
     * top-right key.
     */
    private void drawP(Canvas canvas, int max_x, int max_y, Rect bounds, double min_value, double max_bar, double min_percent, double max_line, String max_num_left, StockFinancialRecord obj, int startAxis_X, int startAxis_Y) {
        Paint myPaint = new Paint();
        int endAxis_Y = startAxis_Y + max_y;
        int endAxis_X = startAxis_X + max_x;
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(1);
        canvas.drawRect(startAxis_X, startAxis_Y, endAxis_X, endAxis_Y, myPaint);

        //draw title
        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT_BOLD);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font14));
        canvas.drawText(obj.title, ((max_x - myPaint.measureText(obj.title)) / 2) + startAxis_X, bounds.height() + 5, myPaint);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));

        // Circle keys at the top left appear only when a legend text contains ROA or ROE, placed
        // 25 and 70 px from the left axis.
        if (obj.valueLegend1.contains("ROA")) drawCircle(canvas, myPaint, startAxis_X + 5 + 20, bounds.height() * 3, 20, obj.valueColor1);
        if (obj.valueLegend2.contains("ROE")) drawCircle(canvas, myPaint, startAxis_X + 50 + 20, bounds.height() * 3, 20, obj.valueColor2);
        if (obj.percentCount > 0) drawCircle(canvas, myPaint, endAxis_X - 5 - 20, bounds.height() * 3, 20, obj.percentColor1);

        if (min_value < 0) {
            for (int kk = 1; kk < 4; kk++) {
                myPaint.setColor(0xffcccccc);
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);
            }

            myPaint.setColor(0xff000000);
            float font_x = startAxis_X - 8;
            // formatValue(0, false) gives "0", so the middle label reads 0%.
            String txt = formatValue(0, false) + "%";
            float font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_bar / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_value / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_bar) + "%";
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_value) + "%";
            canvas.drawText(txt, font_x - myPaint.measureText(txt), endAxis_Y + (bounds.height() / 2), myPaint);
            // Right labels are drawn only when there is a percent series to read against them.
            if (obj.percentCount > 0) {
                font_x = endAxis_X + 8;
                txt = "0%";
                font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
                canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
                txt = formatDigit("0", max_line / 2) + "%";
                font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
                canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
                txt = formatDigit("0", min_percent / 2) + "%";
                font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
                canvas.drawText(txt, font_x, font_y + (bounds.height() / 2), myPaint);
                txt = formatDigit("0", max_line) + "%";
                canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
                txt = formatDigit("0", min_percent) + "%";
                canvas.drawText(txt, font_x, endAxis_Y + (bounds.height() / 2), myPaint);
            }
        } else {
            for (int kk = 1; kk < 4; kk++) {
                String txt;
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                myPaint.setColor(0xffcccccc);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);

                myPaint.setColor(0xff000000);
                float font_x = startAxis_X - 8;
                txt = formatDigit("0", max_bar * (kk / 4.0)) + "%";
                canvas.drawText(txt, font_x - myPaint.measureText(txt), Vy + (bounds.height() / 2), myPaint);
                if (obj.percentCount > 0) {
                    txt = formatDigit("0", max_line * (kk / 4.0)) + "%";
                    font_x = endAxis_X + 8;
                    canvas.drawText(txt, font_x, Vy + (bounds.height() / 2), myPaint);
                }
            }
            String txt = formatDigit("0", max_bar) + "%";
            float font_x = startAxis_X - 8;
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            canvas.drawText("0%", font_x - myPaint.measureText("0%"), endAxis_Y + (bounds.height() / 2), myPaint);
            if (obj.percentCount > 0) {
                txt = formatDigit("0", max_line) + "%";
                font_x = endAxis_X + 8;
                canvas.drawText(txt, font_x, startAxis_Y + (bounds.height() / 2), myPaint);
                canvas.drawText("0%", font_x, endAxis_Y + (bounds.height() / 2), myPaint);
            }
        }

        int space_around = max_x / obj.count;
        int space_bar = space_around / 4;
        Current_XY obj_xy_v1 = new Current_XY();
        Current_XY obj_xy_v2 = new Current_XY();
        Current_XY obj_xy_v3 = new Current_XY();
        Current_XY obj_xy_p1 = new Current_XY();

        for (int kk = 0; kk < obj.count; kk++) {
            int space_around_bar = (space_around * kk) + space_around;
            int space_bar1 = space_around_bar + (space_bar / 2) - ((obj.valueCount * space_bar) / 2);
            int space_bar_all = (space_bar * 3) / 2;
            int space_around_line = (space_around - (space_bar * 3)) / 2;
            // The slice centre, shared by the line points and the period labels.
            int X_put = startAxis_X - space_bar_all - space_around_line + space_around_bar;

            myPaint.setStrokeWidth(space_bar);
            myPaint.setStyle(Paint.Style.STROKE);

            // In bar mode, obj_xy_v1 and obj_xy_v2 are never updated and stay at -1.
            if (obj.valueLegend1.contains("ROA") || obj.valueLegend2.contains("ROE")) {
                drawBar(canvas, myPaint, obj.value1[kk], min_value, max_bar, space_bar1 - space_bar_all - space_around_line, 0, max_y, startAxis_X, startAxis_Y, obj.valueColor1);
            } else {
                if (obj.valueCount >= 1)
                    drawLine(canvas, myPaint, obj.value1[kk], min_value, max_bar, obj_xy_v1, X_put, max_y, startAxis_Y, obj.valueColor1);
            }

            if (obj.valueLegend1.contains("ROA") || obj.valueLegend2.contains("ROE")) {
                drawBar(canvas, myPaint, obj.value2[kk], min_value, max_bar, space_bar1 - space_bar_all - space_around_line, space_bar, max_y, startAxis_X, startAxis_Y, obj.valueColor2);
            } else {
                if (obj.valueCount >= 2) {
                    // The second line is faded where it lands on the first line's point for the
                    // same period.
                    if (obj_xy_v1.current_y == calcY_Line(obj.value2[kk], min_value, max_bar, max_y, startAxis_Y)) {
                        int color_num = obj.valueColor2;
                        drawLine(canvas, myPaint, obj.value2[kk], min_value, max_bar, obj_xy_v2, X_put, max_y, startAxis_Y, ColorUtils.setAlphaComponent(color_num, 153));
                    } else {
                        drawLine(canvas, myPaint, obj.value2[kk], min_value, max_bar, obj_xy_v2, X_put, max_y, startAxis_Y, obj.valueColor2);
                    }
                }
            }

            // value3 is plotted as a line whenever valueCount reaches 3, whether or not bar mode
            // is on.
            if (obj.valueCount >= 3) {
                if ((obj_xy_v1.current_y == calcY_Line(obj.value3[kk], min_value, max_bar, max_y, startAxis_Y)) || (obj_xy_v2.current_y == calcY_Line(obj.value3[kk], min_value, max_bar, max_y, startAxis_Y))) {
                    int color_num = obj.valueColor3;
                    drawLine(canvas, myPaint, obj.value3[kk], min_value, max_bar, obj_xy_v3, X_put, max_y, startAxis_Y, ColorUtils.setAlphaComponent(color_num, 153));
                } else {
                    drawLine(canvas, myPaint, obj.value3[kk], min_value, max_bar, obj_xy_v3, X_put, max_y, startAxis_Y, obj.valueColor3);
                }
            }

            // The percent line uses its own Current_XY, so it never joins to the value series.
            if (obj.percentCount >= 1) {
                drawLine(canvas, myPaint, obj.percent1[kk], min_percent, max_line, obj_xy_p1, X_put, max_y, startAxis_Y, obj.percentColor1);
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xff000000);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
            if (obj.month[kk].equals("")) {
                if (obj.year[kk].contains(" ")) {
                    String year_year = obj.year[kk].substring(0, obj.year[kk].indexOf(" "));
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + bounds.height() + 10, paint);
                    year_year = obj.year[kk].substring(obj.year[kk].indexOf(" ") + 1);
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                } else {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                }
            } else {
                canvas.drawText(obj.month[kk], X_put - (paint.measureText(obj.month[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                if ((kk > 0 && !obj.year[kk].equals(obj.year[kk - 1])) || (kk == 0)) {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                }
            }
        }

        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        int X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
        int Y_put = endAxis_Y + (bounds.height() * 6);
        int font_width = max_x / 5 / 4;

        // A legend entry is added only for a series that exists, so the entries close up to the
        // left when counts are low.
        if (obj.valueCount >= 1) X_put = drawLegend(canvas, myPaint, obj.valueLegend1, X_put, Y_put, font_width, obj.valueColor1, bounds) + ((int) myPaint.measureText(obj.valueLegend1) + 20);
        if (obj.valueCount >= 2) X_put = drawLegend(canvas, myPaint, obj.valueLegend2, X_put, Y_put, font_width, obj.valueColor2, bounds) + ((int) myPaint.measureText(obj.valueLegend2) + 20);
        // newLineValue3 moves the third entry to a second row, starting at the legend's left edge.
        if (obj.valueCount >= 3) {
            Y_put = endAxis_Y + (bounds.height() * 6);
            if (obj.newLineValue3) {
                Y_put = Y_put + (bounds.height() * 2);
                X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
            }

            X_put = drawLegend(canvas, myPaint, obj.valueLegend3, X_put, Y_put, font_width, obj.valueColor3, bounds) + ((int) myPaint.measureText(obj.valueLegend3) + 20);
        }

        // Y_put is reset first, so the row of the percent entry depends only on newLinePercent1.
        if (obj.percentCount >= 1) {
            Y_put = endAxis_Y + (bounds.height() * 6);
            if (obj.newLinePercent1) {
                Y_put = Y_put + (bounds.height() * 2);
                X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
            }

            drawLegend(canvas, myPaint, obj.percentLegend1, X_put, Y_put, font_width, obj.percentColor1, bounds);
        }
    }

    /**
     * Two joined point series on a left scale labelled in percent, with no right labels and no top
     * keys. The second series is faded where it meets the first.
     */
    private void drawG(Canvas canvas, int max_x, int max_y, Rect bounds, double min_value, double max_bar, double min_percent, double max_line, String max_num_left, StockFinancialRecord obj, int startAxis_X, int startAxis_Y) {
        Paint myPaint = new Paint();
        int endAxis_Y = startAxis_Y + max_y;
        int endAxis_X = startAxis_X + max_x;
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(1);
        canvas.drawRect(startAxis_X, startAxis_Y, endAxis_X, endAxis_Y, myPaint);

        //draw title
        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT_BOLD);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font14));
        canvas.drawText(obj.title, ((max_x - myPaint.measureText(obj.title)) / 2) + startAxis_X, bounds.height() + 5, myPaint);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));

        if (min_value < 0) {
            for (int kk = 1; kk < 4; kk++) {
                myPaint.setColor(0xffcccccc);
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);
            }

            myPaint.setColor(0xff000000);
            float font_x = startAxis_X - 8;
            // Gives "0%" for the middle, zero line of a symmetric scale.
            String txt = formatDigit("0", 0) + "%";
            float font_y = endAxis_Y - (int) ((max_y / 4.0) * 2);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_bar / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 3);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_value / 2) + "%";
            font_y = endAxis_Y - (int) ((max_y / 4.0) * 1);
            canvas.drawText(txt, font_x - myPaint.measureText(txt), font_y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", max_bar) + "%";
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            txt = formatDigit("0", min_value) + "%";
            canvas.drawText(txt, font_x - myPaint.measureText(txt), endAxis_Y + (bounds.height() / 2), myPaint);
        } else {
            for (int kk = 1; kk < 4; kk++) {
                String txt;
                int Vy = endAxis_Y - (int) ((max_y / 4.0) * kk);
                myPaint.setColor(0xffcccccc);
                canvas.drawLine(startAxis_X + 1, Vy, endAxis_X - 1, Vy, myPaint);

                myPaint.setColor(0xff000000);
                float font_x = startAxis_X - 8;
                txt = formatDigit("0", max_bar * (kk / 4.0)) + "%";
                canvas.drawText(txt, font_x - myPaint.measureText(txt), Vy + (bounds.height() / 2), myPaint);
            }
            String txt = formatDigit("0", max_bar) + "%";
            float font_x = startAxis_X - 8;
            canvas.drawText(txt, font_x - myPaint.measureText(txt), startAxis_Y + (bounds.height() / 2), myPaint);
            canvas.drawText("0%", font_x - myPaint.measureText("0%"), endAxis_Y + (bounds.height() / 2), myPaint);
        }

        int space_around = max_x / obj.count;
        int space_bar = space_around / 4;
        Current_XY obj_xy_v1 = new Current_XY();
        Current_XY obj_xy_v2 = new Current_XY();

        for (int kk = 0; kk < obj.count; kk++) {
            int space_around_bar = (space_around * kk) + space_around;
            // No bars are drawn here, so only the offsets needed for the slice centre are worked
            // out.
            int space_bar_all = (space_bar * 3) / 2;
            int space_around_line = (space_around - (space_bar * 3)) / 2;
            int X_put = startAxis_X - space_bar_all - space_around_line + space_around_bar;

            myPaint.setStrokeWidth(space_bar);
            myPaint.setStyle(Paint.Style.STROKE);

            drawLine(canvas, myPaint, obj.value1[kk], min_value, max_bar, obj_xy_v1, X_put, max_y, startAxis_Y, obj.valueColor1);
            // Both points are compared at whole-pixel height, the same test drawCF and drawP use.
            if (obj_xy_v1.current_y == calcY_Line(obj.value2[kk], min_value, max_bar, max_y, startAxis_Y)) {
                int color_num = obj.valueColor2;
                drawLine(canvas, myPaint, obj.value2[kk], min_value, max_bar, obj_xy_v2, X_put, max_y, startAxis_Y, ColorUtils.setAlphaComponent(color_num, 153));
            } else {
                drawLine(canvas, myPaint, obj.value2[kk], min_value, max_bar, obj_xy_v2, X_put, max_y, startAxis_Y, obj.valueColor2);
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xff000000);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
            if (obj.month[kk].equals("")) {
                if (obj.year[kk].contains(" ")) {
                    String year_year = obj.year[kk].substring(0, obj.year[kk].indexOf(" "));
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + bounds.height() + 10, paint);
                    year_year = obj.year[kk].substring(obj.year[kk].indexOf(" ") + 1);
                    canvas.drawText(year_year, X_put - (paint.measureText(year_year) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                } else {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                }
            } else {
                canvas.drawText(obj.month[kk], X_put - (paint.measureText(obj.month[kk]) / 2), endAxis_Y + bounds.height() + 10, paint);
                if ((kk > 0 && !obj.year[kk].equals(obj.year[kk - 1])) || (kk == 0)) {
                    canvas.drawText(obj.year[kk], X_put - (paint.measureText(obj.year[kk]) / 2), endAxis_Y + (bounds.height() * 2) + 18, paint);
                }
            }
        }

        myPaint.reset();
        myPaint.setAntiAlias(true);
        myPaint.setColor(0xff000000);
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_font12));
        int X_put = startAxis_X - 8 - (int) myPaint.measureText(max_num_left);
        int Y_put = endAxis_Y + (bounds.height() * 6);
        int font_width = max_x / 5 / 4;

        X_put = drawLegend(canvas, myPaint, obj.valueLegend1, X_put, Y_put, font_width, obj.valueColor1, bounds) + ((int) myPaint.measureText(obj.valueLegend1) + 20);
        drawLegend(canvas, myPaint, obj.valueLegend2, X_put, Y_put, font_width, obj.valueColor2, bounds);
    }

    /**
     * Draws the line-series key: a circle of the field's diameter, centred on the point and in the
     * paint's current style, with a horizontal line twice line_half long through it. Stroke width
     * 3 stays set on the paint afterwards.
     */
    private void drawCircle(Canvas canvas, Paint mPaint, int font_x, int font_y, int line_half, int font_color) {
        mPaint.setStrokeWidth(3);
        mPaint.setColor(font_color);
        canvas.drawOval(new RectF(font_x - (diameter / 2), font_y - (diameter / 2), font_x - (diameter / 2) + diameter, font_y - (diameter / 2) + diameter), mPaint);
        canvas.drawLine(font_x - line_half, font_y, font_x + line_half, font_y, mPaint);
    }

    /**
     * Overload for swatches: a square with its top-left corner at the given point, drawn in the
     * paint's current style.
     */
    private void drawBar(Canvas canvas, Paint mPaint, int font_x, int font_y, int width_height, int font_color) {
        mPaint.setColor(font_color);
        canvas.drawRect(font_x, font_y, font_x + width_height, font_y + width_height, mPaint);
    }

    /**
     * Draws one bar as a vertical line whose thickness is the caller's stroke width. Its length is
     * the value divided by the full range, times the height, truncated. A length of zero becomes
     * one pixel, pointing down for negative values, so every period shows a stub. With a negative
     * minimum the bar grows up or down from the zero line; otherwise it rises from the bottom
     * edge.
     */
    private void drawBar(Canvas canvas, Paint mPaint, double percent, double min_percent, double max_percent, int space_bar1, int space_bar2, int max_height, int startAxis_X, int startAxis_Y, int obj_color) {
        double max_per = max_percent - min_percent;
        int Vy = (int) ((percent / max_per) * max_height);
        // A truncated length of 0 covers both a zero value and values too small for a whole pixel.
        if (Vy == 0) {
            Vy = 1;
            if (percent < 0) Vy = -1;
        }

        mPaint.setColor(obj_color);
        if (min_percent < 0) {
            // The zero line sits max/range of the height below the top. Example: range -100 to
            // 100, height 400, value 50. The range is 200 and the length 100, so the zero line is
            // at top + 200 and the bar runs up to top + 100.
            int startbar = (int) ((max_percent / max_per) * max_height) + startAxis_Y;
            canvas.drawLine(startAxis_X + space_bar1 + space_bar2, startbar, startAxis_X + space_bar1 + space_bar2, startbar - Vy, mPaint);
        } else {
            // For a zero-based axis, value 25 with a top of 100 and height 400 gives a length of
            // 100. The bar is drawn from bottom - 100 to bottom - 1, so it stops above the frame
            // line.
            canvas.drawLine(startAxis_X + space_bar1 + space_bar2, (startAxis_Y + max_height) - Vy, startAxis_X + space_bar1 + space_bar2, (startAxis_Y + max_height) - 1, mPaint);
        }
    }

    /**
     * Plots one point of a line series as a filled dot and, unless it is the series' first point,
     * joins it to the previous point held in obj_xy. It then stores the new point there. Callers
     * must use a fresh Current_XY for each series in each chart and visit periods from left to
     * right.
     */
    private void drawLine(Canvas canvas, Paint mPaint, double percent, double min_percent, double max_percent, Current_XY obj_xy, int X_stand, int max_height, int startAxis_Y, int obj_color) {
        int Vy = calcY_Line(percent, min_percent, max_percent, max_height, startAxis_Y);

        mPaint.setStrokeWidth(3);
        mPaint.setColor(obj_color);
        mPaint.setStyle(Paint.Style.FILL);
        // The dot is filled and centred on the point. The joining segment is stroked afterwards
        // with width 3.
        canvas.drawOval(new RectF(X_stand - (diameter / 2), Vy - (diameter / 2), X_stand - (diameter / 2) + diameter, Vy - (diameter / 2) + diameter), mPaint);

        // current_x of -1 marks a series that has no point yet.
        if (obj_xy.current_x != -1) {
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(obj_xy.current_x, obj_xy.current_y, X_stand, Vy, mPaint);
        }

        obj_xy.current_x = X_stand;
        obj_xy.current_y = Vy;
    }

    /**
     * Maps a value to a pixel y. With a negative minimum: top + height/range × (max - value);
     * range -100 to 100, height 400 and value 50 give top + 2 × 50 = top + 100. Otherwise: bottom
     * - height × value / max. If the minimum is not negative and max is zero, the result is 0.
     */
    private int calcY_Line(double percent, double min_percent, double max_percent, int max_height, int startAxis_Y) {
        int Vy = 0;
        if (min_percent < 0) {
            Vy = startAxis_Y + (int) ((max_height / (max_percent - min_percent)) * (max_percent - percent));
        } else if (max_percent != 0) {
            Vy = (startAxis_Y + max_height) - (int) ((max_height * percent) / max_percent);
        }
        return Vy;
    }

    /**
     * Draws a colour square of side font_width centred vertically on Y, then black text 5 px to
     * its right with its baseline half a digit below Y, so the text and square line up. Returns
     * the text's x so callers can step past it. The paint is left black.
     */
    private int drawLegend(Canvas canvas, Paint mPaint, String font, int X, int Y, int font_width, int font_color, Rect bounds) {
        mPaint.setColor(font_color);
        canvas.drawRect(X, Y - (font_width / 2), X + font_width, Y + (font_width / 2), mPaint);
        int X_put = X + (font_width + 5);
        mPaint.setColor(0xff000000);
        canvas.drawText(font, X_put, Y + (bounds.height() / 2), mPaint);
        return X_put;
    }

    /**
     * Abbreviates at thousand, million, billion and trillion, to one decimal place. Example:
     * 1,234,567 / 1e6 = 1.234567; times 10 rounds to 12; divided by 10 gives "1.2 M". 2000 gives
     * "2.0 K". Below 1000, change true prints Double's own text, such as "12.5", while false
     * rounds to an integer.
     */
    private String formatValue(double v, boolean change) {
        double val = 0;
        String str = "";
        // The trillion threshold uses 1000.0 so the product is worked out in double. The same
        // product in int would overflow, since 1e12 is beyond int range.
        if (Math.abs(v) >= (1000.0 * 1000 * 1000 * 1000)) {
            val = ((double) Math.round((v / (1000.0 * 1000 * 1000 * 1000)) * 10)) / 10;
            str = val + " T";
        } else if (Math.abs(v) >= (1000 * 1000 * 1000)) {
            val = ((double) Math.round((v / (1000 * 1000 * 1000)) * 10)) / 10;
            str = val + " B";
        } else if (Math.abs(v) >= (1000 * 1000)) {
            val = ((double) Math.round((v / (1000 * 1000)) * 10)) / 10;
            str = val + " M";
        } else if (Math.abs(v) >= 1000) {
            val = ((double) Math.round((v / 1000) * 10)) / 10;
            str = val + " K";
        } else if (change) {
            str = v + "";
        } else {
            str = formatDigit("0", v);
        }
        return str;
    }

    /**
     * Formats with a DecimalFormat built from the given pattern. The pattern "0" prints no
     * fraction digits and rounds half-even, so 2.5 gives "2" and 3.5 gives "4".
     */
    private String formatDigit(String dot, double v) {
        DecimalFormat df = new DecimalFormat(dot);
        return df.format(v);
    }

    /**
     * Converts dp to px, rounding to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5,
     * truncated to 28.
     */
    private int convertToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The last plotted point of one line series. -1 in both fields means there is no point yet.
     */
    private class Current_XY {
        int current_x = -1;
        int current_y = -1;
    }
}
