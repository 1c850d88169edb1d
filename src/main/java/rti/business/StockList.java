/*
 * Downloads the stock code list on a background thread and rebuilds the shared code-to-name cache
 * on Application1 from it. run fetches a JSON array from the base URL plus a path taken from
 * string resources, stores each CODE and NAME pair in the cache and then sets symbolsLoaded. A
 * SplashScreenActivity host is told through StockListFinish both when the load works and when it
 * fails. Any other host gets a new attempt every second for as long as the app is in the
 * foreground.
 */
package rti.business;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockList extends Thread {

    private Activity activity;
    /**
     * Milliseconds passed to setConnectTimeout; only connecting is bounded, because no read
     * timeout is set here.
     */
    private int connect_timeout;

    public StockList(Activity activity, int connect_timeout) {
        this.activity = activity;
        this.connect_timeout = connect_timeout;
    }

    public void run() {
        boolean retry = true;
        while (retry) {
            retry = false;
            boolean error = false;
            try {
                InputStream in;
                URL url = new URL(Application1.getInstance().baseUrl + "/" + activity.getString(R.string.stock_list));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setUseCaches(false);
                conn.setConnectTimeout(connect_timeout);
                in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int i;
                // Reads one byte at a time until end of stream; the collected bytes are then
                // decoded with the platform default charset.
                while ((i = in.read()) != -1) {
                    out.write(i);
                }
                String result = new String(out.toByteArray());
                // The cache is emptied before parsing, so a malformed response leaves only the
                // entries stored before the failure, and symbolsLoaded is not set.
                Application1.getInstance().cache.clear();
                final JSONArray arr = new JSONArray(result);
                for (int index = 0; index < arr.length(); index ++) {
                    final JSONObject orderData = arr.getJSONObject(index);
                    String code = orderData.getString("CODE");
                    String name = orderData.getString("NAME");
                    Application1.getInstance().cache.put(code, name);
                }
                Application1.getInstance().symbolsLoaded = true;

                if (activity instanceof SplashScreenActivity) {
                    ((SplashScreenActivity) activity).StockListFinish(activity);
                }
                in.close();
            } catch (Throwable e) {
                error = true;
                e.printStackTrace();
            }

            if (error) {
                if (activity instanceof SplashScreenActivity) {
                    ((SplashScreenActivity) activity).StockListFinish(activity);
                } else if (Application1.getInstance().inForeground) {
                    // Retry after a second while an activity is still running
                    try {
                        // If the sleep is interrupted, retry stays false and the thread ends.
                        Thread.sleep(1 * 1000);
                        retry = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
