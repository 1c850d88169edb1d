package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.NotificationViewHolder;
import rti.business.fcm.MessagingService;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Before
    public void loggedIn() {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "demo@example.com";
    }

    static Notification posted(int id) {
        NotificationManager manager = (NotificationManager) Application1.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    static NotificationViewHolder firstRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return (NotificationViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void aReceivedPushIsCountedOnTheBellAndReadAndDeletedInTheInbox() throws Exception {
        Robolectric.setupService(MessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("title", "Market closed", "message", "The market closed higher today.")));
        assertEquals("channel_general", posted(100).getChannelId());

        // the bell on the main screen shows one unread message and opens the inbox
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("1", ((app.ui.BadgeDrawable) Application1.instance.badgeDrawable.findDrawableByLayerId(R.id.ic_badge)).text);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_notifications_badge));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        RecyclerView list = inbox.findViewById(R.id.notification_list);
        TextView count = inbox.findViewById(R.id.count_text);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 unread messages", count.getText().toString());
        NotificationViewHolder row = firstRow(list);
        assertEquals("Market closed", row.subtitle.getText().toString());

        // a tap marks it read; its delete icon asks, then removes it
        row.container.performClick();
        assertEquals("0 unread messages", count.getText().toString());
        row = firstRow(list);
        row.icon.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete message, are you sure?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void selectionModeDeletesTheCheckedMessages() throws Exception {
        Robolectric.setupService(MessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("title", "Dividend", "message", "BBCA pays a final dividend.")));
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.notification_list);
        firstRow(list).container.performClick();
        // Edit opens selection mode; the checked message goes with Delete
        assertTrue(shadowOf(inbox).clickMenuItem(R.id.action_edit));
        firstRow(list).checkBox.performClick();
        inbox.notificationAdapter.actionMode.getMenu().performIdentifierAction(2131297116, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void anAlertPushIsShownOnTheAlertChannelNotInTheInbox() throws Exception {
        Robolectric.setupService(MessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("type", "alert", "title", "BBCA", "message", "BBCA moved above 9400")));
        assertEquals("channel_alert", posted(200).getChannelId());
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) inbox.findViewById(R.id.notification_list)).getAdapter().getItemCount());
    }

    @Test
    public void aReadMessageLinkingToAnAddressWithoutSchemeDoesNotCloseTheInbox() throws Exception {
        Robolectric.setupService(MessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("title", "Research", "message", "New report online.", "link", "www.example.com")));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no app opens such an address, as on a device
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.notification_list);
        firstRow(list).container.performClick();   // read
        firstRow(list).container.performClick();   // read: its link is opened
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
