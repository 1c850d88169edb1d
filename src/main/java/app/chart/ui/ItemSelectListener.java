/*
 * Switches the selected period button for one row of a forex, indices or metal detail screen,
 * picked by type 0, 1 or other. A click whose newIndex already equals the row's stored period does
 * nothing. Otherwise it stops the pending loader, gives the old button and this one swapped
 * background and text colours, and shows the chart's loading state. It then stores the new period
 * and posts a TaskRunnable for the activity after 100 milliseconds. The branches differ only in
 * activity class, map and loader names, and TaskRunnable code (9, 11 or 13).
 */
package app.chart.ui;

import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui.BaseActivity;
import app.ui.TaskRunnable;

import androidx.core.content.ContextCompat;

import rti.business.graphics.Chart;
import rti.business.ifx.ForexDetailActivity;
import rti.business.ifx.IndicesDetailActivity;
import rti.business.ifx.MetalDetailActivity;

public final class ItemSelectListener implements View.OnClickListener {

    public final int type;

    public final BaseActivity activity;

    public final Button button;

    public final Chart chart;

    public final LinearLayout layout;

    /**
     * index is the row key in the period map; newIndex is the period this button selects.
     */
    public final int index;
    public final int newIndex;

    /**
     * Indexed by period, not by row: symbols[period] is what periodButtonId turns into the id of
     * that period's button.
     */
    public final String[] symbols;

    public ItemSelectListener(BaseActivity activity, int index, int newIndex, LinearLayout layout, String[] symbols, Button button, Chart chart, int type) {
        this.type = type;
        this.activity = activity;
        this.index = index;
        this.newIndex = newIndex;
        this.layout = layout;
        this.symbols = symbols;
        this.button = button;
        this.chart = chart;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity baseActivity = this.activity;
        switch (type) {
            case 0: {
                ForexDetailActivity detail = (ForexDetailActivity) baseActivity;
                SparseIntArray periods = detail.periodByIndex;
                int index = this.index;
                // SparseIntArray.get gives 0 for a row never stored, so clicking period 0 on a
                // fresh row does nothing.
                int current = periods.get(index);
                int newIndex = this.newIndex;
                if (current != newIndex) {
                    detail.stopLoader(detail.pendingIndex);
                    // Read before the put below; reading after it would return newIndex and
                    // restyle this button instead of the old one. Example: stored period 2 and
                    // newIndex 4 reset the button for symbols[2] and highlight this one.
                    int previous = periods.get(index);
                    int buttonId = ForexDetailActivity.periodButtonId(symbols[previous]);
                    // The search covers only this row's layout, so the old button must be inside
                    // it; a null result would make the next call throw NullPointerException.
                    Button previousButton = (Button) layout.findViewById(buttonId);
                    previousButton.setBackgroundResource(2131100425);
                    previousButton.setTextColor(ContextCompat.getColor(detail.getApplicationContext(), 2131099681));
                    Button button = this.button;
                    button.setBackgroundResource(2131099697);
                    button.setTextColor(ContextCompat.getColor(detail.getApplicationContext(), 2131100451));
                    chart.showLoading();
                    periods.put(index, newIndex);
                    // new Handler() binds to the Looper of the thread running onClick, so
                    // TaskRunnable code 9 runs on that same thread 100 ms later.
                    new Handler().postDelayed(new TaskRunnable(9, detail), 100L);
                }
                return;
            }
            case 1: {
                IndicesDetailActivity detail = (IndicesDetailActivity) baseActivity;
                SparseIntArray periods = detail.periodByIndex;
                int index = this.index;
                int current = periods.get(index);
                int newIndex = this.newIndex;
                if (current != newIndex) {
                    detail.stopLoader(detail.pendingIndex);
                    int previous = periods.get(index);
                    int buttonId = IndicesDetailActivity.periodButtonId(symbols[previous]);
                    Button previousButton = (Button) layout.findViewById(buttonId);
                    previousButton.setBackgroundResource(2131100425);
                    previousButton.setTextColor(ContextCompat.getColor(detail.getApplicationContext(), 2131099681));
                    Button button = this.button;
                    button.setBackgroundResource(2131099697);
                    button.setTextColor(ContextCompat.getColor(detail.getApplicationContext(), 2131100451));
                    chart.showLoading();
                    periods.put(index, newIndex);
                    new Handler().postDelayed(new TaskRunnable(11, detail), 100L);
                }
                return;
            }
            default: {
                MetalDetailActivity detail = (MetalDetailActivity) baseActivity;
                // Metal rows keep their periods in selectedTabs and stop their loader through
                // stopChartLoader with pendingPosition.
                SparseIntArray periods = detail.selectedTabs;
                int index = this.index;
                int current = periods.get(index);
                int newIndex = this.newIndex;
                if (current != newIndex) {
                    detail.stopChartLoader(detail.pendingPosition);
                    int previous = periods.get(index);
                    int buttonId = MetalDetailActivity.periodButtonId(symbols[previous]);
                    Button previousButton = (Button) layout.findViewById(buttonId);
                    previousButton.setBackgroundResource(2131100425);
                    previousButton.setTextColor(ContextCompat.getColor(detail.getApplicationContext(), 2131099681));
                    Button button = this.button;
                    button.setBackgroundResource(2131099697);
                    button.setTextColor(ContextCompat.getColor(detail.getApplicationContext(), 2131100451));
                    chart.showLoading();
                    periods.put(index, newIndex);
                    // Same restyle-store-post order as the other branches, with TaskRunnable code
                    // 13.
                    new Handler().postDelayed(new TaskRunnable(13, detail), 100L);
                }
                return;
            }
        }
    }
}
