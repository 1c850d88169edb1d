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
import rti.business.Application1;
import rti.business.R;
import rti.business.StandIn;
import rti.business.graphics.Chart;

@RunWith(RobolectricTestRunner.class)
public class MetalDetailActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheQuoteAndPeriodsAndOpensTheFullChart() throws Exception {
        // as MetalOverviewFragment starts it for gold
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MetalDetailActivity.class);
        start.putStringArrayListExtra("symbolList", new ArrayList<>(Arrays.asList("GOLD", "SILVER")));
        start.putExtra("position", 0).putExtra("title", "Precious Metals");
        Application1.instance.inForeground = true;   // on screen: the loaders poll (no process lifecycle here)
        MetalDetailActivity detail = Robolectric.buildActivity(MetalDetailActivity.class, start).setup().get();
        View page = detail.pagerAdapter.getPageView(detail.viewPager.getCurrentItem());
        Chart chart = page.findViewById(R.id.chart);
        assertTrue(StandIn.idleUntil(() -> chart.data != null));
        assertEquals("GOLD", text(page, 2131296984));
        assertEquals("2332.10", text(page, 2131296988));

        Object dayChart = chart.data;
        page.findViewById(R.id.button1M).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> chart.data != null && chart.data.getClass() != dayChart.getClass()));

        chart.performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(MetalChartActivity.class.getName(), full.getComponent().getClassName());
        MetalChartActivity chartScreen = Robolectric.buildActivity(MetalChartActivity.class, full).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Chart big = chartScreen.rootView.findViewById(R.id.chart);
        assertTrue(StandIn.idleUntil(() -> big.data instanceof PriceChart));
        assertEquals("GOLD", text(chartScreen.rootView, 2131296984));
        // laid out under the quote and periods, holding gold's month: 22 trading days and today, ending at the last
        assertTrue(big.getHeight() > 0);
        assertEquals(23, ((PriceChart) big.data).points.size());
        assertEquals(233210, ((PricePoint) ((PriceChart) big.data).points.get(22)).price);
    }
}
