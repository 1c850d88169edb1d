/*
 * Runs one MainActivity step: action 0 closes the navigation drawer, and any other action starts
 * the content helper's sync.
 */
package app.ui;

import rti.business.MainActivity;

public final class MainActivityTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                activity.drawerLayout.close();
                break;
            }
            default: {
                activity.contentHelper.startSync();
                break;
            }
        }
    }
}
