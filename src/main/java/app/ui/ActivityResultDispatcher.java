/*
 * Forwards an activity result to a WatchlistFragment, using the action fixed at construction to
 * choose the code passed to onEditResult. Only results with RESULT_OK that carry a non-null Intent
 * are forwarded; cancelled results and results without data are dropped without any callback.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultDispatcher implements ActivityResultCallback {
    public final int action;
    public final WatchlistFragment screen;

    public ActivityResultDispatcher(WatchlistFragment screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Reads the action from the field once, so one instance always maps to the same
        // onEditResult code.
        int action = this.action;
        ActivityResult activityResult = (ActivityResult) result;
        switch (action) {
            case 0: {
                WatchlistFragment frag = screen;
                int code = activityResult.getResultCode();
                if (code == Activity.RESULT_OK) {
                    Intent resultIntent = activityResult.getData();
                    if (resultIntent != null) {
                        // Action 0 reports its data to the fragment with code 1.
                        frag.onEditResult(1, resultIntent);
                    }
                }
                break;
            }
            case 1: {
                WatchlistFragment frag = screen;
                int code = activityResult.getResultCode();
                if (code == Activity.RESULT_OK) {
                    Intent resultIntent = activityResult.getData();
                    if (resultIntent != null) {
                        // Action 1 reports its data with code 3.
                        frag.onEditResult(3, resultIntent);
                    }
                }
                break;
            }
            // Any action other than 0 and 1, for example 2 or -1, lands here and reports code 2.
            default: {
                WatchlistFragment frag = screen;
                int code = activityResult.getResultCode();
                if (code == Activity.RESULT_OK) {
                    Intent resultIntent = activityResult.getData();
                    if (resultIntent != null) {
                        frag.onEditResult(2, resultIntent);
                    }
                }
                break;
            }
        }
    }
}
