package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import rti.business.Application1;
import app.tasks2.FocusRunnable;

public final class RemoteFetchTask implements Runnable {
    public final int mode;
    public final TradeBrokerFragment host;

    public RemoteFetchTask(TradeBrokerFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        TradeBrokerFragment host = this.host;
        switch (mode) {
            case 0:
                host.refresh();
                return;
            default:
                try {
                    URL url = new URL(host.backUrl);
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(Application1.instance.connectTimeout);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String result = reader.readLine();
                    if (!result.equals(""))
                        new Handler(Looper.getMainLooper()).post(new FocusRunnable(host, 18, result));
                    reader.close();
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
