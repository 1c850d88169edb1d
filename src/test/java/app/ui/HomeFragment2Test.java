package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;
import rti.business.ifx.IndicesDetailActivity;

/** J6: the market-watch tab shows indices, gainers, losers and most active; an index opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void marketWatchShowsFourListsAndAnIndexOpensItsDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment2 watch = (HomeFragment2) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(3);
        assertTrue(StandIn.idleUntil(() -> watch.indexList.getCount() > 0 && watch.gainerList.getCount() > 0
                && watch.loserList.getCount() > 0 && watch.activeList.getCount() > 0));
        // each list holds its own group: IDX indices, top gainer, top loser, most active by value
        assertEquals("COMPOSITE", ((SettingsHolder) watch.indexList.getItem(0)).name);
        assertEquals("BRPT", ((SettingsHolder) watch.gainerList.getItem(0)).name);
        assertEquals("UNVR", ((SettingsHolder) watch.loserList.getItem(0)).name);
        assertEquals("BBRI", ((SettingsHolder) watch.activeList.getItem(0)).name);
        ListView indices = watch.rootView.findViewById(R.id.indexListview);
        SettingsHolder first = (SettingsHolder) watch.indexList.getItem(0);
        assertEquals(first.name, ((TextView) watch.indexList.getView(0, null, indices).findViewById(2131296739)).getText().toString());

        indices.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(IndicesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.name, detail.getStringArrayListExtra("symbolList").get(detail.getIntExtra("position", -1)));
    }
}
