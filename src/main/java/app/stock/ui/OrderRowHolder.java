/*
 * Plain holder for one row's views: a container, title, subtitle and value, plus a detail row and
 * a footer.
 */
package app.stock.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cached views for one row.
 */
public final class OrderRowHolder {
    public LinearLayout container;
    public TextView title;
    public TextView subtitle;
    public TextView value;
    public LinearLayout detailRow;
    public LinearLayout footerRow;
    public TextView footerTitle;
    public TextView footerValue;
}
