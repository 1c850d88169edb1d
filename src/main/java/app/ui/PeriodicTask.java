/*
 * Self-rescheduling poll step: while the app is refreshing and in the foreground, each run starts
 * a BackgroundActionTask on a new thread and then may post itself again. Mode 0 reposts on
 * mainHandler after pollInterval, and only when pollScheduled is set; any other mode reposts on
 * timerHandler every 10 seconds. Once either guard flag is false, the chain stops, because nothing
 * reposts the task.
 */
package app.ui;

import rti.business.Application1;

public final class PeriodicTask implements Runnable {
    public final Application1 app;

    public final int mode;

    public PeriodicTask(Application1 app, int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (app.refreshing && app.inForeground) {
                    new Thread(new BackgroundActionTask(app, 2)).start();
                    if (app.pollScheduled) {
                        app.mainHandler.postDelayed(this, app.pollInterval);
                    }
                }
                break;
            default:
                if (app.refreshing && app.inForeground) {
                    new Thread(new BackgroundActionTask(app, 3)).start();
                    app.timerHandler.postDelayed(this, 10000);
                }
                break;
        }
    }
}
