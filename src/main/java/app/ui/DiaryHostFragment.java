/*
 * Hosts a diary screen. It wires the mode, period and chart buttons, highlights the first entry of
 * each group, and creates a DiaryTableBuilder that loads and binds the table data. startRefresh
 * builds a RetryingPostTask against an endpoint under the app's baseUrl, with a MarketPanel as
 * updater; the lifecycle and tab callbacks set the task's repeating and cancelled flags or replace
 * a finished task. applyTradeUpdate folds one row update into the builder's StockDiaryData,
 * rebinds the stats and refreshes the popup chart when it shows that row. onCreateView must run
 * before onStart, because onStart uses tableBuilder and rootView.
 */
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
import app.diary.data.StockDiaryData;
import app.chart.ChartLoader;
import app.util.FormatUtil;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.graphics.Chart;

public class DiaryHostFragment extends androidx.fragment.app.Fragment implements TabLifecycle {
    /**
     * Index into periodTokens of the highlighted tab button; onCreateView resets it to 0.
     */
    public int chartPeriod = 0;
    /**
     * Index into the mode tokens array whose button starts highlighted; onCreateView resets it to
     * 0.
     */
    public int marketIndex = 0;
    /**
     * Index into periodTokens of the highlighted body button; onCreateView resets it to 0.
     */
    public int periodIndex = 0;
    /**
     * Current refresh task; null until the first startRefresh, and replaced by each later call.
     */
    public RetryingPostTask postTask = null;
    /**
     * Passed as the first argument to every task that startRefresh creates.
     */
    public int refreshDelay = 3000;

    public MainActivity activity;
    public View rootView;
    public DiaryTableBuilder tableBuilder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (MainActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // attachToRoot is false because the fragment container adds the returned view itself.
        rootView = inflater.inflate(2131492960, container, false);
        // Kept in the field so startRefresh can hand the inflated hierarchy to MarketPanel.
        this.rootView = rootView;

        // لزوم ریست وضعیت
        marketIndex = 0;
        periodIndex = 0;
        chartPeriod = 0;

        String[] periods = getResources().getStringArray(2130903044);
        int modeIdx = 0;
        // RG maps to one button id and every other token to a second id. With several non-RG
        // tokens, each setOnClickListener call on that second button replaces the earlier one, so
        // it keeps the last such index.
        for (String token : periods) {
            int btnViewId = token.equals("RG") ? 2131296763 : 2131296762;
            Button btn = rootView.findViewById(btnViewId);
            int finalModeIdx = modeIdx;
            btn.setOnClickListener(new ChartTabClickListener2(this, finalModeIdx, periods, btn, 0));
            modeIdx++;
        }

        // The chart view gets a ChartButtonClickListener with code 0, unlike the back view, which
        // gets code 1.
        Chart chart = rootView.findViewById(2131296707);
        chart.setOnClickListener(new ChartButtonClickListener(this, 0));

        String[] periodTokens = getResources().getStringArray(2130903051);
        int idx = 0;
        // Each period token has a label button, built with the chart and code 2, and a body button
        // with code 1. Both get the same index into periodTokens.
        for (String token : periodTokens) {
            int finalIdx = idx;
            Button tabBtn = rootView.findViewById(getPeriodLabelId(token));
            tabBtn.setOnClickListener(new ChartTabClickListener(this, finalIdx, periodTokens, tabBtn, chart, 2));

            Button bodyBtn = rootView.findViewById(getPeriodButtonId(token));
            bodyBtn.setOnClickListener(new ChartTabClickListener2(this, finalIdx, periodTokens, bodyBtn, 1));
            idx++;
        }

        // پس‌زمینه‌های اولیه تب‌ها و دکمه‌های body
        Button modeBtn = rootView.findViewById(periods[marketIndex].equals("RG") ? 2131296763 : 2131296762);
        modeBtn.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, modeBtn);

