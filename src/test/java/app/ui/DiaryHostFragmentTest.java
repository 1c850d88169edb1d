package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rti.business.MainActivity;
import rti.business.MarketChartActivity;
import rti.business.R;
import rti.business.StandIn;
import rti.business.graphics.Chart;

/** J5: the market-overview tab (the main screen's first page) shows the index; a period and the chart tap carry on. */
@RunWith(RobolectricTestRunner.class)
public class DiaryHostFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void overviewShowsTheIndexAndTheChartOpensTheFullChartOnThePeriod() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DiaryHostFragment overview = (DiaryHostFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(2);
        TextView price = overview.rootView.findViewById(R.id.quotes_price);
        assertTrue(StandIn.idleUntil(() -> price.getText().length() > 0 && overview.tableBuilder.loaded));

        overview.rootView.findViewById(DiaryHostFragment.getPeriodLabelId("1W")).performClick();
        assertEquals(1, overview.chartPeriod);
        overview.rootView.findViewById(R.id.quotes_chart).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(1, chart.getIntExtra("period", -1));

        // the full-screen chart shows the index and the week's chart
        MarketChartActivity full = Robolectric.buildActivity(MarketChartActivity.class, chart).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Chart fullChart = full.findViewById(R.id.quotes_chart);
        assertTrue(StandIn.idleUntil(() -> fullChart.data != null));
        assertEquals("6879.98", ((TextView) full.findViewById(R.id.view_0291)).getText().toString());
    }
}
