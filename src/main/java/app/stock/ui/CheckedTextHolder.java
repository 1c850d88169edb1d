package app.stock.ui;

import android.widget.CheckedTextView;

/**
 * View holder for a checked text item.
 */
public final class CheckedTextHolder {
    /**
     * Plain public field with no lookup here; it stays null until assigned.
     */
    public CheckedTextView checkedText;
}
