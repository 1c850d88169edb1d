package app.session;

import java.util.Timer;

import app.ui.DispatchTask;

/**
 * Session timer of the application while it is in the foreground: every second it runs the
 * idle check (DispatchTask 5), which logs the user out after 1200 seconds without navigation.
 */
public final class UiCallback {
    public boolean running;
    public Timer timer;

    public final void start() {
        timer = new Timer();
        reschedule();
    }

    public final void reschedule() {
        if (running && timer != null) {
            try {
                timer.schedule(new DispatchTask(5, this), 1000L);
            } catch (IllegalStateException e) {
                // the timer was cancelled
            }
        }
    }
}
