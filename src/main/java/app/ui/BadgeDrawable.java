/*
 * Draws a red filled circle with white bold text at the top-right of its bounds, but only while
 * visible is true. The circle's size comes from the measured width of "99", not from the text, so
 * one- and two-digit labels share one badge size. Callers set text and visible directly and must
 * trigger a redraw themselves.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import rti.business.R;

public final class BadgeDrawable extends Drawable {

    /**
     * Reused on every draw to hold the measured bounds of the text, so no new Rect is made per
     * frame.
     */
    public final Rect textBounds = new Rect();

    public final Paint circlePaint;
    public final Paint textPaint;

    public String text = "";
    public boolean visible = false;

    public BadgeDrawable(Context c) {
        final float textSize = c.getResources().getDimension(R.dimen._badge_text);
        circlePaint = new Paint();
        circlePaint.setColor(0xFFFF0000);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        Rect bounds = this.getBounds();
        float width = (bounds.right - bounds.left);
        // "%2s" pads "9" to " 9" and the replace turns it into "99", so the radius is the
        // truncated width of "99" divided by 1.5. For example, a 30 px width gives radius 20, cx =
        // width - 20 + 2 and cy = 21: the circle's top sits 1 px below the bounds and its right
        // edge 2 px past them.
        float cx = width - (int) textPaint.measureText(String.format(String.format("%2s", "9")).replace(' ', '9')) / 1.5F + 2f;
        float cy = 1f + (int) textPaint.measureText(String.format(String.format("%2s", "9")).replace(' ', '9')) / 1.5F;
        canvas.drawCircle(cx, cy, (int) textPaint.measureText(String.format(String.format("%2s", "9")).replace(' ', '9')) / 1.5F, circlePaint);
        Rect textBounds = this.textBounds;
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Moves the baseline down by half the text height, so the glyphs sit roughly centred on
        // the circle.
        cy += (textBounds.bottom - textBounds.top) / 2f;
        // textPaint uses center alignment, so x is the middle of the text; it is nudged left by
        // one pixel per character.
        canvas.drawText(this.text, cx - this.text.length(), cy, textPaint);
    }

    /**
     * Alpha and color filters have no effect; both paints keep their fixed colors.
     */
    @Override
    public final void setAlpha(int i) {
        // ignore
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        // ignore
    }

    @Override
    public final int getOpacity() {
        return 0;
    }
}
