/*
 * Shows a full-screen chart for one symbol with a row of period tabs, and rebuilds its views and
 * chart loader on each configuration change. onCreate reads the symbol and a period index from the
 * intent and builds the views through setupViews. If system auto-rotate is on, it also enables an
 * orientation listener and forces sensor landscape. setupViews lays the chart out differently for
 * landscape and portrait and wires the period buttons. startChartLoader keeps its loader in
 * chartLoader, which onConfigurationChanged and onStop flag as cancelled and non-repeating. The
 * autoRotate flag holds back onStart's delayed refresh until the first configuration change clears
 * it.
 */
package rti.business.ifx;

import app.messenger.MessengerIpcClient;

import app.ui.RetryingPostTask;
import app.ui.BaseActivity;
import app.ui.RotateHintClickListener;
import app.ui.DeferredTask;
import app.ui.ChartTabClickListener;
import app.ui.OrientationChangeListener;

import app.tasks.NumberFormatter;
import app.util.FormatUtil;

import layout.ChartLayoutPostTask;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.chart.ui.MetalChartRefresher;
import app.chart.ui.MetalChartClickListener;

import rti.business.Application1;
import rti.business.R;

public class MetalChartActivity extends BaseActivity {
    public static final int UNUSED_FLAG = 0;

    public View rootView;

    /**
     * Set from the intent's "symbol" extra in onCreate, so it becomes null if the intent has no
     * such extra.
     */
    public String symbol = "";
    private static final int defaultValue = 0;

    /**
     * Index into the periodIntraday string array, not a label; setupViews uses it to pick the
     * highlighted button, so it must lie within that array's bounds.
     */
    public int period = defaultValue;

    /**
     * Most recent loader made by startChartLoader; null until the first one is made.
     */
    public RetryingPostTask chartLoader = null;

    /**
     * True only between an auto-rotate onCreate and the next onConfigurationChanged; while it is
     * set, onStart returns before posting anything.
     */
    public boolean autoRotate = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        symbol = intent.getStringExtra("symbol");
        period = intent.getIntExtra("period", defaultValue);
        setupViews();
        // Reads the system auto-rotate setting, treating a missing value as 0; only the value 1
        // enables the listener below.
        int isAutoRotateOn = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (isAutoRotateOn == 1) {
            OrientationChangeListener listener = new OrientationChangeListener(this, this, 4);
            // Kept in the inherited orientationListener field and then enabled.
            orientationListener = listener;
            listener.enable();
            autoRotate = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Maps a period label from periodIntraday to its button id, e.g. "YTD" gives buttonYTD; any
     * label not listed falls through to buttonD.
     */
    public static int periodButtonId(String prd) {
        switch (prd) {
            case "1W":
                return R.id.button1W;
            case "1M":
                return R.id.button1M;
            case "3M":
                return R.id.button3M;
            case "6M":
                return R.id.button6M;
            case "YTD":
                return R.id.buttonYTD;
            case "1Y":
                return R.id.button1Y;
            case "3Y":
                return R.id.button3Y;
            case "5Y":
                return R.id.button5Y;
            default:
                return R.id.buttonD;
        }
    }

    /**
     * Inflates a fresh layout and replaces the content view, so each call drops the views and
     * listeners from any earlier call; onConfigurationChanged relies on this to rebuild for the
     * new orientation.
     */
    public final void setupViews() {
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup container = new LinearLayout(this);
        // Passing container with attachToRoot false lets the inflater resolve layout parameters
        // without adding the view to that throwaway LinearLayout.
        rootView = inflater.inflate(R.layout.metal_chart_layout, container, false);
        setContentView(rootView);
        LinearLayout backLayout = rootView.findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new MetalChartClickListener(this, 0));
        LinearLayout errorLayout2 = rootView.findViewById(R.id.fatal_error);
        errorLayout2.setOnClickListener(new RotateHintClickListener(5));

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Screen height in dp, truncated: 1080 px at density 3.0 gives 360.
            int height = (int) (displayMetrics.heightPixels / displayMetrics.density);

            LinearLayout chartLayout = rootView.findViewById(R.id.chart_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chartLayout.getLayoutParams();
            // The chart width is that height converted back with dpToPx, minus margins of 10, 10
            // and 40 dp (each converted separately), so 60 dp in total comes off the height.
            params.width = (NumberFormatter.dpToPx(getResources(), height) - NumberFormatter.dpToPx(getResources(), 10) - NumberFormatter.dpToPx(getResources(), 10) - NumberFormatter.dpToPx(getResources(), 40));
            chartLayout.setLayoutParams(params);

            LinearLayout p = rootView.findViewById(R.id.chart_layout2);
            // Posted, so it runs later on the UI thread, after setupViews has returned.
            p.post(new DeferredTask(p, displayMetrics, backLayout, errorLayout2, chartLayout, 3));
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout p = rootView.findViewById(R.id.chart_layout2);
            p.post(new ChartLayoutPostTask(this, p, backLayout, errorLayout2, 4));
        }

        // Each button's listener gets its index p3 in this array, which is the same indexing that
        // period uses.
        String[] periods = getResources().getStringArray(R.array.periodIntraday);
        int p2 = 0;

        for (String prd : periods) {
            final Button periodButton = rootView.findViewById(periodButtonId(prd));
            final int p3 = p2;
            periodButton.setOnClickListener(new ChartTabClickListener(this, p3, periods, periodButton, 3));
            p2++;
        }

        // Highlights the button for the starting period; if period is outside periods, this array
        // access throws.
        final Button defaultButton = rootView.findViewById(periodButtonId(periods[period]));
        defaultButton.setBackgroundResource(R.color.tabs_device_selected);
        FormatUtil.applyTextColor(rootView, R.color.black, defaultButton);

        View closeIcon = rootView.findViewById(R.id.closeIcon);
        closeIcon.setOnClickListener(new MetalChartClickListener(this, 1));
    }

