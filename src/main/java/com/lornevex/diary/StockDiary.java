/*
 * Builds a weekday calendar grid of a stock's daily results inside a fragment's root view. The
 * constructor sizes cells from the screen width and adds the fixed weekday heading. start() posts
 * a request with the current stock code, and asyncResponse() parses the reply into result_rec,
 * then redraws the month column, the week rows and the up/down summary bars. Each day cell is
 * tagged with its position in the record's flat day lists, which the shared TooltipWindow uses to
 * show that day's figures. update_realtime() reads result_rec, so it needs a response to have
 * arrived first.
 */
package com.lornevex.diary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lornevex.queryTask.DoQueryTask;
import com.lornevex.queryTask.StockDiaryRecord;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.R;
import rti.business.stock.StockActivity;
import rti.business.stock.StockAnalyticsFragment;

public class StockDiary implements DoQueryTask.OnAsyncRequestComplete {
    /**
     * Set false when a request starts and true only after a response parses without error; a
     * failed parse still redraws but leaves it false.
     */
    public boolean loaded = false;
    /**
     * Null until the first non-empty response; replaced by a new record on every response, and
     * read later by the click listeners, update_realtime and the tooltip.
     */
    public StockDiaryRecord result_rec = null;
    /**
     * One popup shared by all day cells; a click is ignored while it is already showing.
     */
    public TooltipWindow tipWindow;
    private StockAnalyticsFragment stockAnalyticsFragment;
    private Context context;
    private View rootView;
    /**
     * These pixel sizes are defaults that the constructor overwrites; BORDER_SIZE becomes the
     * margin that leaves gaps between cells.
     */
    private int BORDER_SIZE = 1;
    private int rect_width = 50;
    private int rect_height = 30;

    /**
     * The blank first entry makes an empty leading heading cell; the five names match the five
     * cells of each week row.
     */
    private String[] dayNames = {
        "   ", "Mon", "Tue", "Wed",
        "Thu", "Fri"
    };
    private Point screen_size = new Point();

    public StockDiary(StockAnalyticsFragment fragment, View rootView) {
        this.stockAnalyticsFragment = fragment;
        this.rootView = rootView;
        context = rootView.getContext();
        // Converts one density-independent pixel to whole pixels, so the border stays about 1dp
        // thick on every screen.
        double dp = fragment.getResources().getDisplayMetrics().density;
        BORDER_SIZE = (int) (1 * dp);
        Display display = fragment.getActivity()
                .getWindowManager().getDefaultDisplay();
        display.getSize(screen_size);
        // Six columns share the screen width, each less six borders; e.g. a 1080 px wide screen at
        // density 3 gives border 3, width 180 - 18 = 162 and height 162 * 3 / 5 = 97 after integer
        // division.
        rect_width = ((screen_size.x / 6) - (BORDER_SIZE * 6));
        rect_height = (rect_width * 3 / 5);
        // init_screen uses the sizes computed above, so it must stay after them.
        init_screen();
        tipWindow = new TooltipWindow(context);
    }

