/*
 * Handles taps on the chart buttons of a ChartPeriodFragment; kind decides which selection index,
 * chart and request mode a listener drives. A tap on the position already selected does nothing.
 * Otherwise the pending request is cancelled and the previous button is restyled as unselected and
 * this one as selected. The chart is then flagged as loading and redrawn, the index updated, and a
 * ChartRequestRunnable posted 100 ms later. Kinds 0 and 2 drive the investor chart with modes 2
 * and 3; kind 1 and every other kind drive the top broker chart with modes 0 and 1.
 */
package app.stock.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import rti.business.R;
import rti.business.graphics.InvestorChart;
import rti.business.graphics.TopBrokerChart;

/**
 * Chart period button listener for ChartPeriodFragment.
 * Updates button state and refreshes the matching chart data series.
 */
public final class PeriodButtonListener implements View.OnClickListener {
    /**
     * 0, 1 and 2 use selectedIndex, selectedRgIndex and selectedPeriodIndex; any other value uses
     * selectedRgPeriodIndex.
     */
    public final int kind;
    public final ChartPeriodFragment fragment;
    /**
     * Index this button stands for, compared with the fragment's current index so that repeat taps
     * are ignored.
     */
    public final int position;
    /**
     * Codes indexed by the selection indexes; the code at the previous index decides which button
     * is restyled, so each stored index must be valid for this array.
     */
    public final String[] keys;
    /**
     * Button that receives the selected styling on a tap.
     */
    public final Button button;

    public PeriodButtonListener(ChartPeriodFragment fragment, int position, String[] periodCodes, Button button, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.position = position;
        this.keys = periodCodes;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        switch( kind ) {
            case 0:
                if (fragment.selectedIndex != position) {
                    fragment.cancelRequest();

                    // The old index is read before it is overwritten below; updating it first
                    // would restyle this button as unselected and leave the old one highlighted. A
                    // code of "RG" picks one of two fixed buttons.
                    Button button = fragment.rootView.findViewById( keys[
                            fragment.selectedIndex].equals("RG") ? 2131296763 : 2131296762);
                    button.setBackgroundResource(2131100425);
                    app.util.FormatUtil.applyTextColor(fragment.rootView, R.color.colorTextViewBlue, button);

                    button = this.button;
                    button.setBackgroundResource(2131099697);
                    app.util.FormatUtil.applyTextColor(fragment.rootView,
                            R.color.colorTextViewRedRaw,
                            button);

                    InvestorChart chart = fragment.rootView.findViewById(R.id.dci_investor);
                    chart.loading = true;
                    chart.invalidate();

                    fragment.selectedIndex = position;

                    // new Handler() binds to the Looper of the thread running onClick, the UI
                    // thread, so the request starts there about 100 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed( new ChartRequestRunnable( fragment, 2 ), 100 );
                }
                break;
            case 1:
                if (fragment.selectedRgIndex != position) {
                    fragment.cancelRequest();

                    Button button = fragment.rootView.findViewById( keys[
                            fragment.selectedRgIndex].equals("RG") ? 2131297709 : 2131297708);
                    button.setBackgroundResource(2131100425);
                    app.util.FormatUtil.applyTextColor(fragment.rootView, R.color.colorTextViewBlue, button);

                    button = this.button;
                    button.setBackgroundResource(2131099697);
                    app.util.FormatUtil.applyTextColor(fragment.rootView,
                            R.color.colorTextViewRedRaw,
                            button);

                    TopBrokerChart chart = fragment.rootView.findViewById(R.id.quotes_history_summary_chart);
                    chart.loading = true;
                    chart.invalidate();

                    fragment.selectedRgIndex = position;

                    Handler handler = new Handler();
                    handler.postDelayed( new ChartRequestRunnable( fragment, 0 ), 100 );
                }
                break;
            case 2:
                if (fragment.selectedPeriodIndex != position) {
                    fragment.cancelRequest();

                    // The previous button's id comes from getPeriodLabelRes for the code at the
                    // old index.
                    Button button = fragment.rootView.findViewById(ChartPeriodFragment.getPeriodLabelRes(
                            keys[fragment.selectedPeriodIndex]));
                    button.setBackgroundResource(2131100425);
                    app.util.FormatUtil.applyTextColor(fragment.rootView, R.color.colorTextViewBlue, button);

                    button = this.button;
                    button.setBackgroundResource(2131099697);
                    app.util.FormatUtil.applyTextColor(fragment.rootView,
                            R.color.colorTextViewRedRaw,
                            button);

                    // This kind also clears the three trend labels before the reload.
                    TextView textView = fragment.rootView.findViewById(R.id.textViewTrend);
                    textView.setText( "" );

                    textView = fragment.rootView.findViewById(R.id.textViewTrendLabel2);
                    textView.setText( "" );

                    textView = fragment.rootView.findViewById(R.id.textViewTrendLabel1);
                    textView.setText( "" );

                    InvestorChart chart = fragment.rootView.findViewById(R.id.dci_investor);
                    chart.loading = true;
                    chart.invalidate();

                    fragment.selectedPeriodIndex = position;

                    Handler handler = new Handler();
                    handler.postDelayed( new ChartRequestRunnable( fragment, 3 ), 100 );
                }
                break;
            default:
                if (fragment.selectedRgPeriodIndex != position) {
                    fragment.cancelRequest();

                    // The previous button's id comes from getPeriodButtonRes, not
                    // getPeriodLabelRes as in kind 2.
                    Button button = fragment.rootView.findViewById(ChartPeriodFragment.getPeriodButtonRes(
                            keys[fragment.selectedRgPeriodIndex]));
                    button.setBackgroundResource(2131100425);
                    app.util.FormatUtil.applyTextColor(fragment.rootView, R.color.colorTextViewBlue, button);

                    button = this.button;
                    button.setBackgroundResource(2131099697);
                    app.util.FormatUtil.applyTextColor(fragment.rootView,
                            R.color.colorTextViewRedRaw,
                            button);

                    TopBrokerChart chart = fragment.rootView.findViewById(R.id.quotes_history_summary_chart);
                    chart.loading = true;
                    chart.invalidate();

                    fragment.selectedRgPeriodIndex = position;

                    Handler handler = new Handler();
                    handler.postDelayed( new ChartRequestRunnable( fragment, 1 ), 100 );
                }
                break;
        }
    }
}
