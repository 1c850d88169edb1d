package rti.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import chart.PriceChart;
import chart.PriceChartDrawer;
import rti.business.graphics.Chart;
import rti.business.ifx.ForexChartActivity;
import rti.business.ifx.IndicesChartActivity;
import rti.business.ifx.MetalChartActivity;
import rti.business.stock.StockChartActivity;

/** The full charts of a stock, an index, a currency and a metal, the phone turned: each chart stands beside its quote and periods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w470dp-h320dp-land")
public class FullChartsLandscapeTest {

    /** Opens the full chart of the symbol's month (period 2) as the detail pages do; returns its chart once laid out. */
    private static Chart monthChart(Class<? extends Activity> screen, String symbol, int chartId, int frameId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("symbol", symbol).putExtra("period", 2).putExtra("usdidr", "a");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Chart chart = activity.findViewById(chartId);
        View frame = activity.findViewById(frameId);
        assertTrue(StandIn.idleUntil(() -> chart.data != null));
        int[] chartAt = new int[2], frameAt = new int[2];
        chart.getLocationInWindow(chartAt);
        frame.getLocationInWindow(frameAt);
        assertTrue(screen.getSimpleName(), chart.getWidth() > 0 && chart.getHeight() > 0 && chartAt[0] >= frameAt[0] + frame.getWidth());
        return chart;
    }

    @Test
    public void eachFullChartStandsBesideItsQuoteAndPeriodsHoldingTheMonth() throws Exception {
        StandIn.start();
        assertTrue(((PriceChartDrawer) monthChart(StockChartActivity.class, "BBCA", R.id.stockChart, R.id.stock_chart_layout).data).points.size() > 1);
        assertTrue(((PriceChart) monthChart(IndicesChartActivity.class, "LQ45", R.id.indicesChart, R.id.indicesChartFrame).data).points.size() > 1);
        assertTrue(((PriceChart) monthChart(ForexChartActivity.class, "EURUSD", R.id.forexChart, R.id.forexChartFrame).data).points.size() > 1);
        assertTrue(((PriceChart) monthChart(MetalChartActivity.class, "GOLD", R.id.chart, R.id.chart_layout).data).points.size() > 1);
    }
}
