/*
 * Plain holder for one detail row's views: its container, table, and title, value, change, high
 * and low text views.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public final class DetailRowViews {
    public TextView changeView;
    public TableLayout table;
    public TextView titleView;
    public TextView highView;
    public TextView lowView;
    public TextView valueView;
    public LinearLayout container;
}
