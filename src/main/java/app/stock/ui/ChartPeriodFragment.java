/*
 * Hosts the stock chart tab. onCreateView wires four button groups (chart row, RG chart row,
 * period row, RG period row) to PeriodButtonListener instances with modes 0 to 3, highlights each
 * group's first choice and builds the DiaryTableBuilder for the trade table. The lifecycle and tab
 * callbacks drive a single RetryingPostTask held in loadTask: onStart and onTabShown create or
 * re-arm it, and onStop and onTabHidden flag it as cancelled. updateTradeRow patches one table row
 * in place and copies it into the chart popup when that popup shows the same row.
 */
package app.stock.ui;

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
import app.quote.ClickDispatcher;
import app.diary.data.IndexDiaryData;
import app.ui.RetryingPostTask;
import app.ui.TabLifecycle;
import app.util.FormatUtil;
import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.stock.StockActivity;

/**
 * Fragment with two rows of chart buttons and period buttons, plus a trade table.
 */
public class ChartPeriodFragment extends Fragment implements TabLifecycle {

    /**
     * Set in onCreate by casting getActivity(), so a host that is not a StockActivity throws
     * ClassCastException there.
     */
    public StockActivity activity;
    public View rootView;
    /**
     * Each reloadChart call replaces it, so onTabShown and cancelRequest act only on the most
     * recent task.
     */
    public RetryingPostTask loadTask = null; // repeating chart request
    /**
     * Set true by onTabShown and false by onTabHidden; onStart and RefreshRunnable pass it to
     * reloadChart as the auto-refresh flag.
     */
    public boolean refreshPending = false;

    /**
     * All four indexes are reset to 0 in onCreateView, where they choose which button of each
     * group starts highlighted.
     */
    public int selectedIndex = 0; // selected index of chart button row
    public int selectedPeriodIndex = 0; // selected index of period button row
    public int selectedRgIndex = 0; // selected index of RG chart button row
    public int selectedRgPeriodIndex = 0; // selected index of RG period button row

    // Table controller for the trade rows
    public DiaryTableBuilder tableController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (StockActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492968, container, false);

        // Reset indexes
        selectedIndex = 0;
        selectedPeriodIndex = 0;
        selectedRgIndex = 0;
        selectedRgPeriodIndex = 0;

        // Init buttons in the 2 rows
        String[] periods = getResources().getStringArray(2130903044);
        String[] periodNames = getResources().getStringArray(2130903051);
        int i;

        // set button row selected action
        i = 0;
        // An entry equal to "RG" resolves to one button id and every other entry to a second id.
        // Because setOnClickListener replaces an earlier listener, a button keeps the listener,
        // and the index i, of the last entry that maps to it.
        for (String p : periods) {
            final Button btn = (Button) rootView.findViewById(p.equals("RG") ? 2131296763 : 2131296762);
            // Mode 0 is used for the chart row and mode 1 for the RG chart row, and each listener
            // gets the same periods array.
            btn.setOnClickListener(new PeriodButtonListener(this, i, periods, btn, 0));
            final Button btn2 = (Button) rootView.findViewById(p.equals("RG") ? 2131297709 : 2131297708);
            btn2.setOnClickListener(new PeriodButtonListener(this, i, periods, btn2, 1));
            i++;
        }

        // set period row selected action
        i = 0;
        // The period row (mode 2) resolves ids through getPeriodLabelRes and the RG period row
        // (mode 3) through getPeriodButtonRes; a name neither method lists falls to its default
        // id.
        for (String p : periodNames) {
            final Button btnPeriod = (Button) rootView.findViewById(getPeriodLabelRes(p));
            btnPeriod.setOnClickListener(new PeriodButtonListener(this, i, periodNames, btnPeriod, 2));
            final Button btnPeriod2 = (Button) rootView.findViewById(getPeriodButtonRes(p));
            btnPeriod2.setOnClickListener(new PeriodButtonListener(this, i, periodNames, btnPeriod2, 3));
            i++;
        }

