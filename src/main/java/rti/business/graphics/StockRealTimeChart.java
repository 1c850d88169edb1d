/*
 * Renders an intraday price line chart onto a canvas for a view. A caller passes a reference
 * price, a day-column count and time-ordered records through setData, then draw derives a price
 * scale that is symmetric around the reference, measures the label space it needs, and passes the
 * resulting plot box to drawChart. drawChart draws the frame, the dashed reference line, grid
 * lines and price labels, then day dividers with date labels, and finally one polyline whose
 * colour depends on whether it lies above, below or on the reference line.
 */
package rti.business.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import rti.business.R;

/**
 * setData must be called with a non-null list before draw, because draw reads records.size()
 * without checking.
 */
public class StockRealTimeChart implements chart.Renderable {
    /**
     * Left margin before the price labels; the constructor adds the caller's padding to it, and
     * draw then adds the measured label width.
     */
    private int init_x = 8;
    /**
     * Extra top offset added before the plot frame in draw.
     */
    private int init_y = 1;
    private View parentView;
    /**
     * Minutes spanned by one day column: a record's minute offset from 08:45 is scaled by
     * perdayLen / maxData to get its x within its day.
     */
    private int maxData = 450;
    /**
     * When false, a header string is drawn above the plot and the plot starts lower to make room
     * for it.
     */
    private boolean isFullChart = false;

    public StockRealTimeChart(View view, int mPriceLeftPadding) {
        parentView = view;
        init_x += mPriceLeftPadding;
    }

    private ArrayList<StockRealTimeRecord> records;

    /**
     * Reference price drawn on the dashed middle line; every scale step is measured from it.
     */
    private int prev;
    /**
     * Number of equal-width day columns; drawChart divides the plot width by it when records
     * exist, so it must be nonzero then.
     */
    private int count;

    /**
     * Stores references only; the list is read at the next draw, and drawChart expects it ordered
     * by time because it detects day changes between neighbouring records.
     */
    public void setData(int prev, int count, ArrayList<StockRealTimeRecord> records, boolean isFullChart) {
        this.prev = prev;
        this.count = count;
        this.records = records;
        this.isFullChart = isFullChart;
    }

