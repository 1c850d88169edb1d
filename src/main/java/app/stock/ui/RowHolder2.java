/*
 * Filled once when QuoteTableAdapter inflates a row and stored as that row's tag for later reuse.
 */
package app.stock.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewHolder for quote table rows
 */
public final class RowHolder2 {
    public TextView titleView;
    public TextView percentView;
    public LinearLayout rowLayout;
    public TextView extraView;
}
