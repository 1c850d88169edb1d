/*
 * Draws buy and sell volume as two lines over a trading-day time axis, with a legend, a faint
 * centered image, hour ticks and five labelled count levels. draw scales the vertical axis to the
 * largest single buy or sell volume, at least 8, and places each VolumeSample by its HHMM time on
 * a window that starts 525 minutes after midnight and is 465 minutes wide. setSamples must supply
 * a list before draw runs, since draw reads it without a null check.
 */
package chart;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import app.tasks.NumberFormatter;

import app.util.FormatUtil;
import androidx.core.content.ContextCompat;

import geometry.RectMath;

import java.util.ArrayList;
import java.util.Collections;

public final class VolumeChart implements Renderable {
	public final int leftOffset;
	public ArrayList samples;
	public final View view;

	public VolumeChart(View view, int leftMargin) {
		this.view = view;
		this.leftOffset = leftMargin;
	}

	/**
	 * Draws a filled square of side stroke, centered vertically on y, then the key 5 pixels to its
	 * right with its baseline half a text height below y.
	 */
	public static void drawLegendItem(Canvas canvas, Paint paint, String key, int x, int y, int stroke, int color, Rect textRect) {
		int halfStroke = stroke / 2;
		paint.setColor(color);
		canvas.drawRect(x, y - halfStroke, x + stroke, y + halfStroke, paint);
		int halfTextHeight = textRect.height() / 2;
		paint.setColor(0xff000000);
		canvas.drawText(key, 5 + x + stroke, y + halfTextHeight, paint);
	}

	@Override
	public final void draw(Canvas canvas, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		ChartUtil.setColorRes(this.view, 2131100200, paint);
		canvas.clipRect(0, 0, width, height);
		canvas.drawRect(0, 0, width, height, paint);
		int totalBuyCount;
		int totalSellCount;

		// Only the single largest buy and the single largest sell count set the scale, not their
		// totals.
		if (!this.samples.isEmpty()) {
			VolumeSample highestBuy = (VolumeSample) Collections.max(this.samples, new FieldComparator(0, "volbuy"));
			VolumeSample highestSell = (VolumeSample) Collections.max(this.samples, new FieldComparator(0, "volsell"));
			totalBuyCount = highestBuy.buyVolume;
			totalSellCount = highestSell.sellVolume;

		} else {

			totalBuyCount = 0;
			totalSellCount = 0;
		}

		int maxMutCount = Math.max(totalBuyCount, totalSellCount);
		// A floor of 8 keeps the six-step grid labels from collapsing when volumes are tiny or
		// absent.
		int maxCount = maxMutCount < 8 ? 8 : maxMutCount;
		Resources resources = this.view.getResources();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(resources.getDimensionPixelSize(2131165276));
		// The label column is sized from the widest of the max label and the five step labels, at
		// least four characters, rendered as 9s plus a space.
		int maxStrLen = NumberFormatter.format("0.00", (long) maxMutCount * 100L).length();

		for (int i = 0; i < 5; i++) {

			int itemCount = i + 1;
			// Height cancels out, leaving maxCount * (i + 1) / 6 truncated, the same value the
			// step labels show later.
			int itemCountNum = (int) ((double) height / 6.0 * maxCount * itemCount / (double) height);
			String currentItemCount = NumberFormatter.format("0.00", (long) itemCountNum * 100L);
			maxStrLen = Math.max(maxStrLen, currentItemCount.length());

		}

		String maxSizeStr = "" + String.format(FormatUtil.concat("%", maxStrLen < 4 ? 4 : maxStrLen, "s"), "9").replace(' ', '9') + " ";
		int fixedLeft = this.leftOffset + (int) paint.measureText(maxSizeStr);
		Rect textRect = new Rect();
		paint.getTextBounds("0", 0, 1, textRect);
		int chartTop = RectMath.offset(textRect, 2, 1);
		// The sell entry sits 25 pixels from the right edge, and the buy entry is placed a further
		// gap plus its own text width to the left of it.
		drawLegendItem(canvas, paint, "HAKI (Sell)", width - (int) paint.measureText("HAKI (Sell)") - 25, chartTop, textRect.height() - 5, ContextCompat.getColor(this.view.getContext(), 2131100434), textRect);
		drawLegendItem(canvas, paint, "HAKA (Buy)", width - (int) paint.measureText("HAKI (Sell)") - 15 - 25 - (int) paint.measureText("HAKA (Buy)") - 25, chartTop, textRect.height() - 5, ContextCompat.getColor(this.view.getContext(), 2131099760), textRect);
		int chartTop2 = chartTop;

		int imageTop2 = chartTop2 + textRect.height() + 8;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, 2131231033);
		int fixedRight = width - fixedLeft - 1;
		int chartHeight = height - imageTop2;
		int imageLeft = (fixedRight - bitmap.getWidth()) / 2;
		int imageTop = (RectMath.minusLines(textRect, 2, chartHeight, 10) - bitmap.getHeight()) / 2;
		Paint imagePaint = new Paint();
		imagePaint.setAlpha(20);
		canvas.drawBitmap(bitmap, imageLeft + fixedLeft, imageTop + imageTop2, imagePaint);
		int verticalLength = RectMath.minusLines(textRect, 2, chartHeight, 10);
		// Segments join samples in list order, so the list needs ascending time for a
		// left-to-right line.
		VolumeSample[] orderedSamples = (VolumeSample[]) this.samples.toArray(new VolumeSample[0]);
		Paint paint1 = ChartUtil.newPaint(0xff000000, true);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(1.0f);
		int outlineBottom = imageTop2 + verticalLength;
		canvas.drawRect(fixedLeft, chartTop2 + textRect.height() + 7, fixedLeft + fixedRight, outlineBottom, paint1);
		paint1.reset();
		paint1.setAntiAlias(true);
		paint1.setTypeface(Typeface.DEFAULT);
		paint1.setTextSize(resources.getDimensionPixelSize(2131165276));
		int outlineRight = 18 + textRect.height();
		int count = 0;