    @Override
    public void draw(Canvas cvs, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.main_bg));
        cvs.clipRect(0, 0, width, height);
        cvs.drawRect(0, 0, width, height, paint);
        // pval is the tick unit chosen from the reference price tier; with no records the scale
        // falls back to 4 steps of this unit on each side.
        int pval = priceRounding(prev);
        double unit = pval;
        int len = 4;
        boolean include_unit_0 = false;
        boolean is_odd = false;
        if (records.size() > 0) {
            int max = Collections.max(records, new MaxMinComparator("close")).close;
            int min = Collections.min(records, new MaxMinComparator("close")).close;
            // field is the half-range: the larger distance of the highest or lowest close from the
            // reference, which keeps the scale symmetric around it.
            double field = max - prev >= prev - min ? max - prev : prev - min;
            // A flat series gets four units of room; is_odd then keeps include_unit_0 false, so
            // drawChart draws the outermost labels in its separate branch.
            if (field == 0) {
                field = pval * 4;
                is_odd = true;
            }

            // 寻找能整除范围的间隔数
            int lowest_len = (field == unit) ? 0 : 1;
            len = 5;

            // Tries 5 steps per side, then fewer down to lowest_len + 1, keeping the first count
            // whose step is a whole multiple of the unit; e.g. reference 300 (unit 2), highest
            // close 310, lowest 295: field 10, 10 / 5 = 2 is a multiple of 2, so 5 steps of 2 and
            // labels 290..310.
            while (len > lowest_len) {
                if (field / len % unit == 0) {
                    include_unit_0 = !is_odd;
                    break;
                }

                len--;
            }
            // No count fitted: round field up to a multiple of the unit, then add units until it
            // divides by 4, and use 4 steps; e.g. unit 2 and field 7 becomes 8, giving 4 steps of
            // 2.
            if (len <= lowest_len) {
                while (field % unit > 0) {
                    field += 1;
                }
                while (field % 4 != 0) {
                    field += unit;
                }
                len = 4;
            }

            // From here unit is the price step between neighbouring grid lines.
            unit = field / len;
        }
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
        // Builds a run of '9' characters as long as the top label (at least 3) plus a space, so
        // its measured width reserves room for the price labels left of the plot.
        String step0 = prev + (int) (len * unit) + "";
        step0 = continerFix(step0.length());
        step0 = String.format("%" + step0 + "s", "9").replace(' ', '9');
        step0 = step0 + " ";
        int mPriceLeftPaddingReal = init_x + (int) paint.measureText(step0);
        Rect rect = new Rect();
        paint.getTextBounds("0", 0, 1, rect);
        int mPriceBottomPaddingReal = 0;
        // In full-chart mode only half a digit height is reserved above the frame; otherwise a
        // full digit height plus 8 px, which holds the header text drawn at the top.
        if (isFullChart) {
            mPriceBottomPaddingReal = init_y + rect.height() / 2 + 1;
        } else {
            mPriceBottomPaddingReal = init_y + rect.height() + 8;
        }

        // Plot height also gives up two digit heights and 10 px at the bottom for date labels;
        // mPriceBottomPaddingReal is used as the plot's top y.
        drawChart(cvs, width - mPriceLeftPaddingReal - 1, height - mPriceBottomPaddingReal - rect.height() * 2 - 10, rect, prev, unit, len, include_unit_0, records.toArray(new StockRealTimeRecord[0]), count, mPriceLeftPaddingReal, mPriceBottomPaddingReal);
    }

    /**
     * Returns the placeholder width in characters as a format width string; lengths below 3 are
     * raised to 3.
     */
    private String continerFix(int length) {
        return length < 3 ? "3" : length + "";
    }


    /**
     * @param cvs                        画布
     * @param enlarge_width              图表宽度
     * @param enlarge_height             图表高度
     * @param reference_to_avg_textparam 参考值的文字参数
     * @param reference_to_avg           参考值(平均等)
     * @param step                       间隔单位
     * @param step_count                 从参考值起，每单方向上有几分间隔单位
     * @param include_unit_0             是否包含单位0
     * @param record_datas               统计数据(需先按日期排列)
     * @param update_time                图表横向分段数
     * @param mPriceLeftPaddingReal      左侧距离
     * @param mPriceBottomPaddingReal    顶部距离
     */
    private void drawChart(Canvas cvs, int enlarge_width, int enlarge_height, Rect reference_to_avg_textparam, int reference_to_avg, double step, int step_count, boolean include_unit_0, StockRealTimeRecord[] record_datas, int update_time, int mPriceLeftPaddingReal, int mPriceBottomPaddingReal) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        // The header string is right-aligned to the plot's right edge, with its baseline at one
        // digit height.
        if (!isFullChart) {
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
            String fullview = parentView.getResources().getString(R.string.fullChart);
            float textWidth = mPaint.measureText(fullview);
            cvs.drawText(fullview, mPriceLeftPaddingReal + enlarge_width - textWidth,
                    reference_to_avg_textparam.height(), mPaint);
        }
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(1);

        // The frame starts one pixel above the top offset; its edges serve as the outermost grid
        // lines, which the loop below skips.
        cvs.drawRect(mPriceLeftPaddingReal, mPriceBottomPaddingReal - 1, mPriceLeftPaddingReal + enlarge_width,
                mPriceBottomPaddingReal + enlarge_height, mPaint);

        PathEffect pe = new DashPathEffect(new float[]{10, 5}, 0); //每段线长10，间隔5
        mPaint.setPathEffect(pe);

        // avgY is the vertical middle of the plot, where the reference price sits.
        int avgY = mPriceBottomPaddingReal + enlarge_height / 2;
        cvs.drawLine(mPriceLeftPaddingReal, avgY,
                mPriceLeftPaddingReal + enlarge_width, avgY, mPaint);

        // With a non-positive reference no labels, dates or line are drawn, only the frame and the
        // middle line.
        if (reference_to_avg <= 0)
            return;

        // reset clears the dash effect, so the grid lines are solid.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
        // Distance below the plot for the baselines of the date labels.
        int v_margin = 8 + reference_to_avg_textparam.height() + 10;
        for (int i = 0; i < step_count; i++) {
            // Offset of step i+1 from the middle: half the height divided evenly by step_count,
            // e.g. height 200 and 5 steps gives 20, 40 ... 100.
            int enlarge_side_y = (int) ((enlarge_height / 2.) / step_count * (i + 1));
            int enlarge_side_y_up = avgY - enlarge_side_y;
            int enlarge_side_y_down = avgY + enlarge_side_y;
            if (i < step_count - 1) {
                mPaint.setColor(Color.LTGRAY);
                cvs.drawLine(mPriceLeftPaddingReal + 1, enlarge_side_y_up,
                        mPriceLeftPaddingReal + enlarge_width, enlarge_side_y_up, mPaint);
                cvs.drawLine(mPriceLeftPaddingReal + 1, enlarge_side_y_down,
                        mPriceLeftPaddingReal + enlarge_width, enlarge_side_y_down, mPaint);
            }
            // Inner labels are always drawn; the outermost pair only when include_unit_0,
            // otherwise after the loop. Values at or below zero get no label.
            if (i < step_count - 1 || include_unit_0) {
                int enlarge_avgup = reference_to_avg + (int) (step * (i + 1));
                int enlarge_avgdown = reference_to_avg - (int) (step * (i + 1));
                boolean enlarge_show_avgup = enlarge_avgup > 0;
                boolean enlarge_show_avgdown = enlarge_avgdown > 0;
                if (enlarge_show_avgup)
                    formatText(cvs, Color.BLACK, enlarge_avgup + "",
                            mPriceLeftPaddingReal - 8, enlarge_side_y_up
                                    + reference_to_avg_textparam.height() / 2, mPaint);
                if (enlarge_show_avgdown)
                    formatText(cvs, Color.BLACK, enlarge_avgdown + "",
                            mPriceLeftPaddingReal - 8, enlarge_side_y_down
                                    + reference_to_avg_textparam.height() / 2, mPaint);
            }
        }

        String avg_sign = reference_to_avg + "";
        formatText(cvs, Color.BLACK, avg_sign, mPriceLeftPaddingReal - 8, avgY + reference_to_avg_textparam.height()
                / 2, mPaint);
        // Draws the outermost pair at the frame edges when the loop skipped them; unlike the loop,
        // this branch draws them without checking that the values are positive.
        if (!include_unit_0) {
            int enlarge_avgup = reference_to_avg + (int) (step * (step_count - 1 + 1));
            int enlarge_avgdown = reference_to_avg - (int) (step * (step_count - 1 + 1));
            String enlarge_avgup_sign = enlarge_avgup + "";
            formatText(cvs, Color.BLACK, enlarge_avgup_sign, mPriceLeftPaddingReal - 8, avgY - (int) ((enlarge_height / 2.) / step_count
                            * step_count) +
                            reference_to_avg_textparam.height() / 2,
                    mPaint);

            String enlarge_avgdown_sign = enlarge_avgdown + "";
            formatText(cvs, Color.BLACK, enlarge_avgdown_sign, mPriceLeftPaddingReal - 8, avgY + (int) ((enlarge_height / 2.) / step_count
                            * step_count) +
                            reference_to_avg_textparam.height() / 2,
                    mPaint);
        }

        if (record_datas.length > 0) {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
            // Each day column gets an equal share of the width.
            int perdayLen = enlarge_width / update_time;
            int sectionDrawStartX = mPriceLeftPaddingReal;
            ArrayList<Integer> arrx = new ArrayList<Integer>();
            ArrayList<Integer> arry = new ArrayList<Integer>();
            int fx = 0;
            int tmpX = 0;
            int lastDate = 0;

            for (int i = 0; i < record_datas.length; i++) {
                // time is read as yyyyMMdd followed by HHmm; e.g. a time part of 1030 gives 630 -
                // 525 = 105 minutes past 08:45, so with a 450 px column the point sits 105 px into
                // its day.
                int LTDM_time = Integer.parseInt(record_datas[i].time.substring(8));
                int stockHr = LTDM_time / 100;
                int stockMin = LTDM_time % 100;
                int minute = stockHr * 60 + stockMin - (8 * 60 + 45);
                tmpX = mPriceLeftPaddingReal + fx + perdayLen * minute / maxData;
                int curDate = Integer.parseInt(record_datas[i].time.substring(0, 8));

                // On a date change tmpX already lies in the new day's column, because fx was
                // advanced at the previous record; the divider goes there and the previous day's
                // label is centred between the section start and that divider.
                if (i > 0 && lastDate != curDate) {
                    String tmpDay = lastDate + "";
                    tmpDay = tmpDay.substring(6, 8) + " " + getMonthForInt(Integer.parseInt(tmpDay.substring(4, 6)));
                    mPaint.setColor(Color.LTGRAY);
                    cvs.drawLine(tmpX, mPriceBottomPaddingReal + 1, tmpX,
                            mPriceBottomPaddingReal + enlarge_height, mPaint);
                    mPaint.setColor(Color.BLACK);
                    int zoneLen = (int) ((tmpX - sectionDrawStartX - mPaint.measureText(tmpDay)) / 2.f);
                    // If 'dd Mon' does not fit, only the day number is tried; if that still does
                    // not fit, the label is skipped.
                    if (zoneLen <= 0) {
                        tmpDay = lastDate + "";
                        tmpDay = tmpDay.substring(6, 8);
                        zoneLen = (int) ((tmpX - sectionDrawStartX - mPaint.measureText(tmpDay)) / 2.f);
                    }
                    if (zoneLen > 0) {
                        cvs.drawText(tmpDay, sectionDrawStartX + zoneLen,
                                mPriceBottomPaddingReal + enlarge_height + v_margin, mPaint);
                    }
                    sectionDrawStartX = mPriceLeftPaddingReal + fx;
                }
                // Advances the column offset once the next record has another date, so consecutive
                // days sit side by side whatever the calendar gap.
                if (i < record_datas.length - 1 && Integer.parseInt(record_datas[i + 1].time.substring(0, 8)) != curDate) {
                    fx += perdayLen;
                }
                arrx.add(tmpX);
                // Maps the close linearly so that the reference ± step*step_count reaches the
                // frame edges; e.g. half height 100 and scale 10: a close 5 above the reference
                // lands 50 px above the middle.
                int enlarge_height_section = (int) ((double) (record_datas[i].close - reference_to_avg) * (enlarge_height / 2) / (step * step_count));
                int actual_drawY = avgY - enlarge_height_section;
                arry.add(actual_drawY);
                lastDate = curDate;
            }
            mPaint.setColor(Color.BLACK);
            String tmpDay = lastDate + "";
            tmpDay = tmpDay.substring(6, 8) + " " + getMonthForInt(Integer.parseInt(tmpDay.substring(4, 6)));
            // The final day's label reads Today when its date equals the device's current date in
            // the default time zone.
            if ((lastDate + "").substring(0, 8).equals(today))
                tmpDay = "Today";
            int zoneLen = (int) ((mPriceLeftPaddingReal + enlarge_width - sectionDrawStartX - mPaint
                    .measureText(tmpDay)) / 2.f);
            if (zoneLen > 0) {
                cvs.drawText(tmpDay, sectionDrawStartX + zoneLen, mPriceBottomPaddingReal + enlarge_height + v_margin, mPaint);
            }

            int[] arrxs = List2int(arrx);
            int[] arrys = List2int(arry);
            Path path = new Path();
            // The line starts at the left edge on the middle line, not at the first record.
            path.moveTo(mPriceLeftPaddingReal + 1, avgY);
            for (int i = 0; i < arrxs.length; i++) {
                path.lineTo(arrxs[i], arrys[i]);
            }
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Style.STROKE);
            mPaint.setStrokeWidth(3);

            // The same path is drawn three times under different clips: green above the middle
            // line, red below it, yellow within the 2 px band around it.
            cvs.save();
            cvs.clipRect(mPriceLeftPaddingReal + 1, mPriceBottomPaddingReal + 0, mPriceLeftPaddingReal + enlarge_width - 1, avgY - 1);
            mPaint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.green));
            cvs.drawPath(path, mPaint);
            cvs.restore();

            cvs.save();
            cvs.clipRect(mPriceLeftPaddingReal + 1, avgY + 1, mPriceLeftPaddingReal + enlarge_width - 1, mPriceBottomPaddingReal + enlarge_height);
            mPaint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.red));
            cvs.drawPath(path, mPaint);
            cvs.restore();

            cvs.save();
            cvs.clipRect(mPriceLeftPaddingReal + 1, avgY - 1, mPriceLeftPaddingReal + enlarge_width - 1, avgY + 1);
            mPaint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.yellow));
            cvs.drawPath(path, mPaint);
            cvs.restore();
        }
    }

    /**
     * Unboxes in order; a null entry would stay 0.
     */
    private int[] List2int(ArrayList<Integer> arr) {
        int[] array = new int[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i) != null)
                array[i] = arr.get(i);
        }
        return array;
    }

    /**
     * Right-aligns str so that it ends at x; the paint keeps the new colour for later calls.
     */
    private void formatText(Canvas cvs, int color, String str, int x, int y, Paint mPaint) {
        mPaint.setColor(color);
        int len = (int) mPaint.measureText(str);
        x -= len;
        cvs.drawText(str, x, y, mPaint);
    }

    /**
     * Short month name in the default locale for 1..12; any other value gives an empty string.
     */
    private String getMonthForInt(int num) {
        String month = "";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        if (num >= 1 && num <= 12) {
            month = months[num - 1];
        }
        return month;
    }

    /**
     * Each tier's upper bound is exclusive: a reference of 300 gives 2, 1999 gives 5 and 5000
     * gives 25.
     */
    private int priceRounding(int price) {
        if (price < 200)
            return 1;
        else if (price < 500)
            return 2;
        else if (price < 2000)
            return 5;
        else if (price < 5000)
            return 10;
        else
            return 25;
    }

    /**
     * Orders records by close, ascending, when field is "close"; with any other field every pair
     * compares equal.
     */
    private class MaxMinComparator implements Comparator<StockRealTimeRecord> {
        public MaxMinComparator(String f) {
            super();
            field = f;
        }

        String field = "close";

        public int compare(StockRealTimeRecord arg0, StockRealTimeRecord arg1) {
            switch (field) {
                case "close":
                    if (arg0.close > arg1.close) {
                        return 1;
                    } else if (arg0.close < arg1.close) {
                        return -1;
                    } else {
                        return 0;
                    }
                default:
                    return 0;
            }

        }

    }
}
