package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import app.ui.MetalOverviewFragment;
import app.ui.QuoteListViews;
import app.ui.TabPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class ForexActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void opensOnTheChosenBaseTabShowsItsTableAndTheMenuOpensSearchAndNotifications() throws Exception {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "demo@example.com";
        // as ForexFragment's "show all" of the minor group starts it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ForexActivity.class).putExtra("tab", 1);
        ForexActivity forex = Robolectric.buildActivity(ForexActivity.class, start).setup().get();
        TabPagerAdapter tabs = (TabPagerAdapter) forex.viewPager.getAdapter();
        assertEquals(4, tabs.getCount());
        assertEquals("IDR", tabs.getPageTitle(1).toString());
        assertTrue(tabs.instantiateItem(forex.viewPager, 3) instanceof MetalOverviewFragment);
        assertEquals(1, forex.viewPager.getCurrentItem());
        QuoteListViews idr = (QuoteListViews) tabs.instantiateItem(forex.viewPager, 1);
        assertTrue(StandIn.idleUntil(() -> idr.currencyAdapter.getCount() == 4));

        forex.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        assertEquals(SearchActivity.class.getName(), shadowOf(forex).getNextStartedActivity().getComponent().getClassName());
        forex.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notifications_badge));
        assertEquals(NotificationActivity.class.getName(), shadowOf(forex).getNextStartedActivity().getComponent().getClassName());
    }
}
