/*
 * Reacts to the app-wide move between foreground and background for Application1. onStop marks the
 * app as backgrounded, posts follow-up tasks, cancels scheduled work, uploads the watchlist and
 * stops the running UiCallback. onStart rebuilds billing, rechecks the subscription and starts a
 * fresh UiCallback. When a restart was flagged, onStart either relaunches the app from its
 * launcher intent or, if the session is complete, reloads data on the current activity.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;

import java.util.Timer;

import rti.business.Application1;

import app.callback.IndexedCallback;
import app.task.BillingManager;
import app.session.UiCallback;
import subscription.SubscriptionCheckThread;

public final class AppLifecycleObserver implements androidx.lifecycle.DefaultLifecycleObserver {

    public final Application1 app;

    public AppLifecycleObserver(Application1 application) {
        this.app = application;
    }

    @Override
    public final void onStop(androidx.lifecycle.LifecycleOwner owner) {
        app.inForeground = false;
        if (app.loggedIn && !app.loggedOut) {
            // new Handler() binds to the calling thread's Looper, so these tasks run later on the
            // same thread, after onStop has returned.
            new Handler().post(new ApplicationTask(this, 0));
        }

        app.cancelScheduled();
        app.uploadWatchlist();
        new Handler().post(new ApplicationTask(this, 1));
        if (app.uiCallback != null) {
            app.uiCallback.running = false;
            // The old UiCallback is only flagged and its timer cancelled here, and onStart
            // replaces it with a new instance rather than restarting this one.
            if (app.uiCallback.timer != null)
                ((Timer) app.uiCallback.timer).cancel();
        }
        app.analyticsEnabled = true;
    }

    @Override
    public final void onStart(androidx.lifecycle.LifecycleOwner owner) {
        if (app.currentActivity != null) {
            app.billing = new BillingManager(app.currentActivity, new IndexedCallback(11, this));
            new SubscriptionCheckThread(false, null, app.currentActivity).start();
        }
        app.inForeground = true;
        app.uiCallback = new UiCallback();
        app.uiCallback.running = true;
        app.uiCallback.start();
        if (app.restartPending) {
            app.restartPending = false;
            // trim() requires userId and pendingToken to be non-null. A blank value, no login or
            // no current activity counts as an incomplete session and forces a relaunch.
            if (app.userId.trim().equals("") || app.pendingToken.trim().equals("") || !app.loggedIn || app.currentActivity == null) {
                Intent launchSplash = app.getBaseContext().getPackageManager().getLaunchIntentForPackage(app.getBaseContext().getPackageName());
                if (launchSplash != null) {
                    // CLEAR_TASK together with NEW_TASK drops the existing back stack, so the
                    // launcher activity starts alone.
                    launchSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    app.startActivity(launchSplash);
                    app.finishActivities();
                }
            } else {
                new CodeNameLoader(app.currentActivity, true).start();
                if (app.loggedIn && !app.loggedOut) {
                    new StartupTasks(app.currentActivity).checkRegistrations();
                    new Handler().postDelayed(new BackgroundActionTask(app, 5), 1000L);
                }
            }
        }
    }
}
