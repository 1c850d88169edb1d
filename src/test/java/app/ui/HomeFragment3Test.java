package app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rti.business.MainActivity;
import rti.business.StandIn;

/** J15: the corporate-action calendar tab lists the events of the chosen period by section. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment3Test {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void calendarListsTheEventsOfThePeriod() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(9);
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment3 calendar = (HomeFragment3) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(9);
        assertTrue(StandIn.idleUntil(() -> calendar.listAdapter.getCount() > 0));
    }
}
