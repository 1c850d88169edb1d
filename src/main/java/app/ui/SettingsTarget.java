package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import rti.business.Application1;

/**
 * One-off text request for a screen: POSTs the callback's parameters to {@code url} on a background thread
 * and hands the answer text to {@link RequestCallback#handleResponse} on the main thread
 * ({@link RequestCallback#showError} when the request fails).
 */
public final class SettingsTarget {
    private SettingsTarget() {
    }

    public static void fetch(final String url, final RequestCallback callback) {
        if (url.equals("")) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                    conn.setConnectTimeout(Application1.instance.connectTimeout);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("userid", Application1.instance.userId);
                    conn.setRequestMethod("POST");
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(Application1.buildQuery(callback.buildParams()));
                    writer.flush();
                    writer.close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) sb.append(line);
                    reader.close();
                    final String text = sb.toString();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleResponse(text, true);
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.showError("Connection timed out.\nTap here to try again.");
                        }
                    });
                }
            }
        }).start();
    }
}
