/*
 * Handles a dialog button press: it dismisses the dialog, clears the owner's logoutDialogShown
 * flag and posts a BackgroundActionTask to the main looper, passing 1 for kind 0 and 0 for any
 * other kind.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import rti.business.Application1;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the action code given to BackgroundActionTask: 0 maps to 1, and every other value
     * maps to 0.
     */
    public final int kind;
    public final Application1 owner;

    public DialogClickListener(Application1 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int option) {
        Application1 ownerInstance = this.owner;
        switch (kind) {
            case 0:
                dialogInterface.dismiss();
                ownerInstance.logoutDialogShown = false;
                new Handler(Looper.getMainLooper()).post(new BackgroundActionTask(ownerInstance, 1));
                break;

            default:
                dialogInterface.dismiss();
                ownerInstance.logoutDialogShown = false;
                new Handler(Looper.getMainLooper()).post(new BackgroundActionTask(ownerInstance, 0));
        }
    }
}
