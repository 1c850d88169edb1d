/*
 * Lists stored notifications newest first, reading them from the NOTIFICATION table into the
 * adapter's items. The list is reloaded on every onStart, which also clears the status-bar
 * notification and resets the stored counter. A broadcast receiver registered in onCreate and
 * removed in onDestroy listens for pushNotification_List. unreadCount, kept by updateUnreadCount,
 * decides whether the edit action appears, and confirmDelete asks before
 * NotificationDeleteListener removes one message or the selected messages.
 */
package rti.business;

import app.task.PushReceiver;

import app.ui.ActionModeCallback;
import app.ui.BaseActivity;
import app.ui.DatabaseHelper;
import app.ui.DismissDialogListener;
import app.ui.NotificationAdapter;
import app.ui.NotificationDeleteListener;
import app.ui.RowData;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FormatUtil;
import androidx.core.content.ContextCompat;

import java.util.LinkedList;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

@SuppressLint("NonConstantResourceId")
public class NotificationActivity extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Number of loaded items whose read flag is 0; recomputed after each load.
     */
    public int unreadCount = 0;
    public NotificationAdapter notificationAdapter;
    public PushReceiver notificationReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_full));
        // Show the up button if there is an action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Inbox");

        final RecyclerView notificationList = findViewById(R.id.notification_list);
        getApplicationContext();
        notificationList.setLayoutManager(new LinearLayoutManager(this));

        // Add decorations to notification view
        notificationList.setItemAnimator(new DefaultItemAnimator());
        final DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        final Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider_home_item);
        if (dividerDrawable != null) {
            dividerDecoration.setDrawable(dividerDrawable);
            notificationList.addItemDecoration(dividerDecoration);
        }

        notificationAdapter = new NotificationAdapter(this);
        notificationList.setAdapter(notificationAdapter);

        // Register receiver for notification list broadcasts
        notificationReceiver = new PushReceiver(2, this);
        // Registered here and unregistered in onDestroy, so it stays active for the whole life of
        // the activity, even when the activity is not visible.
        registerReceiver(notificationReceiver, new IntentFilter("pushNotification_List"));
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Remove previous values from notification bar
        NotificationManager notificationManager = (NotificationManager) Application1.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager !=  null) {
            // Cancels the notification posted with id 100.
            notificationManager.cancel(100);
        }

        // Reset the notification counter and remove the stored header
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.notification_file_name),
                Context.MODE_PRIVATE);
        DatabaseHelper databaseHelper = new DatabaseHelper(this, 1);
        databaseHelper.open();
        // The stored header is removed and the status count is set to 0 before the list is
        // reloaded.
        databaseHelper.removeValue(sharedPreferences, getString(R.string.notification_header_name));
        databaseHelper.saveInt(sharedPreferences, getString(R.string.notification_status_name), 0, true);
        databaseHelper.close();

        loadNotifications();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notifications, menu);

        // Edit is hidden while the list is already in selection mode. Otherwise it is shown only
        // when at least one message is read. Example: 5 items with 5 unread hides it, while 5
        // items with 2 unread shows it.
        if (notificationAdapter.expanded) {
            menu.findItem(R.id.action_edit).setVisible(false);
        }
        else {
            menu.findItem(R.id.action_edit).setVisible((notificationAdapter.items.size() - unreadCount > 0));
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Get the ID of the item that was selected
        final int id = item.getItemId();

        return switch (id) {
            case R.id.action_edit -> {
                // Switch the list to selection mode
                NotificationAdapter adapter = notificationAdapter;
                // expanded is set and the list redrawn before the menu is rebuilt, so
                // onCreateOptionsMenu hides the edit item. The action mode is started only once.
                // startActionMode can return null, so the title is updated only when an action
                // mode exists.
                adapter.expanded = true;
                adapter.notifyDataSetChanged();
                NotificationActivity activity = adapter.activity;
                activity.invalidateOptionsMenu();
                if (adapter.actionMode == null) {
                    adapter.actionMode = activity.startActionMode(new ActionModeCallback(0, adapter));
                }
                if (adapter.actionMode != null) {
                    adapter.updateTitle();
                }
                yield true;
            }
            case android.R.id.home -> {
                finish();
                yield true;
            }
            default -> super.onOptionsItemSelected(item);
        };
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (notificationReceiver != null) unregisterReceiver(notificationReceiver);
    }

    public final void loadNotifications() {
        // This helper is built with 0, not 1 as in onStart, and its database is opened here
        // through getWritableDatabase.
        notificationAdapter.items.clear();
        final DatabaseHelper databaseHelper = new DatabaseHelper(this, 0);
        databaseHelper.database = databaseHelper.getWritableDatabase();
        final LinkedList<RowData> items = notificationAdapter.items;
        items.clear();
        Cursor cursor = databaseHelper.database.rawQuery("SELECT NOTIF_ID, NOTIF_DATE, NOTIF_HEADER, NOTIF_STORY, NOTIF_READ, NOTIF_LINK FROM NOTIFICATION ORDER BY NOTIF_DATE DESC",
                null);
        if (cursor.moveToFirst()) {
            do {
                // Columns map onto RowData fields by position: rank is the id, symbol the date,
                // name the header, code the story, position the read flag and label the link. An
                // empty table leaves moveToFirst false and the list empty.
                RowData notificationRecord = new RowData();
                notificationRecord.rank = cursor.getInt(0);
                notificationRecord.symbol = cursor.getString(1);
                notificationRecord.name = cursor.getString(2);
                notificationRecord.code = cursor.getString(3);
                notificationRecord.position = cursor.getInt(4);
                notificationRecord.label = cursor.getString(5);
                items.add(notificationRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        databaseHelper.close();
        // The adapter is notified before counting, and updateUnreadCount then rebuilds the menu.
        notificationAdapter.notifyDataSetChanged();

        updateUnreadCount();
    }

    public final void updateUnreadCount() {
        unreadCount = 0;
        for (RowData notificationRecord : notificationAdapter.items) {
            // A read flag of 0 counts as unread; any other value counts as read.
            if (notificationRecord.position == 0) unreadCount++;
        }

        String unreadText = FormatUtil.concat(new StringBuilder(), unreadCount, " unread messages");
        ((TextView) findViewById(R.id.count_text)).setText(unreadText);

        // Rebuilding the menu lets the edit item follow the new count.
        invalidateOptionsMenu();
    }

    public final void confirmDelete(int position, boolean single) {
        try {
            // single gives the word message; otherwise the adapter's selectedCount is shown, for
            // example 3 messages.
            String promptText = (!single) ? notificationAdapter.selectedCount + " messages" : "message";
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog closes only through Delete or Cancel. position and
            // single are passed on to the delete listener.
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Confirm Delete");
            alertDialog.setMessage("Delete " + promptText + ", are you sure?");

            alertDialog.setPositiveButton("Delete", new NotificationDeleteListener(this, single, position));
            alertDialog.setNegativeButton("Cancel", new DismissDialogListener(6));
            alertDialog.show();
        }
        catch (Throwable e) {
            // Any failure while building or showing the dialog is printed, and the delete is not
            // offered.
            e.printStackTrace();
        }
    }
}
