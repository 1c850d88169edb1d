/*
 * Dialog button handler that dismisses the dialog whatever its type. Types 2 to 6 first read
 * LoginActivity.DEFAULT_FLAG before dismissing, and any type outside 0 to 6 goes through the
 * default branch.
 */
package app.stock.ui;

import android.content.DialogInterface;

import rti.business.user.LoginActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Fixed when the listener is created; any int is accepted, and values other than 0 to 6 behave
     * like types 0 and 1.
     */
    public final int type;

    public DialogDismissListener(int type) {
        this.type = type;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog that is dismissed is always the one passed in, and the which argument plays
        // no part in any branch.
        switch (type) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2: {
                // Reading the static field makes sure LoginActivity is initialised
                int flag = LoginActivity.DEFAULT_FLAG;
                dialog.dismiss();
                break;
            }
            case 3: {
                int flag = LoginActivity.DEFAULT_FLAG;
                dialog.dismiss();
                break;
            }
            case 4: {
                int flag = LoginActivity.DEFAULT_FLAG;
                dialog.dismiss();
                break;
            }
            case 5: {
                int flag = LoginActivity.DEFAULT_FLAG;
                dialog.dismiss();
                break;
            }
            case 6: {
                int flag = LoginActivity.DEFAULT_FLAG;
                dialog.dismiss();
                break;
            }
            default:
                dialog.dismiss();
                break;
        }
    }
}
