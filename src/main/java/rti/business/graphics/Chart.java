/*
 * Draws either a one-shot "Loading..." placeholder or the Renderable last passed to setData.
 * showLoading and setData only set flags and invalidate. onDraw checks loading first, so a pending
 * placeholder wins over data, and it clears the flag so the next draw falls back to the data.
 */
package rti.business.graphics;

import rti.business.R;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import chart.Renderable;

public class Chart extends View {

	public Renderable		data;
	public boolean			hasData		= false;
	public boolean			loading		= false;
	public final Paint		paint		= new Paint();

	public Chart(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// render this view into a hardware layer
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public final void setData(final Renderable data) {
		this.data = data;

		hasData = true;
		invalidate();
	}

	public final void showLoading() {
		loading = true;
		invalidate();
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

			// Despite its name, x is the vertical baseline: half the view height, with the text
			// centred horizontally.
			final int x = getHeight() / 2;

			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, x, paint);

			// Cleared here so the placeholder lasts for one draw only; any later invalidate shows
			// the data if hasData is set.
			loading = false;
		}
		else if (hasData && data != null) {
			data.draw(canvas, getWidth(), getHeight());
		}
	}

}
