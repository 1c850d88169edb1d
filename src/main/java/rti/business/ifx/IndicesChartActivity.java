/*
 * Shows one indices chart laid out for the current orientation, with a row of period tab buttons
 * and a close button. buildLayout inflates and wires the views, and startLoading creates a
 * RetryingPostTask for the indices chart file whose MessengerIpcClient is bound to the current
 * rootView. onConfigurationChanged cancels the running task, rebuilds the layout and creates a new
 * task, so each task is tied to the view tree built just before it. When the system auto-rotate
 * setting is on, onCreate hands rotation to an OrientationChangeListener and locks to sensor
 * landscape; otherwise onStart schedules a delayed IndicesChartRefresher. onStop and
 * onConfigurationChanged both stop the task by clearing repeating and setting cancelled.
 */
package rti.business.ifx;

import app.chart.ui.IndicesChartClickListener;
import app.chart.ui.IndicesChartRefresher;
import app.tasks.NumberFormatter;
import app.util.FormatUtil;

import app.messenger.MessengerIpcClient;
import layout.ChartLayoutPostTask;
import app.ui.BaseActivity;
import app.ui.ChartTabClickListener;
import app.ui.DeferredTask;
import app.ui.OrientationChangeListener;
import app.ui.RetryingPostTask;
import app.ui.RotateHintClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import rti.business.Application1;
import rti.business.R;

public class IndicesChartActivity extends BaseActivity {
    public static final int UNUSED_FLAG = 0;

    /**
     * Set from the "symbol" extra in onCreate; getStringExtra returns null when that extra is
     * absent, and the null replaces this empty default.
     */
    public String symbol = "";
    /**
     * Index into chart_periods_array of the selected period; buildLayout uses it to pick the
     * highlighted button, so it must lie within that array.
     */
    public int period = 0;
    public View rootView;
    /**
     * Kept so that onStop and onConfigurationChanged can stop a task they did not create; null
     * until startLoading first runs.
     */
    public RetryingPostTask chartLoader = null;
    /**
     * True only after onCreate enables the OrientationChangeListener; while it is set, onStart
     * skips its delayed refresh.
     */
    public boolean autoRotate = false;

    /**
     * Maps a period label to its indices tab button; any label not listed, including "1D", falls
     * to the 1D button, so "5Y" gives indicesBtn5Y and "2D" gives indicesBtn1D.
     */
    public static int periodButtonId(String period) {
        switch (period) {
            case "1W":  return R.id.indicesBtn1W;
            case "1M":  return R.id.indicesBtn1M;
            case "3M":  return R.id.indicesBtn3M;
            case "6M":  return R.id.indicesBtn6M;
            case "YTD": return R.id.indicesBtnYTD;
            case "1Y":  return R.id.indicesBtn1Y;
            case "3Y":  return R.id.indicesBtn3Y;
            case "5Y":  return R.id.indicesBtn5Y;
            default:    return R.id.indicesBtn1D;
        }
    }

    public final void buildLayout() {
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the root
        // LinearLayout layout params without attaching it; rootView is replaced on every call, so
        // every listener below is bound again on each rebuild.
        rootView = getLayoutInflater().inflate(R.layout.inc_chart_indices, new LinearLayout(this), false);
        setContentView(rootView);

        final LinearLayout indicesChartPanel = rootView.findViewById(R.id.indicesChartPanel);
        indicesChartPanel.setOnClickListener(new IndicesChartClickListener(this, 0));

        final LinearLayout clickableChart = rootView.findViewById(R.id.indicesClickableChart);
        clickableChart.setOnClickListener(new RotateHintClickListener(4));

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //fullscreen for landscape
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The frame width starts from the screen height in dp, truncated to int, less 10, 10
            // and 40, each passed through dpToPx; e.g. heightPixels 720 at density 2.0 gives 360
            // before the subtractions.
            float floatDpHeight = displayMetrics.heightPixels / displayMetrics.density;
            int screenHeight = (int) (floatDpHeight);
            LinearLayout chartFrame = rootView.findViewById(R.id.indicesChartFrame);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chartFrame.getLayoutParams();
            params.width = NumberFormatter.dpToPx(getResources(), screenHeight) - NumberFormatter.dpToPx(getResources(), 10) - NumberFormatter.dpToPx(getResources(), 10) - NumberFormatter.dpToPx(getResources(), 40);
            chartFrame.setLayoutParams(params);
            LinearLayout chartHolder = rootView.findViewById(R.id.indicesChartHolder);
            // Posted to the holder so DeferredTask runs after the view is attached and laid out;
            // the 2 here and the 3 in the portrait branch are passed on to the posted tasks.
            chartHolder.post(new DeferredTask(chartHolder, displayMetrics, indicesChartPanel, clickableChart, chartFrame, 2));
        } else { //portrait
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final LinearLayout chartHolderPortrait = rootView.findViewById(R.id.indicesChartHolder);
            chartHolderPortrait.post(new ChartLayoutPostTask(this, chartHolderPortrait, indicesChartPanel, clickableChart, 3));
        }

