package rti.business.stock;

import app.messenger.MessengerIpcClient;
import app.stock.ui.ShareholderChartClickListener;
import app.stock.ui.ShareholderChartRunnable;
import app.ui.BaseActivity;
import app.ui.ChartTabClickListener;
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

import rti.business.Application1;
import rti.business.R;

// Full-screen number-of-shareholders chart opened from the stock overview (StockOverviewClickListener 2):
// extras symbol, period (index into R.array.num_share_periods). Data: MessengerIpcClient (ns_chart=Y) on <stock_overview>.
public class StockNumOfShareChartActivity extends BaseActivity {

    public static final int UNUSED_FLAG = 0;
    public View rootView;
    public String symbol = "";
    public int period = 0;
    public RetryingPostTask chartLoader = null;
    public int timeout = 5000;
    public boolean autoRotate = false;

    public final void setupViews() {
        rootView = getLayoutInflater().inflate(R.layout.activity_stock_num_of_share_chart, new LinearLayout(this), false);
        setContentView(rootView);

        rootView.findViewById(R.id.share_chart_back).setOnClickListener(new ShareholderChartClickListener(this, 0));
        rootView.findViewById(R.id.share_chart_rotate).setOnClickListener(new RotateHintClickListener(7));
        // retry after an error (MessengerIpcClient shows the error panel)
        rootView.findViewById(2131297568).setOnClickListener(new ShareholderChartClickListener(this, 1));

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        String[] periods = getResources().getStringArray(R.array.num_share_periods);
        int index = 0;
        for (String prd : periods) {
            Button periodButton = rootView.findViewById(prd.equals("1Y") ? R.id.buttonYear : R.id.buttonYearAll);
            periodButton.setOnClickListener(new ChartTabClickListener(this, index, periods, periodButton, 5));
            index++;
        }

        Button defaultButton = rootView.findViewById(periods[period].equals("1Y") ? R.id.buttonYear : R.id.buttonYearAll);
        defaultButton.setBackgroundResource(R.color.background_button_chartperiodselected);
        FormatUtil.applyTextColor(rootView, R.color.color_text_chart_period_button_selected, defaultButton);
    }

    public final void loadChart() {
        String url = Application1.instance.baseUrl + "/" + getString(R.string.stock_overview);
        chartLoader = new RetryingPostTask(timeout, new MessengerIpcClient(this, rootView), url, false);
    }

    public void loadingFinished(View rootView) {
        FormatUtil.setVisibilities(rootView, 2131297570, View.GONE, 2131297568, View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String symbolExtra = intent.getStringExtra("symbol");
        symbol = symbolExtra != null ? symbolExtra : "";
        period = intent.getIntExtra("period", 0);
        setupViews();
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            orientationListener = new OrientationChangeListener(this, this, 6);
            orientationListener.enable();
            autoRotate = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (autoRotate) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            new Handler().postDelayed(new ShareholderChartRunnable(this, 0), 1000);
        } else {
            new Handler().postDelayed(new ShareholderChartRunnable(this, 1), 100);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (chartLoader != null) {
            chartLoader.repeating = false;
            chartLoader.cancelled = true;
        }
        setupViews();
        loadChart();
        autoRotate = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (chartLoader != null) {
            chartLoader.repeating = false;
            chartLoader.cancelled = true;
        }
    }
}
