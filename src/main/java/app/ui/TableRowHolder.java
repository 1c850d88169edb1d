/*
 * A plain holder for one row's container, table and text views. It has no logic, and each field
 * stays null until assigned.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public final class TableRowHolder {

    public LinearLayout container;
    public TextView labelView;
    public TextView valueView;
    public TextView dateView;
    public TextView countView;
    public TableLayout table;
    public TextView timeView;

    public TableRowHolder() {
    }
}
