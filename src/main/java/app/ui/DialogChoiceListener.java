/*
 * Dialog button handler whose mode picks the owning context: 0 is Application1, 1 is
 * StartScreenActivity, 2 is WatchlistEditActivity and any other value is LoginActivity. Modes 0, 1
 * and the default read data as a String and open the notification settings for the channel its
 * suffix names. Mode 2 reads data as an EditText and returns its text as a rename result. Every
 * branch dismisses the dialog before acting, and context and data must match the mode, since both
 * are cast without checking.
 */
package app.ui;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import rti.business.Application1;
import rti.business.StartScreenActivity;
import rti.business.WatchlistEditActivity;
import rti.business.user.LoginActivity;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final ContextWrapper context;

    public final Object data;

    public DialogChoiceListener(final ContextWrapper context, final Object data, final int mode) {
        this.mode = mode;

        this.context = context;
        this.data = data;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Object data = this.data;
        final ContextWrapper context = this.context;
        switch (mode) {
            case 0:
                final Application1 clickApplication = Application1.instance;
                final Application1 application = (Application1) context;
                dialog.dismiss();
                // The "GENERAL" suffix is tested before "ALERT", and any other string passes a
                // null channel; for example, "X_ALERT" maps to channel_alert.
                if (((String) data).endsWith("GENERAL"))
                    application.openNotificationSettings(application.getApplicationContext(), "channel_general");
                else if (((String) data).endsWith("ALERT"))
                    application.openNotificationSettings(application.getApplicationContext(), "channel_alert");
                else
                    application.openNotificationSettings(application.getApplicationContext(), null);
            break;
            case 1:
                final int startFlag = StartScreenActivity.DEFAULT_FLAG;
                final StartScreenActivity clickActivity = (StartScreenActivity) context;
                dialog.dismiss();
                // Uses the same suffix mapping as mode 0, but passes the hostActivity's
                // application context except for the alert channel.
                if (((String) data).endsWith("GENERAL"))
                    clickActivity.openNotificationSettings(clickActivity.hostActivity.getApplicationContext(), "channel_general");
                else if (((String) data).endsWith("ALERT"))
                    clickActivity.openNotificationSettings(clickActivity.getApplicationContext(), "channel_alert");
                else
                    clickActivity.openNotificationSettings(clickActivity.hostActivity.getApplicationContext(), null);
            break;
            case 2:
                final int editCount = WatchlistEditActivity.defaultCount;
                final WatchlistEditActivity editActivity = (WatchlistEditActivity) context;
                dialog.dismiss();
                final Intent newIntent = new Intent();
                // The entered text travels back as returnCategory, and returnRename set to true
                // marks the result as a rename.
                newIntent.putExtra("returnCategory", ((EditText) data).getText().toString());
                newIntent.putExtra("returnRename", true);
                // The result is handed over first; then lastQuery is set to "RENAME" before
                // finishEditing runs.
                editActivity.finishWithResult(newIntent);
                editActivity.lastQuery = "RENAME";
                editActivity.finishEditing();
            break;
            default:
                final int defaultFlag = LoginActivity.DEFAULT_FLAG;
                final LoginActivity loginActivity = (LoginActivity) context;
                dialog.dismiss();
                if (((String) data).endsWith("GENERAL"))
                    loginActivity.openNotificationSettings(loginActivity.getApplicationContext(), "channel_general");
                else if (((String) data).endsWith("ALERT"))
                    loginActivity.openNotificationSettings(loginActivity.getApplicationContext(), "channel_alert");
                else
                    loginActivity.openNotificationSettings(loginActivity.getApplicationContext(), null);
            break;
        }
    }
}
