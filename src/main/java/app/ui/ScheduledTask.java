/*
 * Timer task whose mode picks the job. Mode 0 casts context to Application1 and starts a
 * SubscriptionCheckThread for the PurchaseListener in data, using the activity that is current
 * when the task runs. Any other mode casts context to StartScreenActivity and starts TaskRunnable
 * 5 for the Activity in data on a new thread. context and data must match the mode, since both are
 * cast unchecked.
 */
package app.ui;

import android.app.Activity;
import android.content.ContextWrapper;

import java.util.TimerTask;

import app.task.TaskRunnable;
import rti.business.Application1;
import rti.business.StartScreenActivity;
import subscription.PurchaseListener;
import subscription.SubscriptionCheckThread;

public final class ScheduledTask extends TimerTask {
    public final int mode;

    public final ContextWrapper context;

    public final Object data;

    public ScheduledTask(final ContextWrapper context, final Object data, final int mode) {
        this.mode = mode;

        this.context = context;
        this.data = data;
    }

    @Override
    public final void run() {
        final Object data = this.data;
        final ContextWrapper context = this.context;
        switch (mode) {
            case 0:
                final Application1 application = (Application1) context;
                final Activity nowActiveActivity = application.currentActivity;
                final PurchaseListener listener = (PurchaseListener) data;
                new SubscriptionCheckThread(true, listener, nowActiveActivity).start();
            break;
            default:
                final int startFlag = StartScreenActivity.DEFAULT_FLAG;
                final StartScreenActivity clickActivity = (StartScreenActivity) context;
                new Thread(new TaskRunnable(clickActivity, (Activity) data, null, 5)).start();
            break;
        }
    }
}
