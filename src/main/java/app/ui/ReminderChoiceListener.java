/*
 * Click handler for a dialog owned by StartupTasks. Each mode dismisses the dialog and writes the
 * reminder setting: mode 0 stores "disable" and then opens the rate-app action, and any other mode
 * stores an empty string.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import rti.business.ActionMenu;
import rti.business.R;

public final class ReminderChoiceListener implements DialogInterface.OnClickListener {

    public final StartupTasks owner;
    public final SharedPreferences preferences;
    public final int mode;

    public ReminderChoiceListener(StartupTasks startupTasks, SharedPreferences sharedPreferences, int i) {
        this.mode = i;
        this.owner = startupTasks;
        this.preferences = sharedPreferences;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        StartupTasks startupTasks;
        switch (this.mode) {
            case 0:
                startupTasks = this.owner;
                dialogInterface.dismiss();
                SharedPreferences.Editor edit = this.preferences.edit();
                Activity activity = startupTasks.activity;
                edit.putString(activity.getString(R.string.settings_reminder_key), "disable");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the rate-app action started next already sees the new value.
                edit.apply();
                new ActionMenu(activity).RateAppAction();
                return;
            default:
                startupTasks = this.owner;
                dialogInterface.dismiss();
                SharedPreferences.Editor edit2 = this.preferences.edit();
                edit2.putString(startupTasks.activity.getString(R.string.settings_reminder_key), "");
                edit2.apply();
                return;
        }
    }
}
