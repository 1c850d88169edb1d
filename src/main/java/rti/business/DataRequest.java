package rti.business;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * POSTs the parameters of a {@link DataResponse} to a URL and hands the JSON answer to it on the
 * UI thread; repeats every {@code timer} milliseconds while {@code running}.
 */
public class DataRequest implements Runnable {
    public volatile boolean running;
    public volatile boolean finish = false;

    private final String url;
    private final DataResponse response;
    private final int timer;
    private volatile boolean cancelled = false;
    private Thread thread;

    private DataRequest(String url, DataResponse response, int timer, boolean running) {
        this.url = url;
        this.response = response;
        this.timer = timer;
        this.running = running;
    }

    public static DataRequest newInstance(String url, DataResponse response, int timer, boolean running) {
        DataRequest request = new DataRequest(url, response, timer, running);
        if (url.equals("")) {
            request.finish = true;
        } else {
            request.thread = new Thread(request);
            request.thread.start();
        }
        return request;
    }

    /** One POST of the parameters; the answer as UTF-8 text. */
    static String post(String url, HashMap<String, String> parameter) throws IOException {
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
        return out.toString("UTF-8");
    }

    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        finish = true;
        if (mayInterrupt && thread != null) thread.interrupt();
    }

    @Override
    public void run() {
        boolean firstRequest = true;
        Handler handler = new Handler(Looper.getMainLooper());
        while (!cancelled) {
            try {
                final String result = post(url, response.getParameter());
                final boolean refresh = running && !firstRequest;
                firstRequest = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) response.displayResult(result, refresh);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) response.requestError("Connection failed.\nTap here to try again.");
                    }
                });
            }

            if (!running || cancelled) break;
            try {
                Thread.sleep(timer);
            } catch (InterruptedException e) {
                break;
            }
        }
        finish = true;
    }
}
