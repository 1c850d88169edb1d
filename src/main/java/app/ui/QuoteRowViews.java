/*
 * Holds the views of one quote row: a table, five text views (header, price, change, percent and
 * volume) and a row layout, with no behaviour.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public final class QuoteRowViews {
    public TableLayout table;
    public TextView headerView;
    public TextView priceView;
    public TextView changeView;
    public TextView percentView;
    public TextView volumeView;
    public LinearLayout rowLayout;
}
