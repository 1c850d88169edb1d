package rti.business;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * POSTs the given parameters once to a URL; the answer, if anyone waits for it, goes to the
 * {@link DataResponse} on the UI thread.
 */
public class DataRequestOnce implements Runnable {
    private final String url;
    private final DataResponse response;
    private final HashMap<String, String> parameter;

    private DataRequestOnce(String url, DataResponse response, HashMap<String, String> parameter) {
        this.url = url;
        this.response = response;
        this.parameter = parameter;
    }

    public static DataRequestOnce newInstance(String url, DataResponse response, HashMap<String, String> parameter) {
        DataRequestOnce request = new DataRequestOnce(url, response, parameter);
        if (!url.equals("")) new Thread(request).start();
        return request;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(Application1.getInstance().connectTimeout);
            conn.setRequestMethod("POST");

            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            writer.write(Application1.buildQuery(parameter));
            writer.flush();
            writer.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i;
            while ((i = in.read()) != -1) {
                out.write(i);
            }
            in.close();

            final String result = out.toString("UTF-8");
            if (response != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.displayResult(result, false);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (response != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.requestError("Connection failed.\nTap here to try again.");
                    }
                });
            }
        }
    }
}
