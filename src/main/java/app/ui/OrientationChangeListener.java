/*
 * Orientation listener that reacts only when the device is held close to landscape, then posts a
 * delayed action chosen by mode. Each mode applies the same angle test and differs only in the
 * runnable it schedules one second later.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.view.OrientationEventListener;

import app.task.DelayedAction;

public final class OrientationChangeListener extends OrientationEventListener {
    public final int mode;
    public final BaseActivity owner;

    public OrientationChangeListener(BaseActivity owner, Context context, int mode) {
        super(context);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        switch (this.mode) {
            case 0:
                // Only angles strictly between 80 and 100 or between 260 and 280 get past these
                // checks: 90 and 270 pass, while 80, 100, 0 and the unknown value -1 return.
                if ((degrees <= 80) || (degrees >= 100)) {
                    if ((degrees <= 260) || (degrees >= 280)) {
                        return;
                    }
                }
                // The action runs 1000 ms later; every in-range callback posts another one, so a
                // device held sideways can queue several.
                new Handler().postDelayed(new DelayedAction(19, this), 1000L);
                return;
            case 1:
                if ((degrees <= 80) || (degrees >= 100)) {
                    if ((degrees <= 260) || (degrees >= 280)) {
                        return;
                    }
                }
                // Mode 1 differs from mode 0 only in the DelayedAction code, 25 instead of 19.
                new Handler().postDelayed(new DelayedAction(25, this), 1000L);
                return;
            case 2:
                if ((degrees <= 80) || (degrees >= 100)) {
                    if ((degrees <= 260) || (degrees >= 280)) {
                        return;
                    }
                }
                // Modes 2 to 5 post TaskRunnable with codes 8, 10, 12 and 16; any mode above 5
                // uses code 19.
                new Handler().postDelayed(new TaskRunnable(8, this), 1000L);
                return;
            case 3:
                if ((degrees <= 80) || (degrees >= 100)) {
                    if ((degrees <= 260) || (degrees >= 280)) {
                        return;
                    }
                }
                new Handler().postDelayed(new TaskRunnable(10, this), 1000L);
                return;
            case 4:
                if ((degrees <= 80) || (degrees >= 100)) {
                    if ((degrees <= 260) || (degrees >= 280)) {
                        return;
                    }
                }
                new Handler().postDelayed(new TaskRunnable(12, this), 1000L);
                return;
            case 5:
                if ((degrees <= 80) || (degrees >= 100)) {
                    if ((degrees <= 260) || (degrees >= 280)) {
                        return;
                    }
                }
                new Handler().postDelayed(new TaskRunnable(16, this), 1000L);
                return;
            default:
                if ((degrees <= 80) || (degrees >= 100)) {
                    if ((degrees <= 260) || (degrees >= 280)) {
                        return;
                    }
                }
                new Handler().postDelayed(new TaskRunnable(19, this ), 1000L);
                return;
        }
    }
}
