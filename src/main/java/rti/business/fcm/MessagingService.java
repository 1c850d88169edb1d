package rti.business.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import app.ui.DatabaseHelper;
import rti.business.NotificationActivity;
import rti.business.R;
import rti.business.alert.AlertActivity;

// Receives the app's pushes (data: title, message, optional link; type "alert" for an executed price alert).
// A message is stored in the inbox (NOTIFICATION table), counted for the badge and shown on channel_general
// (id Config.NOTIFICATION_ID); an alert is counted for the alert screen and shown on channel_alert (id 200).
// Open screens are told by the broadcasts "pushNotification_List" / "pushAlert_List" (app.task.PushReceiver).
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.containsKey("title") ? data.get("title") : "";
        String message = data.containsKey("message") ? data.get("message") : "";
        boolean alert = "alert".equals(data.get("type"));
        Intent open;
        if (alert) {
            SharedPreferences sp = getSharedPreferences(getString(R.string.Default_shared_preferences_name), Context.MODE_PRIVATE);
            DatabaseHelper prefs = new DatabaseHelper(this, 1);
            prefs.open();
            prefs.saveInt(sp, getString(R.string.InfoPush_Purse_newAlert), prefs.loadInt(sp, getString(R.string.InfoPush_Purse_newAlert), 0) + 1, true);
            prefs.close();
            sendBroadcast(new Intent("pushAlert_List").setPackage(getPackageName()));
            open = new Intent(this, AlertActivity.class).putExtra("tab", 1);
        } else {
            DatabaseHelper inbox = new DatabaseHelper(this, 0);
            inbox.database = inbox.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("NOTIF_DATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            values.put("NOTIF_HEADER", title);
            values.put("NOTIF_STORY", message);
            values.put("NOTIF_LINK", data.containsKey("link") ? data.get("link") : "");
            inbox.database.insert("NOTIFICATION", null, values);
            inbox.close();
            SharedPreferences sp = getSharedPreferences(getString(R.string.notification_file_name), Context.MODE_PRIVATE);
            DatabaseHelper prefs = new DatabaseHelper(this, 1);
            prefs.open();
            prefs.saveInt(sp, getString(R.string.notification_status_name), prefs.loadInt(sp, getString(R.string.notification_status_name), 0) + 1, true);
            prefs.saveString(sp, getString(R.string.notification_header_name), title, true);
            prefs.close();
            sendBroadcast(new Intent(Config.PUSH_NOTIFICATION_LIST).setPackage(getPackageName()));
            open = new Intent(this, NotificationActivity.class);
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        PendingIntent pending = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, alert ? "channel_alert" : Config.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(alert ? 200 : Config.NOTIFICATION_ID, builder.build());
    }
}
