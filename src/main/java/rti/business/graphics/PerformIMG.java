/*
 * Draws a light fixed track and, over it from the left edge, a coloured segment whose length is
 * the magnitude of value as a share of maxValue. setValues takes the maximum first and
 * invalidates. Nothing is drawn before it is called, and no segment is drawn unless maxValue is
 * positive.
 */
package rti.business.graphics;

import rti.business.R;

import androidx.core.content.ContextCompat;

import app.tasks.NumberFormatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;


/**
 * Draws a background bar with a colored line proportional to a value
 */
public class PerformIMG extends View {

	public double	maxValue;
	public double	value;

	public int		color;
	public boolean	hasData	= false;
	public final Paint	paint	= new Paint();
	public final int		padding	= NumberFormatter.dpToPx(getResources(), 15);

	public PerformIMG(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// render this view into a hardware layer
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public final void setValues(final double m, final double v, final int color) {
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
			final int canvasWidth = getWidth();
			final int canvasHeight = getHeight();
			final int barLeftX = padding;

			// ---------- draw the background
			paint.reset();
			paint.setAntiAlias(true);

			paint.setColor(ContextCompat.getColor(getContext(), R.color.background));
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);

			// ---------- draw the bar
			final float barY;

			// The same truncated height / 1.8 is both the line's vertical centre and its stroke
			// width.
			barY = (int) (canvasHeight / 1.8);
			paint.setStrokeWidth(barY);
			paint.setColor(Color.parseColor("#E4E4E4"));
			// The track runs from padding to width - padding / 2, using integer division.
			canvas.drawLine(barLeftX, barY, barLeftX + (canvasWidth - ((barLeftX / 2) + barLeftX)), barY, paint);

			// ---------- draw the current value line
			if (maxValue > 0) {
				paint.setColor(color);

				// Length uses |value| over the same span, rounded. With width 400 and padding 45,
				// 50 of 100 gives 332.5 * 0.5 + 0.5, so 166 px. A negative value draws like its
				// positive.
				int lineWidth = (int) (Math.abs(value) * (canvasWidth - ((barLeftX / 2.0) + barLeftX)) / maxValue + 0.5);
				// Any non-zero value stays visible with at least 2 px.
				if (value != 0 && lineWidth < 2) {
					lineWidth = 2;
				}

				canvas.drawLine(barLeftX, barY, lineWidth + barLeftX, barY, paint);
			}
		}
	}

}