        // period must be below chartPeriods.length, or the highlight lookup after the loop throws
        // ArrayIndexOutOfBoundsException.
        final String[] chartPeriods = getResources().getStringArray(R.array.chart_periods_array);
        int index = 0;
        // index counts array positions, so each button's listener receives the same index that
        // period uses when that button is highlighted.
        for (String p : chartPeriods) {
            Button b = rootView.findViewById(periodButtonId(p));
            b.setOnClickListener(new ChartTabClickListener(this, index, chartPeriods, b, 2));
            index++;
        }

        // Highlight current period button
        Button activeButton = rootView.findViewById(periodButtonId(chartPeriods[period]));
        activeButton.setBackgroundResource(R.color.clicked_background);
        FormatUtil.applyTextColor(rootView, R.color.red_btn_bg_color, activeButton);

        rootView.findViewById(R.id.txtBtnClose).setOnClickListener(new IndicesChartClickListener(this, 1));
    }

    public final void startLoading(final boolean indeterminate) {
        // The URL is baseUrl, a slash, the FileChartIndices string and "?C"; the indices detail
        // screen requests the same file with "?D".
        String fileName = getString(R.string.FileChartIndices) + "?C";
        String url = Application1.instance.baseUrl + "/" + fileName;
        MessengerIpcClient msgHandler = new MessengerIpcClient(this, rootView);
        // The 5000 and the indeterminate flag go straight to RetryingPostTask; only the reference
        // is kept here, for later cancellation.
        chartLoader = new RetryingPostTask(5000, msgHandler, url, indeterminate);
    }

    /**
     * Hides both the loading layout and its holder in one call; it searches the view passed in
     * rather than the field, so a caller holding an older rootView affects that older tree.
     */
    public void loadingFinished(final View rootView) {
        FormatUtil.setVisibilities(rootView, R.id.indicesLoadingLayout, View.GONE, R.id.indicesLoadingHolder, View.GONE);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old task is stopped before buildLayout so it stops driving the view tree that is
        // about to be replaced.
        if (chartLoader != null) {
            chartLoader.repeating = false;
            chartLoader.cancelled = true;
        }
        buildLayout();
        // The new task is tied to the new rootView and is indeterminate only when the first
        // period, index 0, is selected; autoRotate is then cleared so later onStart calls schedule
        // the refresher.
        startLoading(period == 0);
        autoRotate = false;
    }

    @Override
    public final void onCreate(final Bundle b) {
        super.onCreate(b);

        final Intent launchIntent = getIntent();
        symbol = launchIntent.getStringExtra("symbol");
        period = launchIntent.getIntExtra("period", 0);

        buildLayout();

        // With auto-rotate off (any value other than 1, and 0 when unset) onCreate returns here,
        // leaving autoRotate false and the orientation unlocked.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {return;}
        orientationListener = new OrientationChangeListener(this, this, 3);
        orientationListener.enable();
        autoRotate = true;
        // orientationListener is a field inherited from BaseActivity; with auto-rotate on, the
        // screen is locked to sensor-driven landscape after the listener is enabled.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Landscape re-applies fullscreen and waits 1000 ms, portrait waits 100 ms; the second
        // argument to IndicesChartRefresher tells the two apart, and new Handler() posts to the
        // looper of the calling main thread.
        if (!autoRotate) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //hide status bar in landscape
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Handler delayLandscape = new Handler();
                delayLandscape.postDelayed(new IndicesChartRefresher(this, 0), 1000);
            } else {
                Handler delayPortrait = new Handler();
                delayPortrait.postDelayed(new IndicesChartRefresher(this, 1), 100);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only the flags change; chartLoader stays non-null, so a later configuration change sets
        // the same flags on it again.
        if (chartLoader != null) {
            chartLoader.repeating = false;
            chartLoader.cancelled = true;
        }
    }
}
