/*
 * Handles clicks on MainActivity controls, choosing the behaviour by action. Actions 0 and 1 only
 * call onDelayedInit; 2 opens the profile screen; 3 signs the user out and replaces MainActivity
 * with LoginActivity; 4 dismisses the popup only when its checkbox is ticked; any other action
 * dismisses the popup.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.task.UiUpdateTask;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.user.LoginActivity;
import rti.business.user.MyProfileActivity;

public final class MainClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = activity;
        switch (action) {
            case 0: {
                int code = MainActivity.defaultFlags;
                act.onDelayedInit();
                break;
            }
            case 1: {
                int code = MainActivity.defaultFlags;
                act.onDelayedInit();
                break;
            }
            case 2: {
                int code = MainActivity.defaultFlags;
                // Opens MyProfileActivity, passes "My Profile" to submitAsync, then calls
                // onDelayedInit.
                act.startActivity(new Intent(act, MyProfileActivity.class));
                Application1.instance.submitAsync("My Profile");
                act.onDelayedInit();
                break;
            }
            case 3: {
                int code = MainActivity.defaultFlags;
                act.onDelayedInit();
                // Sign-out order: pass "Logout" to submitAsync, clear loggedIn, store the refresh
                // flag, cancel scheduled work, start a UiUpdateTask, then open LoginActivity.
                Application1.instance.submitAsync("Logout");
                Application1.instance.loggedIn = false;
                DatabaseHelper preferencesDbHelper = new DatabaseHelper(act, 1);
                preferencesDbHelper.open();
                SharedPreferences prefs = act.getSharedPreferences(act.getString(R.string.prefKey), Context.MODE_PRIVATE);
                String string = act.getString(R.string.getRefresh);
                preferencesDbHelper.saveBoolean(prefs, string, true, true);
                preferencesDbHelper.close();
                Application1.instance.cancelScheduled();
                // Unlike the session-expiry path in DispatchTask, this UiUpdateTask gets true as
                // its first argument.
                new Thread(new UiUpdateTask(true, act, "")).start();
                act.startActivity(new Intent(act, LoginActivity.class));
                // finish removes MainActivity from the back stack, so Back from the login screen
                // does not return to it.
                act.finish();
                break;
            }
            case 4: {
                // If the checkbox is unticked, the click does nothing.
                if (act.popupCheckBox.isChecked()) {
                    act.dismissPopup(true);
                    break;
                }
                else {
                    break;
                }
            }
            default: {
                int code = MainActivity.defaultFlags;
                act.dismissPopup(true);
                break;
            }
        }
    }
}
