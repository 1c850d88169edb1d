package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

import app.diary.DiaryTableBuilder;
import app.market.MarketPanel;
import app.stock.ui.ChartTabClickListener;
import model.StockDiaryData;
import popup.ChartLoader;
import app.util.FormatUtil;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.graphics.Chart;

public class DiaryHostFragment extends androidx.fragment.app.Fragment implements FragmentCallbacks {
    public int defaultPeriodIndex = 0;
    public int selectedModeIndex = 0;
    public int selectedPeriodIndex = 0;
    public RetryingPostTask reloadTimer = null;
    public int repeatMS = 3000;

    public MainActivity activity;
    public View rootView;
    public DiaryTableBuilder popupController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(2131492960, container, false);
        this.rootView = rootView;

        // لزوم ریست وضعیت
        selectedModeIndex = 0;
        selectedPeriodIndex = 0;
        defaultPeriodIndex = 0;

        String[] periods = getResources().getStringArray(2130903044);
        int modeIdx = 0;
        for (String token : periods) {
            int btnViewId = token.equals("RG") ? 2131296763 : 2131296762;
            Button btn = rootView.findViewById(btnViewId);
            int finalModeIdx = modeIdx;
            btn.setOnClickListener(new ChartTabClickListener2(this, finalModeIdx, periods, btn, 0));
            modeIdx++;
        }

        Chart chart = rootView.findViewById(2131296707);
        chart.setOnClickListener(new ChartButtonClickListener(this, 0));

        String[] periodTokens = getResources().getStringArray(2130903051);
        int idx = 0;
        for (String token : periodTokens) {
            int finalIdx = idx;
            Button tabBtn = rootView.findViewById(getPeriodLabelId(token));
            tabBtn.setOnClickListener(new ChartTabClickListener(this, finalIdx, periodTokens, tabBtn, chart, 2));

            Button bodyBtn = rootView.findViewById(getPeriodButtonId(token));
            bodyBtn.setOnClickListener(new ChartTabClickListener2(this, finalIdx, periodTokens, bodyBtn, 1));
            idx++;
        }

