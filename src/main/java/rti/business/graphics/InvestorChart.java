/*
 * Draws three stacked panels for volume, turnover and frequency, each comparing four bars (FBuy,
 * FSell, DBuy, DSell) from an InvestorStats object, or else a one-shot loading message. onDraw
 * computes the shared layout fields from the view size: label heights, bar width and spacing, left
 * offset and plot height. It then calls drawSection once per panel, and drawSection frames the
 * panel and calls drawBar four times. Both read those layout fields, so they only give sensible
 * output after onDraw has set them. stats is read without a null check whenever hasData is true
 * and loading is false.
 */
package rti.business.graphics;

import rti.business.R;

import app.util.FormatUtil;
import chart.ChartUtil;
import androidx.core.content.ContextCompat;

import app.tasks.NumberFormatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import chart.InvestorStats;

public class InvestorChart extends View {

	public final Rect				textBounds			= new Rect();

	public InvestorStats			stats;
	public boolean					hasData				= false;
	public boolean					loading				= false;
	public final Paint				paint				= new Paint();

	/**
	 * Vertical space at the top of each panel for the title and totals; each panel's bar offset is
	 * its top plus this height, so the bars sit below it.
	 */
	public final int				barAreaHeight		= NumberFormatter.dpToPx(getResources(), 78);
	/**
	 * Not final: onDraw overwrites it when it widens the bars, and the new value stays for later
	 * draws.
	 */
	public int						barSpacing			= NumberFormatter.dpToPx(getResources(), 20);
	public final int				gap					= NumberFormatter.dpToPx(getResources(), 4);
	public final int				labelGap			= NumberFormatter.dpToPx(getResources(), 8);
	public final int				sectionGap			= NumberFormatter.dpToPx(getResources(), 15);
	public final int				spacing				= NumberFormatter.dpToPx(getResources(), 8);

	/**
	 * These three are recomputed by onDraw on every data draw from the label text size.
	 */
	public int						axisLabelHeight;
	public int						barWidth;
	public int						labelOffset;

	public int						offsetX;

	// ---------- canvas object offset and space
	public int						plotHeight;

	public final int				textBaseline		= NumberFormatter.dpToPx(getResources(), 46);

	public int						textColor;
	public final int				titleOffset			= NumberFormatter.dpToPx(getResources(), 22);

	public InvestorChart(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// render this view into a hardware layer
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	/**
	 * Convert large value into ##.# T/B/M/K
	 */
	public static String formatLargeNumber(final long value) {
		// Scales to one decimal place, e.g. 1,234,567 becomes 12.34567 tenths, rounds to 12 and
		// gives "1.2 M". The unit is picked before rounding, so 999,950 yields "1000.0 K". Values
		// below 1000, including negatives, are returned unscaled.
		if (value >= 1_000_000_000_000L) {
			return Math.round(value / 1e12 * 10) / 10.0 + " T";
		}
		else if (value >= 1_000_000_000L) {
			return Math.round(value / 1e9 * 10) / 10.0 + " B";
		}
		else if (value >= 1_000_000L) {
			return Math.round(value / 1e6 * 10) / 10.0 + " M";
		}
		else if (value >= 1000) {
			return Math.round(value / 1e3 * 10) / 10.0 + " K";
		}
		else {
			return value + "";
		}
	}

	public final void drawBar(final Canvas canvas, final double maxValue, final double value, final String text, final int count, final int color, final String xAxis, final int position,
			final int offset, final Paint paint) {
		// Height is the value's share of the panel maximum times plotHeight. When all four values
		// are zero, 0/0 is NaN, which casts to 0, and the next line lifts every bar to the 2 px
		// minimum.
		int barHeight = (int) (value / maxValue * plotHeight);
		barHeight = barHeight < 2 ? 2 : barHeight;

		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		// Bars step right by barWidth + barSpacing per position and all end on the same baseline,
		// offset + plotHeight.
		canvas.drawRect(offsetX + (barWidth + barSpacing) * position, plotHeight - barHeight + offset, offsetX + (barWidth + barSpacing) * position + barWidth, offset + plotHeight,
				paint);

		// ---------- label text settings
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_normal));
		paint.setColor(Color.BLACK);

		// ---------- draw the percentage of each bar
		if (count > 0) {
			// Percentage labels sit labelGap above the bar top and are drawn only when the summed
			// frequency passed as count is positive.
			final String priceChanges = FormatUtil.appendFormatted("0.00", value, new StringBuilder(), "%");

			final float x = offsetX + (barWidth + barSpacing) * position + (barWidth - paint.measureText(priceChanges)) / 2;
			canvas.drawText(priceChanges, x, plotHeight - barHeight + offset - labelGap, paint);
		}

