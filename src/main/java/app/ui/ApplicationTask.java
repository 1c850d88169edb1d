/*
 * Runs one step against the observer's Application1, chosen by action. Action 0 cancels scheduled
 * work on the shared Application1.instance and starts a UiUpdateTask thread for the current
 * activity, passing "?bg" while activities are still tracked and "?cl" when none are. Any other
 * action only raises restartPending, and only while tracked activities remain.
 */
package app.ui;

import app.task.UiUpdateTask;
import rti.business.Application1;

public final class ApplicationTask implements Runnable {
    public final int action;
    public final AppLifecycleObserver observer;

    public ApplicationTask(AppLifecycleObserver observer, int action) {
        this.action = action;
        this.observer = observer;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                Application1 app = observer.app;
                String path;
                android.app.Activity currentActivity;
                // The two branches differ only in the path string; a non-empty activities list
                // selects "?bg".
                if (!app.activities.isEmpty()) {
                    path = "?bg";
                    android.app.Activity current = app.currentActivity;
                    Application1 temp = Application1.instance;
                    // cancelScheduled runs on the static instance, not on observer.app, before the
                    // update thread starts.
                    temp.cancelScheduled();
                    currentActivity = current;
                    new Thread(new UiUpdateTask(false, currentActivity, (String) path)).start();
                }
                else {
                    path = "?cl";
                    android.app.Activity current = app.currentActivity;
                    Application1 temp = Application1.instance;
                    temp.cancelScheduled();
                    currentActivity = current;
                    new Thread(new UiUpdateTask(false, currentActivity, (String) path)).start();
                }
                break;
            }
            default: {
                Application1 app = observer.app;
                // With no tracked activities, restartPending is left unchanged.
                if (!app.activities.isEmpty()) {
                    app.restartPending = true;
                }
                break;
            }
        }
    }
}
