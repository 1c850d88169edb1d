package app.task;

import android.app.Activity;

import app.ui.StartupTasks;

/**
 * Runnable posted with a delay; {@code kind} says what runs on {@code target}.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11:
                // BaseActivity: location turned on in the settings dialog (request 1001), start the updates
                new StartupTasks((Activity) target).requestLocation();
                break;
        }
    }
}
