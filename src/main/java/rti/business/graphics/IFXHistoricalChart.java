/*
 * Draws a line chart of historical closing prices onto a Canvas. setData stores the records and
 * display options, and draw reads them, so setData must come first. draw paints the background,
 * works out the close range and the room needed for the right-hand value labels, and then hands
 * the plot area to drawChart. drawChart draws the frame, five gridlines with value labels, date
 * ticks chosen by each record's period code, and the close line, whose colour changes around the
 * first record's close. The private helpers draw ticks and labels and format months and numbers,
 * and MaxMinComparator orders records by close to find the range.
 */
package rti.business.graphics;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rti.business.R;

public class IFXHistoricalChart implements chart.Renderable {
	private Activity activity;
	private boolean todayData;
	private ArrayList<IFXHistoricalRecord> records;
	private boolean isFullChart;
    /**
     * Left offset of the plot area; it starts at zero and the constructor adds its x argument to
     * it.
     */
    private int init_x = 0;
	/**
	 * Top offset of the plot area, one pixel so the frame drawn at init_y - 1 still lands on the
	 * canvas.
	 */
	private int init_y = 1;
	/**
	 * DecimalFormat pattern used for every axis value label.
	 */
	private String format;
	/**
	 * Raw closes are divided by this before formatting, e.g. close 12345 with divide 100 and
	 * pattern "0.00" prints 123.45.
	 */
	private int divide;
	/**
	 * When true, the rising and falling line colours are swapped.
	 */
	private boolean changeReverse;
	
	public IFXHistoricalChart(Activity activity, int x) {
		isFullChart = false;
		this.activity = activity;
		init_x += x;
	}
	
	/**
	 * Only the list reference is stored, so later changes to the list show on the next draw.
	 */
	public void setData(boolean todayData, String format, int divide, boolean changeReverse, ArrayList<IFXHistoricalRecord> records, boolean isFullChart) {
		this.todayData = todayData;
		this.format = format;
		this.divide = divide;
		this.changeReverse = changeReverse;
		this.records = records; 
		this.isFullChart = isFullChart;
	}

