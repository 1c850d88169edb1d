/*
 * Draws a red filled circle with a white bold count near the top-right corner of its bounds, and
 * draws nothing while the count is zero or negative. setCount sets the text and whether it shows.
 * draw sizes the circle from the text paint, not from the count, so the badge is the same size for
 * every count.
 */
package rti.business;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that draws a count badge in the top-right corner of its bounds.
 */
public class BadgeDrawable extends Drawable {

    /**
     * Text size comes from the chart_font12 dimension resource, which getDimension returns already
     * converted to pixels.
     */
    private float mTextSize;
    private Paint mBadgePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();
    private String mCount = "";
    private boolean mWillDraw = false;

    public BadgeDrawable(Context context) {
        mTextSize = context.getResources().getDimension(R.dimen.chart_font12);
        mBadgePaint = new Paint();
        mBadgePaint.setColor(Color.RED);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        // Formats "9" to width 2 and fills the padding with '9', giving "99". The radius is the
        // width of that text cut to an int and divided by 1.5, so if "99" is 30px wide the radius
        // is 20px.
        String textPad = String.format("%" + 2 + "s", "9").replace(' ', '9');
        float radius = ((int) mTextPaint.measureText(textPad)) / 1.5F;
        // centerX puts the circle's right edge 2px past the right edge of the bounds, and centerY
        // puts its top 1px below the top edge.
        float centerX = width - radius + 2;
        float centerY = 1 + radius;

        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // Adding half the measured text height to the centre places the baseline so the digits sit
        // centred vertically; x moves left by one pixel for each character.
        float textY = centerY + (textHeight / 2f);
        canvas.drawText(mCount, centerX - mCount.length(), textY, mTextPaint);
    }

    /**
     * Sets the count on the badge.
     * @param count number shown on the badge
     */
    public void setCount(int count) {
        // The text is updated even when the badge is hidden.
        mCount = Integer.toString(count);
        // Only draw a badge if there are notifications.
        mWillDraw = count > 0;
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
