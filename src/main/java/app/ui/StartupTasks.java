/*
 * Runs the start-up background work for an activity: device and push-token registration with the
 * server, periodic login and token checks, location updates, and an initial sync. The HTTP helpers
 * are static and read user and device values from the application instance, posting them as
 * form-encoded bodies through instrumented connections. checkRegistrations reads stored markers
 * from preferences and starts worker threads only when the current half-day, day or month differs
 * from what was recorded. startSync starts either a delayed timer task or a thread depending on
 * useTimer.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

import androidx.core.content.ContextCompat;
import rti.business.Application1;
import rti.business.R;

public final class StartupTasks {
    public final Activity activity;
    public final LocationManager locationManager;
    public final LocationUpdateListener locationListener;
    public String userKey = "";
    public String gcmKey = "";
    public String apiVersion = "1";
    /**
     * Chooses how startSync runs the sync: true schedules it on a Timer after 500 ms, false starts
     * it at once on a new thread.
     */
    public boolean useTimer = false;

    public StartupTasks(Activity activity) {
        this.activity = activity;
        // The location manager and listener are created once here and reused by every
        // requestLocation call.
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        this.locationListener = new LocationUpdateListener(this);
    }

    /**
     * Posts the device id with the user id as a header and returns the response body as text; on
     * any exception it returns a single space, so callers cannot tell a failure from a one-space
     * reply.
     */
    public static String postDeviceId(String urlStr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", Application1.instance.deviceId);
        String response = " ";
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(Application1.instance.connectTimeout);
            conn.setRequestProperty("userid", Application1.instance.userId);
            conn.setRequestMethod("POST");
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            writer.write(Application1.buildQuery(params));
            writer.flush();
            writer.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            OutputStreamWriter out = new OutputStreamWriter(buf);
            int b;
            // The body is read one byte at a time into an in-memory buffer until end of stream.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            out.flush();
            return buf.toString();
        } catch (Exception e) {
            return response;
        }
    }

    /**
     * Posts the user, device, push token, store and device name; nothing is returned and any error
     * is printed and swallowed.
     */
    public static void sendRegistration(String urlStr, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", Application1.instance.userId);
        params.put("deviceId", Application1.instance.deviceId);
        params.put("Gcmid", token);
        params.put("store", Application1.instance.platform);
        params.put("device", Application1.getDeviceName());
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(Application1.instance.connectTimeout);
            conn.setRequestMethod("POST");
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            writer.write(Application1.buildQuery(params));
            writer.flush();
            writer.close();
            // Opening and closing the response stream sends the request and waits for the reply,
            // whose body is ignored.
            conn.getInputStream().close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void startSync() {
        if (this.useTimer) {
            new Timer().schedule(new DispatchTask(7, this), 500L);
        } else {
            new Thread(new StartupTask(this, 3)).start();
        }
    }

    public final void checkRegistrations() {
        // The StartupTask thread is started before the preference checks and runs independently of
        // them.
        new Thread(new StartupTask(this, 2)).start();
        DatabaseHelper dbHelper = new DatabaseHelper(this.activity, "_check_login");
        dbHelper.open();
        SharedPreferences prefs = this.activity.getSharedPreferences(this.activity.getString(R.string.pref_check), Context.MODE_PRIVATE);
        String loginTime = dbHelper.loadString(prefs, this.activity.getString(R.string.pref_login_time), "");
        dbHelper.close();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        // Both formats use GMT+7, so the day and AM/PM boundaries follow that zone and not the
        // device's own.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        String today = sdf.format(new Date());
        SimpleDateFormat sdfAmPm = new SimpleDateFormat("a", Locale.ENGLISH);
        sdfAmPm.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        String amPm = sdfAmPm.format(new Date());
        // Login check runs at most once per half-day (GMT+7)
        if (!loginTime.equals(today + amPm)) {
            new Thread(new DeferredTask(this, prefs, dbHelper, today, amPm)).start();
        }
        DatabaseHelper dbHelper2 = new DatabaseHelper(this.activity, "_check_fcm");
        dbHelper2.open();
        SharedPreferences prefs2 = this.activity.getSharedPreferences(this.activity.getString(R.string.pref_fcm_reg), Context.MODE_PRIVATE);
        String lastUpdate = dbHelper2.loadString(prefs2, this.activity.getString(R.string.pref_fcm_token_key), "");
        String lastMonth = dbHelper2.loadString(prefs2, this.activity.getString(R.string.pref_check_fcm_token), "");
        dbHelper2.close();
        // Runs again when the day or the month has changed
        boolean monthChanged = !lastMonth.equals(today.substring(0, 6));
        if (!lastUpdate.equals(today) || monthChanged) {
            // monthChanged is passed on so the worker can tell a new month from a new day within
            // the same month.
            new Thread(new QuoteListUpdater(this, monthChanged, dbHelper2, prefs2, today)).start();
        }
    }

    public final void requestLocation() {
        // Returns quietly unless fine location permission is granted (0 is the granted value).
        if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            return;
        }
        if (this.locationManager.isProviderEnabled("network")) {
            // Updates come from the network provider at most every 5000 ms and only after a move
            // of at least one metre.
            this.locationManager.requestLocationUpdates("network", 5000L, 1.0F, this.locationListener);
        }
    }

    public final void fetchFcmToken() {
        UpdateCallback updateCallback = new UpdateCallback(this);
        // The token arrives asynchronously; UpdateCallback receives the completed task and this
        // method returns right away.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(updateCallback);
    }
}