	@Override
	public void draw(Canvas canvas, int w, int h) {
		Paint pnt = new Paint();
		pnt.setAntiAlias(true);
		pnt.setColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.main_bg));	
		
		canvas.clipRect(0, 0, w, h);		
		canvas.drawRect(0, 0, w, h, pnt);
		
		long maxVal = 0;
		long minVal = 0;
		long rangeVal = 0;
		
			// The range is the spread of closes, raised to at least 9 so a flat series still has a
			// nonzero divisor when y positions are scaled; with no records all three stay 0.
			if (records.size() > 0) {
				maxVal = Collections.max(records, new MaxMinComparator("close")).close;
				minVal = Collections.min(records, new MaxMinComparator("close")).close;
				rangeVal = maxVal - minVal;
				if (rangeVal < 9) {
					rangeVal = 9;
				}
			}			
		
		pnt.setTypeface(Typeface.DEFAULT);
		pnt.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));
		
		// widest label: the max value's digit count (at least 5) written as nines, plus a space
		String maxString = "" + maxVal;
		String temp = "9";
		int strlen = maxString.length();
		if (strlen < 5) {
			strlen = 5;
		}
		maxString = String.format("%" + strlen + "s", "9");
		maxString = maxString.replace(' ', temp.charAt(0));		
		maxString += " ";
		
		int maxStringWidth = (int) pnt.measureText(maxString);
		
		Rect fontSize = new Rect();		
		pnt.getTextBounds("0", 0, 1, fontSize);
		int fontHeight = 0;
		// fontHeight becomes the top of the plot area. The small chart leaves a full text line
		// plus 8 pixels for the full-chart label above it, while the full chart leaves only half a
		// digit height.
		if (this.isFullChart) {
			fontHeight = init_y + fontSize.height() / 2 + 1;
		} else {
			fontHeight = init_y + fontSize.height() + 8;
		}

		int chart_spacing = 10;
		
		if (records.size() == 0) {
			pnt.setColor(Color.BLACK);
			String str = "No chart data available";
			float len = pnt.measureText(str);
			canvas.drawText(str, w / 2 - len / 2, h / 2 + fontSize.height() / 2, pnt);
		} else {
			// The right side keeps room for the widest value label plus a 10-pixel gap.
			int graph_width = w - init_x - maxStringWidth - chart_spacing;
			// The bottom keeps 3.5 digit heights for the date and year labels under the axis, plus
			// the same 10-pixel spacing.
			int graph_height = h - fontHeight - (int) (fontSize.height() * 3.50) - chart_spacing;
			
			IFXHistoricalRecord records_array[] = new IFXHistoricalRecord[records.size()];
			records.toArray(records_array);
			
			drawChart(canvas, graph_width, graph_height, fontSize, rangeVal, minVal, todayData, format, divide, changeReverse, records_array, init_x, fontHeight);
		}
	}
	
	private void drawChart(Canvas canvas, int graph_width, int graph_height, Rect fontSize, long range, long min, boolean todayData, String format, int divide, boolean changeReverse, IFXHistoricalRecord[] records, int init_x, int init_y) {
		Paint pnt = new Paint();
		String label = "";
		int i = 0;
		pnt.setAntiAlias(true);
		
		pnt.setColor(Color.BLACK);
		if (!isFullChart) {
			pnt.setTypeface(Typeface.DEFAULT);
			pnt.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));
			label = activity.getResources().getString(R.string.fullChart);
			canvas.drawText(label, init_x + graph_width - pnt.measureText(label), fontSize.height(), pnt);
		}
		// draw bounding box
		pnt.setStyle(Paint.Style.STROKE);
		pnt.setStrokeWidth(1);
		int from_y_axis = init_y + graph_height;
		canvas.drawRect(init_x, init_y - 1, init_x + graph_width, from_y_axis, pnt);
		
		if (records.length > 0) {
			pnt.reset();
			pnt.setAntiAlias(true);
			pnt.setTypeface(Typeface.DEFAULT);
			pnt.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.chart_font12));			
			int scale_height = fontSize.height();
			
			// Dates are read as year in characters 0-4, month in 4-6 and day in 6-8. Labels sit 18
			// pixels below the axis when the first and last records share a year, and 13
			// otherwise.
			if (records[0].date.substring(0, 4).equals(records[records.length - 1].date.substring(0, 4))) {
				scale_height += 18;
			} else {
				scale_height += 13;
			}
			
			// draw horizontal lines
			for (i = 1; i < 6; i++) {
				// Gridlines sit at multiples of graph_height / 6 using integer division. step
				// reduces to range * i / 6, so with min 1000 and range 600 the second line reads
				// 1200 before division by divide.
				int from_y = from_y_axis - (graph_height / 6 * i);
				double step = ((double) range) * ((double) graph_height / 6.0) * i / (double) graph_height;
				pnt.setColor(Color.LTGRAY);
				canvas.drawLine(init_x + 1, from_y, init_x + graph_width - 1, from_y, pnt);
				pnt.setColor(Color.BLACK);
				long shift = min + (int) step;			
				String value = formatDigit(format, (double) shift / (double) divide);
				canvas.drawText(value, init_x + graph_width + 8, fontSize.height() / 2 + from_y, pnt);
			}			
			
			// The top and bottom labels sit on the frame edges rather than on a sixth gridline.
			long shift = min + range;
			String value = formatDigit(format, (double) shift / (double) divide);
			canvas.drawText(value, init_x + graph_width + 8, init_y + fontSize.height() / 2, pnt);			
			canvas.drawText(formatDigit(format, (double) min / (double) divide), init_x + graph_width + 8, fontSize.height() / 2 + from_y_axis, pnt);
			
			double width = 0;
			// Intraday data spreads n points over n - 1 gaps so the last point meets the right
			// edge; otherwise each point gets a slot of graph_width / n.
			if (todayData) {
				width = (double) graph_width / (double) (records.length - 1);
			}else {
				width = (double) graph_width / (double) records.length;
			}
			
			int[] val = new int[records.length];
			int[] intraday_y = new int[records.length];
			int month = 0;
			int lastYearEndIndex = 0;
			
			// Walks from the last record back to the first, comparing each record with the one
			// before it, so a tick marks where a new period starts. Record 0 never gets a tick,
			// and lastYearEndIndex ends at the leftmost tick drawn.
			for (i = records.length - 1; i >= 0; i--) {
				int x =  init_x + 1 + (int) (width * (i));
				if (records[i].period.equals("1W")) {
					// For 1W the whole date string is parsed, so any change of date between
					// neighbours draws a tick labelled with day and short month.
					month = Integer.parseInt(records[i].date);
					int year = Integer.parseInt(records[i].date.substring(0, 4));					
					if (i > 0) {
						int nextMonth = Integer.parseInt(records[i - 1].date);
						int next_year = Integer.parseInt(records[i - 1].date.substring(0, 4));
						if (month != nextMonth) {							
							Month_Scale(canvas, x, graph_height, init_y, pnt);
							Month_Text(canvas, records[i].date.substring(6, 8) + " " + getMonthForInt(Integer.parseInt(records[i].date.substring(4, 6))), x, graph_height, init_y, scale_height, pnt);
							if (year != next_year) {								
								// The year label goes one text line plus 5 pixels lower, passed in
								// through Month_Text's graph_height argument.
								Month_Text(canvas, year + "", x, graph_height + fontSize.height() + 5, init_y, scale_height, pnt);														
							}								
							lastYearEndIndex = x;
						}						
					}					
				} else if (records[i].period.equals("1M")) {
					int week = records[i].week;
					int year = Integer.parseInt(records[i].date.substring(0, 4));
					
					if (i > 0) {
						int next_week = records[i - 1].week;
						int next_year = Integer.parseInt(records[i - 1].date.substring(0, 4));
						// For 1M a tick is drawn when the week number does not rise from the
						// previous record, or on every record when there are 7 or fewer.
						if (week <= next_week || records.length <= 7) {
							Month_Scale(canvas, x, graph_height, init_y, pnt);
							Month_Text(canvas, records[i].date.substring(6, 8) + " " + getMonthForInt(Integer.parseInt(records[i].date.substring(4, 6))), x, graph_height, init_y, scale_height, pnt);							
							if (year != next_year) {								
								Month_Text(canvas, year + "", x, graph_height + fontSize.height() + 5, init_y, scale_height, pnt);														
							}								
							lastYearEndIndex = x;
						}						
					}					
					
				} else if (records[i].period.equals("5Y") && records.length >= 780) {
					int year = Integer.parseInt(records[i].date.substring(0, 4));
					if (i > 0) {
						int next_year = Integer.parseInt(records[i - 1].date.substring(0, 4));
						if (year != next_year) {
							Month_Scale(canvas, x, graph_height, init_y, pnt);
							Month_Text(canvas, year + "", x, graph_height, init_y, scale_height + 5, pnt);							
						}												
					}					
				} else {
					int m = 1;
					// m spaces the month ticks: 6 for 3Y or 5Y with 390 or more records, 3 for 1Y,
					// 3Y or 5Y with 195 or more, else 1. (month - 1) % m keeps January and July
					// for 6, and January, April, July and October for 3.
					if ((records[i].period.equals("5Y") || records[i].period.equals("3Y")) && records.length >= 390) {
						m = 6;
					} else if ((records[i].period.equals("5Y") || records[i].period.equals("3Y") || records[i].period.equals("1Y")) && records.length >= 195) {
						m = 3;
					}					
					month = Integer.parseInt(records[i].date.substring(4, 6));
					int year = Integer.parseInt(records[i].date.substring(0, 4));
					if (i > 0) {						
						int nextMonth = Integer.parseInt(records[i - 1].date.substring(4, 6));
						int next_year = Integer.parseInt(records[i - 1].date.substring(0, 4));						
						if (month != nextMonth && (month - 1) % m == 0) {							
							String monthStr = getMonthForInt(month);
							Month_Scale(canvas, x, graph_height, init_y, pnt);
							Month_Text(canvas, monthStr, x, graph_height, init_y, scale_height, pnt);							
							if (year != next_year) {								
								Month_Text(canvas, (year) + "", x, graph_height + fontSize.height() + 5, init_y, scale_height, pnt);														
							}		
							lastYearEndIndex = x;
						}
					}					
				}
				
				double close = records[i].close;
				val[i] = x;				
				// Scales the close into the plot: with min 1000, range 600, graph_height 300 and
				// close 1300, the point sits 150 pixels above the bottom.
				intraday_y[i] = from_y_axis - (int) ((double) graph_height * (close - min) / (double) range);				
			}
			
			// YTD charts that start in January get a month and year label at the left edge, since
			// the loop gives record 0 no tick.
			if (records[0].period.equals("YTD")) {
				month = Integer.parseInt(records[0].date.substring(4, 6));	
				if (month == 1) {
					String monthStr = getMonthForInt(month);				
					Month_Text(canvas, monthStr, init_x + 1, graph_height, init_y, scale_height, pnt);
					Month_Text(canvas, records[0].date.substring(0,4), init_x + 1, graph_height + fontSize.height() + 5, init_y, scale_height, pnt);								
				}
			} else {
				// When the whole series falls in one year, that year is printed once under the
				// leftmost tick, or at x 0 if no tick was drawn.
				if (records[0].date.substring(0, 4).equals(records[records.length - 1].date.substring(0, 4))) {
					Month_Text(canvas, records[0].date.substring(0,4), lastYearEndIndex, graph_height + fontSize.height() + 5, init_y, scale_height, pnt);	
				}
			}						

			Path path = new Path();				
			path.moveTo(val[0], intraday_y[0]);

			for (i = 1; i < val.length; i++) {					
				path.lineTo(val[i], intraday_y[i]);		
			}
			
			pnt.reset();
			pnt.setAntiAlias(true);
			pnt.setStyle(Paint.Style.STROKE);
			pnt.setStrokeWidth(3);
			// close_y is the first record's close on screen, the dividing height between the two
			// colours.
			double close_value = records[0].close;
			double y = (int) ((double) graph_height * (close_value - min) / (double) range);
			int close_y = from_y_axis - (int) y;
			
			// The whole line is drawn in the rising colour first.
			pnt.setColor(ContextCompat.getColor(activity.getApplicationContext(), changeReverse ? R.color.red : R.color.green));
			canvas.drawPath(path, pnt);
			
			// redraw the part below the first close value in the opposite colour
			canvas.save();
			// Clips to the plot area below close_y; save and restore keep this clip from affecting
			// later drawing.
			canvas.clipRect(init_x, close_y + 1, init_x + graph_width, init_y + (from_y_axis - init_y));
			pnt.setColor(ContextCompat.getColor(activity.getApplicationContext(), changeReverse ? R.color.green : R.color.red));
			canvas.drawPath(path, pnt);		
			canvas.restore();
		}
	}
	
	/**
	 * Draws a vertical tick across the plot and leaves pnt grey, so a following Month_Text call is
	 * what sets it back to black.
	 */
	private void Month_Scale(Canvas canvas, int x, int graph_height, int init_y, Paint pnt) {
		pnt.setColor(Color.LTGRAY);
		canvas.drawLine(x, init_y + 1, x, init_y + graph_height, pnt);	
	}
	
	/**
	 * Centres the text on x, clamps it at the left canvas edge, and places it scale_height below
	 * init_y + graph_height.
	 */
	private void Month_Text(Canvas canvas, String monthStr,int x, int graph_height, int init_y, int scale_height, Paint pnt) {
		int x_t = (int) (x - pnt.measureText(monthStr) / 2);
		if (x_t < 0) {
			x_t = 0;
		}
		pnt.setColor(Color.BLACK);
		canvas.drawText(monthStr, x_t, init_y + graph_height + scale_height, pnt);
	}
	
	/**
	 * Returns the short month name in the default locale for 1 to 12; any other number yields an
	 * empty string.
	 */
	private String getMonthForInt(int m) {
		String month = "";
		DateFormatSymbols symbols = new DateFormatSymbols();
		String[] monthNames = symbols.getShortMonths();

		if (m >= 1 && m <= 12) {
			month = monthNames[m - 1];
		}
		return month;
	}	

	/**
	 * Builds a new DecimalFormat from the pattern on every call.
	 */
	private String formatDigit(String format, double value) {
		DecimalFormat df = new DecimalFormat(format);
		return df.format(value);
	}
	
	/**
	 * Orders records by close; any field name other than "close" makes all records compare as
	 * equal.
	 */
	private class MaxMinComparator implements Comparator<IFXHistoricalRecord> {
		String field;
		
		public MaxMinComparator(String field) {
			this.field = field;
		}
		
		@Override
		public int compare(IFXHistoricalRecord o1, IFXHistoricalRecord o2) {
			switch (field) {
				case "close":
					if (o1.close > o2.close) {
						return 1;
					} else if (o1.close < o2.close) {
						return -1;
					} else {
						return 0;
					}
			}
			return 0;
		}
		
	}
}
