/*
 * Caches the title and subtitle TextViews of one list row.
 */
package app.ui;

import android.widget.TextView;

public final class RowViewHolder {
	public TextView titleView;
	public TextView subtitleView;
}
