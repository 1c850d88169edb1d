package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Paint, canvas and time-stamp helpers shared by the chart views.
 */
public final class ChartUtil {

    public static Paint newPaint(int color, boolean antiAlias) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(antiAlias);
        return paint;
    }

    /** Resets a paint used for strokes back to a plain fill paint for text. */
    public static void resetPaint(Paint paint, boolean antiAlias, int color) {
        paint.reset();
        paint.setAntiAlias(antiAlias);
        paint.setColor(color);
    }

    public static void setColorRes(View view, int colorRes, Paint paint) {
        paint.setColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    /** Sets the typeface and returns the text size held by the dimension resource. */
    public static float textSize(Paint paint, Typeface typeface, View view, int dimenRes) {
        paint.setTypeface(typeface);
        return view.getResources().getDimensionPixelSize(dimenRes);
    }

    /** Draws the text and returns a new builder for the next label. */
    public static StringBuilder drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
        return new StringBuilder();
    }

    /** Minutes of the hours of an "HHMM" stamp: the digits from start to split times factor (callers add the minutes). */
    public static int minutes(String stamp, int start, int split, int factor) {
        return Integer.parseInt(stamp.substring(start, split)) * factor;
    }

    /** The last n characters, e.g. of a zero-padded "0000" + time. */
    public static String lastChars(String text, int n) {
        return text.substring(text.length() - n);
    }

    /** The n-th element from the end of the list (1 = last). */
    public static Object fromEnd(List list, int n) {
        return list.get(list.size() - n);
    }
}
