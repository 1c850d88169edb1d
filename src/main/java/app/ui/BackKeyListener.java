/*
 * Closes the dialog and finishes the StartupTasks activity when Back is pressed; every other key
 * is reported as consumed.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final StartupTasks owner;

    public BackKeyListener(StartupTasks startupTasks) {
        this.owner = startupTasks;
    }

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        boolean retval = true;
        StartupTasks startupTasks = this.owner;
        // Key code 4 is KeyEvent.KEYCODE_BACK; returning false here lets the event carry on past
        // this listener.
        if (keyCode == 4) {
            dialogInterface.dismiss();
            startupTasks.activity.finish();
            retval = false;
        }
        return retval;
    }
}
