/*
 * Runs one of four follow-up jobs for a StartupTasks owner, picked by taskId, with payload
 * carrying that job's input string. Job 0 sends a token to several registration endpoints and then
 * schedules a TaskRunnable; job 1 may show a reminder dialog from a "message|version" payload; job
 * 2 posts a pending reference together with a location; any other id shows a blocking dialog and
 * flags the application for shutdown. UpdateCallback starts job 0 on a new thread, and StartupTask
 * posts jobs 1 and 3 to the main looper because they build dialogs.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.task.TaskRunnable;
import rti.business.Application1;

public final class BackgroundTask implements Runnable {
	public final StartupTasks owner;
	public final String payload;
	public final int taskId;

	public BackgroundTask(StartupTasks owner, String payload, int taskId) {
		this.taskId = taskId;
		this.owner = owner;
		this.payload = payload;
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
			default:
				performRun3();
		}
	}

	/**
	 * Sends payload to every base URL under a resource-named path, then to the accounts URL,
	 * calling sendRegistration once per endpoint. The month string (yyyyMM in GMT+7) and a
	 * preferences file go to a TaskRunnable posted to the main looper one second later.
	 */
	private void performRun0() {
		StartupTasks outer = owner;
		Context context;
		String[] urls = Application1.instance.baseUrls;
		int length = urls.length;
		for (int i = 0; i < length; i++) {
			String url = urls[i];
			String fullUrl = url + "/" + outer.activity.getResources().getString(2131886495);
			StartupTasks.sendRegistration(fullUrl, payload);
		}
		String fullUrl2 = Application1.instance.accountsUrl + "/save_fcm_token.jsp";
		StartupTasks.sendRegistration(fullUrl2, payload);
		context = outer.activity;
		DateFormat df = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);
		df.setTimeZone(TimeZone.getTimeZone("GMT+7"));
		String today = df.format(new Date());
		SharedPreferences sp = context.getSharedPreferences(context.getString(2131886435), 0);
		new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(outer, sp, today, 6), 1000L);
	}

	private void performRun1() {
		String data = payload;
		StartupTasks outer = owner;
		Context context = owner.activity;
		try {
			// payload must have the form "message|version". If a part is missing, an
			// ArrayIndexOutOfBoundsException is thrown; the outer catch handles it and nothing is
			// shown.
			String[] parts = data.split("\\|");
			String message = parts[0];
			String version = parts[1];
			SharedPreferences sp = context.getSharedPreferences(context.getString(2131886463), 0);
			String saved = sp.getString(context.getString(rti.business.R.string.settings_reminder_key), "");
			// The saved setting decides. "disable" never shows the dialog, an empty value always
			// shows it, and any other value shows it only when the saved number is lower. Example:
			// saved "3" with version "4" shows it; saved "4" does not. A non-numeric value makes
			// parseInt throw, and the dialog is skipped.
			boolean shouldShow = false;
			boolean hasSaved = !saved.equals("");
			if (!saved.equals("disable")) {
				if (!hasSaved) {
					shouldShow = true;
				} else {
					shouldShow = Integer.parseInt(saved) < Integer.parseInt(version);
				}
			}
			if (shouldShow) {
				try {
					// The dialog cannot be cancelled, so one of the three buttons must be chosen.
					// Each listener receives the same preferences, and No Thanks also gets the
					// version.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(message);
					builder.setCancelable(false);
					builder.setPositiveButton("Rate Now", new ReminderChoiceListener(outer, sp, 0));
					builder.setNeutralButton("No Thanks", new DialogButtonListener(outer, sp, version, 0));
					builder.setNegativeButton("Later", new ReminderChoiceListener(outer, sp, 1));
					builder.show();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Polls until pendingToken is non-empty, then POSTs it as reference with payload as location
	 * and returns once the response arrives. If the token is still empty or the request throws, it
	 * retries every 500 ms, but only while the app is in the foreground; otherwise the loop exits.
	 * An interrupted sleep also ends it.
	 */
	private void performRun2() {
		StartupTasks outer = owner;
		for (;;) {
			if (!Application1.instance.pendingToken.equals("")) {
				HashMap<String, String> params = new HashMap<>();
				params.put("reference", Application1.instance.pendingToken);
				params.put("location", payload);
				try {
					String name = outer.activity.getString(2131886497);
					String url = Application1.instance.baseUrl + "/" + name;
					URL u = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setConnectTimeout(Application1.instance.connectTimeout);
					conn.setRequestProperty("userid", Application1.instance.userId);
					conn.setRequestMethod("POST");
					OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
					String data = Application1.buildQuery(params);
					out.write(data);
					out.flush();
					out.close();
					// Opening and closing the input stream completes the exchange; the response
					// body is never read.
					conn.getInputStream().close();
					return;
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			if (Application1.instance.inForeground) {
				try {
					Thread.sleep((long) 500);
					continue;
				} catch (Throwable t2) {
					t2.printStackTrace();
				}
			}
			return;
		}
	}

	/**
	 * The two flags are set only after show() returns, so an exception while building or showing
	 * the dialog leaves both unset. The device info string goes to the OK listener.
	 */
	private void performRun3() {
		String deviceInfo = payload;
		StartupTasks outer = owner;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(outer.activity);
			builder.setCancelable(false);
			builder.setMessage("This app cannot run on this setup.");
			builder.setPositiveButton("OK", new DialogButtonClickListener(6, deviceInfo));
			builder.show();
			Application1.instance.unsupportedDevice = true;
			Application1.instance.shutdownRequested = true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
