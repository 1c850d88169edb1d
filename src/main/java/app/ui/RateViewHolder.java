package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// Views of one watchlist quote row (R.layout.rate_item), kept in the row's tag by ForexRateAdapter.
public final class RateViewHolder {
    public TextView codeView;
    public TextView nameView;
    public TextView rateView;
    public TextView descView;
    public TextView titleView;
    public TextView buyView;
    public TextView sellView;
    public TextView leftLabel;
    public TextView midLabel;
    public TextView spreadView;
    public LinearLayout colorBar;
    public View emptyView;
    public LinearLayout changeBox;
    public TextView changeTitle;
    public TextView changeValue;
    public TextView iepView;
    public TextView pctView;
    public TextView ievView;
    public TextView volView;
}
