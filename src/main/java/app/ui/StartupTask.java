/*
 * Runs startup jobs for a StartupTasks owner, chosen by taskId. Job 2 POSTs device, network and
 * location details, stores the five-field reply on the owner and in Application1, then posts
 * either the blocking dialog or job 4. Job 3 checks the stored version fields: a version other
 * than 5.6.2 on a new enough OS posts job 0, the update dialog, while 5.6.2 starts job 1, the
 * rating check, on a new thread. Job 4 restarts two delayed callbacks and, when fine location is
 * granted, runs a location settings check whose result reaches UpdateCallback.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import androidx.core.content.ContextCompat;
import rti.business.Application1;

public final class StartupTask implements Runnable {
	public final StartupTasks owner;
	public final int taskId;

	public StartupTask(StartupTasks owner, int taskId) {
		this.taskId = taskId;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (taskId) {
			case 0:
				performRun0();
				return;
			case 1:
				performRun1();
				return;
			case 2:
				performRun2();
				return;
			case 3:
				performRun3();
				return;
			default:
				performRun4();
				return;
		}
	}

	private void performRun0() {
		StartupTasks outer = owner;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(outer.activity);
			builder.setCancelable(false);
			builder.setTitle("Update");
			// userKey holds the version text taken from job 2's reply.
			builder.setMessage("\nNew Version " + outer.userKey + " is available. Update Now?\n");
			// Update mode "0" installs a BackKeyListener and offers no Cancel button; mode "1"
			// adds Cancel; any other value gets neither.
			if (outer.apiVersion.equals("0")) {
				builder.setOnKeyListener(new BackKeyListener(outer));
			}
			builder.setPositiveButton("Update", new DialogButtonClickListener(7, outer));
			if (outer.apiVersion.equals("1")) {
				builder.setNegativeButton("Cancel", new DismissDialogListener(8));
			}
			builder.show();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void performRun1() {
		StartupTasks outer = owner;
		try {
			// Plain GET. The whole body is read byte by byte and decoded as UTF-8. A single space
			// means no reminder; anything else goes to BackgroundTask job 1 on the main looper,
			// which expects "message|version".
			URL url = new URL(Application1.instance.baseUrl + "/check_rating_android2.jsp");
			HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			connection.setConnectTimeout(Application1.instance.connectTimeout);
			InputStream stream = connection.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for (;;) {
				int b = stream.read();
				if (b == -1) {
					break;
				}
				baos.write(b);
			}
			String result = baos.toString("UTF-8");
			if (!result.equals(" ")) {
				new Handler(Looper.getMainLooper()).post(new BackgroundTask(outer, result, 1));
			}
			stream.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void performRun2() {
		StartupTasks outer = owner;
		Activity activity = outer.activity;
		for (;;) {
			// Each attempt rebuilds the request from current values. The loop repeats only when
			// the request throws and the app is still in the foreground, with a 500 ms pause
			// between tries.
			String deviceId = Application1.instance.deviceId;
			String deviceName = Application1.getDeviceName();
			String osVersion = Build.VERSION.RELEASE;
			String networkName = "";
			try {
				// The network name is the active network's type, with the subtype appended for
				// mobile, for example "MOBILE (LTE)". Any failure leaves it empty.
				ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null) {
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					if (activeNetwork != null) {
						networkName = activeNetwork.getTypeName();
						if (activeNetwork.getTypeName().equalsIgnoreCase("MOBILE")) {
							networkName = networkName + " (" + activeNetwork.getSubtypeName() + ")";
						}
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Uses the display name of the country code. If the platform has none, the raw code is
			// sent instead.
			String locale = new Locale("", Application1.instance.countryCode).getDisplayCountry();
			if (locale.equals("")) {
				locale = Application1.instance.countryCode;
			}
			boolean continueOuter = true;
			// useTimer stays true while the request is in flight and is cleared only after a reply
			// is handled, so a failed attempt leaves it set.
			outer.useTimer = true;
			HashMap<String, String> params = new HashMap<>();
			params.put("userid", Application1.instance.userId);
			params.put("device", deviceName);
			params.put("osVer", osVersion);
			params.put("appVer", "5.6.2");
			params.put("network", networkName);
			params.put("location", locale);
			params.put("deviceId", deviceId);
			params.put("store", Application1.instance.platform);
			params.put("t", System.currentTimeMillis() + "");
			// Added as rkq only when this system property exists.
			String flag = System.getProperties().getProperty("ro.kernel.qemu");
			if (flag != null) {
				params.put("rkq", flag);
			}
			String deviceInfo4 = "";
			try {
				// Build fields are joined with "|". The same string is later passed to the
				// blocking dialog.
				String deviceInfo = "BOARD: " + Build.BOARD + "|BRAND: " + Build.BRAND + "|DEVICE: " + Build.DEVICE + "|DISPLAY: " + Build.DISPLAY;
				String deviceInfo2 = deviceInfo + "|FINGERPRINT: " + Build.FINGERPRINT + "|HARDWARE: " + Build.HARDWARE + "|HOST: " + Build.HOST;
				String deviceInfo3 = deviceInfo2 + "|ID: " + Build.ID + "|MANUFACTURER: " + Build.MANUFACTURER + "|MODEL: " + Build.MODEL;
				deviceInfo4 = deviceInfo3 + "|PRODUCT: " + Build.PRODUCT;
				try {
					params.put("deviceInfo", deviceInfo4);
				} catch (Exception e) {
				}
			} catch (Exception e2) {
			}
			try {
				// The endpoint name comes from one of two string resources, chosen by whether the
				// platform is Huawei.
				URL url = new URL(Application1.instance.baseUrl + "/" + activity.getString(Application1.instance.platform.equals("Huawei") ? 2131886251 : 2131886250));
				HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setConnectTimeout(Application1.instance.connectTimeout);
				connection.setRequestMethod("POST");
				OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
				writer.write(Application1.buildQuery(params));
				writer.flush();
				writer.close();
				InputStream stream = connection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				OutputStreamWriter writer2 = new OutputStreamWriter(baos);
				for (;;) {
					int b = stream.read();
					if (b == -1) {
						break;
					}
					writer2.write(b);
				}
				writer2.flush();
				String response = baos.toString();
				// Defaults are written before parsing. A reply without exactly five fields
				// therefore leaves empty version fields, update mode "1", an empty pending token
				// and not blocked.
				outer.userKey = "";
				outer.gcmKey = "";
				outer.apiVersion = "1";
				Application1.instance.pendingToken = "";
				boolean parsed = false;
				// Response: version|minimum OS|update mode|reference|blocked
				String[] parts = response.split("\\|");
				if (parts.length == 5) {
					outer.userKey = parts[0];
					outer.gcmKey = parts[1];
					outer.apiVersion = parts[2];
					Application1.instance.pendingToken = parts[3];
					parsed = Boolean.parseBoolean(parts[4]);
				}
				// A true fifth field shows the blocking dialog after one second; otherwise job 4
				// runs on the main looper.
				if (parsed) {
					new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask(outer, deviceInfo4, 3), 1000L);
				} else {
					new Handler(Looper.getMainLooper()).post(new StartupTask(outer, 4));
				}
				outer.useTimer = false;
				stream.close();
				continueOuter = false;
			} catch (Throwable t2) {
				t2.printStackTrace();
			}
			if (continueOuter) {
				if (Application1.instance.inForeground) {
					try {
						Thread.sleep(500L);
						continue;
					} catch (Throwable t3) {
						t3.printStackTrace();
						return;
					}
				}
				return;
			} else {
				return;
			}
		}
	}

	private void performRun3() {
		StartupTasks outer = owner;
		// Proceeds only when userKey is a dotted number such as 5.7 or 5.7.1 and gcmKey is
		// non-empty.
		if (!outer.userKey.equals("") && outer.userKey.matches("^\\d+(\\.\\d+)*$") && !outer.gcmKey.equals("")) {
			if (!outer.userKey.equals("5.6.2")) {
				// Compare only major.minor of the device and the required OS version
				int i = 0;
				int osDots = 0;
				String osver = Build.VERSION.RELEASE;
				while (true) {
					if (i >= osver.length()) {
						break;
					}
					if (osver.charAt(i) == '.') {
						osDots = osDots + 1;
					}
					i++;
				}
				// Example: RELEASE "10.0.1" has two dots and becomes "10.0"; "11" has none and is
				// kept, so parseDouble sees at most one dot.
				if (osDots > 1) {
					osver = osver.substring(0, osver.indexOf(".", osver.indexOf(".") + 1));
				}
				int minDots = 0;

				int j = 0;
				while (j < outer.gcmKey.length()) {
					if (outer.gcmKey.charAt(j) == '.') {
						minDots = minDots + 1;
					}
					j = j + 1;
				}
				String minOsVersion = outer.gcmKey;
				if (minDots > 1) {
					minOsVersion = minOsVersion.substring(0, minOsVersion.indexOf(".", minOsVersion.indexOf(".") + 1));
				}
				// Example: a minimum of "8.1" against device "10.0" gives 8.1 <= 10.0, so the
				// update dialog is posted. A higher minimum shows nothing.
				if (Double.parseDouble(minOsVersion) <= Double.parseDouble(osver)) {
					new Handler(Looper.getMainLooper()).post(new StartupTask(outer, 0));
				}
			} else {
				// The version matches the app's own, so the rating check starts on a separate
				// thread because it does network I/O.
				new Thread(new StartupTask(outer, 1)).start();
			}
		}
	}

	private void performRun4() {
		StartupTasks outer = owner;
		// Calling removeCallbacks before each postDelayed keeps at most one pending run of each
		// runnable, due ten seconds from now.
		Application1.instance.refreshing = true;
		Application1.instance.mainHandler.removeCallbacks(Application1.instance.hideRunnable);
		Application1.instance.mainHandler.postDelayed(Application1.instance.hideRunnable, 10000L);
		Application1.instance.timerHandler.removeCallbacks(Application1.instance.timerRunnable);
		Application1.instance.timerHandler.postDelayed(Application1.instance.timerRunnable, 10000L);
		Application1.instance.locationStarted = false;
		Context context = outer.activity;
		// 0 is PERMISSION_GRANTED. Without fine location, the check is skipped.
		if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
			DatabaseHelper dbHelper = new DatabaseHelper(context, "_check_gps_on");
			dbHelper.open();
			SharedPreferences sp = context.getSharedPreferences(context.getString(2131886433), 0);
			String lastDate = dbHelper.loadString(sp, context.getString(2131886433), "");
			DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
			df.setTimeZone(TimeZone.getTimeZone("GMT+7"));
			String today = df.format(new Date());
			// first is true on the first run of each GMT+7 calendar day, compared with the stored
			// date. Today's date is saved at once, so later runs on the same day get false.
			boolean first = !lastDate.equals(today);
			dbHelper.saveString(sp, context.getString(2131886433), today, true);
			dbHelper.close();
			LocationHelper helper = new LocationHelper(context, first);
			// UpdateCallback.onResult requests location only when the check reports true.
			helper.checkLocationSettings(new UpdateCallback(outer));
		}
	}
}
