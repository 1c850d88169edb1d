package rti.business.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.alert.list.AlertViewHolder;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {
    String email;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        email = "alerts" + System.nanoTime() + "@example.com";
        Application1.instance.loggedIn = true;
        Application1.instance.userId = email;
        Application1.instance.deviceId = "device-1";
    }

    // the user's alerts as the server keeps them (set earlier, e.g. on another device)
    void saveOnServer(String symbol, String type, String value) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Application1.instance.fallbackUrl + "/alert_save.jsp").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        String body = "mode=Create&viewType=+&email=" + URLEncoder.encode(email, "UTF-8") + "&symbol=" + symbol
                + "&type=" + type + "&value=" + value + "&note=";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("Y", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    AlertActivity openFromDrawer() throws Exception {
        // the drawer of the main screen (its tabs are not started here)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_alerts));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AlertActivity.class, next).setup().get();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTogglesSelectsAllAndDeletesTheUsersAlerts() throws Exception {
        saveOnServer("BBCA", "above", "99999");
        saveOnServer("BBRI", "below", "1");
        AlertActivity alerts = openFromDrawer();
        assertTrue(StandIn.idleUntil(() -> alerts.alertList.getCount() == 2));
        AlertViewHolder first = (AlertViewHolder) row(alerts.alertList, 0).getTag();
        assertEquals("BBCA", first.symbolText.getText().toString());
        assertEquals("Price moves above : 99999", first.conditionText.getText().toString());
        assertTrue(first.activeSwitch.isChecked());

        // switch the first alert off: the server confirms and the row shows it off
        first.activeSwitch.performClick();
        assertTrue(StandIn.idleUntil(() -> !((AlertViewHolder) row(alerts.alertList, 0).getTag()).activeSwitch.isChecked()));

        // select all, delete, confirm: the list is empty
        shadowOf(alerts).clickMenuItem(R.id.action_alert_select);
        assertTrue(alerts.alertAdapter.selectionMode);
        assertNotNull(alerts.alertAdapter.selectAllCheckBox);
        alerts.alertAdapter.selectAllCheckBox.performClick();
        assertEquals(2, alerts.alertAdapter.selectedCount);
        alerts.alertAdapter.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete 2 alerts, are you sure?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.idleUntil(() -> alerts.alertList.getCount() == 0
                && alerts.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        assertFalse(alerts.alertAdapter.selectionMode);
    }

    @Test
    public void deleteWithNothingSelectedAsksForOne() throws Exception {
        saveOnServer("BBCA", "above", "99999");
        AlertActivity alerts = openFromDrawer();
        assertTrue(StandIn.idleUntil(() -> alerts.alertList.getCount() == 1));
        shadowOf(alerts).clickMenuItem(R.id.action_alert_select);
        alerts.alertAdapter.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertEquals("Please select at least 1 alert to delete!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, alerts.alertList.getCount());
    }
}
