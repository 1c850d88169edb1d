package app.ui;

import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public final class TableRowViews {
    public LinearLayout container;
    public TextView titleView;
    public TextView subtitleView;
    public TextView valueView;
    public TableLayout table;
}
