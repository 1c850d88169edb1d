/*
 * Draws a chart of historical closing values onto a canvas. setData must run before draw, because
 * draw reads the stored records directly. draw paints the background, finds the close range and
 * the margins, and passes the sized plot area to drawChart. drawChart frames the plot and draws
 * grey horizontal gridlines with value labels on the right. It marks date boundaries under the
 * plot according to each record's period and the record count, then strokes the closes as one path
 * coloured green and red.
 */
package rti.business.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rti.business.R;

public class IDXHistoricalChart implements chart.Renderable {
	/**
	 * Left margin of the plot: starts at 0 and grows by the constructor offset.
	 */
	private int init_x = 0;
	private int init_y = 1;
	private View parentView;
	private boolean isFullChart=false;
	/**
	 * DecimalFormat pattern for value labels; each label is the raw integer close divided by
	 * divide, so close 123450 with divide 100 and pattern "0.00" shows 1234.50.
	 */
	private String format;
	private int divide;
	private ArrayList<IDXHistoricalRecord> records;

	public IDXHistoricalChart(View parent, int offset){
		parentView = parent;
		init_x += offset;
	}

	/**
	 * Stores the arguments for the next draw; the list is kept by reference, so changes made to it
	 * later appear on the next redraw.
	 */
	public void setData(String format, int divide, ArrayList<IDXHistoricalRecord> records, boolean isFullChart) {
		this.format = format;
		this.divide = divide;
		this.records = records;
		this.isFullChart = isFullChart;
	}


