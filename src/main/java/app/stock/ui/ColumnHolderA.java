package app.stock.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cached views of one row of the stock-detail top list (TableRowAdapter view type 3): four value cells,
 * the two bar cells (thirdCell, fourthCell) and the bars inside them (thirdLabel, fourthLabel).
 */
public final class ColumnHolderA {
    public LinearLayout firstCell;
    public LinearLayout firstBar;
    public TextView firstValue;
    public TextView secondValue;
    public TextView thirdValue;
    public TextView fourthValue;
    public LinearLayout thirdCell;
    public LinearLayout fourthCell;
    public TextView thirdLabel;
    public TextView fourthLabel;
}
