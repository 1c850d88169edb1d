package rti.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MemberSubsActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "demo@example.com";
        Application1.instance.deviceId = "device-1";
    }

    static boolean shown(String message) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return true;
        return false;
    }

    @Test
    public void looksThePlansUpInTheStoreAndAsksForTheTermsBeforeBuying() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_subscribe));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberSubsActivity.class.getName(), next.getComponent().getClassName());

        // the app comes to the foreground (ProcessLifecycleOwner is not started under Robolectric): billing connects
        new app.ui.AppLifecycleObserver(Application1.instance).onStart(main);
        StandIn.idleUntil(() -> Application1.instance.billingReady);
        MemberSubsActivity subs = Robolectric.buildActivity(MemberSubsActivity.class, next).setup().get();
        // the server names the Google store; its plans are looked up in the store, whose stand-in lists none
        assertTrue(StandIn.idleUntil(() -> shown("Subscription is unavailable")));
        assertEquals("Google", subs.billingStore);
        ShadowAlertDialog.reset();

        subs.findViewById(R.id.btnGoToSearch).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please read and agree to the Terms of Service and Privacy Policy", shadowOf(terms).getMessage().toString());
        assertFalse(Application1.instance.subscribed);
    }
}
