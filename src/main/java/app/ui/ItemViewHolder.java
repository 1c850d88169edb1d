/*
 * Caches the title and detail TextViews of one list row.
 */
package app.ui;

import android.widget.TextView;

public final class ItemViewHolder {
	public TextView titleView;
	public TextView detailView;
}
