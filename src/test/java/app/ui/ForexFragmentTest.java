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
import rti.business.ForexActivity;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;
import rti.business.ifx.ForexDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class ForexFragmentTest {
    MainActivity main;
    ForexFragment tab;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void openCurrencyTab() throws Exception {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "demo@example.com";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(6);
        StandIn.idleUntil(() -> false);
        tab = (ForexFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(6);
        assertTrue(StandIn.idleUntil(() -> tab.majorAdapter.getCount() > 0 && tab.minorAdapter.getCount() > 0 && tab.otherAdapter.getCount() > 0));
    }

    @Test
    public void showsTheThreeGroupsShowAllOpensTheTabAndARowOpensTheDetail() throws Exception {
        assertEquals("USDIDR", ((CurrencyItem) tab.majorAdapter.getItem(0)).code);
        assertEquals("SGDIDR", ((CurrencyItem) tab.minorAdapter.getItem(1)).code);

        tab.rootView.findViewById(R.id.forex_minor_btn).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(ForexActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(2, all.getIntExtra("tab", -1));

        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = true;
        ListView major = tab.rootView.findViewById(R.id.ir);
        major.performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ForexDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("position", -1));
        assertEquals("EURUSD", detail.getStringArrayListExtra("symbolList").get(1));
    }

    @Test
    public void freeUserGetsThePremiumDialogInsteadOfTheDetail() throws Exception {
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = false;
        ((ListView) tab.rootView.findViewById(R.id.ir)).performItemClick(null, 0, 0);
        assertEquals("\nCurrency feature is for PREMIUM users\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
