/*
 * Builds a grid of recent trading days with five weekday columns, a strip of month labels, and up,
 * down and cumulative summary bars inside an Android view tree, all from JSON text passed to
 * loadData. A constructor picks the mode (0 for a DiaryHostFragment, 1 for a ChartPeriodFragment),
 * sizes cells from the screen width and adds the fixed header row. requestData clears loaded and
 * hands a mode-specific URL to a new DiaryFetchTask. loadData parses the JSON into a
 * StockDiaryData (mode 0) or an IndexDiaryData (other modes) kept in data. It then rebuilds the
 * month strip and grid and calls bindStats or bindStatsInt for the matching type. loaded turns
 * true only when parsing threw nothing.
 */
package app.diary;

import app.chart.ChartLoader;

import app.stock.ui.ChartPeriodFragment;
import app.ui.DiaryHostFragment;
import app.quote.ClickDispatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.diary.data.DiaryFetchTask;
import app.diary.data.IndexDiaryData;
import app.diary.data.StockDiaryData;

import rti.business.Application1;
import rti.business.R;
import rti.business.stock.StockActivity;

/**
 * Holds the host fragment, its root view and the computed cell sizes; every view it fills is
 * looked up in root by id, so the root layout must contain monthly_headers_table, monthly_bar,
 * diary_table_layout and the summary views.
 */
public final class DiaryTableBuilder {
  /**
   * Fixed by the constructor used, 0 or 1; loadData and requestData treat any value other than 0
   * the same way.
   */
  public final int mode;
  
  public final Fragment host;
  public final View root;
  public final Context context;
  public final ChartLoader chartView;
  
  /**
   * Pixel gap placed right and below every cell; the constructor sets it to one
   * density-independent pixel truncated to int, e.g. 3 at density 3.0, and 0 at any density below
   * 1.
   */
  public int margin = 1;
  
  /**
   * These defaults are always overwritten by the constructors, which derive both sizes from the
   * screen width.
   */
  public int cellWidth = 50;
  public int cellHeight = 30;
  
  /**
   * Six header texts, one more than the five cells of each grid row; the first entry is blank.
   */
  private final String[] headers = {"   ", "Mon", "Tue", "Wed", "Thu", "Fri"};
  /**
   * Stays at 0,0 when the host has no activity at construction time; cellWidth then becomes -6 ×
   * margin and the summary bars are sized from a zero width.
   */
  public final Point screenSize = new Point();
  
  /**
   * Cleared by requestData and set only by loadData after a parse that threw nothing.
   */
  public boolean loaded = false;
  
  /**
   * Holds a StockDiaryData after a mode 0 load or an IndexDiaryData otherwise, and is null until
   * the first non-empty result reaches loadData; bindStats and bindStatsInt cast it without
   * checks, so each must only follow a load in its own mode.
   */
  public Object data;
  
  /**
   * Mode 0 constructor; root must already be inflated because the header row is added at once, and
   * every construction on the same root adds one more header row since the table is not cleared.
   */
  public DiaryTableBuilder(DiaryHostFragment host, View root)
  {
    mode = 0;
	this.data = null;
    this.host = host;
    this.root = root;
    this.context = root.getContext();
    DisplayMetrics dMetric = host.getResources().getDisplayMetrics();
    this.margin = (int) (dMetric.density * 1);
    
    // screenSize must be filled before the cell sizes are derived from it below.
    if(host.getActivity() != null)
    	host.getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
    
    // Six equal columns across the screen, each shrunk by six margins: at 1080 px wide with margin
    // 3, cellWidth = 180 - 18 = 162 and cellHeight = 162 × 3 / 5 = 97, since integer division
    // drops the 0.2.
    this.cellWidth = (screenSize.x / 6) - (margin * 6);
    cellHeight = cellWidth * 3/5;
    
    // The header cells use the same right and bottom margin as the grid cells, so header and grid
    // columns line up.
    TableRow row = new TableRow(context);
    TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.setMargins(0, 0, margin, margin);
    TableLayout table = (TableLayout) root.findViewById(R.id.monthly_headers_table);
    for(int i=0; i<6; i++) {
      TextView tv = createLabel(headers[i], cellHeight);
      tv.setLayoutParams(lp);
      row.addView(tv);
    }
    table.addView(row);
    chartView = new ChartLoader(context, 120);
  }
  