		// ---------- draw the x-axis label of each bar
		float x = offsetX + (barWidth + barSpacing) * position + (barWidth - paint.measureText(xAxis)) / 2;
		// The axis name sits labelOffset below the baseline; the caller's text goes one gap plus
		// axisLabelHeight further down, raised by 5 dp.
		canvas.drawText(xAxis, x, offset + plotHeight + labelOffset, paint);

		// ---------- draw the transaction of each bar
		paint.setColor(Color.BLACK);

		x = offsetX + (barWidth + barSpacing) * position + (barWidth - paint.measureText(text)) / 2;
		canvas.drawText(text, x, offset + plotHeight + labelOffset + gap + axisLabelHeight - NumberFormatter.dpToPx(getResources(), 5), paint);
	}

	public final void drawSection(final Canvas canvas, final double fBuy, final double fSell, final double dBuy, final double dSell, final String fBuyTxt, final String fSellTxt,
			final String dBuyTxt, final String dSellTxt, final int count, final int sectionYOffset, final String label, final int color, final int totalBarHeight) {
		// Outline paint; it is handed on to drawBar, which changes its colour, style and text
		// settings.
		final Paint paint = ChartUtil.newPaint(-7829368, true);
		paint.setStyle(Paint.Style.STROKE);
		// The frame starts one spacing left of the first bar and spans four bars and five
		// spacings, ending one spacing past the last bar.
		canvas.drawRect(offsetX - barSpacing, sectionYOffset, offsetX - barSpacing + barWidth * 4 + barSpacing * 3 + barSpacing * 2, sectionYOffset + totalBarHeight, paint);

		// Shared maximum, so the four bars in a panel are scaled against each other; starting at 0
		// means all-negative values leave it at 0.
		double max = 0;
		if (fBuy > max) {
			max = fBuy;
		}
		if (fSell > max) {
			max = fSell;
		}
		if (dBuy > max) {
			max = dBuy;
		}
		if (dSell > max) {
			max = dSell;
		}

		// paint2 is the same object as paint, so the labels below inherit the fill style set
		// inside drawBar.
		final Paint paint2 = paint;

		drawBar(canvas, max, fBuy, fBuyTxt, count, Color.parseColor("#56941E"), "FBuy", 0, sectionYOffset + barAreaHeight, paint2);
		drawBar(canvas, max, fSell, fSellTxt, count, Color.parseColor("#A51A1F"), "FSell", 1, sectionYOffset + barAreaHeight, paint2);
		drawBar(canvas, max, dBuy, dBuyTxt, count, Color.parseColor("#13BDC9"), "DBuy", 2, sectionYOffset + barAreaHeight, paint2);
		drawBar(canvas, max, dSell, dSellTxt, count, Color.parseColor("#E432ED"), "DSell", 3, sectionYOffset + barAreaHeight, paint2);

		// ---------- draw the section label
		paint2.setAntiAlias(true);
		paint2.setTypeface(Typeface.DEFAULT_BOLD);
		paint2.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_large));
		paint2.setColor(color);
		final float x = offsetX + ((barWidth * 4) + (barSpacing * 3) - paint2.measureText(label)) / 2;
		// The title is centred over the four bars at titleOffset through ChartUtil.drawText, whose
		// result is the builder that receives the FBuy+FSell total.
		String fLabel = FormatUtil.appendFormatted("0.00", fBuy + fSell, ChartUtil.drawText(canvas, label, x, sectionYOffset + titleOffset, paint2), "%");
		String dLabel = FormatUtil.appendFormatted("0.00", dBuy + dSell, new StringBuilder(), "%");

		// ---------- draw the section total percentage
		paint2.setColor(color);
		// The foreign total is centred over the first two bars. The domestic total is centred over
		// the last two, whose span starts two bars and two spacings right of offsetX.
		final float totalFBS_x = offsetX + (barWidth * 2 + barSpacing - paint2.measureText(fLabel)) / 2;
		canvas.drawText(fLabel, totalFBS_x, sectionYOffset + textBaseline, paint2);

		final float totalDBS_x = offsetX + barWidth * 2 + barSpacing * 2 + (barWidth * 2 + barSpacing - paint2.measureText(dLabel)) / 2;
		canvas.drawText(dLabel, totalDBS_x, sectionYOffset + textBaseline, paint2);
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (loading) {
			paint.reset();

			// ---------- draw the background
			paint.setColor(ContextCompat.getColor(getContext(), R.color.background));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

			// ---------- draw the loading texts
			paint.setAntiAlias(true);

			paint.setColor(Color.BLACK);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_medium));

			final String text = "Loading...";
			// Here the baseline is three digit heights from the top rather than mid-view.
			paint.getTextBounds("0", 0, 1, textBounds);
			final int y = textBounds.height() * 3;

			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, y, paint);

			loading = false;
		}
		else if (hasData) {
			final int width = getWidth();
			final int height = getHeight();

			// ---------- draw the background
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(ContextCompat.getColor(getContext(), R.color.background));
			canvas.drawRect(0, 0, width, height, paint);

			// ---------- font measurements
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_normal));
			paint.getTextBounds("0", 0, 1, textBounds);
			// Both spacings derive from the height of a digit at the label text size.
			axisLabelHeight = textBounds.height() + NumberFormatter.dpToPx(getResources(), 10);
			labelOffset = textBounds.height() + NumberFormatter.dpToPx(getResources(), 8);

			// Calculate the bar width and spacing
			barWidth = (width - barSpacing * 7) / 4;

			// Adjust bar width based on the fixed value
			final int fixedValue = (int) paint.measureText("99.99%");
			// Bars never get narrower than the text "99.99%". When widened, spacing is recomputed
			// from the remainder, so a narrow view can push it to zero or below.
			if (barWidth < fixedValue) {
				barWidth = fixedValue;
				barSpacing = (width - barWidth * 4) / 7;
			}

			// Calculate the total width of the bars and spacing
			final int totalBarsWidth = (barWidth * 4) + (barSpacing * 5); // Width of bars + spacing between bars

			// Calculate the left offset of the bars
			offsetX = (width - totalBarsWidth);

			// ---------- adjust the height of each section
			final int sectionTotalHeight = (height - (sectionGap * 3) - spacing) / 3;
			// The bar height range is what remains of a panel after the header area above the bars
			// and the two label rows below.
			plotHeight = sectionTotalHeight - barAreaHeight - labelOffset - gap - axisLabelHeight;

			// Draw the bars
			drawSection(canvas, stats.fbVolPct, stats.fsVolPct, stats.dbVolPct, stats.dsVolPct, stats.fbVol, stats.fsVol, stats.dbVol,
					stats.dsVol, stats.fbFreq + stats.fsFreq + stats.dbFreq + stats.dsFreq, spacing, "Volume (Shares)  " + stats.vol, textColor,
					sectionTotalHeight);
			drawSection(canvas, stats.fbValPct, stats.fsValPct, stats.dbValPct, stats.dsValPct, stats.fbVal, stats.fsVal,
					stats.dbVal, stats.dsVal, stats.fbFreq + stats.fsFreq + stats.dbFreq + stats.dsFreq,
					sectionGap + sectionTotalHeight + spacing, "Turnover (IDR)  " + stats.val, textColor, sectionTotalHeight);

			// Counts below one million keep digit grouping and larger ones use the compact form;
			// the panel total switches at ten million.
			final String fBuyFreq = stats.fbFreq < 1_000_000 ? NumberFormatter.format("#,##0", (long) stats.fbFreq) : formatLargeNumber(stats.fbFreq);
			final String fSellFreq = stats.fsFreq < 1_000_000 ? NumberFormatter.format("#,##0", (long) stats.fsFreq) : formatLargeNumber(stats.fsFreq);
			final String dBuyFreq = stats.dbFreq < 1_000_000 ? NumberFormatter.format("#,##0", (long) stats.dbFreq) : formatLargeNumber(stats.dbFreq);
			final String dSellFreq = stats.dsFreq < 1_000_000 ? NumberFormatter.format("#,##0", stats.dsFreq) : formatLargeNumber(stats.dsFreq);

			final String freq = stats.freq < 10_000_000 ? NumberFormatter.format("#,##0", (stats.freq)) : formatLargeNumber(stats.freq);
			drawSection(canvas, stats.fbFreqPct, stats.fsFreqPct, stats.dbFreqPct, stats.dsFreqPct, fBuyFreq, fSellFreq, dBuyFreq, dSellFreq,
					stats.fbFreq + stats.fsFreq + stats.dbFreq + stats.dsFreq, spacing + (sectionGap + sectionTotalHeight) * 2,
					"Frequency (x)  " + freq, textColor, sectionTotalHeight);
		}
	}

}