	@Override
	public void draw(Canvas canvas, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.main_bg));
		// The clip keeps every later stroke and label inside the given size.
		canvas.clipRect(0,0,width,height);
		canvas.drawRect(0,0,width,height, paint);

		int max=0, min=0, range=0;

		if(records.size()>0){
			max = Collections.max(records, new MaxMinComparator("close")).close;
			min = Collections.min(records, new MaxMinComparator("close")).close;
			// A floor of 9 keeps later divisions by range away from zero when all closes are
			// equal: max=min=500 gives range 9.
			range = (max-min<9)? 9:(max-min);
		}

		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));

		// width of the value labels on the right, sized for at least six digits
		int tlen = (""+max).length();
		// For example, max 12345 has length 5, which is raised to 6, so the measured text is
		// "999999 ".
		tlen = (tlen<6)? 6 : tlen;
		String digit="%"+tlen+"s";
		int left = (int)paint.measureText(String.format(digit, "9").replace(' ', '9') + " ");

		Rect rect = new Rect();
		paint.getTextBounds("0",0,1, rect);

		int b;
		// Plot top: a non-full chart leaves a whole text line plus 8 px for the caption that
		// drawChart writes at baseline rect.height().
		if (isFullChart) {
			b = init_y + (rect.height() / 2) + 1;
		} else {
			b = init_y + (rect.height()) + 2 * 4;
		}

		if (records.size()==0) {
			paint.setColor(Color.BLACK);
			canvas.drawText("No chart data available", (width/2)-(paint.measureText("No chart data available")/2), (height/2)+(rect.height()/2), paint);
		} else {
			// The width drops the left margin, the right label column and 10 px; the height drops
			// three text heights plus 10 px for the date and year rows under the plot.
			drawChart(canvas, width - init_x - left - 10, height - b - rect.height() * 3 - 10, rect, format, divide, range, min, records.toArray(new IDXHistoricalRecord[0]), init_x, b);
		}
	}


	/**
	 * x and y are the plot's top-left corner and w and h its size; min and range map closes to
	 * heights, and format and divide turn values into labels.
	 */
	private void drawChart(Canvas canvas, int w, int h, Rect rect, String format, int divide, int range, int min, IDXHistoricalRecord[] records, int x, int y) {
		int day_x = 0, prev_x = 0, week_tmp, this_year, prev_year;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);

		if(!isFullChart) {
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
			String _s = parentView.getResources().getString(R.string.fullChart);
			canvas.drawText(_s, x + w - paint.measureText(_s), rect.height(), paint);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawRect(x, y - 1, x + w, y + h, paint);
		if(records.length>0) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));

			int h2;
			// Dates are read as year in chars 0-3, month in 4-5 and day in 6-7; h2 is the baseline
			// offset of the date row below the plot, 18 when the series stays inside one year and
			// 13 otherwise.
			if (records[0].date.substring(0, 4).equals(records[records.length - 1].date.substring(0, 4)))
				h2 = rect.height() + 18;
			else
				h2 = rect.height() + 13;

			for (int i = 1; i < 6; i++) {
				int h1 = (int) (i * (h / 6.0));
				int tmp = (int) (range * (h / 6.0) * i / h);
				paint.setColor(0xFFCCCCCC);
				canvas.drawLine(x + 1, (y + h) - h1, x + w - 1, (y + h) - h1, paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(formatDigit(format, ((min + tmp) / (double) divide)), x + w + 8, (y + h) - h1 + (rect.height() / 2), paint);
			}
			// The top edge is labelled min+range and the bottom edge min.
			canvas.drawText(formatDigit(format, ((min + range) / (double) divide)), x + w + 8, y + (rect.height() / 2), paint);
			canvas.drawText(formatDigit(format, ((min) / (double) divide)), x + w + 8, y + h + (rect.height() / 2), paint);

			double wx = w / (double) records.length;
			int[] ary_x = new int[records.length];
			int[] ary_y = new int[records.length];
			// The loop walks from the last record to the first, so prev_x ends at the leftmost
			// mark; index 0 never gets a mark because each branch needs i>0.
			for (int i = records.length - 1; i >= 0; i--) {
				day_x = x + 1 + (int) (i * wx);
				if(records[i].period.equals("1M")){
					week_tmp = records[i].week;
					this_year = Integer.parseInt(records[i].date.substring(0, 4));
					if(i>0) {
						prev_year = Integer.parseInt(records[i - 1].date.substring(0, 4));
						// A 1M series marks a new week whenever the week number does not rise
						// against the record before it, or on every record when there are at most
						// 7.
						if (week_tmp <= records[i - 1].week || records.length <= 7) {
							Month_Scale(canvas, day_x, h, y, paint);

							String dateNow = records[i].date.substring(6, 8) + " " + getMonthForInt(Integer.parseInt(records[i].date.substring(4, 6)));
							Month_Text(canvas, dateNow, day_x, h, y, h2, paint);
							if (this_year != prev_year) {
								Month_Text(canvas, "" + this_year, day_x, rect.height() + h + 5, y, h2, paint);
							}
							prev_x = day_x;
						}
					}

				} else if(records[i].period.equals("5Y") && records.length >= 780) {
					// Long 5Y series mark only the points where the year changes.
					this_year = Integer.parseInt(records[i].date.substring(0, 4));
					if(i>0) {
						prev_year = Integer.parseInt(records[i - 1].date.substring(0, 4));
						if(this_year!=prev_year) {
							Month_Scale(canvas, day_x, h, y, paint);
							Month_Text(canvas, "" + this_year, day_x, h, y, h2+5, paint);
						}
					}

                } else {
					// month label spacing: every 6 months, quarterly, or monthly
					int prev_spread = 1;
                    // The spread keeps labels apart on long series: 6 gives January and July, 3
                    // gives January, April, July and October, and 1 gives every month.
                    if (((records[i].period.equals("5Y") || records[i].period.equals("3Y")) && (records.length >= 390))) prev_spread = 6;
                    else if ((records[i].period.equals("5Y") || records[i].period.equals("3Y") || records[i].period.equals("1Y")) && (records.length >= 195))
                        prev_spread = 3;
					int tmp = Integer.parseInt(records[i].date.substring(4, 6));
					this_year = Integer.parseInt(records[i].date.substring(0, 4));
					if(i>0) {
						prev_year = Integer.parseInt(records[i - 1].date.substring(0, 4));
						// A mark falls where the month differs from the previous record and
						// (month-1) is a multiple of the spread, e.g. month 4 with spread 3 gives
						// 3%3=0.
						if (tmp != Integer.parseInt(records[i - 1].date.substring(4, 6)) && ((tmp - 1) % prev_spread) == 0) {
							Month_Scale(canvas, day_x, h, y, paint);
							String curMonth = getMonthForInt(tmp);
							Month_Text(canvas, curMonth, day_x, h, y, h2, paint);
							if (this_year != prev_year) {
								Month_Text(canvas, "" + this_year, day_x, rect.height() + h + 5, y, h2, paint);
							}
							prev_x = day_x;
						}
					}
                }
				ary_x[i] = day_x;
				// Scales close into the plot: min lands on the bottom edge y+h and min+range on
				// the top edge y.
				ary_y[i] = ((y + h) - (int) ((records[i].close - (double) min) * h / (double) range));
			}

			// For YTD starting in January the left edge is labelled directly, since index 0 never
			// receives a mark in the loop.
			if(records[0].period.equals("YTD")) {
				if (Integer.parseInt(records[0].date.substring(4,6)) == 1) {
					Month_Text(canvas, getMonthForInt(Integer.parseInt(records[0].date.substring(4,6))), x + 1, h, y, h2, paint);
					Month_Text(canvas, records[0].date.substring(0,4), x + 1, rect.height() + h + 5, y, h2, paint);
				}

			} else if(records[0].date.substring(0, 4).equals(records[records.length - 1].date.substring(0, 4))) {
				// When the whole series is in one year, that year is written once, under the
				// leftmost mark.
				Month_Text(canvas, records[0].date.substring(0, 4), prev_x, rect.height() + h + 5, y, h2, paint);
			}

			Path path = new Path();
			// Points are joined in index order, from left to right.
			path.moveTo(ary_x[0], ary_y[0]);
			for (int i=1; i<ary_x.length; i++) path.lineTo(ary_x[i], ary_y[i]);

			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			// Same scaling as ary_y[0], so the red clip starts just under the first close.
			int first_y = y + h - ((int)((records[0].close - (double) min) * h / (double) range));
			// whole line in green, then the part below the first close redrawn in red
			paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.green));
			canvas.drawPath(path, paint);
			// save and restore keep the red clip from limiting anything drawn afterwards.
			canvas.save();
			canvas.clipRect(x + 1, first_y + 1, (x + w) - 1, (y + h));
			paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.red));
			canvas.drawPath(path, paint);
			canvas.restore();
		}
	}

	/**
	 * Draws a full-height grey vertical line; it shares the caller's paint and leaves it grey.
	 */
	private void Month_Scale(Canvas canvas, int day_x, int h, int y, Paint paint) {
		int color = 0xFFCCCCCC;
		paint.setColor(color);
		canvas.drawLine(day_x, y + 1, day_x, y + h, paint);
	}

	/**
	 * Centres text on day_x, clamped so it never starts left of 0, with the baseline at y+h+h2;
	 * callers pass a larger h to move a year one row lower.
	 */
	private void Month_Text(Canvas canvas, String text, int day_x, int h, int y, int h2, Paint paint) {
		int t_x = (int) (day_x - (paint.measureText(text)/ 2));
		t_x = (t_x < 0)? 0 : t_x;
		paint.setColor(Color.BLACK);
		canvas.drawText(text, t_x, y + h + h2, paint);
	}
	
	/**
	 * Returns the default locale's short month name for 1-12, and an empty string for any other
	 * number.
	 */
	private String getMonthForInt(int num) {
	    String month = "";
	    DateFormatSymbols dfs = new DateFormatSymbols();
	    String[] months = dfs.getShortMonths();
	    if (num >= 1 && num <= 12 ) {
	        month = months[num-1];
	    }
	    return month;
	}

	/**
	 * A new DecimalFormat is built from the pattern on each call.
	 */
	private String formatDigit(String strFormat, double value) {
		DecimalFormat df = new DecimalFormat(strFormat);
		return df.format(value);
	}

	/**
	 * Orders records by close for the "close" field; any other field treats all records as equal.
	 */
	private class MaxMinComparator implements Comparator<IDXHistoricalRecord> {
		String field;
		public MaxMinComparator(String curserField) {
			field = curserField;
		}

		@Override
		public int compare(IDXHistoricalRecord item1, IDXHistoricalRecord item2) {
			switch(field) {
				case "close":
					if (item1.close > item2.close) return 1;
					else if(item1.close < item2.close) return -1;
					else return 0;
				default:
					return 0;
			}
		}
	}
}
