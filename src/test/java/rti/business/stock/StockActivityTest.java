package rti.business.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.stock.ui.Quote;
import chart.ShareholderChartDrawer;
import rti.business.Application1;
import rti.business.R;
import rti.business.StandIn;
import rti.business.graphics.Chart;
import rti.business.graphics.InvestorChart;

@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void subscribedUserOpensAStockAndVisitsEveryTab() throws Exception {
        Application1.instance.subscribed = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("symbol", "BBCA");
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        // the header quote poll puts the last price beside the code
        assertTrue(StandIn.idleUntil(() -> stock.getTitle().toString().matches("BBCA +9425 .*")));
        assertEquals(1, stock.selectedIndex);
        View overview = ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(1)).getView();
        assertTrue(StandIn.idleUntil(() ->
                "Bank Central Asia Tbk.".equals(((TextView) overview.findViewById(R.id.stock_name)).getText().toString())));
        // the overview's chart of the day
        assertTrue(((Chart) overview.findViewById(R.id.stockChart)).data instanceof chart.CandleChartDrawer);
        // and the number-of-shareholders chart of the chosen interval
        Chart holders = overview.findViewById(2131297135);
        overview.findViewById(R.id.period_1y).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> holders.data instanceof ShareholderChartDrawer
                && "1Y".equals(((ShareholderChartDrawer) holders.data).prices.get(0).period)));

        for (int tab = 0; tab < stock.pagerAdapter.getCount(); tab++) {
            stock.viewPager.setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(tab, stock.selectedIndex);
            assertNotNull(stock.pagerAdapter.getPageTitle(tab).toString(),
                    ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(tab)).getView());
        }
        // analytics: the investor flows carry the server's time of the last update
        stock.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View analytics = ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(2)).getView();
        assertTrue(StandIn.idleUntil(() ->
                ((TextView) analytics.findViewById(R.id.quotes_lastupdate_value)).getText().toString().endsWith("16:15")));
        // and the performance and the low of every period down to the default 52W row
        assertTrue(((TextView) analytics.findViewById(R.id.quotes_informasi_52w_text)).getText().toString().endsWith("%"));
        assertTrue(((TextView) analytics.findViewById(R.id.quotes_informasi_52w_low_text)).getText().toString().trim().matches("\\d+"));
        // key statistics wait for the location permission, which this user has not granted
        stock.viewPager.setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        View keyStats = ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(7)).getView();
        assertEquals(View.VISIBLE, keyStats.findViewById(R.id.requesting_permission).getVisibility());
    }

    @Test
    public void keyStatsTabShowsTheSummaryAndTheRatiosOnceLocationIsAllowed() throws Exception {
        Application1.instance.subscribed = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("symbol", "BBCA");
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        stock.viewPager.setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        View keyStats = ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(7)).getView();
        TableLayout summary = keyStats.findViewById(2131297446);
        assertTrue(StandIn.idleUntil(() -> summary.getChildCount() > 0));
        assertEquals("December", ((TextView) keyStats.findViewById(R.id.stock_keyStats_FYE)).getText().toString());
    }

    @Test
    public void financialsGrowthOfAQuarterIsAgainstTheSameQuarterAYearBefore() throws Exception {
        Application1.instance.subscribed = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("symbol", "BBCA");
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        stock.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout growth = ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(3)).getView().findViewById(R.id.stock_financial_content);
        assertTrue(StandIn.idleUntil(() -> growth.findViewWithTag(1) != null));
        growth.findViewWithTag(1).performClick();   // Q1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the newest revenue growth: 2024 Q1 (26,810,000) against 2023 Q1 (24,120,000)
        assertTrue(StandIn.idleUntil(() -> {
            Quote newest = (Quote) ((ListView) growth.getChildAt(1).findViewById(R.id.list)).getAdapter().getItem(0);
            return newest.code.equals("2024") && newest.changePct == 11.15;
        }));
    }

    @Test
    public void aForeignFlowPeriodReloadsTheAnalyticsInvestorChart() throws Exception {
        Application1.instance.subscribed = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("symbol", "BBCA");
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        stock.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View analytics = ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(2)).getView();
        InvestorChart flows = analytics.findViewById(R.id.dci_investor);
        assertTrue(StandIn.idleUntil(() -> flows.hasData));
        // the 1W button of the foreign flows: the chart that shows the flows waits for the new period
        analytics.findViewById(2131296756).performClick();
        assertTrue(flows.loading);
    }

    @Test
    public void newsTabLoadsMoreHeadlinesAndItsSpinnerGoes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("symbol", "BBCA");
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        stock.viewPager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        app.stock.ui.StockListFragment news = (app.stock.ui.StockListFragment) stock.pagerAdapter.fragmentsByPosition.get(4);
        java.util.List<?> rows = (java.util.List<?>) news.adapter.records;
        assertTrue(StandIn.idleUntil(() -> rows.size() > 0));
        news.rootView.findViewById(R.id.load_more_button).performClick();   // the list footer's Load more
        View spinner = news.rootView.findViewById(R.id.more_progress);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> spinner.getVisibility() == View.GONE));
    }

    static String notation(TableLayout table, int row) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    @Test
    public void overviewListsTheSpecialNotationsInTheChosenLanguage() throws Exception {
        Application1.instance.subscribed = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("symbol", "EXCL");
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        View overview = ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(1)).getView();
        TableLayout notations = overview.findViewById(R.id.quote_table);
        assertTrue(StandIn.idleUntil(() -> notations.getChildCount() == 2));
        assertEquals("Negative equity", notation(notations, 0));

        overview.findViewById(R.id.lang_indo_button).performClick();
        assertEquals("Ekuitas negatif", notation(notations, 0));
        assertEquals("Papan pemantauan khusus", notation(notations, 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overviewArrowPointsTheQuotesWayInItsColour() throws Exception {
        for (String[] quote : new String[][]{{"BBCA", "ff009900"}, {"TLKM", "ffdd0000"}}) {   // rose, fell
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("symbol", quote[0]);
            StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
            ImageView arrow = ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(1)).getView().findViewById(R.id.stock_arrow);
            assertTrue(StandIn.idleUntil(() -> arrow.getDrawable() != null));
            Bitmap drawn = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            arrow.getDrawable().setBounds(0, 0, 24, 24);
            arrow.getDrawable().draw(new Canvas(drawn));
            assertEquals(quote[1], Integer.toHexString(drawn.getPixel(12, 12)));
        }
    }
}
