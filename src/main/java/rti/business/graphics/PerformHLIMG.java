/*
 * Draws a thick horizontal track with a downward triangle marking value as a share of maxValue,
 * measured leftward from the right end of the track. setValues stores the numbers and invalidates;
 * until it is called, onDraw paints nothing. When maxValue is 0 the track is drawn in a lighter
 * colour and no marker is drawn.
 */
package rti.business.graphics;

import rti.business.R;

import androidx.core.content.ContextCompat;

import app.tasks.NumberFormatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;


/**
 * Draws a bar with an arrow marking a value relative to a maximum
 */
public class PerformHLIMG extends View {

	public double						maxValue;
	public double						value;

	public int							color;
	public boolean						hasData		= false;
	public final Paint					paint		= new Paint();
	public final Path					path		= new Path();
	public final int					padding		= NumberFormatter.dpToPx(getResources(), 10);
	public final int					arrowHalfWidth	= NumberFormatter.dpToPx(getResources(), 7);
	public final int					arrowHeight	= NumberFormatter.dpToPx(getResources(), 9);

	public PerformHLIMG(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// render this view into a hardware layer
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	/**
	 * Takes the value before the maximum, the reverse of PerformIMG.setValues.
	 */
	public final void setValues(final double v, final double m, final int color) {
		value = v;
		maxValue = m;

		this.color = color;
		hasData = true;

		invalidate();
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (hasData) {
			// ---------- allocate all rendering objects
			int canvasWidth = getWidth();
			int canvasHeight = getHeight();
			final float barY;
			final int barLeftX = padding;
			final int barRightX = canvasWidth - padding;

			// ---------- draw the background
			paint.reset();
			paint.setAntiAlias(true);

			paint.setColor(ContextCompat.getColor(getContext(), R.color.background));
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);

			// ---------- draw the bar
			paint.setStrokeWidth(canvasHeight / 4);

			if (maxValue == 0) {
				paint.setColor(Color.parseColor("#E4E4E4"));
			}
			else {
				paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_darkest));
			}

			// The track centre sits at about two thirds of the height, e.g. 120 px gives 60 + 20 =
			// 80.
			barY = canvasHeight / 2 + canvasHeight / 6;
			canvas.drawLine(barLeftX, barY, barRightX, barY, paint);

			// ---------- draw the arrow
			if (maxValue != 0.0) {
				// Measured from the right: value 0 puts the tip at barRightX and value equal to
				// maxValue puts it at barLeftX. For example, width 300, padding 30 and value 25 of
				// 100 give 270 - 60 = 210. Values outside 0..maxValue fall beyond the ends.
				int arrowCenterX = barRightX - (int) (value * (canvasWidth - (barLeftX * 2)) / maxValue + 0.5);

				paint.reset();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(color);

				// A downward triangle, 2 * arrowHalfWidth wide, with its tip 2 px above the track
				// centre and its base arrowHeight higher.
				int[] xPoints = new int[] { arrowCenterX - arrowHalfWidth, arrowCenterX + arrowHalfWidth, arrowCenterX, arrowCenterX - arrowHalfWidth };
				int[] yPoints = new int[] { ((int) barY - 2) - arrowHeight, ((int) barY - 2) - arrowHeight, (int) barY - 2, ((int) barY - 2) - arrowHeight };
				path.reset();
				path.moveTo(xPoints[0], yPoints[0]);
				path.lineTo(xPoints[1], yPoints[1]);
				path.lineTo(xPoints[2], yPoints[2]);
				path.lineTo(xPoints[0], yPoints[0]);

				canvas.drawPath(path, paint);
			}
		}
	}

}
