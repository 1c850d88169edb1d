package rti.business.ifx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.annotation.GraphicsMode;

import chart.DataPoint2;
import chart.DayChart;
import chart.PriceChart;
import chart.PricePoint;
import rti.business.Application1;
import rti.business.R;
import rti.business.StandIn;
import rti.business.graphics.Chart;

@RunWith(RobolectricTestRunner.class)
public class ForexDetailActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static ForexDetailActivity majorCurrencies() {
        // as ForexFragment starts it for the first major currency, whose quote has no decimals
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ForexDetailActivity.class);
        start.putStringArrayListExtra("symbolList", new ArrayList<>(Arrays.asList("USDIDR", "EURUSD", "GBPUSD")));
        start.putExtra("position", 0).putExtra("title", "Major").putExtra("usdidr", "a");
        Application1.instance.inForeground = true;   // on screen: the loaders poll (no process lifecycle here)
        return Robolectric.buildActivity(ForexDetailActivity.class, start).setup().get();
    }

    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void showsTheQuoteSwipesPeriodsAndOpensTheFullChart() throws Exception {
        ForexDetailActivity detail = majorCurrencies();
        View page = detail.pagerAdapter.getPageView(detail.viewPager.getCurrentItem());
        Chart chart = page.findViewById(R.id.forexChart);
        assertTrue(StandIn.idleUntil(() -> chart.data instanceof DayChart));
        assertEquals("USDIDR", text(page, 2131296658));
        assertEquals("16400", text(page, 2131296663));
        // the 1D points run forward in time: a later day (D) or, on the same day, a later HHMM time (T)
        DataPoint2[] day = (DataPoint2[]) ((DayChart) chart.data).points.toArray(new DataPoint2[0]);
        for (int k = 1; k < day.length; k++) assertTrue(day[k].dayIndex > day[k - 1].dayIndex || day[k].dayIndex == day[k - 1].dayIndex && day[k].time > day[k - 1].time);

        page.findViewById(R.id.txtBtn1W).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> chart.data instanceof PriceChart));

        detail.viewPager.setCurrentItem(detail.viewPager.getCurrentItem() + 1);
        View next = detail.pagerAdapter.getPageView(detail.viewPager.getCurrentItem());
        assertTrue(StandIn.idleUntil(() -> "EURUSD".equals(text(next, 2131296658))));

        chart.performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(ForexChartActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(1, full.getIntExtra("period", -1));
        ForexChartActivity chartScreen = Robolectric.buildActivity(ForexChartActivity.class, full).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Chart big = chartScreen.rootView.findViewById(R.id.forexChart);
        assertTrue(StandIn.idleUntil(() -> big.data instanceof PriceChart));
        assertEquals("USDIDR", text(chartScreen.rootView, R.id.symbol));
        // laid out under the quote and periods, holding USDIDR's week: five trading days and today, ending at the last
        assertTrue(big.getHeight() > 0);
        assertEquals(6, ((PriceChart) big.data).points.size());
        assertEquals(16400, ((PricePoint) ((PriceChart) big.data).points.get(5)).price);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChartAndPerformanceBarsStayDrawnWhenDrawnAgain() throws Exception {
        ForexDetailActivity detail = majorCurrencies();
        View page = detail.pagerAdapter.getPageView(detail.viewPager.getCurrentItem());
        Chart chart = page.findViewById(R.id.forexChart);
        assertTrue(StandIn.idleUntil(() -> chart.data instanceof DayChart && !text(page, 2131296663).isEmpty()));
        for (View drawing : new View[]{chart, page.findViewById(R.id.perform_img_1W)}) {
            Bitmap first = drawn(drawing);
            assertTrue(drawn(drawing).sameAs(first));
        }
    }
}
