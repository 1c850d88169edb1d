/*
 * Caches the three views of one watchlist row, so they are looked up once per inflated row.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ItemViewHolder3 {
    public CheckBox checkBox;

    public TextView titleView;

    public TextView subtitleView;
}
