/*
 * Click handler with two roles, chosen by constructor. The NotificationAdapter form (mode 0)
 * handles a tap on a notification row: it either toggles the row's checkbox during selection, or
 * opens the row's link or the account screen and marks the notification read in the NOTIFICATION
 * table. The AlertActivity form (mode 1) handles a tap on a tab button: it moves the highlight to
 * the tapped button, switches the displayed page and reloads alerts.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;

import app.alert.list.DelayedRefresh;
import androidx.core.content.ContextCompat;

import rti.business.Application1;
import rti.business.R;
import rti.business.alert.AlertActivity;

public final class ItemClickListener implements View.OnClickListener {
    public final int mode;

    public final Object target;

    public final Object source;

    public final int position;

    public ItemClickListener(final NotificationAdapter target, final NotificationViewHolder source, final int position) {
        // Each constructor fixes mode, so target and source always have the types that onClick
        // casts them to.
        mode = 0;

        this.target = target;
        this.source = source;
        this.position = position;
    }

    public ItemClickListener(final AlertActivity target, final int position, final Button source) {
        mode = 1;

        this.target = target;
        this.position = position;
        this.source = source;
    }

    @Override
    public final void onClick(final View v) {
        final Object source = this.source;
        final int position = this.position;
        final Object target = this.target;

        switch (mode) {
            case 0:
                // mode 0 is implementation in NotificationAdapter
                final NotificationAdapter targetAdapter = (NotificationAdapter) target;
                // While the adapter is expanded, a tap toggles the row's checkbox instead, and
                // only when the row's switcher is visible.
                if (targetAdapter.expanded) {
                    final NotificationViewHolder selectNotificationHolder = (NotificationViewHolder) source;
                    if (selectNotificationHolder.switcher.getVisibility() == View.VISIBLE) {
                        ((NotificationViewHolder) source).checkBox.performClick();
                    }
                } else {
                    final RowData clickNotificationRecord = (RowData) targetAdapter.items.get(position);
                    // The link and payment actions run only for records whose position field is
                    // already 1; this check sees the value from before the update below.
                    if (clickNotificationRecord.position == 1) {
                        // A label matching Android's WEB_URL pattern is opened with ACTION_VIEW,
                        // and a label equal to "payment" opens the account screen; any other label
                        // does nothing here.
                        if (Patterns.WEB_URL.matcher(clickNotificationRecord.label).matches()) {
                            try {
                                targetAdapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickNotificationRecord.label)));
                            } catch (final ActivityNotFoundException ignored) {
                                // no app can open this address
                            }
                        } else if (clickNotificationRecord.label.equals("payment")) {
                            Application1.instance.openAccountScreen(targetAdapter.activity);
                        }
                    }

                    final RowData updateStatusRecord = (RowData) targetAdapter.activity.notificationAdapter.items.get(position);
                    // A record at 0 is set to 1 both in memory and in the database, then the list
                    // and unread count are refreshed; a record already at 1 is left as it is.
                    if (updateStatusRecord.position == 0) {
                        updateStatusRecord.position = 1;
                        final DatabaseHelper helper = new DatabaseHelper(targetAdapter.activity, 0);
                        // The writable database is stored on the helper and is closed right after
                        // the single update.
                        helper.database = helper.getWritableDatabase();

                        final ContentValues values = new ContentValues();
                        values.put("NOTIF_READ", Integer.valueOf(updateStatusRecord.position));
                        // The row is matched by NOTIF_ID equal to the record's rank, joined into
                        // the where clause with FormatUtil.concat.
                        helper.database.update("NOTIFICATION", values,
                                app.util.FormatUtil.concat("NOTIF_ID = ", updateStatusRecord.rank), null);
                        helper.close();

                        // then update list
                        targetAdapter.activity.notificationAdapter.notifyDataSetChanged();
                        targetAdapter.activity.updateUnreadCount();
                    }
                }
            break;
            default:
                final int clickPosition = AlertActivity.defaultTab;
                final AlertActivity clickActivity = (AlertActivity) target;
                final Button clickTabButton = (Button) source;
                // A tab switch happens only when the add-alert layout is GONE, neither list is in
                // selection mode and the tapped tab is not already selected; any other tap is
                // ignored.
                if (clickActivity.findViewById(R.id.tabAddAlertLayout).getVisibility() == View.GONE) {
                    if (!clickActivity.alertAdapter.selectionMode && !clickActivity.executedAdapter.selectionMode) {
                        if (clickActivity.selectedTab != position) {
                            // Making this layout visible means later taps are ignored until it is
                            // GONE again.
                            clickActivity.findViewById(R.id.tabAddAlertLayout).setVisibility(View.VISIBLE);
                            // The old button is found through the name of the currently selected
                            // tab, so it must be restyled before selectedTab is overwritten.
                            final Button unselectedButton = (Button) clickActivity.findViewById(AlertActivity.buttonIdFor(clickActivity.tabButtonNames[clickActivity.selectedTab]));
                            unselectedButton.setBackgroundResource(R.drawable.bg_button_no_round);
                            unselectedButton.setTextColor(ContextCompat.getColor(clickActivity.getApplicationContext(), R.color.GeneralTextColor));
                            clickTabButton.setBackgroundResource(R.color.SelectedEditTextColor);
                            clickTabButton.setTextColor(ContextCompat.getColor(clickActivity.getApplicationContext(), R.color.PageBackgroundColor));
                            clickActivity.selectedTab = position;
                            clickActivity.tabSwitcher.setDisplayedChild(position);
                            if (clickActivity.selectedTab == 0) {
                                // The refresh for the newly shown list is posted to that list
                                // after 10 ms, while loadAlerts runs right away.
                                clickActivity.alertList.postDelayed(new DelayedRefresh(clickActivity, 2), 10);
                            } else {
                                clickActivity.executedList.postDelayed(new DelayedRefresh(clickActivity, 3), 10);
                            }
                            clickActivity.loadAlerts();
                        }
                    }
                }
            break;
        }
    }
}
