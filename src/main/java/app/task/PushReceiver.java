package app.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.ui.TaskRunnable;
import rti.business.NotificationActivity;
import rti.business.alert.AlertActivity;

// Refreshes an open screen when a push has arrived (the app's broadcasts "pushNotification_List" and
// "pushAlert_List"): kind 2 the notification inbox, kind 3 the alert lists (an alert was executed).
public final class PushReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object host;

    public PushReceiver(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 2:
                ((NotificationActivity) this.host).loadNotifications();
                break;
            default: {
                AlertActivity activity = (AlertActivity) this.host;
                if (activity.alertAdapter.selectionMode || activity.executedAdapter.selectionMode) {
                    // reloaded when the selection ends (ActionModeCallback)
                    activity.alertAdapter.busy = true;
                    activity.executedAdapter.busy = true;
                    break;
                }
                activity.loadAlerts();
                if (activity.selectedTab == 1) {
                    new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(1, this), 100L);
                }
                break;
            }
        }
    }
}
