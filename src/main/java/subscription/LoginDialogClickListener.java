/*
 * Dialog button listener for the login screen, with the action code choosing the reaction. Code 0
 * hands over to the start screen along with the activity's notification and alert extras. Any
 * other code dismisses the dialog and asks the accounts service to resend the email for the
 * address typed in the login field.
 */
package subscription;

import app.ui.ServiceCallTask;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import rti.business.Application1;
import rti.business.R;
import rti.business.StartScreenActivity;
import rti.business.user.LoginActivity;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
  public final int action;
  public final LoginActivity activity;

  public LoginDialogClickListener(LoginActivity activity, int id) {
    this.action = id;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    LoginActivity activity = this.activity;
    switch (this.action) {
      default:
        dialog.dismiss();
        String email = ((TextView)activity.findViewById(R.id.emailInput)).getText().toString();
        // With an empty email field nothing is sent, and the loading view appears only when a
        // request actually goes out.
        if (!email.equals("")) {
          activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
          HashMap params = new HashMap();
          params.put("email", email);
          new ServiceCallTask(Application1.instance.accountsUrl + "/resend_email.jsp", activity, params);
        }
        break;
      case 0:
        new StartScreenActivity().launch(activity, activity.notificationExtra, activity.alertExtra, activity);
        break;
    }
  }
}
