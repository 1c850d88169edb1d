package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;

/** J15: the corporate-action calendar tab lists the upcoming events, or the rows of the chosen section. */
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
        // a section's rows carry that section's fields
        calendar.periodSpinner.setSelection(1);
        assertTrue(StandIn.idleUntil(() -> calendar.listAdapter.getCount() == 7));
        View row = calendar.listAdapter.getView(0, null, calendar.rootView.findViewById(R.id.listView));
        assertEquals("BBCA", ((TextView) row.findViewById(2131296506)).getText().toString());
        assertEquals("42.5", ((TextView) row.findViewById(2131296510)).getText().toString());
    }
}