		// The first pass, count 0 to 7, draws hour labels 9 to 16 and their vertical lines; once
		// count reaches 8 it is reset and reused for the horizontal levels.
		while (true) {
			if (count >= 8) {
				int verticalTextHeight = textRect.height() / 2;
				count = 0;

				while (true) {
					int i = count + 1;
					// After five horizontal levels the top label shows maxCount and the bottom
					// label zero, then the series is drawn and draw returns.
					if (i >= 6) {
						String itemCountStr = NumberFormatter.format("0.00", (long) maxCount * 100L);
						int itemRight = fixedLeft - 8;
						int s = itemRight - (int) paint1.measureText(itemCountStr);
						canvas.drawText(itemCountStr, s, imageTop2 + verticalTextHeight, paint1);
						itemCountStr = NumberFormatter.format("0.00", (long) 0 * 100L);
						canvas.drawText(itemCountStr, itemRight - (int) paint1.measureText(itemCountStr), verticalTextHeight + outlineBottom, paint1);
						if (orderedSamples.length > 0) {
							paint1.setStyle(Paint.Style.STROKE);
							paint1.setStrokeWidth(3.0f);
							int current = orderedSamples[0].time / 100 * 60;
							current += orderedSamples[0].time % 100;
							int previousLeft = imageTop2 + verticalLength;
							// x = (minutes since midnight - 525) * fixedRight / 465, so a sample
							// at 1030 (630 minutes) lands 105/465 of the width from the left;
							// times before 525 minutes fall left of the frame.
							int previousRight = (current - 525) * fixedRight / 465;
							previousRight = fixedLeft + previousRight;
							paint1.setColor(ContextCompat.getColor(this.view.getContext(), 2131100434));
							// A sell-colored baseline runs from the left border to the first
							// sample, and both lines then start from the baseline at that x.
							canvas.drawLine(fixedLeft + 1, imageTop2 + verticalLength, previousRight, imageTop2 + verticalLength, paint1);
							int currentTop = imageTop2 + verticalLength;

							for (int index = 0; index < orderedSamples.length; index++) {
								VolumeSample o = orderedSamples[index];
								int hourMinutes = o.time / 100 * 60;
								int currentLeft = (hourMinutes + o.time % 100 - 525) * fixedRight / 465;
								currentLeft += fixedLeft;
								int buyHeight = (int) ((double) (o.buyVolume - 0) * verticalLength / (double) maxCount);
								int sellHeight = (int) ((double) (o.sellVolume - 0) * verticalLength / (double) maxCount);
								int buyY = imageTop2 + verticalLength - buyHeight;
								int sellY = imageTop2 + verticalLength - sellHeight;
								ChartUtil.setColorRes(this.view, 2131099760, paint1);
								canvas.drawLine(previousRight, previousLeft, currentLeft, buyY, paint1);
								ChartUtil.setColorRes(this.view, 2131100434, paint1);
								canvas.drawLine(previousRight, currentTop, currentLeft, sellY, paint1);
								// previousLeft holds the last buy y, previousRight the last x and
								// currentTop the last sell y, carrying each segment's end into the
								// next.
								previousLeft = buyY;
								previousRight = currentLeft;
								currentTop = sellY;
							}

							return;
						}

						return;
					}

					// Level i sits i sixths of verticalLength above the bottom and is labelled
					// maxCount * i / 6, e.g. maxCount 30 labels 5, 10, 15, 20, 25.
					int verticalItemCount = (int) (i * ((double) verticalLength / 6.0));
					double labelCount = (double) maxCount * ((double) verticalLength / 6.0) * i / (double) verticalLength;
					int displayedCount = (int) labelCount;
					String bottomLabelStr = NumberFormatter.format("0.00", (long) displayedCount * 100L);
					paint1.setColor(-3355444);
					canvas.drawLine(fixedLeft + 1, imageTop2 + verticalLength - verticalItemCount, fixedLeft + fixedRight - 1, imageTop2 + verticalLength - verticalItemCount, paint1);
					paint1.setColor(0xff000000);
					canvas.drawText(bottomLabelStr, fixedLeft - 8 - (int) paint1.measureText(bottomLabelStr), imageTop2 + verticalLength - verticalItemCount + verticalTextHeight, paint1);
					count = i;
				}
			}

			String sampleTime = String.valueOf(count + 9);
			// Hour ticks fall 15 minutes into the window plus count hours, matching the sample
			// mapping, so label 9 marks 09:00.
			int countStr2 = (count * 60 + 15) * fixedRight / 465 + fixedLeft;
			paint1.setColor(0xff000000);
			canvas.drawText(sampleTime, RectMath.centerX(paint1, sampleTime, 2.0f, countStr2), outlineBottom + outlineRight, paint1);
			paint1.setColor(-3355444);
			canvas.drawLine(countStr2, chartTop2 + textRect.height() + 9, countStr2, outlineBottom, paint1);

			++count;
		}
	}

	public final void setSamples(ArrayList samples) {
		this.samples = samples;
	}
}
