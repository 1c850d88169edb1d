/*
 * Opens a chart screen for row index of a detail activity, choosing the kind by type: 0 forex, 1
 * indices, any other value metal. Each branch casts the stored activity to the matching class and
 * builds an explicit Intent with the row's symbol and selected period. It then starts the chart
 * activity and passes a fixed label to Application1.instance.submitAsync.
 */
package app.chart.ui;

import android.content.Intent;
import android.view.View;

import app.ui.BaseActivity;

import rti.business.Application1;
import rti.business.ifx.ForexChartActivity;
import rti.business.ifx.ForexDetailActivity;
import rti.business.ifx.IndicesChartActivity;
import rti.business.ifx.IndicesDetailActivity;
import rti.business.ifx.MetalChartActivity;
import rti.business.ifx.MetalDetailActivity;

public final class CurrencyItemClickListener implements View.OnClickListener {

    public final int type;

    /**
     * Must really be the activity class that matches type, or the cast in onClick throws
     * ClassCastException.
     */
    public final BaseActivity detail;

    /**
     * Serves both as the position in the activity's symbols array and as the key into its period
     * map, so it must lie within the array bounds.
     */
    public final int index;

    public CurrencyItemClickListener(BaseActivity detail, int index, int type) {
        this.type = type;
        this.detail = detail;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        BaseActivity currencyDetailActivity = this.detail;
        switch (type) {
            case 0: {
                int flag = ForexDetailActivity.UNUSED_FLAG;
                ForexDetailActivity activity = (ForexDetailActivity) currencyDetailActivity;
                activity.getClass();
                Intent intent = new Intent(activity.getApplicationContext(), ForexChartActivity.class);
                String symbol = activity.symbols[index];
                // Only the exact symbol "USDIDR" is changed, getting usdIdr appended by string
                // concatenation; any other symbol, such as "EURUSD", is sent unchanged.
                intent.putExtra("symbol", symbol.equals("USDIDR") ? symbol + activity.usdIdr : symbol);
                // SparseIntArray.get returns 0 when no period was stored for this index, so a row
                // never switched opens its chart with period 0.
                intent.putExtra("period", activity.periodByIndex.get(index));
                intent.putExtra("usdidr", activity.usdIdr);
                activity.startActivity(intent);
                Application1.instance.submitAsync("Currency Chart");
                return;
            }
            case 1: {
                int flag = IndicesDetailActivity.UNUSED_FLAG;
                IndicesDetailActivity activity = (IndicesDetailActivity) currencyDetailActivity;
                activity.getClass();
                Intent intent = new Intent(activity.getApplicationContext(), IndicesChartActivity.class);
                intent.putExtra("symbol", activity.symbols[index]);
                intent.putExtra("period", activity.periodByIndex.get(index));
                activity.startActivity(intent);
                Application1.instance.submitAsync("Indices Chart");
                return;
            }
            default: {
                int flag = MetalDetailActivity.defaultTab;
                MetalDetailActivity activity = (MetalDetailActivity) currencyDetailActivity;
                activity.getClass();
                Intent intent = new Intent(activity.getApplicationContext(), MetalChartActivity.class);
                intent.putExtra("symbol", activity.symbols[index]);
                // Metal rows keep their period in selectedTabs rather than a periodByIndex map,
                // and no usdidr extra is sent.
                intent.putExtra("period", activity.selectedTabs.get(index));
                activity.startActivity(intent);
                Application1.instance.submitAsync("P. Metal Chart");
                return;
            }
        }
    }
}
