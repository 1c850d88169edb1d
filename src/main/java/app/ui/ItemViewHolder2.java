/*
 * Caches a row's TextView in the view tag, so StringListAdapter skips findViewById on recycled
 * rows.
 */
package app.ui;

import android.widget.TextView;

public final class ItemViewHolder2 {
    public TextView titleView;
}
