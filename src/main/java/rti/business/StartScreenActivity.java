package rti.business;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import java.util.LinkedList;

import app.task.TaskRunnable;
import app.tasks2.FocusRunnable;
import app.ui.BaseActivity;
import app.ui.DatabaseHelper;
import app.ui.LoginView;
import app.ui.PageWebClient;
import app.ui.ScrollLoadListener;
import app.ui.StartupTask2;
import app.ui.TermsButtonListener;
import app.ui.WatchlistDatabase;
import rti.business.alert.AlertActivity;
import rti.business.user.LoginActivity;

/**
 * Launcher. Probes the server (StartupTask2 mode 2, falling back to mode 3), asks for the location
 * permission, checks the terms (StartupTask2 mode 0: the terms page is shown when the server's terms id
 * is newer than the accepted one; it can be accepted only after the page was read to its end and the box
 * ticked), then {@link #proceed()}: a user who chose to stay logged in and has not logged out goes on to
 * the main screen, anybody else to the login screen.
 * <p>
 * LoginActivity also uses an instance as a helper, not started ({@code new StartScreenActivity().proceed(...)}):
 * {@link #proceed(Activity, boolean, boolean, LoginView)} checks that notifications are on, then
 * {@link #launch(Activity, boolean, boolean, LoginView)} gets the device's unique id (get_id.jsp), downloads
 * the user's server watchlist and opens the main screen.
 */
public class StartScreenActivity extends BaseActivity {
    public static int DEFAULT_FLAG;
    public static final int REQUEST_CODE = 123;
    public static int state;
    public static int STATE;

    public Context appContext;
    // context for dialogs and the activity that is left for the main screen
    public Context context;
    public Activity hostActivity;

    public WebView termsWebView;
    public ScrollView termsScrollView;
    public TextView termsText;
    public Button acceptButton;
    public CheckBox acceptCheckBox;
    public boolean pageLoading = true;
    public boolean reachedEnd = false;

