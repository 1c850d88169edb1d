/*
 * Handles a dialog button by deleting notifications from the NOTIFICATION table and from the
 * activity's adapter, then refreshing the list and the unread count. singleItem chooses between
 * deleting the one id given at construction and deleting every adapter row marked enabled. The
 * table and the adapter are changed in step, so the shown list matches what is stored.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.util.FormatUtil;

import rti.business.NotificationActivity;
public final class NotificationDeleteListener implements DialogInterface.OnClickListener {
    public final boolean singleItem;
    public final NotificationActivity activity;
    public final int notificationId;

    public NotificationDeleteListener(NotificationActivity activity, boolean singleItem, int notificationId) {
        this.activity = activity;
        this.singleItem = singleItem;
        this.notificationId = notificationId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      NotificationActivity na = this.activity;
        int position = NotificationActivity.DEFAULT_POSITION;
        dialog.dismiss();

        DatabaseHelper prefsHelper = new DatabaseHelper(na, 0);
        // Gets a writable database directly, which close releases at the end.
        prefsHelper.database = prefsHelper.getWritableDatabase();
        if (this.singleItem) {
            StringBuilder sb = new StringBuilder();
            int idx = this.notificationId;
            String str = FormatUtil.concat(sb, idx, "");
            String sql = FormatUtil.concat("NOTIF_ID IN (", str, ")");
            prefsHelper.database.delete("NOTIFICATION", sql, null);
            // A row's rank is matched against the notification id; only the first match is
            // removed, and the loop breaks at once so the for-each does not go on over a changed
            // list.
            for (RowData r : na.notificationAdapter.items) {
              if (r.rank == idx) {
                na.notificationAdapter.items.remove(r);
                break;
              }
            }
        }
        else {
            ArrayList<RowData> toDelete = new ArrayList();
            StringBuilder sb = new StringBuilder();
            for (RowData r : na.notificationAdapter.items) {
                if (r.enabled) {
                    toDelete.add(r);
                    // The comma goes before every id except the first, so ranks 3, 7 and 9 give
                    // "3,7,9".
                    if (sb.length() > 0) sb.append(",");
                    sb.append(r.rank);
                }
            }
            // The selection action mode is ended before the delete.
            if (na.notificationAdapter.actionMode != null) na.notificationAdapter.actionMode.finish();

            String str = sb.toString();
            String sql = FormatUtil.concat("NOTIF_ID IN (", str, ")");
            prefsHelper.database.delete("NOTIFICATION", sql, null);
            // Rows are collected during the loop and removed afterwards, since removing them while
            // iterating would throw ConcurrentModificationException.
            na.notificationAdapter.items.removeAll(toDelete);
        }
        na.notificationAdapter.notifyDataSetChanged();
        na.updateUnreadCount();
        prefsHelper.close();
    }
}
