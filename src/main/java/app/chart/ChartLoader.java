package app.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import rti.business.R;

/**
 * Tooltip pop-up of a 30-day diary cell (DiaryTableBuilder.chartView). The cell click
 * (quote.ClickDispatcher case 20/default) fills {@link #contentView} and shows {@link #popupWindow};
 * the live update of today's cell (DiaryHostFragment, ChartPeriodFragment) refreshes it while it shows.
 */
public final class ChartLoader {
    public final int size;
    public final PopupWindow popupWindow;
    public View contentView;
    public int selectedIndex = 0;

    public ChartLoader(Context context, int size) {
        this.size = size;
        popupWindow = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
            contentView = inflater.inflate(R.layout.diary_tooltip_layout, new LinearLayout(context));
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Dims the screen behind the shown pop-up. */
    public static void configurePopup(PopupWindow popupWindow) {
        View container = popupWindow.getContentView().getRootView();
        WindowManager wm = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.1f;
        if (wm != null) wm.updateViewLayout(container, p);
    }
}
