/*
 * Runs the sign-in screen. It fills the form from saved preferences, wires the click listeners,
 * reacts to server replies through the LoginView callbacks, and then hands off to
 * StartScreenActivity.proceed. onAlert parses a JSON reply: "fail", "sent" and "resend" show
 * dialogs, and any other status stores the credentials, marks the app logged in and calls
 * ensureNotificationsEnabled. That method either proceeds at once or shows a dialog;
 * openNotificationSettings sets returningFromSettings so the next onStart resumes the proceed
 * step. onText covers a timed-out request, and the session-expired and change-password extras
 * alter onStart and the form.
 */
package rti.business.user;

import app.ui.DialogChoiceListener;
import app.ui.LoginView;
import app.ui.BaseActivity;
import app.ui.DatabaseHelper;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.stock.ui.DialogDismissListener;

import subscription.LoginDialogClickListener;
import subscription.EmailFocusListener;
import subscription.LoginButtonClickListener;

import org.json.JSONObject;

import rti.business.Application1;
import rti.business.R;
import rti.business.StartScreenActivity;

public class LoginActivity extends BaseActivity implements LoginView {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Holds this same instance once onCreate runs. ensureNotificationsEnabled and
     * openNotificationSettings use it as the dialog and launch context, so it is null before
     * onCreate.
     */
    public LoginActivity loginActivity;

