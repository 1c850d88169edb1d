/*
 * Serves several login-screen buttons from one listener class, with the action code given at
 * construction choosing the behaviour. Code 0 opens registration, 1 opens password recovery, and 2
 * opens a help page and submits a "Help Desk" label. Any other code validates the fields and sends
 * a login request.
 */
package subscription;

import app.ui.ServiceCallTask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashMap;

import rti.business.Application1;
import rti.business.R;
import rti.business.user.ForgotPwdActivity;
import rti.business.user.LoginActivity;
import rti.business.user.RegisterActivity;

public final class LoginButtonClickListener implements View.OnClickListener {
  public final int action;
  public final LoginActivity activity;

  public LoginButtonClickListener(LoginActivity activity, int id) {
    this.action = id;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    LoginActivity activity = this.activity;
    switch (this.action) {
      case 1:
        Intent i = new Intent(activity, ForgotPwdActivity.class);
        activity.startActivity(i);
        break;
      case 2:
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.example/support/")));
        Application1.instance.submitAsync("Help Desk");
        break;
      case 0:
        activity.startActivity(new Intent(activity, RegisterActivity.class));
        break;
      default:
        TextView emailField = (TextView)activity.findViewById(R.id.emailInput);
        TextView passwordField = (TextView)activity.findViewById(R.id.passwordInput);
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        if (email.contains(" ")) {
          email = email.replaceAll(" ", "");
          emailField.setText(email);
        }
        // The two checks are independent, so empty email and empty password each get their own
        // error at once. The request goes out only when neither is empty.
        if (email.equals("")) emailField.setError("Please fill Email");
        if (password.equals("")) passwordField.setError("Please fill Password");
        if (!email.equals("") && !password.equals("")) {
          activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
          HashMap params = new HashMap();
          params.put("email", email);
          params.put("password", password);
          // The email/password map is handed to ServiceCallTask for the login endpoint under the
          // base URL. The loading view shown above is not hidden in this method.
          new ServiceCallTask(Application1.instance.baseUrl + "/login3.jsp", activity, params);
          // The keyboard is hidden for both fields because either may hold focus; a null manager
          // simply skips this.
          InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
          if (imm != null) {
            imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
          }
        }
        break;
    }
  }
}
