/*
 * Draws a twelve-hour price line around a center price onto a Canvas: a background, a faint
 * centered image, a framed plot with a dashed middle line, two rows of hour labels and the series
 * itself. The points list of PricePoint2 is read with its newest entry last. draw first keeps only
 * the points that fit across the plot width, then sizes the vertical scale with averageSpacing so
 * the farthest visible price sits within three steps of currentValue. Fields currentValue, unit,
 * scale, points and decimals must be set before draw, which reads them all.
 */
package chart;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.tasks.NumberFormatter;

import app.util.FormatUtil;
import androidx.core.content.ContextCompat;

import geometry.RectMath;


import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

public final class PriceChart2 implements Renderable {
	/**
	 * Price at the middle line, in the same scaled units as PricePoint2.timestamp; the grid,
	 * labels and series are drawn only when it is above zero.
	 */
	public long currentValue;
	public String unit;
	/**
	 * Divisor applied before formatting, e.g. a price of 12345 with scale 100 is passed to the
	 * formatter as 123.45.
	 */
	public int scale;
	public ArrayList points;
	public final Activity activity;
	public final int leftOffset;
	/**
	 * When true the caption is skipped and the plot top comes from RectMath.offset instead of text
	 * height plus 9.
	 */
	public boolean compact = false;
	/**
	 * Read as an hour offset: draw subtracts it when computing the Local row labels.
	 */
	public int decimals;

	public PriceChart2(Activity activity, int leftMargin) {
		this.activity = activity;
		// Keeps 8 pixels before the caller's margin; the NY and Local row titles are drawn at
		// leftOffset - 8.
		this.leftOffset = 8 + leftMargin;
	}