    public final void startChartLoader(boolean repeat) {
        // The URL is baseUrl, a slash, the url_chart string and the query "?C".
        String umURL = Application1.instance.baseUrl + "/" + getString(R.string.url_chart) + "?C";
        MessengerIpcClient responseHandler = new MessengerIpcClient(this, rootView);
        // Stored so that onStop and onConfigurationChanged can flag this loader later; any
        // previous reference is overwritten.
        chartLoader = new RetryingPostTask(5000, responseHandler, umURL, repeat);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // After an auto-rotate start, nothing is posted here.
        if (autoRotate) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final Handler handler = new Handler();
            // Landscape waits 1000 ms and passes 0 to MetalChartRefresher; portrait waits only 100
            // ms and passes 1.
            handler.postDelayed(new MetalChartRefresher(this, 0), 1000);
        } else {
            final Handler handler = new Handler();
            handler.postDelayed(new MetalChartRefresher(this, 1), 100);
        }
    }

    public void loadingFinished(View rootView) {
        // Hides both fatalErrorLayout7 and loading_layout inside the given view tree.
        FormatUtil.setVisibilities(rootView, R.id.fatalErrorLayout7, View.GONE, R.id.loading_layout, View.GONE);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Flags the old loader as non-repeating and cancelled before setupViews replaces the views
        // it was built with.
        RetryingPostTask chartLoader = this.chartLoader;
        if (chartLoader != null) {
            chartLoader.repeating = false;
            chartLoader.cancelled = true;
        }
        setupViews();
        // Repeats only when period is 0: period 0 gives repeat true, while period 3 gives false.
        startChartLoader(!(period != defaultValue));
        autoRotate = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Flags the loader whenever the activity stops; the chartLoader reference itself stays
        // set.
        RetryingPostTask chartLoader = this.chartLoader;
        if (chartLoader != null) {
            chartLoader.repeating = false;
            chartLoader.cancelled = true;
        }
    }
}