  /**
   * Produces the gray, centered, white 14sp cell used for mode 0 headers, month labels and grid
   * days; width and height are minimums, so longer text can still widen the cell.
   */
  public TextView createLabel(String text, int height) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(0, 0, margin, margin);
    TextView tv = new TextView(context);
    tv.setLayoutParams(params);
    tv.setMinimumWidth(cellWidth);
    tv.setMinimumHeight(height);
    tv.setGravity(Gravity.CENTER);
    tv.setBackgroundColor(Color.parseColor("#808080"));
    tv.setTextColor(Color.WHITE);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);    
    tv.setText(text);
    return tv;
  }
  
  /**
   * Produces a cell with exactly the same settings as createLabel; mode 1 uses it for the header,
   * the month strip and the grid.
   */
  public TextView createLabelCompact(String text, int height) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(0, 0, margin, margin);
    TextView tv = new TextView(context);
    tv.setLayoutParams(params);
    tv.setMinimumWidth(cellWidth);
    tv.setMinimumHeight(height);
    tv.setGravity(Gravity.CENTER);
    tv.setBackgroundColor(Color.parseColor("#808080"));
    tv.setTextColor(Color.WHITE);
	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	tv.setText(text);
	
    return tv;
  }
  
  /**
   * Parses one response and rebuilds the views; an empty string does nothing, leaving data, the
   * views and loaded as they were. The text must be JSON with a "results" object; a missing key or
   * a wrong value type is caught and printed, the fields not yet reached keep the defaults set
   * before parsing, the views are still rebuilt, and loaded stays false.
   */
  public final void loadData(String result)
  {
	// Mode 0 reads prices, changes and the up, down and cumulative totals with getDouble; the
	// default branch reads the same keys with getInt.
	switch(mode)
	{
		case 0:
			if(!result.equals("")) {
				// A fresh object replaces any earlier data and every field gets an empty list, a
				// zero or a default color first, so a failed parse renders from those values
				// instead of from the previous load.
				data = new StockDiaryData();
			    Throwable ex = null;
			    ArrayList<Integer> dates = new ArrayList<>();
			    ArrayList<Double> prices = new ArrayList<>();
			    ArrayList<Double> changes = new ArrayList<>();
			    ArrayList<Double> changes_pct = new ArrayList<>();
			    ArrayList<String> date_colors = new ArrayList<>();
			    ArrayList<String> freqs = new ArrayList<>();
			    ArrayList<String> volumes = new ArrayList<>();
			    ArrayList<String> values = new ArrayList<>();
			    ArrayList<Integer> idx_temp = new ArrayList<>();
			    ArrayList<String> txt_temp = new ArrayList<>();
			    ArrayList<String> months = new ArrayList<>();
			    ArrayList<Integer> wcounts = new ArrayList<>();
			    int msum = 0;
			    
			    ((StockDiaryData) data).a = new ArrayList<>(40);
			    ((StockDiaryData) data).b = new ArrayList<>(40);
			    ((StockDiaryData) data).c = new ArrayList<>(40);
			    ((StockDiaryData) data).d = new ArrayList<>(40);
			    ((StockDiaryData) data).e = new ArrayList<>(40);
			    ((StockDiaryData) data).f = new ArrayList<>(40);
			    ((StockDiaryData) data).g = new ArrayList<>(40);
			    ((StockDiaryData) data).h = new ArrayList<>(40);
			    ((StockDiaryData) data).i = new ArrayList<>(10);
			    ((StockDiaryData) data).j = new ArrayList<>(10);
			    ((StockDiaryData) data).k = new ArrayList<>(3);
			    ((StockDiaryData) data).l = new ArrayList<>(3);
			    ((StockDiaryData) data).m = 0;
			    ((StockDiaryData) data).n = 0.0;
			    ((StockDiaryData) data).o = 0.0;
			    ((StockDiaryData) data).p = "#DAA520FF";
			    ((StockDiaryData) data).q = 0;
			    ((StockDiaryData) data).r = 0.0;
			    ((StockDiaryData) data).s = 0.0;
			    ((StockDiaryData) data).t = "#DAA520FF";
			    ((StockDiaryData) data).u = "#DAA520FF";
			    ((StockDiaryData) data).v = 0.0;
			    ((StockDiaryData) data).w = 0.0;
			    ((StockDiaryData) data).x = 0;
			    ((StockDiaryData) data).y = 0;
			    
			    try {
					JSONObject jo1 = new JSONObject(result);
					JSONObject jo2 = jo1.getJSONObject("results");
					// The returned value is discarded; the call only makes the parse fail when
					// "code" is missing.
					jo2.getString("code");
					JSONArray ja = jo2.getJSONArray("dates");
					JSONArray ja2 = jo2.getJSONArray("prices");
					JSONArray ja3 = jo2.getJSONArray("changes");
					JSONArray ja4 = jo2.getJSONArray("chg_pct");
					JSONArray ja5 = jo2.getJSONArray("date_color");
					JSONArray ja6 = jo2.getJSONArray("freq");
					JSONArray ja7 = jo2.getJSONArray("vol");
					JSONArray ja8 = jo2.getJSONArray("val");
					
					// simpan data untuk tiap kolom deskriptor
					for(int i=0; i<ja.length(); i++) {
						// The dates array sets the length; if any other day array is shorter, its
						// getter throws JSONException here and every field assigned after this
						// loop keeps its default.
						dates.add(i, ja.getInt(i));
						prices.add(i, ja2.getDouble(i));
						changes.add(i, ja3.getDouble(i));
						changes_pct.add(i, ja4.getDouble(i));
						date_colors.add(i, ja5.getString(i));
						freqs.add(i, ja6.getString(i));
						volumes.add(i, ja7.getString(i));
						values.add(i, ja8.getString(i));
					}
					((StockDiaryData) data).a = dates;
					((StockDiaryData) data).b = prices;
					((StockDiaryData) data).c = changes;
					((StockDiaryData) data).d = changes_pct;
					((StockDiaryData) data).e = date_colors;
					((StockDiaryData) data).f = freqs;
					((StockDiaryData) data).g = volumes;
					((StockDiaryData) data).h = values;
					
					ja = jo2.getJSONArray("tooltip_index");
					ja2 = jo2.getJSONArray("tooltip_text");
					// simpan data untuk tooltip array
					for(int i=0; i<ja.length(); i++) {
						// tooltip_text must have at least as many entries as tooltip_index, or the
						// parse stops here.
						idx_temp.add(i, ja.getInt(i));
						txt_temp.add(i, ja2.getString(i));
					}
					((StockDiaryData) data).i = idx_temp;
					((StockDiaryData) data).j = txt_temp;
					
					// Month labels and week counts are stored after the day lists, so a parse that
					// stops earlier leaves the week count list empty and no month labels or grid
					// rows are drawn.
					ja = jo2.getJSONArray("months");
					ja2 = jo2.getJSONArray("week_counts");
					// simpan data untuk label bulan dan minggu
					for(int i=0; i<ja.length(); i++) {
						// The running sum equals the number of five-day grid rows built below;
						// week counts 4, 5 and 1 give 10 rows, which read the first 50 entries of
						// the day lists.
						msum += ja2.getInt(i);
						months.add(i, ja.getString(i));
						wcounts.add(i, ja2.getInt(i));
					}
					((StockDiaryData) data).y = msum;
					((StockDiaryData) data).k =	months;
					((StockDiaryData) data).l = wcounts;
					
					// simpan data up list
					((StockDiaryData) data).n = jo2.getDouble("up_total");
					((StockDiaryData) data).o = jo2.getDouble("up_pct");
					((StockDiaryData) data).m = jo2.getInt("up_days");
					((StockDiaryData) data).p = jo2.getString("up_color");
					
					// simpan data down list
					((StockDiaryData) data).r = jo2.getDouble("down_total");
					((StockDiaryData) data).s = jo2.getDouble("down_pct");
					((StockDiaryData) data).q = jo2.getInt("down_days");
					((StockDiaryData) data).t = jo2.getString("down_color");
					((StockDiaryData) data).u = jo2.getString("unchg_color");
					
					// simpan data cumulative
					((StockDiaryData) data).v = jo2.getDouble("cumulative");
					((StockDiaryData) data).w = jo2.getDouble("cum_pct");
					((StockDiaryData) data).x = jo2.getInt("realtime_index");
				} catch(Throwable t) {
					// Keeping the exception lets drawing go ahead while loaded stays false.
					ex = t;
					t.printStackTrace();
				}
				
				LinearLayout tbm; // layout untuk label bulan
				
				if(((StockDiaryData) data) != null) {
					int i;
					tbm = (LinearLayout) root.findViewById(R.id.monthly_bar);
					// Each month label is as tall as its grid rows, weeks × (cellHeight + margin)
					// minus one pixel; with cellHeight 97 and margin 3 a four-week month gets a
					// 399 px label.
					int unit = margin + cellHeight;
					// Clearing first makes a repeated load replace the labels rather than append
					// to them.
					tbm.removeAllViews();
					for(i=0; i<((StockDiaryData) data).k.size(); i++)
					{
						int space = ((StockDiaryData) data).l.get(i) * unit;
						tbm.addView(createLabel(((StockDiaryData) data).k.get(i), space - 1));
					}
					
				}
				
				TableLayout tbl = (TableLayout) root.findViewById(R.id.diary_table_layout);
				
				// running row number over all months; each row holds 5 trading days
				int weekIndex = 0;
				int month;
				tbl.removeAllViews();
				// Rows are added month by month and weekIndex keeps counting across months, so
				// column i of running row r reads list index i + 5r; the third row overall (r = 2)
				// in the Thu column (i = 3) reads index 13. If the day lists hold fewer than 5 ×
				// total weeks entries, get throws IndexOutOfBoundsException outside the try and
				// loadData exits.
				for(month=0; month<((StockDiaryData) data).l.size(); month++)
				{
					for(int w=0; w<((StockDiaryData) data).l.get(month); w++)
					{

						TableRow row = new TableRow(context);
						TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, margin, margin);
						TextView[][] tv = new TextView[((StockDiaryData) data).y][5];

						for(int i=0; i<5; i++)
						{
							tv[month][i] = createLabel(" ", cellHeight);
							tv[month][i].setLayoutParams(lp);
							tv[month][i].setTypeface(Typeface.DEFAULT);
							// Color.parseColor throws IllegalArgumentException for a date_color
							// string it cannot parse, and that is not caught here either.
							tv[month][i].setBackgroundColor(Color.parseColor(((StockDiaryData) data).e.get(i + (weekIndex * 5))));
							// A date of 0 leaves the cell showing a single space while its
							// background still comes from date_color.
							if(((StockDiaryData) data).a.get(i + (weekIndex * 5)) != 0)
							{
								tv[month][i].setText(String.format(Locale.ENGLISH,"%d", ((StockDiaryData)data).a.get(i + (weekIndex * 5))));
							}
							// The tag holds the flat list index of the day, the only value tying a
							// clicked cell back to the parsed lists.
							tv[month][i].setTag(i + (weekIndex * 5));
							tv[month][i].setOnClickListener(new ClickDispatcher(20, this));
							row.addView(tv[month][i]);
						}
						tbl.addView(row);
						weekIndex += 1;
					}
				}
				
				// Summary bars are filled after the grid, and this runs even after a failed parse,
				// using the defaults set above.
				bindStats();

				if(ex == null) {
					loaded = true;
				}
			}
			break;
		default:
			// Same flow as mode 0, except that integer totals are read, cells come from
			// createLabelCompact, ClickDispatcher receives 21 instead of 20, and bindStatsInt
			// fills the summary.
			if(!result.equals("")) {
				data = new IndexDiaryData();
			    Throwable ex = null;
			    ArrayList<Integer> dates = new ArrayList<>();
			    ArrayList<Integer> prices = new ArrayList<>();
			    ArrayList<Integer> changes = new ArrayList<>();
			    ArrayList<Double> changes_pct = new ArrayList<>();
			    ArrayList<String> date_colors = new ArrayList<>();
			    ArrayList<String> freqs = new ArrayList<>();
			    ArrayList<String> volumes = new ArrayList<>();
			    ArrayList<String> values = new ArrayList<>();
			    ArrayList<Integer> idx_temp = new ArrayList<>();
			    ArrayList<String> txt_temp = new ArrayList<>();
			    ArrayList<String> months = new ArrayList<>();
			    ArrayList<Integer> wcounts = new ArrayList<>();
			    int msum = 0;
			    
			    ((IndexDiaryData) data).a = new ArrayList<>(40);
			    ((IndexDiaryData) data).b = new ArrayList<>(40);
			    ((IndexDiaryData) data).c = new ArrayList<>(40);
			    ((IndexDiaryData) data).d = new ArrayList<>(40);
			    ((IndexDiaryData) data).e = new ArrayList<>(40);
			    ((IndexDiaryData) data).f = new ArrayList<>(40);
			    ((IndexDiaryData) data).g = new ArrayList<>(40);
			    ((IndexDiaryData) data).h = new ArrayList<>(40);
			    ((IndexDiaryData) data).i = new ArrayList<>(10);
			    ((IndexDiaryData) data).j = new ArrayList<>(10);
			    ((IndexDiaryData) data).k = new ArrayList<>(3);
			    ((IndexDiaryData) data).l = new ArrayList<>(3);
			    ((IndexDiaryData) data).m = 0;
			    ((IndexDiaryData) data).n = 0;
			    ((IndexDiaryData) data).o = 0.0;
			    ((IndexDiaryData) data).p = "#DAA520FF";
			    ((IndexDiaryData) data).q = 0;
			    ((IndexDiaryData) data).r = 0;
			    ((IndexDiaryData) data).s = 0.0;
			    ((IndexDiaryData) data).t = "#DAA520FF";
			    ((IndexDiaryData) data).u = "#DAA520FF";
			    ((IndexDiaryData) data).v = 0;
			    ((IndexDiaryData) data).w = 0.0;
			    ((IndexDiaryData) data).x = 0;
			    ((IndexDiaryData) data).y = 0;
			    
			    try {
					JSONObject jo1 = new JSONObject(result);
					JSONObject jo2 = jo1.getJSONObject("results");
					jo2.getString("code");
					JSONArray ja = jo2.getJSONArray("dates");
					JSONArray ja2 = jo2.getJSONArray("prices");
					JSONArray ja3 = jo2.getJSONArray("changes");
					JSONArray ja4 = jo2.getJSONArray("chg_pct");
					JSONArray ja5 = jo2.getJSONArray("date_color");
					JSONArray ja6 = jo2.getJSONArray("freq");
					JSONArray ja7 = jo2.getJSONArray("vol");
					JSONArray ja8 = jo2.getJSONArray("val");
					
					// simpan data untuk tiap kolom deskriptor
					for(int i=0; i<ja.length(); i++) {
						dates.add(i, ja.getInt(i));
						prices.add(i, ja2.getInt(i));
						changes.add(i, ja3.getInt(i));
						changes_pct.add(i, ja4.getDouble(i));
						date_colors.add(i, ja5.getString(i));
						freqs.add(i, ja6.getString(i));
						volumes.add(i, ja7.getString(i));
						values.add(i, ja8.getString(i));
					}
					((IndexDiaryData) data).a = dates;
					((IndexDiaryData) data).b = prices;
					((IndexDiaryData) data).c = changes;
					((IndexDiaryData) data).d = changes_pct;
					((IndexDiaryData) data).e = date_colors;
					((IndexDiaryData) data).f = freqs;
					((IndexDiaryData) data).g = volumes;
					((IndexDiaryData) data).h = values;
					
					ja = jo2.getJSONArray("tooltip_index");
					ja2 = jo2.getJSONArray("tooltip_text");
					// simpan data untuk tooltip array
					for(int i=0; i<ja.length(); i++) {
						idx_temp.add(i, ja.getInt(i));
						txt_temp.add(i, ja2.getString(i));
					}
					((IndexDiaryData) data).i = idx_temp;
					((IndexDiaryData) data).j = txt_temp;
					
					ja = jo2.getJSONArray("months");
					ja2 = jo2.getJSONArray("week_counts");
					// simpan data untuk label bulan dan minggu
					for(int i=0; i<ja.length(); i++) {
						msum += ja2.getInt(i);
						months.add(i, ja.getString(i));
						wcounts.add(i, ja2.getInt(i));
					}
					((IndexDiaryData) data).y = msum;
					((IndexDiaryData) data).k =	months;
					((IndexDiaryData) data).l = wcounts;
					
					// simpan data up list
					((IndexDiaryData) data).n = jo2.getInt("up_total");
					((IndexDiaryData) data).o = jo2.getDouble("up_pct");
					((IndexDiaryData) data).m = jo2.getInt("up_days");
					((IndexDiaryData) data).p = jo2.getString("up_color");
					
					// simpan data down list
					((IndexDiaryData) data).r = jo2.getInt("down_total");
					((IndexDiaryData) data).s = jo2.getDouble("down_pct");
					((IndexDiaryData) data).q = jo2.getInt("down_days");
					((IndexDiaryData) data).t = jo2.getString("down_color");
					((IndexDiaryData) data).u = jo2.getString("unchg_color");
					
					// simpan data cumulative
					((IndexDiaryData) data).v = jo2.getInt("cumulative");
					((IndexDiaryData) data).w = jo2.getDouble("cum_pct");
					((IndexDiaryData) data).x = jo2.getInt("realtime_index");
				} catch(Throwable t) {
					ex = t;
					t.printStackTrace();
				}
				
				LinearLayout tbm; // layout untuk label bulan
				
				if(((IndexDiaryData) data) != null) {
					int i;
					tbm = (LinearLayout) root.findViewById(R.id.monthly_bar);
					int unit = margin + cellHeight;
					tbm.removeAllViews();
					for(i=0; i<((IndexDiaryData) data).k.size(); i++)
					{
						int space = ((IndexDiaryData) data).l.get(i) * unit;
						tbm.addView(createLabelCompact(((IndexDiaryData) data).k.get(i), space - 1));
					}
					
				}
				
				TableLayout tbl = (TableLayout) root.findViewById(R.id.diary_table_layout);
				
				// running row number over all months; each row holds 5 trading days
				int weekIndex = 0;
				int month;
				tbl.removeAllViews();
				for(month=0; month<((IndexDiaryData) data).l.size(); month++)
				{
					for(int w=0; w<((IndexDiaryData) data).l.get(month); w++)
					{

						TableRow row = new TableRow(context);
						TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, margin, margin);
						TextView[][] tv = new TextView[((IndexDiaryData) data).y][5];

						for(int i=0; i<5; i++)
						{
							tv[month][i] = createLabelCompact(" ", cellHeight);
							tv[month][i].setLayoutParams(lp);
							tv[month][i].setTypeface(Typeface.DEFAULT);
							tv[month][i].setBackgroundColor(Color.parseColor(((IndexDiaryData) data).e.get(i + (weekIndex * 5))));
							if(((IndexDiaryData) data).a.get(i + (weekIndex * 5)) != 0)
							{
								tv[month][i].setText(String.format(Locale.ENGLISH,"%d", ((IndexDiaryData)data).a.get(i + (weekIndex * 5))));
							}
							tv[month][i].setTag(i + (weekIndex * 5));
							// Each cell gets its own ClickDispatcher bound to this builder,
							// created once per day cell on every load.
							tv[month][i].setOnClickListener(new ClickDispatcher(21, this));
							row.addView(tv[month][i]);
						}
						tbl.addView(row);
						weekIndex += 1;
					}
				}
				
				// bindStatsInt matches the IndexDiaryData stored here; bindStats would fail its
				// cast to StockDiaryData.
				bindStatsInt();

				if(ex == null) {
					loaded = true;
				}
			}
	}
  }
  
  /**
   * Fills the up and down bars and the cumulative text from a StockDiaryData, so it only works
   * after a mode 0 load; totals print with three decimals and percentages with two, so 12.5 and
   * 3.456 become "12.500 (3.46%)".
   */
  public void bindStats()
  {
	  LinearLayout up_bar = (LinearLayout) root.findViewById(R.id.up_bar);
	  LinearLayout down_bar = (LinearLayout) root.findViewById(R.id.down_bar);
	  TextView up_days = (TextView) root.findViewById(R.id.up_days);
	  TextView down_days = (TextView) root.findViewById(R.id.down_days);
	  TextView up_total = (TextView) root.findViewById(R.id.up_total);
	  TextView down_total = (TextView) root.findViewById(R.id.down_total);
	  
	  up_total.setText(String.format(Locale.ENGLISH,"%.3f", ((StockDiaryData) data).n) + " (" + String.format(Locale.ENGLISH,"%.2f", ((StockDiaryData) data).o) + "%)");
	  // measure(0, 0) passes an unspecified size spec, so getMeasuredWidth below reports the
	  // natural width of the text just set, before any layout pass.
	  up_total.measure(0, 0);
	  
	  down_total.setText(String.format(Locale.ENGLISH,"%.3f", ((StockDiaryData) data).r) + " (" + String.format(Locale.ENGLISH,"%.2f", ((StockDiaryData) data).s) + "%)");
	  down_total.measure(0, 0);
	  
	  // Both bars leave room for the wider of the two total texts plus a 20 px gutter: texts of
	  // 260 and 280 px on a 1080 px screen give total 300, so each bar is at least 780 px wide.
	  int total = (down_total.getMeasuredWidth() >= up_total.getMeasuredWidth()) ? down_total.getMeasuredWidth() : up_total.getMeasuredWidth();

	  
	  int gutter = 20;
	  total = total + gutter;
	  up_bar.setMinimumWidth(screenSize.x - total);

	  try {
		  // The up label takes its share of that width by day count, multiplying before dividing:
		  // 780 × 12 / (12 + 8) = 468 px, and the down label below gets 780 × 8 / 20 = 312. When
		  // the division throws, the text and color lines are skipped as well, so the label keeps
		  // its old width, text and color.
		  up_days.setMinWidth((screenSize.x - total) * ((StockDiaryData) data).m/(((StockDiaryData) data).m + ((StockDiaryData) data).q));
		  up_days.setText("" + ((StockDiaryData) data).m);
		  up_days.append(" days");
		  up_days.setBackgroundColor(Color.parseColor(((StockDiaryData) data).p));
	  } catch (ArithmeticException ex) {
		  // no up or down days yet: keep the default width
	  }
	  
	  down_bar.setMinimumWidth(screenSize.x - total);

	  try {
		  down_days.setMinWidth((screenSize.x - total) * ((StockDiaryData) data).q/(((StockDiaryData) data).m + ((StockDiaryData) data).q));
		  down_days.setText("" + ((StockDiaryData) data).q);
		  down_days.append(" days");
		  down_days.setBackgroundColor(Color.parseColor(((StockDiaryData) data).t));
	  } catch (ArithmeticException ex) {
		  // no up or down days yet: keep the default width
	  }

	  // cumulative
	  TextView tv_cumul = (TextView) root.findViewById(R.id.cumulative_days);
	  
	  // A positive cumulative percentage takes the up color and a negative one the down color;
	  // exactly zero leaves the view's existing text color.
	  if(((StockDiaryData) data).w > 0)
		  tv_cumul.setTextColor(Color.parseColor(((StockDiaryData) data).p));
	  else if(((StockDiaryData) data).w < 0)
		  tv_cumul.setTextColor(Color.parseColor(((StockDiaryData) data).t));
	  tv_cumul.setText(String.format(Locale.ENGLISH,"%.3f", ((StockDiaryData) data).v) + " (" + String.format(Locale.ENGLISH,"%.2f", ((StockDiaryData) data).w) + "%)");

  }
  
  /**
   * Same layout as bindStats for an IndexDiaryData, so it only works after a load in a non-zero
   * mode; totals and the cumulative value print as plain integers by string concatenation while
   * percentages keep two decimals, so 15 and 2.5 give "15 (2.50%)".
   */
  public void bindStatsInt()
  {
	  LinearLayout up_bar = (LinearLayout) root.findViewById(R.id.up_bar);
	  LinearLayout down_bar = (LinearLayout) root.findViewById(R.id.down_bar);
	  TextView up_days = (TextView) root.findViewById(R.id.up_days);
	  TextView down_days = (TextView) root.findViewById(R.id.down_days);
	  TextView up_total = (TextView) root.findViewById(R.id.up_total);
	  TextView down_total = (TextView) root.findViewById(R.id.down_total);
	  
	  up_total.setText("" + ((IndexDiaryData) data).n + " (" + String.format(Locale.ENGLISH,"%.2f", ((IndexDiaryData) data).o) + "%)");
	  up_total.measure(0, 0);
	  
	  down_total.setText("" + ((IndexDiaryData) data).r + " (" + String.format(Locale.ENGLISH,"%.2f", ((IndexDiaryData) data).s) + "%)");
	  down_total.measure(0, 0);
	  
	  int total = (down_total.getMeasuredWidth() >= up_total.getMeasuredWidth()) ? down_total.getMeasuredWidth() : up_total.getMeasuredWidth();

	  int gutter = 20;
	  total = total + gutter;
	  up_bar.setMinimumWidth(screenSize.x - total);

	  try {
		  up_days.setMinWidth((screenSize.x - total) * ((IndexDiaryData) data).m/(((IndexDiaryData) data).m + ((IndexDiaryData) data).q));
		  up_days.setText("" + ((IndexDiaryData) data).m);
		  up_days.append(" days");
		  up_days.setBackgroundColor(Color.parseColor(((IndexDiaryData) data).p));
	  } catch (ArithmeticException ex) {
		  // no up or down days yet: keep the default width
	  }
	  
	  down_bar.setMinimumWidth(screenSize.x - total);

	  try {
		  down_days.setMinWidth((screenSize.x - total) * ((IndexDiaryData) data).q/(((IndexDiaryData) data).m + ((IndexDiaryData) data).q));
		  down_days.setText("" + ((IndexDiaryData) data).q);
		  down_days.append(" days");
		  down_days.setBackgroundColor(Color.parseColor(((IndexDiaryData) data).t));
	  } catch (ArithmeticException ex) {
		  // no up or down days yet: keep the default width
	  }

	  // cumulative
	  TextView tv_cumul = (TextView) root.findViewById(R.id.cumulative_days);
	  
	  if(((IndexDiaryData) data).w > 0)
		  tv_cumul.setTextColor(Color.parseColor(((IndexDiaryData) data).p));
	  else if(((IndexDiaryData) data).w < 0)
		  tv_cumul.setTextColor(Color.parseColor(((IndexDiaryData) data).t));
	  tv_cumul.setText("" + ((IndexDiaryData) data).v + " (" + String.format(Locale.ENGLISH,"%.2f", ((IndexDiaryData) data).w) + "%)");

  }

  /**
   * Clears loaded before handing the URL to a new DiaryFetchTask bound to this builder, so the
   * flag is false until a later loadData parses fully.
   */
  public final void requestData() {
  	switch(mode)
	{
		case 0:
			loaded = false;
			String[] strings = new String[1];
			// Mode 0 always requests the COMPOSITE code, whatever symbol any activity holds.
			strings[0] = Application1.instance.baseUrl + "/idx_30days_diary2.jsp?kode=COMPOSITE";
			((DiaryHostFragment) host).getActivity();
			DiaryFetchTask task = new DiaryFetchTask(this);
			task.execute(strings);
			break;
		default:
			loaded = false;
			// Other modes cast the host to ChartPeriodFragment and its activity to StockActivity
			// and build the URL from that activity's symbol; with no activity attached nothing is
			// requested, yet loaded has already been cleared.
			ChartPeriodFragment stockFrag = (ChartPeriodFragment) host;
			StockActivity activity = (StockActivity) stockFrag.getActivity();
			if(activity != null) {
				strings = new String[1];
				strings[0] = Application1.instance.baseUrl + "/stk_30days_diary2.jsp?kode=" + activity.symbol;
				stockFrag.getActivity();
				task = new DiaryFetchTask(this);
				task.execute(strings);
			}
			break;
	}
  }

  /**
   * Mode 1 constructor, matching the mode 0 one except that header cells come from
   * createLabelCompact and ChartLoader receives 110 instead of 120; requestData later relies on
   * host being a ChartPeriodFragment.
   */
  public DiaryTableBuilder(ChartPeriodFragment host, View root)
  {
	  mode = 1;
	  data = null;
	  this.host = host;
	  this.root = root;
	  this.context = root.getContext();
	  DisplayMetrics dMetric = host.getResources().getDisplayMetrics();
	  this.margin = (int) (dMetric.density * 1);
	  
	  if(host.getActivity() != null)
		  host.getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
	  
	  this.cellWidth = (screenSize.x / 6) - (margin * 6);
	  cellHeight = cellWidth * 3/5;
	  
	  TableRow row = new TableRow(context);
	  TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  lp.setMargins(0, 0, margin, margin);
	  TableLayout table = (TableLayout) root.findViewById(R.id.monthly_headers_table);
	  for(int i=0; i<6; i++) {
	    TextView tv = createLabelCompact(headers[i], cellHeight);
	    tv.setLayoutParams(lp);
	    row.addView(tv);
	  }
	  table.addView(row);
	  chartView = new ChartLoader(context, 110);
  }
}
