/*
 * Draws an intraday chart of index values against the previous close, which sits on a dashed
 * centre line. draw takes the larger of the moves above and below prev, including high and low,
 * and turns it into a per-band step s with three bands on each side of the centre. drawChart draws
 * hourly vertical gridlines and band lines with value labels on the left. It maps each record's
 * HHMM time across a fixed span of minutes and draws the path three times under different clips:
 * green above the centre, red below it and yellow on it. setData must run before draw.
 */
package rti.business.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rti.business.R;

public class IDXIntraDayChart implements chart.Renderable {
	/**
	 * Starts at 8 and grows by the constructor offset; draw adds it to the label width to get the
	 * plot's left edge.
	 */
	private int init_x = 8;
	private int init_y = 1;
	/**
	 * Minutes covered by the full plot width.
	 */
	private int maxData = 450;
	private View parentView;
	private boolean isFullChart=false;
	private int prev, high, low;
	private String format;
	private int divide;
	private ArrayList<IDXIntraDayRecord> records;

	public IDXIntraDayChart(View parent, int offset){
		parentView = parent;
		init_x += offset;
	}

	public void setData(int prev, int high, int low, String format, int divide, ArrayList<IDXIntraDayRecord> records, boolean isFullChart) {
		this.prev = prev;
		this.high = high;
		this.low = low;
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
		canvas.clipRect(0,0,width,height);
		canvas.drawRect(0,0,width,height, paint);

		// With no records the scale stays at the default: range 10 and s 2.
		int range = 10;
		double s = 2;
		int th = high, bh = low;

		if(records.size()>0){
			int max = Math.max(high, Collections.max(records, new MaxMinComparator("index")).index);
			int min = Math.min(low, Collections.min(records, new MaxMinComparator("index")).index);

			// For example, prev 1000, max 1030 and min 990 give range 30 taken above; bh becomes
			// 0, so drawChart fills the bottom label with prev-3*s, 970 here.
			if((max-prev) >= (prev-min)) {
				range = max - prev;
				bh=0;
			} else {
				range = prev - min;
				th=0;
			}
		}

		// s is the value step per band, so three bands reach the range: range 30 gives s 10; a
		// range of 10 or less keeps s at 2.
		if(range>10) s=range/(double)3;

		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));

		// width of the value labels on the left, sized for at least six digits
		int tlen = (""+(prev + (int)(3*s))).length();
		tlen = (tlen<6)? 6 : tlen;
		String digit="%"+tlen+"s";
		int left = init_x + (int)paint.measureText(String.format(digit, "9").replace(' ', '9') + " ");

		Rect rect = new Rect();
		paint.getTextBounds("0",0,1, rect);

		int y;
		if(isFullChart) {
			y = init_y + (rect.height() / 2) + 1;
		} else {
			y = init_y + (rect.height()) + 2*4;
		}

		// multiple 3 is the number of bands on each side of the centre line.
		drawChart(canvas, width - left - 1, height - y - rect.height() * 2 - 10, rect, prev, th, bh, format, divide, s, 3, records.toArray(new IDXIntraDayRecord[0]), left, y);
	}

	private void drawChart(Canvas canvas, int w, int h, Rect rect, final int prev, int th, int bh, String format, int divide, double s, int multiple, IDXIntraDayRecord[] records, int x, int y) {
		int h2, x2, h3, h4, color;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		if(!isFullChart) {
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));
			String _s = parentView.getResources().getString(R.string.fullChart);
			canvas.drawText(_s, x+w-paint.measureText(_s), rect.height(), paint);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawRect(x, y-1, x + w, y + h, paint);

		// The dashed centre line marks the prev level; the paint is reset before the gridlines, so
		// later lines are solid.
		paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
		canvas.drawLine(x, y + h / 2, x + w, y + h / 2, paint);
		// When prev is 0 or less, only the frame and centre line are drawn.
		if(prev>0) {

			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(parentView.getResources().getDimensionPixelSize(R.dimen.chart_font12));

			int h1 = rect.height();

			//gridlines
			for (int i = 0; i < 8; i++) {
				h2 = (h1 + 10);
				// Hour i+9 sits at minute i*60+15 of the span, so 9 is 15*w/450 from the left
				// edge.
				x2 = ((i * 60 + 15) * w / maxData) + x;
				paint.setColor(Color.BLACK);
				canvas.drawText(String.valueOf(i + 9), x2 - (paint.measureText(String.valueOf(i + 9)) / 2), y + h + h2 + 8, paint);
				color = 0xFFCCCCCC; //gray
				paint.setColor(color);
				canvas.drawLine(x2, y + 1, x2, y + h, paint);

				// Inner band lines sit at one third and two thirds of the half height, above and
				// below the centre, labelled prev±s and prev±2s.
				if (i < multiple - 1) {
					h3 = (int) (h / 2.0 / multiple * (i + 1));
					h4 = (int) (((i + 1) * s));
					int top = prev + h4;
					int bottom = prev - h4;
					paint.setColor(color);
					canvas.drawLine(x + 1, y + (h / 2) - h3, x + w, y + (h / 2) - h3, paint);
					paint.setColor(color);
					canvas.drawLine(x + 1, y + (h / 2) + h3, x + w, y + (h / 2) + h3, paint);
					// Labels are written only for values above zero.
					if (top > 0) formatText(canvas, Color.BLACK, formatDigit(format, top / (double) divide), x - 8, (y + (h / 2) - h3) + (h1 / 2), paint);
					if (bottom > 0) formatText(canvas, Color.BLACK, formatDigit(format, bottom / (double) divide), x - 8, (y + (h / 2) + h3) + (h1 / 2), paint);
				}
			}

			formatText(canvas, Color.BLACK, formatDigit(format, prev / (double) divide), x + -8, (y + (h / 2)) + (h1 / 2), paint);
			if (th == 0) th = prev + (int) (multiple * s);
			// h/2/multiple*multiple is h/2, apart from rounding, so this label sits at the top
			// edge and the next one at the bottom edge.
			formatText(canvas, Color.BLACK, formatDigit(format, th / (double) divide), x + -8, (y + (h / 2) - (int) (h / 2.0 / multiple * multiple)) + (h1 / 2), paint);
			if (bh == 0) bh = prev - (int) (multiple * s);
			formatText(canvas, Color.BLACK, formatDigit(format, bh / (double) divide), x + -8, (y + (h / 2) + (int) (h / 2.0 / multiple * multiple)) + (h1 / 2), paint);

			if(records.length>0) {
				int[] ary_x = new int[records.length];
				int[] ary_y = new int[records.length];
				for (int i = 0; i < records.length; i++) {
					// time is HHMM; x position is minutes since 08:45 scaled to the chart width
					int nx = records[i].time;
					// For example, 930 gives 30+540-525 = 45 minutes, and then 45*w/450 = w/10 in
					// integer math.
					nx = (nx % 100) + ((nx / 100) * 60) - 525;
					nx = nx * w / maxData;
					ary_x[i] = x+nx;
					// ±multiple*s maps to ±h/2: with prev 1000, s 10 and h 300, index 1015 gives
					// 15*150/30 = 75 px above the centre.
					ary_y[i] = ((y + h / 2) - (int) ((records[i].index - (double) prev) * (h / 2) / (s * multiple)));
				}

				Path path = new Path();
				// The path begins at the left edge on the centre line, the prev level, before the
				// first record.
				path.moveTo(x + 1, y + h / 2);
				for (int i = 0; i < (records.length); i++)
					path.lineTo(ary_x[i], ary_y[i]);

				paint.reset();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				canvas.save();
				// The clip stops 1 px above the centre so the green part stays clear of the yellow
				// band.
				canvas.clipRect(x + 1, y, (x + w) - 1, y + h / 2 - 1);
				paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.green));
				canvas.drawPath(path, paint);
				canvas.restore();
				canvas.save();
				canvas.clipRect(x + 1, y + h / 2 + 1, (x + w) - 1, y + h);
				paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.red));
				canvas.drawPath(path, paint);
				canvas.restore();
				canvas.save();
				// A 2 px band around the centre line shows the path in yellow where it touches the
				// prev level.
				canvas.clipRect(x + 1, (y + h / 2) - 1, (x + w) - 1, (y + h / 2) + 1);
				paint.setColor(ContextCompat.getColor(parentView.getContext(), R.color.yellow));
				canvas.drawPath(path, paint);
				canvas.restore();
			}
		}
	}

	/**
	 * Right-aligns text so that it ends at x.
	 */
	private void formatText(Canvas canvas, int color, String text, int x, int y, Paint paint) {
		int tlen = (int) paint.measureText(text);
		paint.setColor(color);
		canvas.drawText(text, x - tlen, y, paint);
	}

	private String formatDigit(String strFormat, double value) {
		DecimalFormat df = new DecimalFormat(strFormat);
		return df.format(value);
	}

	/**
	 * Orders records by index for the "index" field; any other field treats all records as equal.
	 */
	private class MaxMinComparator implements Comparator<IDXIntraDayRecord> {
		String field;
		public MaxMinComparator(String curserField) {
			field = curserField;
		}

		@Override
		public int compare(IDXIntraDayRecord item1, IDXIntraDayRecord item2) {
			switch(field) {
				case "index":
					if (item1.index > item2.index) return 1;
					else if(item1.index < item2.index) return -1;
					else return 0;
				default:
					return 0;
			}
		}
	}
}
