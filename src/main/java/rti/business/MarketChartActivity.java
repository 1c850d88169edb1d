package rti.business;

import app.messenger.MessengerIpcClient;
import app.ui.BaseActivity;
import app.ui.ChartRefreshTask;
import app.ui.ChartTabClickListener;
import app.ui.MarketChartClickListener;
import app.ui.OrientationChangeListener;
import app.ui.RetryingPostTask;
import app.ui.RotateHintClickListener;
import app.util.FormatUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

// Full-screen market (index) chart opened from the market overview (ChartButtonClickListener):
// extras symbol, period, invMarket, invPeriod. Data: MessengerIpcClient kind 5 on <market>.
public class MarketChartActivity extends BaseActivity {

    public static final int UNUSED_FLAG = 0;
    public String symbol = "";
    public int period = 0;
    public int invPeriod = 0;
    public int invMarket = 0;
    public View chartView;
    public RetryingPostTask chart = null;
    public int timeout = 5000;
    public boolean autoRotate = false;

    public static int periodButtonId(String period) {
        switch (period) {
            case "1W":  return R.id.marketChartBtn1W;
            case "1M":  return R.id.marketChartBtn1M;
            case "3M":  return R.id.marketChartBtn3M;
            case "6M":  return R.id.marketChartBtn6M;
            case "YTD": return R.id.marketChartBtnYTD;
            case "1Y":  return R.id.marketChartBtn1Y;
            case "3Y":  return R.id.marketChartBtn3Y;
            case "5Y":  return R.id.marketChartBtn5Y;
            default:    return R.id.marketChartBtn1D;
        }
    }

    public final void buildLayout() {
        chartView = getLayoutInflater().inflate(R.layout.activity_market_chart, new LinearLayout(this), false);
        setContentView(chartView);

        chartView.findViewById(R.id.market_chart_back).setOnClickListener(new MarketChartClickListener(this, 0));
        chartView.findViewById(R.id.market_chart_rotate).setOnClickListener(new RotateHintClickListener(0));
        // retry after an error (MessengerIpcClient kind 5 shows the error panel)
        chartView.findViewById(2131296808).setOnClickListener(new MarketChartClickListener(this, 1));

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //fullscreen for landscape
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else { //portrait
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        final String[] chartPeriods = getResources().getStringArray(R.array.periods);
        int index = 0;
        for (String p : chartPeriods) {
            Button b = chartView.findViewById(periodButtonId(p));
            b.setOnClickListener(new ChartTabClickListener(this, index, chartPeriods, b, 0));
            index++;
        }

        // Highlight current period button
        Button activeButton = chartView.findViewById(periodButtonId(chartPeriods[period]));
        activeButton.setBackgroundResource(R.color.background_button_chartperiodselected);
        FormatUtil.applyTextColor(chartView, R.color.color_text_chart_period_button_selected, activeButton);
    }

    public final void createChart(final boolean repeat) {
        String url = Application1.instance.baseUrl + "/" + getString(R.string.market);
        chart = new RetryingPostTask(timeout, new MessengerIpcClient(this, chartView), url, repeat);
    }

    public void loadingFinished(final View rootView) {
        FormatUtil.setVisibilities(rootView, 2131296810, View.GONE, 2131296808, View.GONE);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (chart != null) {
            chart.repeating = false;
            chart.cancelled = true;
        }
        buildLayout();
        createChart(period == 0 || period == 1);
        autoRotate = false;
    }

    @Override
    public final void onCreate(final Bundle b) {
        super.onCreate(b);

        final Intent launchIntent = getIntent();
        String symbolExtra = launchIntent.getStringExtra("symbol");
        symbol = symbolExtra != null ? symbolExtra : "";
        period = launchIntent.getIntExtra("period", 0);
        invMarket = launchIntent.getIntExtra("invMarket", 0);
        invPeriod = launchIntent.getIntExtra("invPeriod", 0);

        buildLayout();

        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {return;}
        orientationListener = new OrientationChangeListener(this, this, 0);
        orientationListener.enable();
        autoRotate = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!autoRotate) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //hide status bar in landscape
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                new Handler().postDelayed(new ChartRefreshTask(this, 0), 1000);
            } else {
                new Handler().postDelayed(new ChartRefreshTask(this, 1), 100);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (chart != null) {
            chart.repeating = false;
            chart.cancelled = true;
        }
    }
}
