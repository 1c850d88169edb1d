package rti.business.ifx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chart.PriceChart;
import chart.PricePoint;
import chart.TradeChart;
import rti.business.Application1;
import rti.business.R;
import rti.business.StandIn;
import rti.business.graphics.Chart;

@RunWith(RobolectricTestRunner.class)
public class IndicesDetailActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheQuoteSwitchesPeriodsAndOpensTheFullChart() throws Exception {
        // as the market-watch tab starts it for the second index of its list
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IndicesDetailActivity.class);
        start.putStringArrayListExtra("symbolList", new ArrayList<>(Arrays.asList("COMPOSITE", "LQ45", "IDX30")));
        start.putExtra("position", 1);
        Application1.instance.inForeground = true;   // on screen: the loaders poll (no process lifecycle here)
        IndicesDetailActivity detail = Robolectric.buildActivity(IndicesDetailActivity.class, start).setup().get();
        View page = detail.pagerAdapter.getPageView(detail.viewPager.getCurrentItem());
        Chart chart = page.findViewById(R.id.indicesChart);
        assertTrue(StandIn.idleUntil(() -> chart.data instanceof TradeChart));
        assertEquals("LQ45", text(page, 2131296739));
        assertEquals("870.22", text(page, 2131296744));

        page.findViewById(R.id.indicesBtn1M).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> chart.data instanceof PriceChart));

        chart.performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(IndicesChartActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(2, full.getIntExtra("period", -1));
        IndicesChartActivity chartScreen = Robolectric.buildActivity(IndicesChartActivity.class, full).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Chart big = chartScreen.rootView.findViewById(R.id.indicesChart);
        assertTrue(StandIn.idleUntil(() -> big.data instanceof PriceChart));
        assertEquals("LQ45", text(chartScreen.rootView, 2131296739));
        // laid out under the quote and periods, holding LQ45's month: 22 trading days and today, ending at the last
        assertTrue(big.getHeight() > 0);
        assertEquals(23, ((PriceChart) big.data).points.size());
        assertEquals(87022, ((PricePoint) ((PriceChart) big.data).points.get(22)).price);
    }
}
