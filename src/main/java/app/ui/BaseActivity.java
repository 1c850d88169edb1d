/*
 * Base screen that releases its rotation listener on destroy and runs a delayed action after one
 * kind of successful activity result.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;

import app.task.DelayedAction;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    /** The rotation listener a full chart or story starts; disabled when the screen is destroyed. */
    public OrientationChangeListener orientationListener = null;

    public BaseActivity() {
    }

    @Override
    protected void onDestroy() {
        // The listener is disabled before super.onDestroy so it stops getting rotation events for
        // a screen being torn down, and nulling it lets later checks see it is gone.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful result for request code 1001 does anything: it posts DelayedAction
            // kind 11 for this activity, to run one second later on this thread's looper.
            if (requestCode == 1001) {
                new Handler().postDelayed(new DelayedAction(11, this), 1000);
            }
        }
    }
}