    /**
     * Adds a single heading row to heading_layout; it runs once from the constructor, and a second
     * call would stack another heading.
     */
    private void init_screen() {
        TableRow tableRow = new TableRow(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right and bottom margins leave BORDER_SIZE gaps between neighbouring cells.
        params.setMargins(0, 0, BORDER_SIZE, BORDER_SIZE);
        TableLayout tableLayout = (TableLayout) rootView.findViewById(R.id.heading_layout);
        for (String name : dayNames) {
            TextView textView = LabelCell(name, rect_height);
            textView.setLayoutParams(params);
            tableRow.addView(textView);
        }
        tableLayout.addView(tableRow);
    }

    /**
     * Rebuilds the month label column so each label is as tall as the week rows of its month; does
     * nothing while result_rec is null.
     */
    private void MonthHeading() {
        if (result_rec != null) {
            LinearLayout monthLayout = (LinearLayout) rootView.findViewById(R.id.month_layout);
            monthLayout.removeAllViews();

            for (int i = 0; i < result_rec.getMonthName().size(); i++) {
                // Each week row takes rect_height plus its bottom margin, so with height 97,
                // border 3 and 5 weeks the label is 100 * 5 - 1 = 499 px tall.
                int customHeight = (rect_height + BORDER_SIZE) *
                    result_rec.getWeekCount().get(i);
                TextView textView = LabelCell(result_rec.getMonthName().get(i), customHeight - 1);
                monthLayout.addView(textView);
            }
        }
    }

    /**
     * Marks the data stale and sends the request; the reply arrives later through asyncResponse,
     * which does all the drawing.
     */
    public void start() {
        loaded = false;
        // The stock code comes from the hosting StockActivity, so the fragment must be attached to
        // that activity type when this runs.
        String url = Application1.getInstance().baseUrl + "/rtibusiness/stk_30days_diary.jsp?kode=" +
            ((StockActivity) stockAnalyticsFragment.getActivity()).getStock();

        new DoQueryTask(stockAnalyticsFragment.getActivity(),
            this, "POST").execute(url);
    }

    /**
     * Only closes the tooltip; a request already in flight still completes.
     */
    public void destroy() {
        if (tipWindow != null && tipWindow.isTooltipShown()) tipWindow.dismissTooltip();
    }

    /**
     * Builds one week of five day cells; index is the running week number across all months and
     * selects entries index * 5 to index * 5 + 4 of the flat day lists, while pos is the month
     * number and only picks the row of the local array.
     */
    private TableRow WeeklyRow(int index, int pos) {
        TableRow tableRow = new TableRow(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, BORDER_SIZE, BORDER_SIZE);
        // Only row pos of this array is filled, and the array is dropped when the method returns;
        // the table row keeps the cells.
        TextView[][] tv_board = new TextView[result_rec.getTotalWeek()][5];
        for (int i = 0; i < 5; i++) {
            tv_board[pos][i] = LabelCell(" ", rect_height);
            tv_board[pos][i].setLayoutParams(params);
            tv_board[pos][i].setTypeface(Typeface.DEFAULT);
            tv_board[pos][i].setBackgroundColor(Color.parseColor(
                result_rec.getDateColor().get(index * 5 + i)));
            // A date of 0 marks a cell with no trading day: it keeps its colour but shows no
            // number and opens no tooltip.
            if (result_rec.getDates().get(index * 5 + i) != 0) {
                tv_board[pos][i].setText(String.format(Locale.getDefault(),
                    "%d", result_rec.getDates().get(index * 5 + i)));
            }
            // The tag holds the flat list position, e.g. week 2 and weekday 3 give 13, which both
            // the click check and the tooltip use to read that day's values.
            tv_board[pos][i].setTag(index * 5 + i);
            tv_board[pos][i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks while a tooltip is open are ignored rather than replacing it.
                    if (!tipWindow.isTooltipShown() && result_rec.getDates().get((Integer) v.getTag()) != 0)
                        tipWindow.showToolTip(v, result_rec);
                }
            });
            tableRow.addView(tv_board[pos][i]);
        }
        return tableRow;
    }

    /**
     * Makes the grey centred label used for headings, month names and day cells; customHeight is
     * only a minimum, so longer text can still grow it.
     */
    private TextView LabelCell(String text, int customHeight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, BORDER_SIZE, BORDER_SIZE);
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setMinimumWidth(rect_width);
        textView.setMinimumHeight(customHeight);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.parseColor("#808080"));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(text);
        return textView;
    }

    /**
     * Parses the reply into a fresh record and redraws the month column, week rows and bars. An
     * empty reply returns early and leaves the old record and views alone.
     */
    @Override
    public void asyncResponse(String result) {
        if (result.equals("")) return;
        int error = 0;
        JSONObject root_obj;

        // The record is replaced before parsing starts; fields parsed before an error stay set.
        result_rec = new StockDiaryRecord();
        ArrayList<Integer> i_tx = new ArrayList<Integer>(),
            i_price = new ArrayList<Integer>(), i_chg_tx = new ArrayList<Integer>();
        ArrayList<Double> chg_tx_pct = new ArrayList<Double>();
        ArrayList<String> date_color = new ArrayList<String>();
        ArrayList<Integer> tooltip_index = new ArrayList<Integer>();
        ArrayList<String> tooltip_text = new ArrayList<String>();
        ArrayList<String> month_name = new ArrayList<String>();
        ArrayList<Integer> week_count = new ArrayList<Integer>();

        try {
            root_obj = new JSONObject(result);
            JSONObject res_obj = root_obj.getJSONObject("results");
            result_rec.setStockCode(res_obj.getString("code"));
            JSONArray calendar = res_obj.getJSONArray("dates");
            JSONArray i_tx_arr = res_obj.getJSONArray("prices");
            JSONArray i_chg_tx_arr = res_obj.getJSONArray("changes");
            JSONArray chg_tx_pct_arr = res_obj.getJSONArray("chg_pct");
            JSONArray date_color_arr = res_obj.getJSONArray("date_color");

            // The dates array sets the count; the four parallel arrays need at least as many
            // entries, or the JSON getters throw and the error path is taken.
            for (int i = 0; i < calendar.length(); i++) {
                i_tx.add(i, calendar.getInt(i));
                i_price.add(i, i_tx_arr.getInt(i));
                i_chg_tx.add(i, i_chg_tx_arr.getInt(i));
                chg_tx_pct.add(i, chg_tx_pct_arr.getDouble(i));
                date_color.add(i, date_color_arr.getString(i));
            }

            result_rec.setDates(i_tx);
            result_rec.setClosingPrice(i_price);
            result_rec.setChangePrice(i_chg_tx);
            result_rec.setChangePercent(chg_tx_pct);
            result_rec.setDateColor(date_color);

            JSONArray tooltip_indexes = res_obj.getJSONArray("tooltip_index");
            JSONArray tooltip_texts = res_obj.getJSONArray("tooltip_text");
            // tooltip_index and tooltip_text are parallel: text i belongs to the day at flat
            // position tooltip_index i.
            for (int i = 0; i < tooltip_indexes.length(); i++) {
                tooltip_index.add(i, tooltip_indexes.getInt(i));
                tooltip_text.add(i, tooltip_texts.getString(i));
            }
            result_rec.setTooltipIndex(tooltip_index);
            result_rec.setTooltipText(tooltip_text);

            JSONArray months = res_obj.getJSONArray("months");
            JSONArray weeks = res_obj.getJSONArray("week_counts");
            int sum = 0;

            // Week counts are summed into the total, e.g. months with 2, 5 and 4 weeks give 11;
            // each count later sets both a month label's height and how many rows that month adds.
            for (int i = 0; i < months.length(); i++) {
                sum += weeks.getInt(i);
                month_name.add(i, months.getString(i));
                week_count.add(i, weeks.getInt(i));
            }
            result_rec.setTotalWeek(sum);
            result_rec.setMonthName(month_name);
            result_rec.setWeekCount(week_count);

            result_rec.setUpTotal(res_obj.getInt("up_total"));
            result_rec.setUpPct(res_obj.getDouble("up_pct"));
            result_rec.setUpDays(res_obj.getInt("up_days"));
            result_rec.setUpColor(res_obj.getString("up_color"));
            result_rec.setDownTotal(res_obj.getInt("down_total"));
            result_rec.setDownPct(res_obj.getDouble("down_pct"));
            result_rec.setDownDays(res_obj.getInt("down_days"));
            result_rec.setDownColor(res_obj.getString("down_color"));
            result_rec.setCumulative(res_obj.getInt("cumulative"));
            result_rec.setCumPercent(res_obj.getDouble("cum_pct"));
            result_rec.setRealtimeIndex(res_obj.getInt("realtime_index"));
        } catch (Throwable e) {
            error = 1;
            e.printStackTrace();
        }
        // Month labels are drawn first, then the day table is cleared and refilled, so repeated
        // responses replace rows rather than append them.
        MonthHeading();
        TableLayout tableLayout = (TableLayout) rootView.findViewById(R.id.days_layout);
        tableLayout.removeAllViews();
        int pos = 0, index = 0;
        // index advances once per week across all months to walk the flat lists in steps of five,
        // while pos advances once per month.
        for (int i = 0; i < result_rec.getWeekCount().size(); i++) {
            for (int j = 0; j < result_rec.getWeekCount().get(i); j++) {
                tableLayout.addView(WeeklyRow(index, pos));
                index++;
            }
            pos++;
        }
        green_red_bar();
        if (error == 0) loaded = true;
    }

    /**
     * Sizes and labels the up and down bars and the cumulative figure from result_rec; runs after
     * each response and from update_realtime.
     */
    private void  green_red_bar() {
        LinearLayout green_layout = (LinearLayout) rootView.findViewById(R.id.green_bar_layout),
                red_layout = (LinearLayout) rootView.findViewById(R.id.red_bar_layout);
        TextView green_bar = (TextView) rootView.findViewById(R.id.green_bar),
                red_bar = (TextView) rootView.findViewById(R.id.red_bar),
                up_chg_view = (TextView) rootView.findViewById(R.id.up_chg_val),
                down_chg_view = (TextView) rootView.findViewById(R.id.down_chg_val);
        up_chg_view.setText(result_rec.getUpTotal() + " (" + String.format(Locale.getDefault(),
                "%.2f", result_rec.getUpPct()) + "%)");
        // Measuring with no constraints gives each label its natural width before layout, which is
        // needed to reserve room beside the bars.
        up_chg_view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        down_chg_view.setText(result_rec.getDownTotal() + " (" + String.format(Locale.getDefault(),
                "%.2f", result_rec.getDownPct()) + "%)");
        down_chg_view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // off reserves 20 px plus the wider of the two labels; the rest of the screen width is
        // split between the bars by day count.
        int off = 20 + (down_chg_view.getMeasuredWidth() >= up_chg_view.getMeasuredWidth() ?
                down_chg_view.getMeasuredWidth() : up_chg_view.getMeasuredWidth());
        green_layout.setMinimumWidth(screen_size.x - off);
        try {
            // Integer share of the free width, e.g. 1080 - 200 = 880 px with 12 up and 8 down days
            // gives 880 * 12 / 20 = 528 px green and 352 px red. With no up or down days the
            // division throws, the catch skips the text and colour, and the bar keeps its previous
            // look.
            green_bar.setMinWidth((screen_size.x - off) * result_rec.getUpDays() /
                    (result_rec.getUpDays() + result_rec.getDownDays()));
            green_bar.setText(String.format(Locale.getDefault(),
                    "%d", result_rec.getUpDays()));
            green_bar.append(" days");
            green_bar.setBackgroundColor(Color.parseColor(result_rec.getUpColor()));
        } catch (ArithmeticException ignore) {
        }
        red_layout.setMinimumWidth(screen_size.x - off);
        try {
            red_bar.setMinWidth((screen_size.x - off) * result_rec.getDownDays() /
                    (result_rec.getUpDays() + result_rec.getDownDays()));
            red_bar.setText(String.format(Locale.getDefault(),
                    "%d", result_rec.getDownDays()));
            red_bar.append(" days");
            red_bar.setBackgroundColor(Color.parseColor(result_rec.getDownColor()));
        } catch (ArithmeticException ignore) {
        }
        TextView cum_view = (TextView) rootView.findViewById(R.id.cum_val);
        // A cumulative percent of exactly 0 leaves the text colour as it was.
        if(result_rec.getCumPercent() > 0)
            cum_view.setTextColor(Color.parseColor(result_rec.getUpColor()));
        else if(result_rec.getCumPercent() < 0)
                cum_view.setTextColor(Color.parseColor(result_rec.getDownColor()));
        cum_view.setText(result_rec.getCumulative() + " (" + String.format(Locale.getDefault(),
                "%.2f", result_rec.getCumPercent()) + "%)");
    }

    /**
     * Redraws only the bars and totals from the current result_rec without fetching; result_rec
     * must be non-null.
     */
    public void update_realtime() {
        green_red_bar();
    }
}
