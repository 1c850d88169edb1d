package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;
import rti.business.ifx.MetalDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class MetalOverviewFragmentTest {
    MainActivity main;
    MetalOverviewFragment tab;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void openMetalsTab() throws Exception {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "demo@example.com";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(7);
        StandIn.idleUntil(() -> false);
        tab = (MetalOverviewFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(7);
        assertTrue(StandIn.idleUntil(() -> tab.metalsList.getCount() > 0 && tab.indexList.getCount() > 0));
    }

    @Test
    public void showsMetalsAndWorldIndicesAndARowOpensTheMetalDetail() throws Exception {
        assertEquals("GOLD", ((MetalItem) tab.metalsList.getItem(0)).symbol);
        assertEquals("DJI", ((MetalItem) tab.indexList.getItem(0)).symbol);
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = true;
        ((ListView) tab.rootView.findViewById(R.id.fds)).performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MetalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Precious Metals", detail.getStringExtra("title"));
        assertEquals(1, detail.getIntExtra("position", -1));
        assertEquals("SILVER", detail.getStringArrayListExtra("symbolList").get(1));
    }

    @Test
    public void freeUserGetsThePremiumDialogInsteadOfTheDetail() throws Exception {
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = false;
        ((ListView) tab.rootView.findViewById(R.id.ms)).performItemClick(null, 0, 0);
        assertEquals("\nP. Metal feature is for PREMIUM users\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
