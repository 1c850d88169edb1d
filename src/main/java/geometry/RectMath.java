package geometry;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text-bounds arithmetic for the chart layouts; {@code rect} holds the bounds of one line of label text.
 */
public final class RectMath {

    /** y plus 1/n of the text height (n = 2 centres a label on y). */
    public static int offset(Rect rect, int n, int y) {
        return rect.height() / n + y;
    }

    /** n text lines plus y. */
    public static int lines(Rect rect, int n, int y) {
        return rect.height() * n + y;
    }

    /** y less n text lines and a margin. */
    public static int minusLines(Rect rect, int n, int y, int margin) {
        return y - rect.height() * n - margin;
    }

    /** One text line below y, plus a margin. */
    public static int nextLine(Rect rect, int y, int margin) {
        return y + rect.height() + margin;
    }

    /** Left edge that centres the text on x (divisor 2). */
    public static float centerX(Paint paint, String text, float divisor, float x) {
        return x - paint.measureText(text) / divisor;
    }
}
