package app.util;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;

/**
 * Small string and view helpers shared by the screens and charts.
 */
public final class FormatUtil {

    /** a + b + c, e.g. the "%" + width + "s" label formats. */
    public static String concat(String a, Object b, String c) {
        return a + b + c;
    }

    public static String concat(String a, Object b) {
        return a + b;
    }

    /** Appends value and suffix to the builder and returns its text. */
    public static String concat(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** Appends the value formatted with the DecimalFormat pattern, then the suffix, and returns the text. */
    public static String appendFormatted(String pattern, double value, StringBuilder builder, String suffix) {
        return builder.append(new DecimalFormat(pattern).format(value)).append(suffix).toString();
    }

    public static void setVisibilities(View root, int id1, int visibility1, int id2, int visibility2) {
        root.findViewById(id1).setVisibility(visibility1);
        root.findViewById(id2).setVisibility(visibility2);
    }

    /** Shows the message in the text view and sets the visibility of the view with the given id. */
    public static void showMessage(TextView textView, String message, View root, int id, int visibility) {
        textView.setText(message);
        root.findViewById(id).setVisibility(visibility);
    }

    /** Sets the text colour of the button from a colour resource. */
    public static void applyTextColor(View root, int colorRes, TextView button) {
        button.setTextColor(ContextCompat.getColor(root.getContext(), colorRes));
    }

    public static void printStackTrace(StringWriter writer, Throwable e) {
        e.printStackTrace(new PrintWriter(writer));
    }
}
