package rti.business.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chart.CandleChartDrawer;
import chart.PriceChartDrawer;
import chart.ShareholderChartDrawer;
import chart.ShareholderEntry;
import rti.business.Application1;
import rti.business.R;
import rti.business.StandIn;
import rti.business.graphics.Chart;

/** The two full-screen charts opened from the stock overview: price chart per period, number of shareholders. */
@RunWith(RobolectricTestRunner.class)
public class StockChartActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Opens BBCA's overview and taps the view with the given id; returns the activity that tap starts. */
    private static Intent tapInOverview(int viewId) throws Exception {
        Application1.instance.subscribed = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("symbol", "BBCA");
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        View overview = ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(1)).getView();
        overview.findViewById(viewId).performClick();
        return shadowOf(stock).getNextStartedActivity();
    }

    @Test
    public void tappingTheOverviewChartOpensTheFullChartAndAPeriodReloadsIt() throws Exception {
        Intent next = tapInOverview(R.id.stockChart);
        assertEquals(StockChartActivity.class.getName(), next.getComponent().getClassName());
        StockChartActivity chartScreen = Robolectric.buildActivity(StockChartActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Chart chart = chartScreen.rootView.findViewById(R.id.stockChart);
        assertTrue(StandIn.idleUntil(() -> chart.data instanceof CandleChartDrawer));
        assertEquals("BBCA", ((TextView) chartScreen.rootView.findViewById(R.id.view_04c7)).getText().toString());
        assertEquals("9425", ((TextView) chartScreen.rootView.findViewById(R.id.priceView_050b)).getText().toString());

        chartScreen.rootView.findViewById(R.id.stockButton1M).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> chart.data instanceof PriceChartDrawer));
    }

    @Test
    public void tappingTheShareholderChartOpensItWithTheCountsOfThePeriod() throws Exception {
        Intent next = tapInOverview(R.id.rangeChart_036f);
        assertEquals(StockNumOfShareChartActivity.class.getName(), next.getComponent().getClassName());
        StockNumOfShareChartActivity holders = Robolectric.buildActivity(StockNumOfShareChartActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Chart chart = holders.rootView.findViewById(R.id.chart_051c);
        assertTrue(StandIn.idleUntil(() -> chart.data instanceof ShareholderChartDrawer));
        ShareholderEntry newest = ((ShareholderChartDrawer) chart.data).volumes.get(((ShareholderChartDrawer) chart.data).volumes.size() - 1);
        assertEquals(341220, newest.shares);
        assertEquals(341220 - 336540, newest.change);
    }
}
