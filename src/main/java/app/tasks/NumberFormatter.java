package app.tasks;

import android.content.res.Resources;
import android.util.TypedValue;

import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number formatting (DecimalFormat patterns sent by the server or fixed in the code), typed field reads of the
 * binary responses, and dp to pixel conversion.
 */
public final class NumberFormatter {

    /** Formats a value with a DecimalFormat pattern such as "#,##0" or "0.00". */
    public static String format(String pattern, double value) {
        return of(pattern).format(value);
    }

    public static String format(String pattern, long value) {
        return of(pattern).format(value);
    }

    /** Groups digits only where the pattern says so, as Android's DecimalFormat does ("" formats 16270 as "16270"). */
    private static DecimalFormat of(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setGroupingUsed(pattern.contains(","));
        return format;
    }

    /**
     * Reads one field whose encoding the response announced by a type byte: 1 an int, 2 a long, 3 a double shown
     * with {@code precision} decimals, anything else a UTF string.
     */
    public static String readField(String precision, DataInputStream in, byte type) throws IOException {
        switch (type) {
            case 1: return "" + in.readInt();
            case 2: return "" + in.readLong();
            case 3: return BigDecimal.valueOf(in.readDouble()).setScale(Integer.parseInt(precision), RoundingMode.HALF_UP).toPlainString();
            default: return in.readUTF();
        }
    }

    /** Density-independent pixels to pixels for these resources. */
    public static int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
