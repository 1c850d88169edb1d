/*
 * Focus listener for the login email field. It acts only while the activity's rememberMe flag is
 * set, switching between a prefilled default text and an empty, editable field. The activity's
 * loggedInEmail flag records which of the two is shown.
 */
package subscription;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import rti.business.R;
import rti.business.user.LoginActivity;

public final class EmailFocusListener implements View.OnFocusChangeListener {
  public final LoginActivity activity;
  public final TextInputEditText emailField;
  public final String defaultText;

  public EmailFocusListener(LoginActivity activity, TextInputEditText emailField, String defaultText) {
    this.activity = activity;
    this.emailField = emailField;
    this.defaultText = defaultText;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    LoginActivity activity = this.activity;
    if (activity.rememberMe) {
      TextInputEditText memberEmail = this.emailField;
      // Gaining focus while the default is shown clears the field and adds the password-toggle end
      // icon. Setting loggedInEmail afterwards stops a later focus from clearing the text again.
      if (hasFocus && !activity.loggedInEmail) {
        memberEmail.setText("");
        ((com.google.android.material.textfield.TextInputLayout)activity.findViewById(R.id.emailInputLayout)).
            setEndIconMode(com.google.android.material.textfield.TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        activity.loggedInEmail = true;
      } else if (memberEmail.getText() != null && memberEmail.getText().toString().equals("") && activity.loggedInEmail) {
        memberEmail.setText(this.defaultText);
        ((com.google.android.material.textfield.TextInputLayout)activity.findViewById(R.id.emailInputLayout)).
            setEndIconMode(com.google.android.material.textfield.TextInputLayout.END_ICON_NONE);
        activity.loggedInEmail = false;
      }
    }
  }
}