        // پس‌زمینه‌های اولیه تب‌ها و دکمه‌های body
        Button modeBtn = rootView.findViewById(periods[selectedModeIndex].equals("RG") ? 2131296763 : 2131296762);
        modeBtn.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, modeBtn);

        Button activeBodyBtn = rootView.findViewById(getPeriodButtonId(periodTokens[selectedPeriodIndex]));
        activeBodyBtn.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, activeBodyBtn);

        Button activeTabBtn = rootView.findViewById(getPeriodLabelId(periodTokens[defaultPeriodIndex]));
        activeTabBtn.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, activeTabBtn);

        View back = rootView.findViewById(2131296615);
        back.setOnClickListener(new ChartButtonClickListener(this, 1));

        popupController = new DiaryTableBuilder(this, rootView);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (popupController != null) {
            popupController.requestData();
        }
        startRefresh(refreshPaused);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (reloadTimer != null) {
            reloadTimer.repeating = false;
            reloadTimer.cancelled = true;
        }
    }

    public static int getPeriodLabelId(String token) {
        switch (token) {
            default:
            case "1D": return 2131296794;
            case "1W": return 2131296796;
            case "1M": return 2131296795;
            case "3M": return 2131296798;
            case "6M": return 2131296801;
            case "1Y": return 2131296797;
            case "3Y": return 2131296799;
            case "5Y": return 2131296800;
            case "YTD": return 2131296802;
        }
    }

    public static int getPeriodButtonId(String token) {
        switch (token) {
            default:
            case "1D": return 2131296754;
            case "1W": return 2131296756;
            case "1M": return 2131296755;
            case "3M": return 2131296758;
            case "6M": return 2131296761;
            case "1Y": return 2131296757;
            case "3Y": return 2131296759;
            case "5Y": return 2131296760;
            case "YTD": return 2131296764;
        }
    }

    @Override
    public final void onTabShown() {
        RetryingPostTask r = reloadTimer;
        if (r != null) {
            if (r.finished) {
                startRefresh(true);
            } else {
                r.repeating = true;
            }
        }
        refreshPaused = true;
    }

    @Override
    public final void onTabHidden() {
        RetryingPostTask r = reloadTimer;
        if (r != null) {
            r.repeating = false;
            r.cancelled = true;
        }
        refreshPaused = false;
    }

    public final void hideOverlay(View root) {
        FormatUtil.setVisibilities(root, 2131296922, 8, 2131296909, 8);
    }

    public boolean refreshPaused = false;

    public final void startRefresh(boolean resumeMode) {
        String endpoint = isAdded()
                ? Application1.instance.baseUrl + "/" + getString(2131886270)
                : "";
        MarketPanel updater = new MarketPanel(this, rootView);
        reloadTimer = new RetryingPostTask(repeatMS, updater, endpoint, resumeMode);
    }

    public final void applyTradeUpdate(double last, double delta, double relDelta, String vol, String bestBid, String bestAsk) {
        if (!popupController.loaded) return;
        if (vol.equals("0")) {
            popupController.requestData();
        } else {
            StockDiaryData data = (StockDiaryData) popupController.data;
            int pos = data.selectedIndex;
            if ((Double) data.lastPrices.get(pos) > 0.0) {
                if ((Double) data.changes.get(pos) > 0.0) {
                    data.positiveCount--;
                    data.positiveChangeSum -= (Double) data.changes.get(pos);
                    data.positivePercentSum -= (Double) data.changePercents.get(pos);
                } else if ((Double) data.changes.get(pos) < 0.0) {
                    data.negativeCount--;
                    data.negativeChangeSum -= (Double) data.changes.get(pos);
                    data.negativePercentSum -= (Double) data.changePercents.get(pos);
                }
                if (delta > 0.0) {
                    data.positiveCount++;
                    data.positiveChangeSum += delta;
                    data.positivePercentSum += relDelta;
                } else if (delta < 0.0) {
                    data.negativeCount++;
                    data.negativeChangeSum += delta;
                    data.negativePercentSum += relDelta;
                }
                data.netChange = data.positiveChangeSum - Math.abs(data.negativeChangeSum);
                data.netPercent = data.positivePercentSum - Math.abs(data.negativePercentSum);
                data.lastPrices.set(pos, last);
                data.changes.set(pos, delta);
                data.changePercents.set(pos, relDelta);
                data.volumes.set(pos, vol.replaceAll(",", ""));
                data.bestBids.set(pos, bestBid);
                data.bestAsks.set(pos, bestAsk);
                popupController.bindStats();

                // Popup chart
                if (popupController.chartView != null && popupController.chartView.isShowing()) {
                    ChartLoader chartLoaderField = popupController.chartView;
                    if (chartLoaderField.index == pos) {
                        StockDiaryData popupData = (StockDiaryData) popupController.data;
                        View contentView = (View) chartLoaderField.contentView;
                        if (contentView != null) {
                            TextView lastX          = (TextView) contentView.findViewById(2131297693);
                            TextView changeX        = (TextView) contentView.findViewById(2131297687);
                            TextView bidX           = (TextView) contentView.findViewById(2131297694);
                            TextView askX           = (TextView) contentView.findViewById(2131297696);
                            TextView lateX = (TextView) contentView.findViewById(2131297689);
                            TextView bestBidX       = (TextView) contentView.findViewById(2131297695);
                            TextView bestAskX       = (TextView) contentView.findViewById(2131297697);
                            TextView volX           = (TextView) contentView.findViewById(2131297690);
                            lastX.setText(String.format(Locale.ENGLISH, "%.3f", popupData.lastPrices.get(chartLoaderField.index)));
                            changeX.setText(String.format(Locale.ENGLISH, "%.3f", popupData.changes.get(chartLoaderField.index)));
                            changeX.append(" (" + String.format(Locale.ENGLISH, "%.2f", popupData.changePercents.get(chartLoaderField.index)) + "%)");
                            bestBidX.setText((CharSequence) popupData.bestAsks.get(chartLoaderField.index));
                            bestAskX.setText((CharSequence) popupData.bestBids.get(chartLoaderField.index));
                            volX.setText((CharSequence) popupData.volumes.get(chartLoaderField.index));
                            String color = ((Double) popupData.changes.get(chartLoaderField.index)) > 0.0
                                    ? popupData.positiveColor
                                    : (((Double) popupData.changes.get(chartLoaderField.index)) < 0.0 ? popupData.negativeColor : popupData.neutralColor);
                            int colorVal = Color.parseColor(color);
                            lastX.setTextColor(colorVal);
                            changeX.setTextColor(colorVal);
                            bidX.setTextColor(colorVal);
                            askX.setTextColor(colorVal);
                            lateX.setTextColor(colorVal);
                            bestBidX.setTextColor(colorVal);
                            bestAskX.setTextColor(colorVal);
                            volX.setTextColor(colorVal);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DiaryTableBuilder pc = popupController;
        if (pc != null) {
            ChartLoader cl = pc.chartView;
            if (cl != null && cl.isShowing() && cl.isShowing()) {
                ((PopupWindow) cl.popupWindow).dismiss();
            }
        }
    }
}
