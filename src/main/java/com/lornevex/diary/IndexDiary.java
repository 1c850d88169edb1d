/*
 * Fetches a 30-day diary for the fragment's current index code, parses the JSON reply into an
 * IndexDiaryRecord and draws it into the fragment's view. The view has month labels, one table row
 * of five day cells per week, and a proportional up/down bar with cumulative change. The
 * constructor sizes cells from the screen width and adds the weekday heading once. start() sends
 * the request, and asyncResponse() rebuilds the grid from result_rec. update_realtime() only
 * redraws the bar, so it relies on result_rec from an earlier response. Tapping a cell that has a
 * date opens tipWindow, which destroy() dismisses.
 */
package com.lornevex.diary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lornevex.queryTask.DoQueryTask;
import com.lornevex.queryTask.IndexDiaryRecord;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.MarketFragment;
import rti.business.R;

public class IndexDiary implements DoQueryTask.OnAsyncRequestComplete {
	private MarketFragment activity;
	private Context context;
	private View fragmentView;
	/**
	 * The initial values are replaced in the constructor before any cell is built.
	 */
	private int BORDER_SIZE=1, rect_width=50, rect_height=30;
	/**
	 * The blank first label gives the heading six cells, while each weekly row holds five day
	 * cells.
	 */
	private String[] dayNames = {"   ", "Mon", "Tue", "Wed", "Thu", "Fri"};
	private Point screen_size = new Point();
	public TooltipWindow tipWindow;
	public boolean loaded = false;
	
	public IndexDiaryRecord result_rec = null;
	
	// Constructor
	public IndexDiary(MarketFragment f, View v) {
		activity = f;
		fragmentView = v;
		context = v.getContext();
		// One density-independent pixel in screen pixels, e.g. 3 on a density-3.0 display.
		BORDER_SIZE = (int) (1 * activity.getResources().getDisplayMetrics().density);
		activity.getActivity().getWindowManager().getDefaultDisplay().getSize(screen_size);
		// Example: a 1080 px wide screen at density 3 gives 180 - 18 = 162 for rect_width, and
		// 162*3/5 = 97 for rect_height, with integer division applied after the multiply.
		rect_width = (screen_size.x / 6) - (BORDER_SIZE * 6);
		rect_height = rect_width * 3/5;
		init_screen();
		tipWindow = new TooltipWindow(context);
	}
	
	public void start() {
		// loaded stays false until a response parses without error.
		loaded = false;
		String get_url = Application1.getInstance().baseUrl + "/rtibusiness/idx_30days_diary.jsp?kode=" + activity.getIndex();
		DoQueryTask myTask = new DoQueryTask(activity.getActivity(), this, "POST");
		myTask.execute(get_url);
	}
	
	public void destroy() {
		// Only an open tooltip is dismissed, so calling this more than once is harmless.
		if ((tipWindow!=null) && (tipWindow.isTooltipShown())) {
			tipWindow.dismissTooltip();
		}
	}

	private void init_screen() {
		TableRow tRow = new TableRow(context);
        TableRow.LayoutParams tLayout = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right and bottom margins leave a BORDER_SIZE gap between cells, forming the grid
        // lines.
        tLayout.setMargins(0, 0, BORDER_SIZE, BORDER_SIZE);
        TableLayout heading = (TableLayout) fragmentView.findViewById(R.id.heading_layout);
    	for (int i=0; i<dayNames.length; i++) {
    		TextView tView = LabelCell(dayNames[i], rect_height);
    		tView.setLayoutParams(tLayout);
    		tRow.addView(tView);
        }
		heading.addView(tRow);
	}
	
	private void MonthHeading() {
		if (result_rec != null) {
			LinearLayout months = (LinearLayout) fragmentView.findViewById(R.id.month_layout);
			months.removeAllViews();
			for(int i=0;i<result_rec.getMonthName().size();i++) {
				// A month label spans its weeks' rows, including their gaps, less one pixel. For
				// example, rect_height 97, border 3 and 4 weeks gives 100*4-1 = 399.
				TextView tView = LabelCell(result_rec.getMonthName().get(i), ((rect_height+BORDER_SIZE)
											*result_rec.getWeekCount().get(i))-1);
				months.addView(tView);
			}
		}
	}
	
