package layout;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Posted to the chart holder of a chart activity in portrait: once laid out, the chart holder takes the
 * screen width left over beside the two side panels (the landscape twin is app.ui.DeferredTask modes 0-5).
 * kind: 2 forex, 3 indices, 4 metal, 5 stock chart.
 */
public final class ChartLayoutPostTask implements Runnable {
    public final Activity activity;
    public final LinearLayout chartHolder;
    public final LinearLayout firstPanel;
    public final LinearLayout secondPanel;
    public final int kind;

    public ChartLayoutPostTask(Activity activity, LinearLayout chartHolder, LinearLayout firstPanel, LinearLayout secondPanel, int kind) {
        this.activity = activity;
        this.chartHolder = chartHolder;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.kind = kind;
    }

    @Override
    public final void run() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chartHolder.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - firstPanel.getWidth() - secondPanel.getWidth();
        chartHolder.setLayoutParams(layoutParams);
    }
}