        Button activeBodyBtn = rootView.findViewById(getPeriodButtonId(periodTokens[periodIndex]));
        activeBodyBtn.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, activeBodyBtn);

        Button activeTabBtn = rootView.findViewById(getPeriodLabelId(periodTokens[chartPeriod]));
        activeTabBtn.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, activeTabBtn);

        View back = rootView.findViewById(2131296615);
        back.setOnClickListener(new ChartButtonClickListener(this, 1));

        // Built after every view lookup; onStart checks it for null before requesting data.
        tableBuilder = new DiaryTableBuilder(this, rootView);
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (tableBuilder != null) {
            // The table data is reloaded on every start, not only the first.
            tableBuilder.requestData();
        }
        // A new task is created on each start, with refreshPaused as resumeMode. onStop only flags
        // the old task, so it is replaced here rather than restarted.
        startRefresh(refreshPaused);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Marks the current task as non-repeating and cancelled; the object stays in postTask.
        if (postTask != null) {
            postTask.repeating = false;
            postTask.cancelled = true;
        }
    }

    /**
     * The default label sits directly above 1D and falls through to it, so an unknown token maps
     * to the 1D label id. A null token throws NullPointerException from the String switch.
     */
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

    /**
     * Uses the same token scheme as getPeriodLabelId, but for body buttons; unknown tokens also
     * resolve to the 1D id.
     */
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
        // A local copy means the null check and the flag writes act on the same task.
        RetryingPostTask r = postTask;
        if (r != null) {
            // A finished task is replaced through startRefresh(true), and an unfinished one has
            // repeating turned back on. When no task exists yet, nothing is started here.
            if (r.finished) {
                startRefresh(true);
            } else {
                r.repeating = true;
            }
        }
        // onStart reads this as the resumeMode for its next task.
        refreshPaused = true;
    }

    @Override
    public final void onTabHidden() {
        RetryingPostTask r = postTask;
        if (r != null) {
            r.repeating = false;
            // Sets the same flags as onStop.
            r.cancelled = true;
        }
        refreshPaused = false;
    }

    public final void hideOverlay(View root) {
        FormatUtil.setVisibilities(root, 2131296922, 8, 2131296909, 8);
    }

    public boolean refreshPaused = false;

    /**
     * Creates a new MarketPanel over rootView and a new task from refreshDelay, the endpoint and
     * resumeMode, then replaces postTask. The previous task is not touched here.
     */
    public final void startRefresh(boolean resumeMode) {
        // getString needs an attached fragment and throws otherwise, so a detached fragment passes
        // an empty endpoint. When attached, the endpoint is baseUrl plus a slash plus a string
        // resource.
        String endpoint = isAdded()
                ? Application1.instance.baseUrl + "/" + getString(2131886270)
                : "";
        MarketPanel updater = new MarketPanel(this, rootView);
        postTask = new RetryingPostTask(refreshDelay, updater, endpoint, resumeMode);
    }

    public final void applyTradeUpdate(double last, double delta, double relDelta, String freq, String vol, String val) {
        // Does nothing until the builder reports loaded, because the data below is read from it.
        if (!tableBuilder.loaded) return;
        // A freq of "0" triggers a full reload instead of an incremental update.
        if (freq.equals("0")) {
            tableBuilder.requestData();
        } else {
            StockDiaryData data = (StockDiaryData) tableBuilder.data;
            // Only the row at data.x is changed, and only when b at that row is positive.
            int pos = data.x;
            if ((Double) data.b.get(pos) > 0.0) {
                // First the row's old contribution is removed. A positive old c decrements m and
                // subtracts c and d from n and o, a negative one does the same with q, r and s,
                // and zero touches neither. The new delta is then added the same way. Example: old
                // c 0.5, d 1.2, new delta -0.3, relDelta -0.7 lowers m by 1, n by 0.5 and o by
                // 1.2, then raises q by 1 and adds -0.3 to r and -0.7 to s.
                if ((Double) data.c.get(pos) > 0.0) {
                    data.m--;
                    data.n -= (Double) data.c.get(pos);
                    data.o -= (Double) data.d.get(pos);
                } else if ((Double) data.c.get(pos) < 0.0) {
                    data.q--;
                    data.r -= (Double) data.c.get(pos);
                    data.s -= (Double) data.d.get(pos);
                }
                if (delta > 0.0) {
                    data.m++;
                    data.n += delta;
                    data.o += relDelta;
                } else if (delta < 0.0) {
                    data.q++;
                    data.r += delta;
                    data.s += relDelta;
                }
                // Recomputed from the updated sums; for example, n 4.0 and r -1.5 give v 2.5.
                data.v = data.n - Math.abs(data.r);
                data.w = data.o - Math.abs(data.s);
                data.b.set(pos, last);
                data.c.set(pos, delta);
                data.d.set(pos, relDelta);
                // Commas are stripped before storing, so "1,204" is kept as "1204"; vol and val
                // are stored unchanged.
                data.f.set(pos, freq.replaceAll(",", ""));
                data.g.set(pos, vol);
                data.h.set(pos, val);
                // Called only after every field of the row has been written.
                tableBuilder.bindStats();

                // Popup chart
                if (tableBuilder.chartView != null && tableBuilder.chartView.isShowing()) {
                    ChartLoader chartLoaderField = tableBuilder.chartView;
                    // The popup text is refreshed only when the popup shows the row that was just
                    // updated.
                    if (chartLoaderField.selectedIndex == pos) {
                        StockDiaryData popupData = (StockDiaryData) tableBuilder.data;
                        View contentView = (View) chartLoaderField.contentView;
                        if (contentView != null) {
                            TextView lastX          = (TextView) contentView.findViewById(2131297693);
                            TextView changeX        = (TextView) contentView.findViewById(2131297687);
                            TextView bidX           = (TextView) contentView.findViewById(2131297694);
                            TextView askX           = (TextView) contentView.findViewById(2131297696);
                            TextView lateX = (TextView) contentView.findViewById(2131297689);
                            TextView valX           = (TextView) contentView.findViewById(2131297695);
                            TextView volX           = (TextView) contentView.findViewById(2131297697);
                            TextView freqX          = (TextView) contentView.findViewById(2131297690);
                            // Locale.ENGLISH fixes the decimal point and the digits. For example,
                            // 12.3456 shows as 12.346, and a relative change of 1.234 appends "
                            // (1.23%)".
                            lastX.setText(String.format(Locale.ENGLISH, "%.3f", popupData.b.get(chartLoaderField.selectedIndex)));
                            changeX.setText(String.format(Locale.ENGLISH, "%.3f", popupData.c.get(chartLoaderField.selectedIndex)));
                            changeX.append(" (" + String.format(Locale.ENGLISH, "%.2f", popupData.d.get(chartLoaderField.selectedIndex)) + "%)");
                            valX.setText((CharSequence) popupData.h.get(chartLoaderField.selectedIndex));
                            volX.setText((CharSequence) popupData.g.get(chartLoaderField.selectedIndex));
                            freqX.setText((CharSequence) popupData.f.get(chartLoaderField.selectedIndex));
                            // The sign of c picks the color: p for positive, t for negative and u
                            // for zero. Color.parseColor throws IllegalArgumentException on text
                            // it cannot parse.
                            String color = ((Double) popupData.c.get(chartLoaderField.selectedIndex)) > 0.0
                                    ? popupData.p
                                    : (((Double) popupData.c.get(chartLoaderField.selectedIndex)) < 0.0 ? popupData.t : popupData.u);
                            int colorVal = Color.parseColor(color);
                            lastX.setTextColor(colorVal);
                            changeX.setTextColor(colorVal);
                            // The bid, ask and late fields get only the color; their text is left
                            // as it is.
                            bidX.setTextColor(colorVal);
                            askX.setTextColor(colorVal);
                            lateX.setTextColor(colorVal);
                            valX.setTextColor(colorVal);
                            volX.setTextColor(colorVal);
                            freqX.setTextColor(colorVal);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DiaryTableBuilder pc = tableBuilder;
        if (pc != null) {
            ChartLoader cl = pc.chartView;
            // Closes an open popup window together with the fragment.
            if (cl != null && cl.isShowing() && cl.isShowing()) {
                ((PopupWindow) cl.popupWindow).dismiss();
            }
        }
    }
}
