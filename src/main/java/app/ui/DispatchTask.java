/*
 * Runs one delayed operation when its timer fires, choosing it by action and casting target to the
 * type that action needs. Most actions forward to one method on a fragment or activity. Action 5
 * checks the session: while its UiCallback runs and the app is in the foreground, it signs the
 * user out after 1200 seconds since lastUpdate, then schedules itself again. The string
 * constructor builds action 1.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.TimerTask;

import app.session.UiCallback;
import app.stock.ui.StockDetailFragment;
import app.task.UiUpdateTask;
import rti.business.Application1;
import rti.business.R;
import rti.business.StartScreenActivity;
import rti.business.alert.AlertSetActivity;
import rti.business.stock.StockActivity;
import rti.business.user.LoginActivity;
import subscription.SubscriptionCheckThread;

public final class DispatchTask extends TimerTask {
    public final int action;
    /**
     * The runtime type of target must match the action, or the cast in run throws
     * ClassCastException.
     */
    public final Object target;

    public DispatchTask(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        Object delayed = target;
        switch (action) {
            case 0: {
                // Action 0 expects the Application1 and starts a subscription check for its
                // current activity.
                new SubscriptionCheckThread(true, null, ((Application1) delayed).currentActivity).start();
                break;
            }
            case 1: {
                // Action 1 expects a String and passes it to submitAsync.
                Application1.instance.submitAsync((String) delayed);
                break;
            }
            case 2: {
                HomeFragment3 fragment = (HomeFragment3) delayed;
                fragment.scheduleRefresh();
                break;
            }
            case 3: {
                HomeFragment2 fragment = (HomeFragment2) delayed;
                fragment.loadData();
                break;
            }
            case 4: {
                HomeFragment fragment = (HomeFragment) delayed;
                fragment.scheduleRefresh();
                break;
            }
            case 5: {
                UiCallback delayedCall = (UiCallback) delayed;
                // If the callback has stopped or the app is in the background, nothing runs and
                // reschedule is skipped, which ends the repeating check.
                if (delayedCall.running && Application1.instance.inForeground) {
                    Application1 app = Application1.instance;
                    Activity activity = app.currentActivity;
                    // On the start and login screens the idle clock is reset instead of checked.
                    if (!(activity instanceof StartScreenActivity) && !(activity instanceof LoginActivity)) {
                        long lastUpdate = app.lastUpdate;
                        // A lastUpdate of 0 or less skips the check.
                        if (lastUpdate > 0) {
                            long now = System.currentTimeMillis();
                            Application1 appRef = Application1.instance;
                            // Example: 1,250,000 ms since lastUpdate gives 1250 s, so 20 minutes
                            // and 50 seconds; 20*60+50 = 1250 reaches 1200 and the session
                            // expires.
                            long durationSeconds = (now - appRef.lastUpdate) / 1000;
                            long minutes = durationSeconds / 60;
                            long seconds = durationSeconds % 60;
                            // session expires after 1200 seconds
                            if (((int) minutes) * 60 + ((int) seconds) >= 1200) {
                                Activity current = appRef.currentActivity;
                                // Expiry clears loggedIn, stores the refresh flag, cancels
                                // scheduled work, starts a UiUpdateTask, opens LoginActivity with
                                // SESS_EXP set and finishes the tracked activities.
                                appRef.loggedIn = false;
                                DatabaseHelper preferencesDbHelper = new DatabaseHelper(current, 1);
                                // The helper is opened before the boolean is saved and closed
                                // right after.
                                preferencesDbHelper.open();
                                SharedPreferences prefs = current.getSharedPreferences(current.getString(R.string.prefKey), Context.MODE_PRIVATE);
                                String string = current.getString(R.string.getRefresh);
                                preferencesDbHelper.saveBoolean(prefs, string, true, true);
                                preferencesDbHelper.close();
                                Application1.instance.cancelScheduled();
                                new Thread(new UiUpdateTask(false, current, "")).start();
                                Intent int_login = new Intent(Application1.instance.currentActivity, LoginActivity.class);
                                int_login.putExtra("SESS_EXP", true);
                                Application1.instance.currentActivity.startActivity(int_login);
                                Application1.instance.finishActivities();
                            }
                        }
                    }
                    else {
                        // Time spent on the start or login screen does not count toward expiry.
                        app.lastUpdate = System.currentTimeMillis();
                    }
                    // Reached after every check, including one that expired the session.
                    delayedCall.reschedule();
                }
                break;
            }
            case 6: {
                WebPageFragment frag = (WebPageFragment) delayed;
                frag.scheduleRefresh();
                break;
            }
            case 7: {
                StartupTasks tasks = (StartupTasks) delayed;
                tasks.startSync();
                break;
            }
            case 8: {
                WatchlistFragment frag = (WatchlistFragment) delayed;
                frag.scheduleLoad();
                break;
            }
            case 9: {
                int i10 = AlertSetActivity.defaultIndex;
                ((AlertSetActivity) delayed).startLoading();
                break;
            }
            case 10: {
                StockActivity activity = (StockActivity) delayed;
                // Action 10 starts TaskRunnable with code 14 on a new thread for the
                // StockActivity.
                new Thread(new TaskRunnable(14, activity)).start();
                break;
            }
            // Any action above 10 or below 0 expects a StockDetailFragment.
            default: {
                StockDetailFragment detail = (StockDetailFragment) delayed;
                detail.startRefreshLoop();
                break;
            }
        }
    }

    /**
     * Shortcut for action 1, whose target is the string passed to submitAsync.
     */
    public DispatchTask(String target) {
        this.action = 1;
        this.target = target;
    }
}
