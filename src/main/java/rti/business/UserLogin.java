/*
 * Logs the device in on a background thread and posts device details to the login endpoint. The
 * reply is split into a version, an update mode, a pending session token and an FCM flag. The
 * version and mode go into this object's fields, the token into the Application1 singleton, and
 * the session poller UserLoginControl is then started on the main thread. checkNewVersion runs on
 * its own thread, waits on isRunning until that login has been handled, then shows an update
 * dialog or, when the server version matches this build, a rating prompt fetched separately. Call
 * execute before checkNewVersion so there is a result to wait for.
 */
package rti.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserLogin {
    private Activity activity;
    /**
     * Version string from the last login response. It stays empty until a response with four
     * fields arrives, and checkNewVersion does nothing while it is empty.
     */
    private String newVersion = "";
    /**
     * Update-dialog mode from the login response: "1" adds a Cancel button, "0" makes the back key
     * close the dialog and finish the activity, and any other value leaves only the Update button.
     */
    private String newVersionCancel = "1";
    /**
     * True from the start of a login attempt until its response has been handled. checkNewVersion
     * polls it so that it reads the version fields only after they are written.
     */
    private boolean isRunning = false;

    public UserLogin (Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the login request on a new thread and returns at once; failed attempts repeat once per
     * second while the app is in the foreground.
     */
    public void execute() {
        Thread thread  = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean error;
                while (true) {
                    error = false;
                    // Device details are re-read on each pass, so a retry after a network change
                    // reports the current connection.
                    final String device_id = Application1.getInstance().deviceId;
                    final String device = getDeviceName();
                    final String osVer = Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
                    // Sent as appVer; it must stay equal to the "4.3" that checkNewVersion
                    // compares the server version against.
                    final String appVer = "4.3";
                    final String network = getNetworkConnection();
                    isRunning = true;

                    try {
                        HashMap<String, String> parameter = new HashMap<>();
                        parameter.put("userid", Application1.getInstance().user_account);
                        parameter.put("device", device);
                        parameter.put("osVer", osVer);
                        parameter.put("appVer", appVer);
                        parameter.put("network", network);
                        parameter.put("deviceId", device_id);
                        parameter.put("store", Application1.getInstance().platform);

                        // The endpoint path is the R.string.login resource appended to the base
                        // URL.
                        URL url = new URL(Application1.getInstance().baseUrl + "/" + activity.getString(R.string.login));
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setConnectTimeout(Application1.getInstance().connectTimeout);
                        conn.setRequestMethod("POST");

                        // The body is form-encoded by getPostDataString, and closing the writer
                        // ends it before the response is read.
                        OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                        writer.write(getPostDataString(parameter));
                        writer.flush();
                        writer.close();

                        //get data
                        InputStream in = conn.getInputStream();
                        // Bytes are copied one at a time through a writer into memory, then
                        // decoded with the platform default charset.
                        ByteArrayOutputStream streamWriter = new ByteArrayOutputStream();
                        OutputStreamWriter streamReader = new OutputStreamWriter(streamWriter);
                        int i;
                        while ((i = in.read()) != -1) {
                            streamReader.write(i);
                        }
                        streamReader.flush();

                        String response = new String(streamWriter.toByteArray());
                        // Reset before parsing, so a reply that does not split into four fields
                        // gives no version prompt, cancellable mode "1" and an empty pending
                        // token.
                        newVersion = "";
                        newVersionCancel = "1";
                        Application1.getInstance().pendingToken = "";


                        // The expected form is version|cancelFlag|pendingToken|fcmFlag. For
                        // example "4.4|0|abc|T" sets newVersion "4.4", mode "0", token "abc" and
                        // starts FCM registration. Because split drops trailing empty fields,
                        // "4.4|0|abc|" yields three parts and is ignored whole.
                        String[] spRes = response.split("\\|");
                        if (spRes.length == 4) {
                            newVersion = spRes[0];
                            newVersionCancel = spRes[1];
                            Application1.getInstance().pendingToken = spRes[2];
                            // Only an exact "T" asks for the Firebase instance token. The listener
                            // runs later, and a failed task or a null result sends nothing.
                            if (spRes[3].equals("T")) {
                                FirebaseInstanceId.getInstance().getInstanceId()
                                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                            @Override
                                            public void onComplete(Task<InstanceIdResult> task) {
                                                if (!task.isSuccessful()) {
                                                    return;
                                                }
                                                InstanceIdResult result = task.getResult();
                                                if (result!=null) {
                                                    String token = result.getToken();
                                                    sendFCMTokenToServer(token);
                                                }
                                            }
                                        });
                            }
                        }

                        // The poller is created on the main thread because UserLoginControl builds
                        // its Handler on the constructing thread's looper. This happens after
                        // every successful response, whether or not it parsed.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Application1.getInstance().loginControl = new UserLoginControl(activity);
                                Application1.getInstance().loginControl.start();
                            }
                        });
                        // Cleared only after the fields are set and the poller is posted, which
                        // releases any waiting checkNewVersion.
                        isRunning = false;

                        //close connection
                        in.close();

                    } catch (Throwable e) {
                        // Any failure, such as a timeout or an HTTP error status that makes
                        // getInputStream throw, marks this attempt for retry.
                        e.printStackTrace();
                        error = true;
                    }

                    if (error) {
                        // Retries every second only while the app is in the foreground. In the
                        // background, or if the sleep is interrupted, the loop ends after this
                        // failed attempt.
                        if (Application1.getInstance().inForeground) {
                            try {
                                Thread.sleep(1000);
                                continue;
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Reached after a successful attempt or when giving up.
                    break;
                }
            }
        });
        thread.start();
    }

    /**
     * Posts the device id and the FCM token to the R.string.regGcm endpoint on its own thread. The
     * reply is read and discarded, and failures are only logged.
     */
    private void sendFCMTokenToServer(final String token) {
        Thread thread  = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> parameter = new HashMap<>();
                    parameter.put("deviceId", Application1.getInstance().deviceId);
                    parameter.put("Gcmid", token);

                    URL url = new URL(Application1.getInstance().baseUrl + "/" + activity.getResources().getString(R.string.regGcm));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(Application1.getInstance().connectTimeout);
                    conn.setRequestMethod("POST");

                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(getPostDataString(parameter));
                    writer.flush();
                    writer.close();

                    //get data
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream streamWriter = new ByteArrayOutputStream();
                    OutputStreamWriter streamReader = new OutputStreamWriter(streamWriter);
                    int i;
                    while ((i = in.read()) != -1) {
                        streamReader.write(i);
                    }
                    streamReader.flush();
                    in.close();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Waits on a new thread for a running login to finish, then shows the update dialog or, when
     * the server version equals this build's, moves on to the rating prompt. If execute has not
     * yet set isRunning, newVersion is still empty and the check ends at once.
     */
    public void checkNewVersion() {
        Thread thread  = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 200 ms, since this flag is the only signal shared with the login
                // thread.
                while(isRunning) {
                    try {
                        Thread.sleep(200);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (newVersion.equals("")) return;
                // Only dotted numbers pass, such as "4.4" or "10.0.1"; "4.4b" or "v4" skip both
                // the update and the rating prompts.
                if (!newVersion.matches("^\\d+(\\.\\d+)*$")) return;

                // This is a plain string comparison, so "4.30" or an older "4.2" still leads to
                // the update dialog.
                if (!newVersion.equals("4.3")) {
                    // The dialog is built and shown on the main thread through this handler.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                                alert.setCancelable(false);
                                alert.setTitle("Update");
                                alert.setMessage("\nNew Version " + newVersion + " is available. Update Now?\n");

                                // In mode "0" the back key closes the dialog and finishes the
                                // activity, while returning true for every other key consumes it
                                // so it does nothing.
                                if (newVersionCancel.equals("0")) {
                                    alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                dialog.dismiss();

                                                // exit application
                                                activity.finish();
                                                return false;
                                            }
                                            return true;
                                        }
                                    });
                                }

                                // Update opens the store page through ActionMenu.RateAppAction.
                                alert.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        //go to market
                                        ActionMenu action = new ActionMenu(activity);
                                        action.RateAppAction();
                                    }
                                });

                                // Only "1" adds Cancel. With "0" or any other value the dialog
                                // cannot be cancelled and offers just Update.
                                if (newVersionCancel.equals("1")) {
                                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }

                                alert.show();

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else {
                    checkRating();
                }
            }
        });
        thread.start();
    }

    /**
     * Builds an application/x-www-form-urlencoded body by joining URL-encoded key=value pairs with
     * "&", so {"a b": "x&y"} gives "a+b=x%26y". Pair order follows HashMap iteration, not
     * insertion order. A null key or value makes the encoding throw.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else {
                result.append("&");
            }

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Fetches the rating prompt with a GET to a fixed path. Unless the body is exactly one space,
     * it hands the text to showRating on the main thread.
     */
    private void checkRating() {
        Thread thread  = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Application1.getInstance().baseUrl + "/rtibusiness/check_rating_android2.jsp");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(Application1.getInstance().connectTimeout);

                    //get data
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream streamWriter = new ByteArrayOutputStream();
                    int i;
                    while ((i = in.read()) != -1) {
                        streamWriter.write(i);
                    }

                    // Decoded as UTF-8 here, whereas the login replies use the default charset.
                    final String result = new String(streamWriter.toByteArray(), "UTF-8");
                    if(!result.equals(" ")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRating(result);
                            }
                        });
                    }

                    //close connection
                    in.close();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Expects "message|expireLevel", such as "Rate us?|5". A missing second field or a non-numeric
     * stored value or level throws and is logged, and no dialog appears.
     */
    private void showRating(String result) {
        try {
            String[] rat = result.split("\\|");
            final String message = rat[0];
            final String expire = rat[1];

            final SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.prefs_rating), Context.MODE_PRIVATE);
            String prefsRating = prefs.getString(activity.getString(R.string.prefs_rating_status), "");

            // Passes for an empty status and for any value other than "disable".
            if (prefsRating.equals("") || !prefsRating.equals("disable")) {
                // A stored "3" against expire "5" gives 3 < 5, so the prompt shows. A stored "5"
                // or higher hides it until the server sends a higher level.
                if (prefsRating.equals("") || Integer.parseInt(prefsRating) < Integer.parseInt(expire)) {
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setMessage(message);
                        alert.setCancelable(false);

                        // Rate Now stores "disable", so the prompt never shows again, and then
                        // opens the store page.
                        alert.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(activity.getString(R.string.prefs_rating_status), "disable");
                                editor.apply();

                                //go to market
                                ActionMenu action = new ActionMenu(activity);
                                action.RateAppAction();
                            }
                        });

                        // No Thanks stores the current level, which hides the prompt until a
                        // larger expire value arrives.
                        alert.setNeutralButton("No Thanks", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(activity.getString(R.string.prefs_rating_status), expire);
                                editor.apply();
                            }
                        });

                        // Later clears the status, so the next check shows the prompt again.
                        alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(activity.getString(R.string.prefs_rating_status), "");
                                editor.apply();
                            }
                        });

                        alert.show();

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Avoids repeating the maker's name. Manufacturer "xyz" with model "Phone 1" gives "Xyz Phone
     * 1", while model "XYZ Phone 1" already starts with the maker and is returned as is.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.toUpperCase().startsWith(manufacturer.toUpperCase()))
            return capitalize(model);
        else
            return capitalize(manufacturer) + " " + model;
    }

    /**
     * Upper-cases only the first character; null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0)
            return "";

        char first = s.charAt(0);
        if (Character.isUpperCase(first))
            return s;
        else
            return Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * Reports the active network type, adding the subtype for mobile, such as "MOBILE (LTE)" or
     * "WIFI". It returns "" when there is no active network or the lookup fails.
     */
    private String getNetworkConnection() {
        String networkStatus = "";
        try {
            ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo netInfo = connManager.getActiveNetworkInfo();
                if (netInfo != null) {
                    networkStatus = netInfo.getTypeName();
                    if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                        networkStatus += " (" + netInfo.getSubtypeName() + ")";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkStatus;
    }

}
