package rti.business;

import android.os.Handler;
import android.os.Looper;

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
            final String result = DataRequest.post(url, parameter);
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
