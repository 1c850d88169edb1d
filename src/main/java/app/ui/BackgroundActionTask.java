/*
 * Runs one of several session and notification jobs against the shared Application1 state, chosen
 * by the int mode. Modes 0 and 1 log the user out locally and open the login screen. Mode 2 posts
 * an "O" request and may post hideRunnable after the interval returned by the server. Mode 3 posts
 * a "C" check and, depending on the reply, posts mode 4 or a BackgroundTask2 to the main looper,
 * or finishes activities. Mode 4 shows the logout dialog, and any other mode checks whether
 * notifications are enabled. Modes 2 and 3 block on network I/O, while mode 4 builds a dialog and
 * is posted to the main looper by mode 3.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import app.task.UiUpdateTask;
import androidx.core.app.NotificationManagerCompat;
import rti.business.Application1;
import rti.business.R;
import rti.business.user.LoginActivity;

public final class BackgroundActionTask implements Runnable {
    public final Application1 app;
    /**
     * Picks the branch in run: 0 to 4 are handled explicitly, and every other value runs the
     * notification check.
     */
    public final int mode;

    public BackgroundActionTask(Application1 app, int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void run() {
        Application1 a = app;
        switch (mode) {
            case 0: {
                Activity activity = a.currentActivity;
                // This clears loggedIn on the static Application1.instance, while the steps below
                // use the app passed to the constructor.
                Application1.instance.loggedIn = false;
                DatabaseHelper prefsHelper = new DatabaseHelper(activity, 1);
                prefsHelper.open();
                SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.app_file_name), 0);
                // Writes the logout flag into the preferences file named by app_file_name; the
                // helper is opened before the write and closed right after it.
                prefsHelper.saveBoolean(prefs, activity.getString(R.string.app_pref_logout), true, true);
                prefsHelper.close();
                // Cancels the instance's scheduled work before leaving the current screen.
                Application1.instance.cancelScheduled();
                // UiUpdateTask runs on its own thread with false and an empty string, so this
                // method does not wait for it.
                Thread t = new Thread(new UiUpdateTask(false, activity, ""));
                t.start();
                // LoginActivity is started from the current activity before finishActivities runs,
                // and loggedOut is reset at the end.
                Intent intent = new Intent(a.currentActivity, LoginActivity.class);
                a.currentActivity.startActivity(intent);
                a.finishActivities();
                a.loggedOut = false;
                return;
            }
            // Does the same steps as mode 0, in the same order.
            case 1: {
                Activity activity = a.currentActivity;
                Application1.instance.loggedIn = false;
                DatabaseHelper prefsHelper = new DatabaseHelper(activity, 1);
                prefsHelper.open();
                SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.app_file_name), 0);
                prefsHelper.saveBoolean(prefs, activity.getString(R.string.app_pref_logout), true, true);
                prefsHelper.close();
                Application1.instance.cancelScheduled();
                Thread t = new Thread(new UiUpdateTask(false, activity, ""));
                t.start();
                Intent intent = new Intent(a.currentActivity, LoginActivity.class);
                a.currentActivity.startActivity(intent);
                a.finishActivities();
                a.loggedOut = false;
                return;
            }
            case 2: {
                Application1 a1 = Application1.instance;
                // buildQuery turns this map into the POST body: action O, the user id, the pending
                // token and the platform.
                HashMap params = new HashMap();
                params.put("action", "O");
                params.put("userid", a.userId);
                params.put("reference", a.pendingToken);
                params.put("store", a.platform);

                URLConnection conn;
                try {
                    // The URL is baseUrl, a slash, the app_propty_title string and the query "?O";
                    // the same action letter is also sent in the body.
                    String reqStr = a.baseUrl + "/" + a.currentActivity.getString(R.string.app_propty_title) + "?O";
                    URL url = new URL(reqStr);
                    // Firebase Performance wraps the connection so the request is measured; the
                    // cast assumes an http or https URL.
                    conn = FirebasePerfUrlConnection.instrument(url.openConnection());
                    HttpURLConnection http = (HttpURLConnection) conn;
                    http.setDoInput(true);
                    http.setDoOutput(true);
                    http.setUseCaches(false);
                    http.setConnectTimeout(a.connectTimeout);
                    http.setRequestMethod("POST");
                    OutputStreamWriter os = new OutputStreamWriter(http.getOutputStream());
                    os.write(Application1.buildQuery(params));
                    os.flush();
                    os.close();

                    InputStream is = http.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    OutputStreamWriter osw = new OutputStreamWriter(baos);
                    int ch;
                    while ((ch = is.read()) != -1) osw.write(ch);
                    osw.flush();
                    String result = baos.toString();

                    // The response is the polling interval in seconds
                    if (a.refreshing && !a.pollScheduled) {
                        // pollScheduled is set before parsing, so later replies never schedule
                        // hideRunnable a second time.
                        a.pollScheduled = true;
                        // Example: a body of "30" gives 30000 ms. A non-numeric or padded body
                        // throws NumberFormatException, which is caught below, and hideRunnable is
                        // not posted.
                        a.pollInterval = Integer.parseInt(result) * 1000;
                        a.mainHandler.postDelayed(a.hideRunnable, a.pollInterval);
                    }
                    is.close();
                } catch (Throwable e) {
                    // Any failure, whether network or parse, is printed and the task ends without
                    // retrying.
                    e.printStackTrace();
                }
                return;
            }
            case 3: {
                Application1 a1 = Application1.instance;
                HashMap params = new HashMap();
                // Mode 3 sends the same parameters as mode 2, with action C and the query "?C".
                params.put("action", "C");
                params.put("userid", a.userId);
                params.put("reference", a.pendingToken);
                params.put("store", a.platform);

                URLConnection conn;
                try {
                    String reqStr = a.baseUrl + "/" + a.currentActivity.getString(R.string.app_propty_title) + "?C";
                    URL url = new URL(reqStr);
                    conn = FirebasePerfUrlConnection.instrument(url.openConnection());
                    HttpURLConnection http = (HttpURLConnection) conn;
                    http.setDoInput(true);
                    http.setDoOutput(true);
                    http.setUseCaches(false);
                    http.setConnectTimeout(a.connectTimeout);
                    http.setRequestMethod("POST");
                    OutputStreamWriter os = new OutputStreamWriter(http.getOutputStream());
                    os.write(Application1.buildQuery(params));
                    os.flush();
                    os.close();

                    InputStream is = http.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    OutputStreamWriter osw = new OutputStreamWriter(baos);
                    int ch;
                    while ((ch = is.read()) != -1) osw.write(ch);
                    osw.flush();
                    String result = baos.toString();

                    // "Y" while logged in posts mode 4 unless the dialog has already been shown. A
                    // reply starting with "K" hands the whole reply to BackgroundTask2 mode 3.
                    // Exactly "C" finishes activities whatever loggedIn is, and any other reply
                    // does nothing.
                    if (a.loggedIn && result.equals("Y")) {
                        if (!a.logoutDialogShown) {
                            // Mode 4 builds an AlertDialog, so it is posted to the main looper
                            // rather than run on this thread.
                            Handler h = new Handler(Looper.getMainLooper());
                            h.post(new BackgroundActionTask(a, 4));
                        }
                    } else if (a.loggedIn && result.startsWith("K")) {
                        if (!a.logoutDialogShown) {
                            Handler h = new Handler(Looper.getMainLooper());
                            h.post(new BackgroundTask2(a, result, 3));
                        }
                    } else if (result.equals("C")) {
                        a.finishActivities();
                    }
                    is.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            case 4: {
                Application1 a1 = Application1.instance;
                try {
                    AlertDialog.Builder b = new AlertDialog.Builder(a.currentActivity);
                    // With cancelable off, the back key does not close the dialog; the OK button,
                    // handled by DialogClickListener mode 1, closes it.
                    b.setCancelable(false);
                    b.setMessage("\nYou have been logout\n");
                    b.setPositiveButton("OK", new DialogClickListener(a, 1));
                    b.show();
                    // These flags are set only after show; if building or showing the dialog
                    // throws, they stay as they were and scheduled work is not cancelled.
                    a.logoutDialogShown = true;
                    a.loggedOut = true;
                    a.cancelScheduled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                // Checks whether notifications are enabled and warns if they are not
                Application1 a1 = Application1.instance;
                Context ctx = a.getApplicationContext();
                String status;
                // On API 26 and above the app-level switch is checked first, then two named
                // channels; a channel the manager does not return counts as on. Example: app on
                // and channel_general at IMPORTANCE_NONE gives "OFF_GENERAL" even if channel_alert
                // is also off, because general is tested first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  boolean enabled = NotificationManagerCompat.from(ctx).areNotificationsEnabled();
                  if (enabled) {
                    android.app.NotificationManager nm = (android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                    // A null NotificationManager is reported as "OFF".
                    if (nm != null) {
                        NotificationChannel c = nm.getNotificationChannel("channel_general");
                        NotificationChannel alertChannel = nm.getNotificationChannel("channel_alert");
                        if (c != null && c.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            status = "OFF_GENERAL";
                        } else if (alertChannel != null && alertChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            status = "OFF_ALERT";
                        } else status = "ON";
                    }
                    else status = "OFF";
                  }
                  else status = "OFF";
                }
                else {
                  // Below API 26 there are no channels, so only the app-level switch decides
                  // between ON and OFF.
                  boolean enabled = NotificationManagerCompat.from(ctx).areNotificationsEnabled();
                  if (enabled) status = "ON";
                  else status = "OFF";
                }
                // All three OFF values start with "OFF", so each of them posts BackgroundTask2
                // mode 0 with that status to the main looper; ON posts nothing.
                if (status.startsWith("OFF")) {
                  Handler h = new Handler(Looper.getMainLooper());
                  h.post(new BackgroundTask2(a, status, 0));
                }
                return;
            }
        }
    }
}
