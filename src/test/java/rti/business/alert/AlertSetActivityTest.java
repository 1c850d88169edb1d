package rti.business.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rti.business.Application1;
import rti.business.R;
import rti.business.StandIn;
import rti.business.tools.ClearAbleEditText;

@RunWith(RobolectricTestRunner.class)
public class AlertSetActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "alertset" + System.nanoTime() + "@example.com";
        Application1.instance.deviceId = "device-1";
        // the code -> name list the start screen loads
        Application1.instance.cache.put("BBCA", "Bank Central Asia Tbk.");
        Application1.instance.cache.put("BBRI", "Bank Rakyat Indonesia (Persero) Tbk.");
    }

    // "Add alert" on the alert list, then a symbol picked by search: the form fills with the current price
    AlertSetActivity newAlertFor(AlertActivity alerts, String query) throws Exception {
        shadowOf(alerts).clickMenuItem(R.id.action_add_alert);
        Intent next = shadowOf(alerts).getNextStartedActivity();
        assertEquals("Create", next.getStringExtra("mode"));
        AlertSetActivity set = Robolectric.buildActivity(AlertSetActivity.class, next).setup().get();
        ((ClearAbleEditText) set.findViewById(R.id.input_search)).setText(query);
        ListView results = set.findViewById(R.id.record_view);
        assertTrue(results.getCount() > 0);
        shadowOf(results).performItemClick(0);
        assertTrue(StandIn.idleUntil(() -> set.valueText.isEnabled() && set.valueText.length() > 0));
        return set;
    }

    @Test
    public void createsAnAlertThatTheListThenShows() throws Exception {
        ActivityController<AlertActivity> list = Robolectric.buildActivity(AlertActivity.class).setup();
        AlertActivity alerts = list.get();
        AlertSetActivity set = newAlertFor(alerts, "BBC");
        list.pause().stop();
        assertEquals("BBCA", ((TextView) set.findViewById(R.id.label_0070)).getText().toString());
        set.valueText.setText("99999");
        shadowOf(set).clickMenuItem(R.id.action_create);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("BBCA\nPrice moves above : 99999", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.idleUntil(set::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        shadowOf(alerts).receiveResult(new Intent(alerts, AlertSetActivity.class), Activity.RESULT_OK, null);
        list.restart().start().resume();
        assertTrue(StandIn.idleUntil(() -> alerts.alertList.getCount() == 1));
        assertEquals("BBCA", ((app.alert.list.AlertItem) alerts.alertAdapter.getItem(0)).symbol);
    }

    @Test
    public void anEmptyValueIsRefusedAndAnAlreadyReachedPriceIsReported() throws Exception {
        AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
        AlertSetActivity set = newAlertFor(alerts, "BBRI");
        set.valueText.setText("");
        shadowOf(set).clickMenuItem(R.id.action_create);
        assertEquals("Please fill value", set.valueText.getError().toString());

        set.valueText.setText("1");
        shadowOf(set).clickMenuItem(R.id.action_create);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != confirm));
        Dialog answer = ShadowDialog.getLatestDialog();
        TextView message = answer.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("BBRI is already at "));
        assertTrue(!set.isFinishing());
    }

    @Test
    public void aSaveThatCannotReachTheServerSaysSoAndFreesTheScreen() throws Exception {
        AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
        AlertSetActivity set = newAlertFor(alerts, "BBC");
        set.valueText.setText("99999");
        Application1.instance.fallbackUrl = "http://localhost:1";   // the network is down
        shadowOf(set).clickMenuItem(R.id.action_create);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != confirm));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Saving alert failed.", message.getText().toString());
        assertEquals(0, set.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