        // select first row button, first period button and first RG button
        Button btnSelected = (Button) rootView.findViewById(
                periods[selectedIndex].equals("RG") ? 2131296763 : 2131296762
        );
        // Gives the initial choice of each group the selected background and text colour. With
        // every index at 0 this uses periods[0] and periodNames[0], so an empty string array would
        // throw ArrayIndexOutOfBoundsException.
        btnSelected.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, btnSelected);
        Button btnPeriodSelected = (Button) rootView.findViewById(getPeriodLabelRes(periodNames[selectedPeriodIndex]));
        btnPeriodSelected.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, btnPeriodSelected);

        Button btnRgSelected = (Button) rootView.findViewById(
                periods[selectedRgIndex].equals("RG") ? 2131297709 : 2131297708
        );
        btnRgSelected.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, btnRgSelected);
        Button btnRgPeriodSelected = (Button) rootView.findViewById(getPeriodButtonRes(periodNames[selectedRgPeriodIndex]));
        btnRgPeriodSelected.setBackgroundResource(2131099697);
        FormatUtil.applyTextColor(rootView, 2131100451, btnRgPeriodSelected);

        // Init back button
        View btnBack = rootView.findViewById(2131296615);
        btnBack.setOnClickListener(new ClickDispatcher(15, this));

        // Init Table controller
        tableController = new DiaryTableBuilder(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a popup that exists and is still showing is dismissed; a null controller or null
        // chart view skips this.
        if (tableController != null && tableController.chartView != null && tableController.chartView.isShowing()
                && tableController.chartView.isShowing()) {
            ((PopupWindow) tableController.chartView.popupWindow).dismiss();
        }
    }

    /// Refreshes the table and the chart.
    @Override
    public void onStart() {
        // tableController is null only if onCreateView has not run, which the null check covers.
        super.onStart();
        // Refresh table
        if (this.tableController != null) {
            this.tableController.requestData();
        }
        // Refresh chart
        this.reloadChart(refreshPending);
    }

    /// Cancels the chart request.
    @Override
    public void onStop() {
        super.onStop();
        // cancelRequest only sets flags on the task and does not wait for it to stop.
        cancelRequest();
    }


    @Override
    public void onTabShown() {
        // If the last task has finished, a new one is created with auto-refresh on. If it is still
        // running, setting repeating keeps it going rather than starting a second request. With no
        // task yet, only the flag is set.
        if (loadTask != null) {
            if (loadTask.finished) {
                reloadChart(true);
            } else {
                loadTask.repeating = true;
            }
        }
        refreshPending = true;
    }

    @Override
    public void onTabHidden() {
        cancelRequest();
        // Clearing the flag makes the next onStart pass false to reloadChart.
        refreshPending = false;
    }

    public void hideProgressViews(View rootView) {
        // Both views are hidden through the two id and visibility pairs passed to
        // FormatUtil.setVisibilities.
        FormatUtil.setVisibilities(rootView, 2131297465, View.GONE, 2131297464, View.GONE);
    }

    public void reloadChart(boolean isAutoRefresh) {
        // getString needs an attached fragment, so when the fragment is detached the URL is an
        // empty string and the task is still built with it.
        String url = isAdded() ? Application1.instance.baseUrl + "/" + getString(2131886516) : "";
        MarketPanel handler = new MarketPanel(this, this.rootView);
        // The new task gets 1500, a MarketPanel bound to this fragment and its current rootView,
        // and the auto-refresh flag; the old loadTask reference is dropped.
        loadTask = new RetryingPostTask(1500, handler, url, isAutoRefresh);
    }

    public void cancelRequest() {
        // repeating is cleared before cancelled is set; with a null loadTask, meaning no reload
        // yet, the call does nothing.
        if (loadTask != null) {
            loadTask.repeating = false;
            loadTask.cancelled = true;
        }
    }

    /**
     * Maps a period name to its button id in the period row. The match is case-sensitive, so "1w"
     * gets the default id, and a null name throws NullPointerException.
     */
    public static int getPeriodLabelRes(String p) {
        switch (p) {
            case "1W": return 2131296756;
            case "1M": return 2131296755;
            case "3M": return 2131296758;
            case "6M": return 2131296761;
            case "1Y": return 2131296757;
            case "3Y": return 2131296759;
            case "5Y": return 2131296760;
            case "YTD": return 2131296764;
            default: return 2131296754;
        }
    }

    /**
     * Uses the same eight names as getPeriodLabelRes but returns ids from the RG period row;
     * onCreateView calls both for each name, so a new period needs an entry in each.
     */
    public static int getPeriodButtonRes(String p) {
        switch (p) {
            case "1W": return 2131297702;
            case "1M": return 2131297701;
            case "3M": return 2131297704;
            case "6M": return 2131297707;
            case "1Y": return 2131297703;
            case "3Y": return 2131297705;
            case "5Y": return 2131297706;
            case "YTD": return 2131297710;
            default: return 2131297700;
        }
    }

    /**
     * Does nothing until the table has loaded. A freq of 0 asks for a full reload instead of a
     * patch, and a patch is applied only when the stored b value at row x is positive.
     */
    public void updateTradeRow(int last, int change, double changePct, int freq, String vol, String val) {
        if (this.tableController.loaded) {
            if (freq == 0) {
                this.tableController.requestData(); // request new data
            } else {
                final IndexDiaryData currentTableData = (IndexDiaryData) tableController.data;
                final int index = currentTableData.x;
                if ((Integer)currentTableData.b.get(index) > 0) {
                    // Remove the change from previous stat
                    if ((Integer)currentTableData.c.get(index) > 0) {
                        currentTableData.m--;
                        currentTableData.n -= (Integer)currentTableData.c.get(index);
                        currentTableData.o -= (Double)currentTableData.d.get(index);
                    } else if ((Integer)currentTableData.c.get(index) < 0) {
                        currentTableData.q--;
                        currentTableData.r -= (Integer)currentTableData.c.get(index);
                        currentTableData.s -= (Double)currentTableData.d.get(index);
                    }

                    // Adjust the change for new stat
                    if (change > 0) {
                        currentTableData.m++;
                        currentTableData.n += change;
                        currentTableData.o += changePct;
                    } else if (change < 0) {
                        currentTableData.q++;
                        currentTableData.r += change;
                        currentTableData.s += changePct;
                    }
                    // Init net stats
                    currentTableData.v = currentTableData.n - Math.abs(currentTableData.r);
                    currentTableData.w = currentTableData.o - Math.abs(currentTableData.s);

                    // update recent trade date with new values
                    currentTableData.b.set(index, last);
                    currentTableData.c.set(index, change);
                    currentTableData.d.set(index, changePct);
                    currentTableData.f.set(index, "" + freq);
                    currentTableData.g.set(index, vol);
                    currentTableData.h.set(index, val);

                    // update table stats
                    this.tableController.bindStatsInt();

                    // update chart label values with this row values, if any
                    if (tableController.chartView != null && tableController.chartView.isShowing()
                            && tableController.chartView.selectedIndex == index) {
                        // Reached only when the popup is showing and its selectedIndex equals the
                        // row just patched.
                        final IndexDiaryData ct = (IndexDiaryData) tableController.data;
                        final View chartLabelLayout = (View) tableController.chartView.contentView;
                        if (chartLabelLayout != null) {
                            TextView lastView = (TextView) chartLabelLayout.findViewById(2131297693);
                            TextView changeView = (TextView) chartLabelLayout.findViewById(2131297687);
                            TextView volumeView = (TextView) chartLabelLayout.findViewById(2131297694);
                            TextView highView = (TextView) chartLabelLayout.findViewById(2131297696);
                            TextView lowView = (TextView) chartLabelLayout.findViewById(2131297689);
                            TextView valView = (TextView) chartLabelLayout.findViewById(2131297695);
                            TextView volView = (TextView) chartLabelLayout.findViewById(2131297697);
                            TextView freqView = (TextView) chartLabelLayout.findViewById(2131297690);
                            // Values are read back from the table data, so they match what was
                            // just stored; Locale.ENGLISH keeps the digits and the decimal point
                            // the same on every device locale.
                            lastView.setText(String.format(Locale.ENGLISH, "%d", (Integer) (ct.b.get(tableController.chartView.selectedIndex))));
                            changeView.setText(String.format(Locale.ENGLISH, "%d", (Integer) (ct.c.get(tableController.chartView.selectedIndex))));
                            changeView.append(" (" + String.format(Locale.ENGLISH, "%.2f", (ct.d.get(tableController.chartView.selectedIndex))) + "%)");
                            valView.setText((CharSequence) ct.h.get(tableController.chartView.selectedIndex));
                            volView.setText((CharSequence) ct.g.get(tableController.chartView.selectedIndex));
                            freqView.setText((CharSequence) ct.f.get(tableController.chartView.selectedIndex));
                            // Uses ct.p for a positive change, ct.t for a negative one and ct.u
                            // for zero; Color.parseColor throws IllegalArgumentException if the
                            // stored string is not a valid colour.
                            String colour = ct.u;
                            if ((Integer) ct.c.get(tableController.chartView.selectedIndex) > 0) {
                                colour = ct.p;
                            } else if ((Integer) ct.c.get(tableController.chartView.selectedIndex) < 0) {
                                colour = ct.t;
                            }
                            lastView.setTextColor(Color.parseColor(colour));
                            changeView.setTextColor(Color.parseColor(colour));
                            // volumeView, highView and lowView get only the colour; their text is
                            // not changed here.
                            volumeView.setTextColor(Color.parseColor(colour));
                            highView.setTextColor(Color.parseColor(colour));
                            lowView.setTextColor(Color.parseColor(colour));
                            valView.setTextColor(Color.parseColor(colour));
                            volView.setTextColor(Color.parseColor(colour));
                            freqView.setTextColor(Color.parseColor(colour));
                        }
                    }
                }

            }
        }
    }

}
