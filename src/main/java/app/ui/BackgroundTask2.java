/*
 * Runs one of three jobs chosen by taskType, reading and updating shared state on Application1.
 * Case 0 asks the user to turn on notifications. Cases 1 and 2 POST value to the server under the
 * field "code" or "menu", retrying while the app is in the foreground. Any other type shows a
 * logout dialog and records the logout time and an error number. Setting app.loggedOut in that
 * last path also ends the retry loops of cases 1 and 2 at their next check. The POST paths block
 * on network I/O and sleep, so they cannot run on Android's main thread, where network access is
 * refused.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import rti.business.Application1;

public final class BackgroundTask2 implements Runnable {
    public final Application1 app;
    public final String value;
    /**
     * Selects the branch in run(): 0 is the notification prompt, 1 posts value as code, 2 posts
     * value as menu, and any other number takes the logout path.
     */
    public final int taskType;

    public BackgroundTask2(Application1 application, String value, int type) {
        this.taskType = type;
        app = application;
        this.value = value;
    }

    @Override
    public final void run() {
        Application1 app = this.app;
        String value = this.value;
        switch (this.taskType) {
            case 0:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(app.currentActivity);
                    builder.setCancelable(false);
                    builder.setMessage("Get the latest headlines/information and Stock Alert." + "\n\nPlease turn on Notifications");
                    // The Allow press goes to DialogChoiceListener with the same value and action
                    // code 0. Cancel has no listener, so it only closes the dialog.
                    builder.setPositiveButton("Allow", new DialogChoiceListener(app, value, 0));
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                // Each pass rebuilds the form fields from current app state, so a retry sends the
                // latest userId, pendingToken and deviceId. The loop ends after a successful
                // request, after a failure while the app is in the background, after an
                // interrupted sleep, or once loggedOut becomes true.
                while(!app.loggedOut) {
                    HashMap map = new HashMap();
                    map.put("userid", app.userId);
                    map.put("code", value);
                    map.put("reference", app.pendingToken);
                    map.put("device", Application1.getDeviceName());
                    map.put("deviceId", app.deviceId);

                    try {
                        // The endpoint path comes from a string resource appended to app.baseUrl.
                        // The connection is wrapped for Firebase Performance monitoring before it
                        // is configured.
                        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(app.baseUrl + '/' + app.getString(2131886249)).openConnection());
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setConnectTimeout(app.connectTimeout);
                        connection.setRequestMethod("POST");
                        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                        // buildQuery turns the map into the request body, and closing the writer
                        // ends the body before the response is requested.
                        writer.write(Application1.buildQuery(map));
                        writer.flush();
                        writer.close();
                        // Asking for the input stream makes the connection complete the exchange
                        // and throws on failure, including an HTTP error status, which sends
                        // control to the retry logic. The response body itself is never read.
                        InputStream inputStream = connection.getInputStream();
                        inputStream.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Wait a bit before resending. The server may be online after the delay
                        if (app.inForeground) {
                            try {
                                // Waits 500 ms, then continue starts the next attempt. A failure
                                // while the app is in the background skips this and falls through
                                // to break.
                                Thread.sleep(500L);
                                continue;
                            } catch (Throwable e1) {
                                // An interrupted sleep reaches the break below, and the request is
                                // given up.
                                e1.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                return;
            case 2:
                // Same request and retry rules as case 1, except that value is sent as "menu" and
                // the endpoint comes from a different string resource.
                while(!app.loggedOut) {
                    HashMap map = new HashMap();
                    map.put("userid", app.userId);
                    map.put("menu", value);
                    map.put("reference", app.pendingToken);
                    map.put("device", Application1.getDeviceName());
                    map.put("deviceId", app.deviceId);

                    try {
                        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(app.baseUrl + '/' + app.getString(2131886248)).openConnection());
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setConnectTimeout(app.connectTimeout);
                        connection.setRequestMethod("POST");
                        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                        writer.write(Application1.buildQuery(map));
                        writer.flush();
                        writer.close();
                        InputStream inputStream = connection.getInputStream();
                        inputStream.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Wait a bit before resending. The server may be online after the delay
                        if (app.inForeground) {
                            try {
                                Thread.sleep(500L);
                                continue;
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                return;
            // The dialog is shown before any state changes, and every step shares one try, so an
            // exception at any step skips all the steps after it.
            default:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(app.currentActivity);
                    builder.setCancelable(false);
                    builder.setMessage("\nYou have been logout\n");
                    builder.setPositiveButton("OK", new DialogClickListener(app, 0));
                    builder.show();

                    app.logoutDialogShown = true;
                    app.loggedOut = true;
                    app.cancelScheduled();

                    // The helper is opened before the two saves and closed after them. Both saves
                    // go to the SharedPreferences file named by a string resource.
                    DatabaseHelper dbHelper = new DatabaseHelper(app.currentActivity, 1);
                    dbHelper.open();

                    Context context = app.currentActivity;
                    SharedPreferences shared = context.getSharedPreferences(context.getString(2131886475), Context.MODE_PRIVATE);

                    // save the current timestamp and error
                    dbHelper.saveLong(shared, app.currentActivity.getString(2131886480), System.currentTimeMillis(), true);

                    // The error number is everything after the first character of value; for
                    // example, "x42" gives 42, while a value of length 0 or 1 saves 0. A
                    // non-numeric suffix throws NumberFormatException, which is caught below after
                    // the timestamp has already been saved.
                    int nErr = 0;
                    if (value.length() > 1)
                        nErr = Integer.parseInt(value.substring(1));
                    dbHelper.saveInt(shared, app.currentActivity.getString(2131886482), nErr, true);
                    dbHelper.close();

                } catch (Exception e){
                    e.printStackTrace();
                }
        }
    }
}
