package app.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Cached views of one ranking card (IpoListAdapter, layout ipo_listing_item).
 */
public final class IpoRowHolder {
    public TextView text;
    public TextView name;
    public TextView price;
    public TextView note;
    public TextView tip;
    public TextView caption;
    public TextView summary;
    public TextView hint;
    public View badge;
    public View divider;
    public View changeRow;
    public TextView changeLabel;
    public TextView changeValue;
    public View container;
    public View extraRow;
    public TextView extra1;
    public TextView extra2;
    public TextView iepPrice;
    public TextView percentText;
    public TextView iev;
    public TextView countText;
}