	private TableRow WeeklyRow(int x, int y) {
		TableRow tRow = new TableRow(context);
        TableRow.LayoutParams tLayout = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tLayout.setMargins(0, 0, BORDER_SIZE, BORDER_SIZE);
		// Only row y of this array is filled. Each call returns a new row and keeps no reference
		// to the cells.
		TextView[][] result = new TextView[result_rec.getTotalWeek()][5];
    	for (int j=0; j<5; j++) {
    		result[y][j] = LabelCell(" ", rect_height);
    		result[y][j].setLayoutParams(tLayout);
    		result[y][j].setTypeface(Typeface.DEFAULT);
    		// Cell j of overall week x reads flat entry j+5*x of the per-day lists. For example,
    		// week 2, Wednesday (j=2) reads entry 12.
    		result[y][j].setBackgroundColor(Color.parseColor(result_rec.getDateColor().get(j+(5*x))));
    		// A zero date leaves the cell showing the blank label from LabelCell, and its click
    		// does nothing.
    		if (result_rec.getDates().get(j+(5*x)) != 0)
    			result[y][j].setText(String.format(Locale.getDefault(), "%d", result_rec.getDates().get(j+(5*x))));
    		// The tag carries the flat index so the click handler can find this cell's date.
    		result[y][j].setTag(j+(5*x));
    		result[y][j].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second tap while a tooltip is open is ignored.
					if ((tipWindow.isTooltipShown()==false) && 
							(result_rec.getDates().get((Integer) v.getTag()) != 0))
						tipWindow.showToolTip(v, result_rec);
				}
    		});
    		tRow.addView(result[y][j]);
    	}
		
		return tRow;
	}
	
	/**
	 * Builds the shared cell style: grey background, white centred 14sp text, at least rect_width
	 * wide and cheight tall.
	 */
	private TextView LabelCell(String label, int cheight) {
		LinearLayout.LayoutParams tLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tLayout.setMargins(0, 0, BORDER_SIZE, BORDER_SIZE);
		TextView tView = new TextView(context);
		tView.setLayoutParams(tLayout);
		tView.setMinimumWidth(rect_width);
		tView.setMinimumHeight(cheight);
		tView.setGravity(Gravity.CENTER);
		tView.setBackgroundColor(Color.parseColor("#808080"));
		tView.setTextColor(Color.WHITE);
		tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tView.setText(label);
		return tView;
	}
	
	// OnAsyncRequestComplete callback
 	@Override
 	public void asyncResponse(String response) {
 		boolean errorFlag = false;
 		// An empty reply returns before any drawing, so the previous grid and result_rec stay as
 		// they were.
 		if (response.equals("")) {
 			return;
 		}
 		else {
 			// A new record replaces the old one, so nothing from the previous response carries
 			// over.
 			result_rec = new IndexDiaryRecord();
 			ArrayList<Integer> dates = new ArrayList<Integer>();
 			ArrayList<Double> prices = new ArrayList<Double>();
 			ArrayList<Double> changes = new ArrayList<Double>();
 			ArrayList<Double> chg_percents = new ArrayList<Double>();
 			ArrayList<String> date_color = new ArrayList<String>();
 			ArrayList<Integer> tooltip_index = new ArrayList<Integer>();
 			ArrayList<String> tooltip_text = new ArrayList<String>();
 			ArrayList<String> month_name = new ArrayList<String>();
 			ArrayList<Integer> week_count = new ArrayList<Integer>();
 	    	try {
 				JSONObject jsonObj = new JSONObject(response);
 				JSONObject rootObj = jsonObj.getJSONObject("results");
 				// Index Code
 				result_rec.setIndexCode(rootObj.getString("code"));
 				// 30 days diary
 				JSONArray dateObj = rootObj.getJSONArray("dates");
 				JSONArray priceObj = rootObj.getJSONArray("prices");
 				JSONArray changeObj = rootObj.getJSONArray("changes");
 				JSONArray chgPercentObj = rootObj.getJSONArray("chg_pct");
 				JSONArray dateColorObj = rootObj.getJSONArray("date_color");
 				// The dates array sets the loop length. If any parallel array is shorter, its get
 				// call throws, and the catch below handles it.
 				for (int i=0; i<dateObj.length(); i++) {
 					dates.add(i, dateObj.getInt(i));
 					prices.add(i, priceObj.getDouble(i));
 					changes.add(i, changeObj.getDouble(i));
 					chg_percents.add(i, chgPercentObj.getDouble(i));
 					date_color.add(i, dateColorObj.getString(i));
 				}
 				result_rec.setDates(dates);
 				result_rec.setClosingPrice(prices);
 				result_rec.setChangePrice(changes);
 				result_rec.setChangePercent(chg_percents);
 				result_rec.setDateColor(date_color);
 				// Tooltip
 				JSONArray tooltipIndexObj = rootObj.getJSONArray("tooltip_index");
 				JSONArray tooltipTextObj = rootObj.getJSONArray("tooltip_text");
 				for (int i=0; i<tooltipIndexObj.length(); i++) {
 					tooltip_index.add(i, tooltipIndexObj.getInt(i));
 					tooltip_text.add(i, tooltipTextObj.getString(i));
 				}
 				result_rec.setTooltipIndex(tooltip_index);
 				result_rec.setTooltipText(tooltip_text);
 				// Month header
 				JSONArray months = rootObj.getJSONArray("months");
 				JSONArray week_total = rootObj.getJSONArray("week_counts");
 				// Total week count
 				int _tweek_ = 0;
 				// The total week count is the sum of week_counts, e.g. [5, 4] gives 9. It sizes
 				// the cell array in WeeklyRow.
 				for (int i=0; i<months.length(); i++) {
 					_tweek_ += week_total.getInt(i);
 					month_name.add(i, months.getString(i));
 					week_count.add(i, week_total.getInt(i));
 				}
 				result_rec.setTotalWeek(_tweek_);
 				result_rec.setMonthName(month_name);
 				result_rec.setWeekCount(week_count);
 				// Calculate UP-DOWN Bar
 				result_rec.setUpTotal(rootObj.getDouble("up_total"));
 				result_rec.setUpPct(rootObj.getDouble("up_pct"));
 				result_rec.setUpDays(rootObj.getInt("up_days"));
 				result_rec.setUpColor(rootObj.getString("up_color"));
 				result_rec.setDownTotal(rootObj.getDouble("down_total"));
 				result_rec.setDownPct(rootObj.getDouble("down_pct"));
 				result_rec.setDownDays(rootObj.getInt("down_days"));
 				result_rec.setDownColor(rootObj.getString("down_color"));
 				result_rec.setCumulative(rootObj.getDouble("cumulative"));
 				result_rec.setCumPercent(rootObj.getDouble("cum_pct"));
 				result_rec.setRealtimeIndex(rootObj.getInt("realtime_index"));
 			} catch (Throwable e) {
 				errorFlag = true;
 				e.printStackTrace();
 			}
 		}
		// The grid is rebuilt from scratch on each response, after the month labels are replaced.
		MonthHeading();
		TableLayout days_layout = (TableLayout) fragmentView.findViewById(R.id.days_layout);
		days_layout.removeAllViews();
		// x counts weeks overall, y counts months
        int x=0, y=0;
    	// Weeks are drawn in month order, so x runs on across months and addresses the flat day
    	// lists in sequence.
    	for (int month=0; month<result_rec.getWeekCount().size(); month++) {
        	for (int week=0; week<result_rec.getWeekCount().get(month); week++) {
        		days_layout.addView(WeeklyRow(x, y));
        		x++;
        	}
        	y++;
        }
    	green_red_bar();
    	if (errorFlag==false) loaded = true;
 	}
 	
 	// Green/red / up/down bar
 	private void green_red_bar() {
 		LinearLayout green_bar = (LinearLayout) fragmentView.findViewById(R.id.green_bar_layout);
 		LinearLayout red_bar = (LinearLayout) fragmentView.findViewById(R.id.red_bar_layout);
 		TextView pGreenView = (TextView) fragmentView.findViewById(R.id.green_bar);
 		TextView pRedView = (TextView)fragmentView.findViewById(R.id.red_bar);
 		TextView uTotalView = (TextView)fragmentView.findViewById(R.id.up_chg_val);
 		TextView dTotalView = (TextView)fragmentView.findViewById(R.id.down_chg_val);
 		uTotalView.setText(String.format(Locale.getDefault(), "%.3f", result_rec.getUpTotal()) + 
 				 	" (" + String.format(Locale.getDefault(), "%.2f", result_rec.getUpPct()) + "%)");
 		// measure(0,0) asks for the natural size, so the wider of the two totals decides the space
 		// left for the bars.
 		uTotalView.measure(0,0);
 		dTotalView.setText(String.format(Locale.getDefault(), "%.3f", result_rec.getDownTotal()) + 
 			 	" (" + String.format(Locale.getDefault(), "%.2f", result_rec.getDownPct()) + "%)");
 		dTotalView.measure(0,0);
 		int tot_margin=0;
 		if (dTotalView.getMeasuredWidth()>uTotalView.getMeasuredWidth()) 
 			tot_margin = dTotalView.getMeasuredWidth();
 		else
 			tot_margin = uTotalView.getMeasuredWidth();
 		tot_margin += 20; // spacing
 		// Calculate bar
 		green_bar.setMinimumWidth(screen_size.x - tot_margin);
 		try {
 			// The green width is proportional to up days. For example, 800 px available with 12 up
 			// and 8 down gives 12*800/20 = 480. If both counts are zero, the division throws, and
 			// that bar's text and colour are left unchanged.
 			pGreenView.setMinWidth((result_rec.getUpDays() * (screen_size.x - tot_margin))/(result_rec.getUpDays() + result_rec.getDownDays()));
 			pGreenView.setText(String.format(Locale.getDefault(), "%d", result_rec.getUpDays()));
 			pGreenView.append(" days");
 			pGreenView.setBackgroundColor(Color.parseColor(result_rec.getUpColor()));
 		} catch (java.lang.ArithmeticException e) {}
 		red_bar.setMinimumWidth(screen_size.x - tot_margin);
 		try {
 			// Same proportion for down days, so the two widths together come to about the
 			// available width.
 			pRedView.setMinWidth((result_rec.getDownDays() * (screen_size.x - tot_margin))/(result_rec.getUpDays() + result_rec.getDownDays()));
 			pRedView.setText(String.format(Locale.getDefault(), "%d", result_rec.getDownDays()));
 			pRedView.append(" days");
 			pRedView.setBackgroundColor(Color.parseColor(result_rec.getDownColor()));
 		} catch (java.lang.ArithmeticException e) {}
 		// Cumulative change
 		TextView cumValView = (TextView) fragmentView.findViewById(R.id.cum_val);
 		// A cumulative percent of exactly zero keeps the view's existing text colour.
 		if (result_rec.getCumPercent()>0)
 			cumValView.setTextColor(Color.parseColor(result_rec.getUpColor()));
 		else if (result_rec.getCumPercent()<0)
 			cumValView.setTextColor(Color.parseColor(result_rec.getDownColor()));
 		cumValView.setText(String.format(Locale.getDefault(), "%.3f", result_rec.getCumulative()) + 
 							" (" + String.format(Locale.getDefault(), "%.2f", result_rec.getCumPercent()) + "%)");
	}

	/**
	 * Redraws only the bar and cumulative text from the stored record, without a new request.
	 */
	public void update_realtime() {
		green_red_bar();
	}

}