    private boolean notificationExtra = false;
    private boolean alertExtra = false;
    private LoginView loginView;
    private boolean returningFromSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);
        appContext = getApplicationContext();
        context = this;
        hostActivity = this;
        notificationExtra = getIntent().getBooleanExtra("Notification", false);
        alertExtra = getIntent().getBooleanExtra("Alert", false);

        termsWebView = findViewById(R.id.terms_web_view);
        termsScrollView = findViewById(R.id.terms_scroll_view);
        termsText = findViewById(R.id.terms_text);
        acceptButton = findViewById(R.id.terms_accept_button);
        acceptCheckBox = findViewById(R.id.terms_accept_check);
        termsWebView.setWebViewClient(new PageWebClient(2, this));
        termsWebView.setOnScrollChangeListener(new ScrollLoadListener(this));
        acceptCheckBox.setOnClickListener(new TermsButtonListener(this, 1));
        acceptButton.setOnClickListener(new TermsButtonListener(this, 0));
        acceptButton.setEnabled(false);
        acceptButton.setTextColor(Color.parseColor("#999999"));

        new Thread(new StartupTask2(this, 2)).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (returningFromSettings) {
            resetState();
            proceed(this, notificationExtra, alertExtra, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            new Thread(new StartupTask2(this, 0)).start();
        }
    }

    // terms accepted (TermsButtonListener)
    public void continueAfterTerms() {
        proceed();
    }

    // after the terms check: stay-logged-in users go on, the others log in
    public void proceed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper db = new DatabaseHelper(StartScreenActivity.this, 1);
                db.open();
                SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_default), Context.MODE_PRIVATE);
                boolean rememberMe = db.loadBoolean(prefs, getString(R.string.prefs_remember_me), false);
                String email = db.loadString(prefs, getString(R.string.prefs_login_mail), "");
                boolean loggedOut = db.loadBoolean(getSharedPreferences(getString(R.string.app_file_name), Context.MODE_PRIVATE), getString(R.string.app_pref_logout), false)
                        || db.loadBoolean(getSharedPreferences(getString(R.string.prefKey), Context.MODE_PRIVATE), getString(R.string.getRefresh), false);
                db.close();
                if (rememberMe && !email.equals("") && !loggedOut) {
                    Application1.instance.userId = email.toLowerCase();
                    proceed(StartScreenActivity.this, notificationExtra, alertExtra, null);
                } else {
                    Intent intent = new Intent(StartScreenActivity.this, LoginActivity.class);
                    intent.putExtra("Notification", notificationExtra);
                    intent.putExtra("Alert", alertExtra);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    // a logged-in user: asks to turn notifications on when they are off, then goes on (launch)
    public void proceed(Activity activity, boolean notification, boolean alert, LoginView login) {
        attach(activity, notification, alert, login);
        String status = "ON";
        if (!NotificationManagerCompat.from(appContext).areNotificationsEnabled()) {
            status = "OFF";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel general = manager.getNotificationChannel("channel_general");
                NotificationChannel alerts = manager.getNotificationChannel("channel_alert");
                if (general != null && general.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    status = "OFF_GENERAL";
                } else if (alerts != null && alerts.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    status = "OFF_ALERT";
                }
            }
        }
        if (status.startsWith("OFF")) {
            // Allow opens the settings (DialogChoiceListener 1), Cancel goes on (DialogButtonClickListener 5)
            new Handler(Looper.getMainLooper()).post(new FocusRunnable(this, 17, status));
        } else {
            launch(activity, notification, alert, login);
        }
    }

    // a logged-in user goes on: server watchlist download, unique device id, then the main screen
    public void launch(Activity activity, boolean notification, boolean alert, LoginView login) {
        attach(activity, notification, alert, login);
        Application1.instance.syncPending = true;
        new Thread(new TaskRunnable(this, new WatchlistDatabase(appContext), new LinkedList(), 4)).start();
        DatabaseHelper db = new DatabaseHelper(activity, 1);
        db.open();
        String uniqueId = db.loadString(activity.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE), "PREF_UNIQUE_ID", "");
        db.close();
        if (uniqueId.trim().equals("")) {
            new Thread(new TaskRunnable(this, activity, login, 5)).start();
        } else {
            applyUniqueId(uniqueId);
        }
    }

    // Cancel on the notification prompt
    public void continueStartup() {
        launch(hostActivity, notificationExtra, alertExtra, loginView);
    }

    public void resetState() {
        returningFromSettings = false;
    }

    // the device's unique id is known (saved, or from get_id.jsp): open the main screen
    public void applyUniqueId(String uniqueId) {
        Application1.instance.deviceId = uniqueId;
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = hostActivity;
                Application1 app = Application1.instance;
                app.loggedIn = true;
                app.lastUpdate = System.currentTimeMillis();
                // a new login ends the logged-out state
                DatabaseHelper db = new DatabaseHelper(activity, 1);
                db.open();
                db.saveBoolean(activity.getSharedPreferences(activity.getString(R.string.app_file_name), Context.MODE_PRIVATE), activity.getString(R.string.app_pref_logout), false, true);
                db.saveBoolean(activity.getSharedPreferences(activity.getString(R.string.prefKey), Context.MODE_PRIVATE), activity.getString(R.string.getRefresh), false, true);
                db.close();
                activity.startActivity(new Intent(activity, MainActivity.class));
                if (notificationExtra) {
                    activity.startActivity(new Intent(activity, NotificationActivity.class));
                } else if (alertExtra) {
                    activity.startActivity(new Intent(activity, AlertActivity.class));
                }
                activity.finish();
            }
        });
    }

    // the app's notification settings (or those of one channel); on return the notification check runs again
    public void openNotificationSettings(Context context, String channelId) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (channelId != null) {
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        if (hostActivity instanceof LoginActivity) {
            ((LoginActivity) hostActivity).returningFromSettings = true;
        } else {
            returningFromSettings = true;
        }
        hostActivity.startActivity(intent);
    }

    private void attach(Activity activity, boolean notification, boolean alert, LoginView login) {
        hostActivity = activity;
        context = activity;
        appContext = activity.getApplicationContext();
        notificationExtra = notification;
        alertExtra = alert;
        loginView = login;
    }
}