    /**
     * Read from the intent in onCreate and passed unchanged to StartScreenActivity.proceed.
     */
    public boolean notificationExtra = false;
    public boolean alertExtra = false;
    /**
     * Loaded in onCreate with defaults of false and true; together they decide how the form is
     * prefilled.
     */
    public boolean rememberMe = false;
    public boolean autoLogin = true;
    public boolean loggedInEmail = false;
    public boolean sessionExpired = false;
    /**
     * Set just before the settings screen is launched and cleared in the next onStart, which then
     * proceeds instead of checking session expiry.
     */
    public boolean returningFromSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginActivity = this;
        setContentView(R.layout.activity_login);
        Intent newIntent = getIntent();
        notificationExtra = newIntent.getBooleanExtra("Notification", false);
        alertExtra = newIntent.getBooleanExtra("Alert", false);
        sessionExpired = newIntent.getBooleanExtra("SESS_EXP", false);
        // With CHG_PWD the stored password is replaced by an empty string, so the field starts
        // blank and shows a new-password hint.
        boolean changePwd = newIntent.getBooleanExtra("CHG_PWD", false);
        DatabaseHelper pdb = new DatabaseHelper(this, 1);
        pdb.open();
        SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_default),
                Context.MODE_PRIVATE);
        // Each value is read through the helper with an explicit default, so a fresh install gets
        // rememberMe false, autoLogin true and empty strings for the email and password.
        rememberMe = pdb.loadBoolean(prefs, getString(R.string.prefs_remember_me), false);
        autoLogin = pdb.loadBoolean(prefs, getString(R.string.prefs_auto_login), true);
        String oldEmail = pdb.loadString(prefs, getString(R.string.prefs_login_mail), "");
        String oldPwd = pdb.loadString(prefs, getString(R.string.prefs_login_pwd), "");
        if(changePwd)
            oldPwd = "";
        pdb.close();
        CheckBox pStayLoggedIn = findViewById(R.id.stayLoggedInCb);
        TextInputEditText pPwdEdit = findViewById(R.id.passwordInput);
        // The focus listener receives oldPwd, which is empty after a password change.
        pPwdEdit.setOnFocusChangeListener(new EmailFocusListener(this, pPwdEdit, oldPwd));
        if(changePwd)
            pPwdEdit.setHint("New Password");
        // Remember-me prefills both fields, ticks the checkbox and removes the email layout's end
        // icon. Without it, autoLogin alone only ticks the box. With both false the form starts
        // empty and unchecked.
        if(rememberMe) {
            TextView emailEdit = findViewById(R.id.emailInput);
            emailEdit.setText(oldEmail);
            pPwdEdit.setText(oldPwd);
            pStayLoggedIn.setChecked(true);
            TextInputLayout ppeLayout = findViewById(R.id.emailInputLayout);
            ppeLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        } else if(autoLogin) {
            pStayLoggedIn.setChecked(true);
        }
        TextView forgotPwdTv = findViewById(R.id.forgotPwdTv);
        // The clickable labels and the submit button all share LoginButtonClickListener and differ
        // only by the code passed in: 1, 2, 0 and 3 here.
        forgotPwdTv.setOnClickListener(new LoginButtonClickListener(this, 1));
        SpannableString spannable = new SpannableString(forgotPwdTv.getText());
        // The underline runs from character offset 26 to the end of the label, so it depends on
        // the label's resource text; a text shorter than 26 characters makes setSpan throw.
        spannable.setSpan(new UnderlineSpan(), 26, spannable.length(), 0);
        forgotPwdTv.setText(spannable);
        TextView google = findViewById(R.id.googleTv);
        google.setOnClickListener(new LoginButtonClickListener(this, 2));
        TextView registerLabel = findViewById(R.id.registerTv);
        registerLabel.setOnClickListener(new LoginButtonClickListener(this, 0));
        SpannableString spannable2 = new SpannableString(registerLabel.getText());
        // Here the span stops one character before the end, and the same range also gets a fixed
        // foreground color, so the last character stays plain.
        spannable2.setSpan(new UnderlineSpan(), 34, spannable2.length() - 1, 0);
        int REGISTER_COL = Color.parseColor("#800000");
        spannable2.setSpan(new ForegroundColorSpan(REGISTER_COL), 34, spannable2.length() - 1, 0);
        registerLabel.setText(spannable2);
        Button submit = findViewById(R.id.submitBtn);
        submit.setOnClickListener(new LoginButtonClickListener(this, 3));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A return from notification settings takes priority. The flag is cleared first so a later
        // onStart does not proceed twice, and the session-expiry check is skipped on this start.
        if(returningFromSettings) {
            returningFromSettings = false;
            new StartScreenActivity().proceed(this, notificationExtra, alertExtra, this);
        } else if(sessionExpired) {
            // On session expiry the watchlist is uploaded and a non-cancelable dialog is shown;
            // any exception while building or showing it is printed and ignored.
            Application1.instance.uploadWatchlist();
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage("\nYour session has timed out\n");
                builder.setPositiveButton("OK", new DialogDismissListener(2));
                builder.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Derives a status string, then either proceeds at once or asks the user to turn notifications
     * on. On Android versions before 8.0 only the app-wide switch is checked, and a disabled
     * switch gives "OFF".
     */
    public void ensureNotificationsEnabled() {
        Context context = getApplicationContext();
        String notificationStatus = "ON";
        // From Android 8.0 on, an app-wide off state or a missing NotificationManager gives "OFF".
        // A channel that does not exist comes back null and counts as enabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!NotificationManagerCompat.from(context).areNotificationsEnabled())
                notificationStatus = "OFF";
            else {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                if(notificationManager == null)
                    notificationStatus = "OFF";
                else {
                    NotificationChannel nc = notificationManager.getNotificationChannel("channel_general");
                    NotificationChannel alertChannel = notificationManager.getNotificationChannel("channel_alert");
                    // The general channel is checked before the alert channel: if both are at
                    // IMPORTANCE_NONE, the result is "OFF_GENERAL".
                    if(nc != null && nc.getImportance() == NotificationManager.IMPORTANCE_NONE)
                        notificationStatus = "OFF_GENERAL";
                    else if(alertChannel != null && alertChannel.getImportance() == NotificationManager.IMPORTANCE_NONE)
                        notificationStatus = "OFF_ALERT";
                }
            }
        } else if(!NotificationManagerCompat.from(context).areNotificationsEnabled())
            notificationStatus = "OFF";
        // All three blocked statuses start with "OFF", so one prefix test covers them. The exact
        // status goes to the Allow listener, and Cancel goes to LoginDialogClickListener with code
        // 0.
        if(notificationStatus.startsWith("OFF")) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
                builder.setCancelable(false);
                String message = "Get the latest headlines/information and Stock Alert.\n\n" +
                        "Please turn on Notifications";
                builder.setMessage(message);
                builder.setPositiveButton("Allow", new DialogChoiceListener(this, notificationStatus,
                        3));
                builder.setNegativeButton("Cancel",new LoginDialogClickListener(this,
                        0));
                builder.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        else {
            new StartScreenActivity().proceed(this, notificationExtra, alertExtra, this);
        }
    }

    /**
     * Builds a settings intent for the app's notifications, or for a single channel when channelId
     * is non-null on Android 8.0 and later. Android 9 and later also adds FLAG_ACTIVITY_NEW_TASK.
     * Below 8.0 the package and uid are passed as plain "app_package" and "app_uid" extras.
     */
    public void openNotificationSettings(Context context, String channelId) {
        Intent intent = new Intent();     // Link to the app's notification settings screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9+
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (channelId != null) {
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 and 8.1
            if (channelId != null) {
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId); // Show channel settings
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else { // Below Android 8.0
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        // Set before startActivity so that onStart, which runs when the user comes back, calls
        // proceed.
        returningFromSettings = true;
        loginActivity.startActivity(intent);
    }

    /**
     * Expects a JSON object with "status" and "message". A missing key or bad JSON throws and is
     * caught at the end, where only the stack trace is printed and the loading indicator is left
     * as it was.
     */
    @Override
    public void onAlert(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            String message = json.getString("message");
            switch(status) {
                case "fail":
                case "sent": {
                    // "fail" and "sent" share one dialog; only "fail" also clears the password
                    // field.
                    if(status.equals("fail"))
                        ((TextInputEditText)findViewById(R.id.passwordInput)).setText("");
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", new DialogDismissListener(5));
                    builder.show();
                    break;
                }
                case "resend": {
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage(message);
                    // "Resend" goes to LoginDialogClickListener with code 1, and "OK" only
                    // dismisses the dialog.
                    builder.setPositiveButton("Resend", new LoginDialogClickListener(this,
                            1));
                    builder.setNegativeButton("OK", new DialogDismissListener(6));
                    builder.show();
                    break;
                }
                // Any other status counts as success. If the email or password is empty, loading
                // is hidden and the method stops without saving anything.
                default: {
                    TextView emailEdit = findViewById(R.id.emailInput);
                    TextView pwdEdit = findViewById(R.id.passwordInput);
                    String name = emailEdit.getText().toString();
                    String pwd = pwdEdit.getText().toString();
                    if(name.equals("") || pwd.equals("")) {
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        return;
                    }
                    DatabaseHelper pdb = new DatabaseHelper(this, 1);
                    pdb.open();
                    SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_default),
                            Context.MODE_PRIVATE);
                    // rsindex is the lockout length in minutes, default 10. The unlock timestamp
                    // comes from SharedPreferences or, failing that, from the helper's database
                    // value, which is then copied into the preferences.
                    int rsindex = pdb.loadInt(prefs,
                            getString(R.string.prefs_pwd_reset_count), 10);
                    String pwdResetTimeTag = getString(R.string.prefs_pwd_reset_tstamp);
                    long unlockAt = 0;
                    if(prefs.contains(pwdResetTimeTag))
                        unlockAt = prefs.getLong(pwdResetTimeTag, 0);
                    else {
                        String value = pdb.getDbValue(pwdResetTimeTag);
                        if(!value.equals("")) {
                            unlockAt = Long.parseLong(value);
                            pdb.saveLong(prefs, pwdResetTimeTag, unlockAt, false);
                        }
                    }
                    if(unlockAt > 0) {
                        // Compares seconds elapsed since the timestamp with rsindex * 60. With
                        // rsindex 10 and a timestamp 300 s old, 300 is not above 600, so login is
                        // blocked and msg2 is shown with each "<n>" replaced by 10. At 601 s the
                        // timestamp is removed and login continues.
                        long timelapsed = (System.currentTimeMillis() - unlockAt) / 1000L;
                        if(timelapsed > rsindex * 60L) {
                            pdb.removeValue(prefs, getString(R.string.prefs_pwd_reset_tstamp));
                        } else {
                            findViewById(R.id.loading).setVisibility(View.GONE);
                            message = json.getString("msg2");
                            message = message.replaceAll("<n>", "" + rsindex);
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setCancelable(false);
                                message = "\n" + message + "\n";
                                builder.setMessage(message);
                                builder.setPositiveButton("OK", new DialogDismissListener(3));
                                builder.show();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            // This early return closes the helper itself, because the close on the
                            // success path is skipped.
                            pdb.close();
                            return;
                        }
                    }
                    // Saves the typed email and password, clears the reset flag, user id and
                    // password-changed flag, and sets remember-me from the checkbox. Auto-login is
                    // stored as false every time.
                    pdb.saveString(prefs, getString(R.string.prefs_login_mail), name, true);
                    pdb.saveString(prefs, getString(R.string.prefs_login_pwd), pwd, true);
                    pdb.saveBoolean(prefs, getString(R.string.prefs_pwd_reset), false, true);
                    pdb.removeValue(prefs, getString(R.string.prefs_user_id));
                    pdb.removeValue(prefs, getString(R.string.prefs_pwd_changed));
                    CheckBox pStayLoggedIn = findViewById(R.id.stayLoggedInCb);
                    if(pStayLoggedIn.isChecked()) {
                        pdb.saveBoolean(prefs, getString(R.string.prefs_remember_me),
                                true, true);
                    } else {
                        pdb.removeValue(prefs, getString(R.string.prefs_remember_me));
                    }
                    pdb.saveBoolean(prefs, getString(R.string.prefs_auto_login),
                            false, true);
                    Application1.instance.loggedIn = true;
                    // userId becomes the lowercased email, and only a non-empty pendingToken
                    // triggers the asynchronous "Login" submit.
                    Application1.instance.userId = name.toLowerCase();
                    if(!Application1.instance.pendingToken.equals(""))
                        Application1.instance.submitAsync("Login");
                    // Runs while the helper is still open; the helper is closed only after this
                    // call returns.
                    ensureNotificationsEnabled();
                    pdb.close();
                    break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any text reply is handled as a timeout: loading is hidden and a dialog is shown, while st
     * itself is never read.
     */
    @Override
    public void onText(String st) {
        findViewById(R.id.loading).setVisibility(View.GONE);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            String message = "Connection timed out";
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogDismissListener(4));
            builder.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