	/**
	 * Null entries stay 0 in the result; non-null entries are unboxed as Integer, so the list must
	 * hold only Integers.
	 */
	public static int[] toIntArray(ArrayList arrayList) {
		int[] result = new int[arrayList.size()];
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i) != null) {
				result[i] = (int) arrayList.get(i);
			}
		}
		return result;
	}

	// Calculate the spacing of the price step (used for +/- 3 spacings around the market price - center)
	public static double averageSpacing(long centerPrice, ArrayList points) {
		final long distance;

		if (!points.isEmpty()) {

			// Kind 8 compares the timestamp field, which this chart reads as the price.
			PricePoint2 maxPrice = (PricePoint2) Collections.max(points, new FieldComparator(8));
			PricePoint2 minPrice = (PricePoint2) Collections.min(points, new FieldComparator(8));

			// The distance goes to whichever extreme lies farther from centerPrice, e.g. center
			// 1000, max 1030, min 985 gives 30 and a step of 10, so three steps reach the highest
			// price. An empty list, or any distance of 10 or less, yields a fixed step of 2.0.
			long mostChange = maxPrice.timestamp - centerPrice;
			long mostNegativeChange = centerPrice - minPrice.timestamp;
			distance = Math.max(mostChange, mostNegativeChange);

		} else {

			distance = 10L;

		}

		return distance > 10L ? (double) distance / 3 : 2.0;
	}

	public static void drawRightAligned(Canvas canvas, String text, int x, int y, Paint paint) {
		int strlen = (int) paint.measureText(text);
		// Overwrites the paint color with opaque black, so callers that set another color still
		// get black text.
		paint.setColor(0xff000000);
		canvas.drawText(text, x - strlen, y, paint);
	}

	@Override
	public final void draw(Canvas canvas, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(ContextCompat.getColor(activity.getApplicationContext(), 2131100200));
		canvas.clipRect(0, 0, width, height);
		canvas.drawRect(0, 0, width, height, paint);
		double priceAverageSpacing = averageSpacing(this.currentValue, this.points);
		paint.setTypeface(Typeface.DEFAULT);
		Resources resources = activity.getResources();
		paint.setTextSize(resources.getDimensionPixelSize(2131165276));
		// The label column width comes from the widest expected price, center plus three steps,
		// rendered as that many 9s with a minimum of five, plus a space; e.g. 123456 becomes
		// "999999 ".
		String valueStr = "" + (this.currentValue + (int) (3.0 * priceAverageSpacing));
		int maxNumberSize = valueStr.length();
		valueStr = String.format(FormatUtil.concat("%", maxNumberSize < 5 ? 5 : maxNumberSize, "s"), "9").replace(' ', '9') + " ";
		int textWidth = (int) paint.measureText(valueStr);
		int left = this.leftOffset + textWidth;
		Rect textRect = new Rect();
		paint.getTextBounds("0", 0, 1, textRect);
		int verticalOffset;

		if (this.compact) {

			verticalOffset = RectMath.offset(textRect, 2, 2);

		} else {

			verticalOffset = textRect.height() + 9;

		}

		// Drops points older than the plot can show, so that only the visible part of the series
		// decides the vertical scale.
		if (!this.points.isEmpty()) {
			ArrayList filteredPoints = new ArrayList<>();

			int chartWidth = width - left - 1;
			// Pixels per minute: the plot spans 720 minutes, twelve hours, across chartWidth.
			double oneMinuteSpacing = (double) chartWidth / 720;
			int endPixelSpacing = 0;
			for (int i = this.points.size() - 1; i >= 0; i--) {
				// Times are HHMM; a point on a different day from the first point gets 2400 added
				// so it sorts after that day's times, and the zero prefix plus lastChars pads to
				// four digits, e.g. time 130 on the next day gives "2530".
				String lastTime = ((PricePoint2) ChartUtil.fromEnd(this.points, 1)).day != ((PricePoint2) this.points.get(0)).day ? "0000" + (((PricePoint2) ChartUtil.fromEnd(this.points, 1)).time + 2400) : "0000" + ((PricePoint2) ChartUtil.fromEnd(this.points, 1)).time;
				lastTime = ChartUtil.lastChars(lastTime, 4);
				String newTime = ((PricePoint2) this.points.get(i)).day != ((PricePoint2) this.points.get(0)).day ? "0000" + (((PricePoint2) this.points.get(i)).time + 2400) : "0000" + ((PricePoint2) this.points.get(i)).time;
				newTime = ChartUtil.lastChars(newTime, 4);
				// Each minute total joins the hour part from ChartUtil.minutes with the last two
				// digits, and the difference scaled by oneMinuteSpacing is the point's pixel
				// distance left of the newest point.
				int lastMinutes = ChartUtil.minutes(lastTime, 0, 2, 60);
				lastMinutes += Integer.parseInt(lastTime.substring(2, 4));
				int newMinutes = ChartUtil.minutes(newTime, 0, 2, 60);
				newMinutes += Integer.parseInt(newTime.substring(2, 4));
				int difMinutes = (int) ((lastMinutes - newMinutes) * oneMinuteSpacing);
				// The test uses the distance of the previously kept point, so the first point past
				// the left edge is still kept and the visible range reaches the border.
				if (endPixelSpacing < chartWidth) {
					filteredPoints.add(this.points.get(i));
					endPixelSpacing = difMinutes;
				} else break;
			}

			// Recomputing the step over only the visible points keeps off-screen extremes from
			// squashing the scale.
			priceAverageSpacing = averageSpacing(this.currentValue, filteredPoints);
		}

		// Decorative image, drawn at alpha 20 and centered in the plot area.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, 2131231033);
		int chartWidth = width - left - 1;
		int imagex = (width - left - 1 - bitmap.getWidth()) / 2;
		int imagey = (RectMath.minusLines(textRect, 4, height - verticalOffset, 10) - bitmap.getHeight()) / 2;
		Paint imagePaint = new Paint();
		imagePaint.setAlpha(20);
		canvas.drawBitmap(bitmap, imagex + left, imagey + verticalOffset, imagePaint);
		int chartHeight = RectMath.minusLines(textRect, 4, height - verticalOffset, 10);
		long centerPrice = this.currentValue;
		int offsetHours = decimals;
		String targetUnit = this.unit;
		int targetScale = this.scale;
		PricePoint2[] pricePoints = (PricePoint2[]) this.points.toArray(new PricePoint2[0]);
		paint = ChartUtil.newPaint(0xff000000, true);
		if (!this.compact) {
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(resources.getDimensionPixelSize(2131165276));
			String caption = resources.getString(2131886224);
			float textWidth2 = paint.measureText(caption);
			canvas.drawText(caption, left + chartWidth - textWidth2, textRect.height(), paint);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.0f);
		canvas.drawRect(left, verticalOffset - 1, left + chartWidth, verticalOffset + chartHeight, paint);
		// Middle of the plot, the y of currentValue, which the dashed line marks.
		int LineY = chartHeight / 2;
		paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
		canvas.drawLine(left, verticalOffset + LineY, left + chartWidth, verticalOffset + LineY, paint);
		if (centerPrice > 0) {
			ChartUtil.resetPaint(paint, true, 0xff000000);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(resources.getDimensionPixelSize(2131165276));
			int verticalTextOffset = 18 + textRect.height();

			for (int i = 0; i < 2; i++) {
				int priceIndex = i + 1;
				// Grid lines sit at one and two thirds of the half-height above and below the
				// middle, and step k is labelled center plus or minus k steps; e.g. chartHeight
				// 300 puts them 50 and 100 pixels from the middle.
				int lineOffset = (int) (chartHeight / 2.0 / 3 * priceIndex);
				paint.setColor(0xffcccccc);
				canvas.drawLine(left + 1, verticalOffset + LineY - lineOffset, left + chartWidth, verticalOffset + LineY - lineOffset, paint);
				canvas.drawLine(left + 1, verticalOffset + LineY + lineOffset, left + chartWidth, verticalOffset + LineY + lineOffset, paint);
				long topPrice = (long) (priceIndex * priceAverageSpacing);
				long topLabelPrice = centerPrice + topPrice;
				long bottomLabelPrice = centerPrice - topPrice;

				// Only positive prices get a label at the inner steps, while the three-step labels
				// at the frame edges below are drawn regardless.
				if (topLabelPrice > 0) {

					String topLabel = NumberFormatter.format(targetUnit, (double) topLabelPrice / targetScale);
					drawRightAligned(canvas, topLabel, left - 8, RectMath.offset(textRect, 2, verticalOffset + LineY - lineOffset), paint);

				}
				if (bottomLabelPrice > 0) {

					String bottomLabel = NumberFormatter.format(targetUnit, (double) bottomLabelPrice / targetScale);
					drawRightAligned(canvas, bottomLabel, left - 8, RectMath.offset(textRect, 2, verticalOffset + LineY + lineOffset), paint);

				}
			}

			String z = NumberFormatter.format(targetUnit, (double) centerPrice / targetScale);
			drawRightAligned(canvas, z, left - 8, RectMath.offset(textRect, 2, verticalOffset + LineY), paint);
			z = NumberFormatter.format(targetUnit, (double) (centerPrice + priceAverageSpacing * 3) / targetScale);
			drawRightAligned(canvas, z, left - 8, RectMath.offset(textRect, 2, verticalOffset + LineY - (int) (chartHeight / 2.0 / 3 * 3)), paint);
			z = NumberFormatter.format(targetUnit, (double) (centerPrice - priceAverageSpacing * 3) / targetScale);
			drawRightAligned(canvas, z, left - 8, RectMath.offset(textRect, 2, verticalOffset + LineY + (int) (chartHeight / 2.0 / 3 * 3)), paint);

			String hoursAgo;

			// Hour of the newest point, from the first two of its four digits; with no points the
			// string "0001" gives hour 0.
			hoursAgo = pricePoints.length > 0 ?
					"0000" + pricePoints[pricePoints.length - 1].time : "0001";

			int currentHour = Integer.parseInt(hoursAgo.substring(hoursAgo.length() - 4).substring(0, 2));
			// Adding 12 and wrapping by 23 makes the loop visit the twelve hours ending at the
			// newest hour, e.g. newest 14:30 gives 26, which wraps at once to 3, and the loop then
			// steps through 3, 4, ... 14.
			currentHour += 12;
			double oneMinuteSpacing = (double) chartWidth / 720;
			int daysPassed = 0;
			for (int i = 12; i < 24; i++) {
				int nextHour = currentHour + 1;
				if (nextHour >= 24) {
					currentHour -= 23;
					// Crossing midnight on multi-day data adds a day, so the grid time gets 2400
					// added, matching how point times are shifted.
					if (pricePoints.length > 0 && pricePoints[pricePoints.length - 1].day != pricePoints[0].day)
						daysPassed++;
					nextHour = currentHour;
				}

				String lastTime;
				if (pricePoints.length > 0) {
					lastTime = pricePoints[pricePoints.length - 1].day != pricePoints[0].day ? "0000" + (pricePoints[pricePoints.length - 1].time + 2400) : "0000" + pricePoints[pricePoints.length - 1].time;
					lastTime = ChartUtil.lastChars(lastTime, 4);
				} else lastTime = "0001";

				String newTime = ChartUtil.lastChars("0000" + (daysPassed * 2400 + Integer.parseInt(nextHour + "00")), 4);
				// A grid hour later on the clock than the newest time belongs to the previous day,
				// so 2400 is added to the newest time instead; e.g. newest 0930 and grid 2200
				// measure 3330 minus 2200, eleven and a half hours back.
				if (lastTime.compareTo(newTime) < 0) {
					String lastWeekDayStr = lastTime;
					lastWeekDayStr = "" + (Integer.parseInt(lastWeekDayStr) + 2400);
					lastTime = lastWeekDayStr;
				}

				int difMinutes;
				if (pricePoints.length > 0) {
					int lastMinutes = ChartUtil.minutes(lastTime, 0, 2, 60);
					lastMinutes += Integer.parseInt(lastTime.substring(2, 4));
					int newMinutes = ChartUtil.minutes(newTime, 0, 2, 60);
					newMinutes += Integer.parseInt(newTime.substring(2, 4));
					difMinutes = (int) ((lastMinutes - newMinutes) * oneMinuteSpacing);
				} else {
					int newMinutes = ChartUtil.minutes(newTime, 0, 2, 60);
					newMinutes += Integer.parseInt(newTime.substring(2, 4));
					// Without points the right edge stands for 1441 minutes, just past midnight.
					difMinutes = (int) ((1440 + 1 - newMinutes) * oneMinuteSpacing);
				}

				if (difMinutes < chartWidth) {
					paint.setColor(0xffcccccc);
					canvas.drawLine(left + chartWidth - difMinutes, verticalOffset + 1, left + chartWidth - difMinutes, verticalOffset + chartHeight, paint);
				}

				hoursAgo = newTime.substring(0, 2);
				int currentHours = Integer.parseInt(hoursAgo);
				// Hour digits can reach 24 or more after the day shift; wrapping brings them into
				// 0 to 23, e.g. "27" shows 3.
				if (currentHours < 0) {
					currentHours += 24;
				} else if (currentHours >= 24) {
					currentHours -= 24;
				}

				// Only every other hour gets labels, leaving room between them.
				if (i % 2 == 0) {
					String currentTimeStr;
					currentTimeStr = FormatUtil.concat("00", currentHours);
					currentTimeStr = currentTimeStr.substring(currentTimeStr.length() - 2);
					paint.setColor(0xff000000);
					canvas.drawText(currentTimeStr, RectMath.centerX(paint, currentTimeStr, 2.0f, left + chartWidth - difMinutes), RectMath.lines(textRect, 2, verticalOffset + chartHeight + verticalTextOffset), paint);
					// The second row adds the device's current UTC offset in whole hours and 5,
					// subtracts decimals, then wraps into 0 to 23.
					int zoneHours = (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60 / 60) + 5 + currentHours - offsetHours;
					if (zoneHours < 0) {
						zoneHours += 24;
					} else if (zoneHours >= 24) {
						zoneHours -= 24;
					}
					currentTimeStr = FormatUtil.concat("00", zoneHours);
					currentTimeStr = currentTimeStr.substring(currentTimeStr.length() - 2);
					paint.setColor(0xff000000);
					canvas.drawText(currentTimeStr, RectMath.centerX(paint, currentTimeStr, 2.0f, left + chartWidth - difMinutes), verticalOffset + chartHeight + verticalTextOffset, paint);
				}
				currentHour = nextHour;
			}

			paint.setColor(0xff000000);
			canvas.drawText("NY", this.leftOffset - 8, RectMath.lines(textRect, 2, verticalOffset + chartHeight + verticalTextOffset), paint);
			paint.setColor(0xff000000);
			canvas.drawText("Local", this.leftOffset - 8, verticalOffset + chartHeight + verticalTextOffset, paint);
			if (pricePoints.length > 0) {
				ArrayList xPoints = new ArrayList<>();
				ArrayList yPoints = new ArrayList<>();

				int prevPixelSpacing = 0;
				// Walks from newest to oldest with the same cut-off as the filtering loop; the
				// newest point itself is not added, so the path starts at the next older point.
				for (int i = pricePoints.length - 1; i >= 0; i--) {

					String lastTime = pricePoints[pricePoints.length - 1].day != pricePoints[0].day ? "0000" + (pricePoints[pricePoints.length - 1].time + 2400) : "0000" + pricePoints[pricePoints.length - 1].time;
					lastTime = ChartUtil.lastChars(lastTime, 4);
					String newTime = pricePoints[i].day != pricePoints[0].day ? "0000" + (pricePoints[i].time + 2400) : "0000" + pricePoints[i].time;
					newTime = ChartUtil.lastChars(newTime, 4);
					int lastMinutes = ChartUtil.minutes(lastTime, 0, 2, 60);
					lastMinutes += Integer.parseInt(lastTime.substring(2, 4));
					int newMinutes = ChartUtil.minutes(newTime, 0, 2, 60);
					newMinutes += Integer.parseInt(newTime.substring(2, 4));
					int difMinutes = (int) ((lastMinutes - newMinutes) * oneMinuteSpacing);
					// The vertical pixel offset is scaled so that center plus three steps reaches
					// the top edge; e.g. center 1000, step 10, price 1015, chartHeight 300 gives
					// 15 * 150 / 30 = 75 pixels above the middle.
					int difPrice = (int) ((pricePoints[i].timestamp - (double) centerPrice) * (chartHeight / 2.0) / (priceAverageSpacing * 3));
					if (prevPixelSpacing < chartWidth) {
						if (i < pricePoints.length - 1) {
							xPoints.add(left + chartWidth - difMinutes);
							yPoints.add(verticalOffset + LineY - difPrice);
						}
						prevPixelSpacing = difMinutes;
					} else break;
				}
				int[] xPointsIntArray = toIntArray(xPoints);
				int[] yPointsIntArray = toIntArray(yPoints);

				Path path = new Path();
				// A path needs at least two points; otherwise an empty path is drawn.
				if (xPointsIntArray.length > 1) {
					path.moveTo(xPointsIntArray[0], yPointsIntArray[0]);

					for (int i = 1; i < xPointsIntArray.length; i++) {
						path.lineTo(xPointsIntArray[i], yPointsIntArray[i]);
					}
				}
				paint.reset();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				// The same path is drawn three times under different clips: the part above the
				// middle in one color, the part below in another, and a two-pixel band around the
				// middle in a third; save and restore drop each clip before the next.
				canvas.save();
				canvas.clipRect(left + 1, verticalOffset, left + chartWidth - 1, verticalOffset + LineY - 1);
				paint.setColor(ContextCompat.getColor(this.activity.getApplicationContext(), 2131099760));
				canvas.drawPath(path, paint);
				canvas.restore();
				canvas.save();
				canvas.clipRect(left + 1, verticalOffset + LineY + 1, left + chartWidth - 1, verticalOffset + chartHeight);
				paint.setColor(ContextCompat.getColor(this.activity.getApplicationContext(), 2131100434));
				canvas.drawPath(path, paint);
				canvas.restore();
				canvas.save();
				canvas.clipRect(left + 1, verticalOffset + LineY - 1, left + chartWidth - 1, verticalOffset + LineY + 1);
				paint.setColor(ContextCompat.getColor(this.activity.getApplicationContext(), 2131100452));
				canvas.drawPath(path, paint);
				canvas.restore();
				return;
			}
		}
	}
}
