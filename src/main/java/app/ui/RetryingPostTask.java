/*
 * Runnable that POSTs a handler's parameters to a URL on its own thread and retries after
 * interrupted I/O. In repeating mode it fetches again every maxResponseTime ms, or sooner when
 * retry() wakes it. The thread holds this object's monitor for its whole run and releases it only
 * inside wait(), so retry() from another thread blocks until the loop is waiting. fetch() returns
 * true only after setting errorMessage; that ends the loop and posts a DelayedAction to the main
 * thread.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataInputStream;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.task.DelayedAction;
import rti.business.Application1;

public final class RetryingPostTask implements Runnable {
    public final ResponseHandler listener;
    public final String url;
    public int maxResponseTime;
    /**
     * Counts consecutive failed attempts and is reset to 0 only after a delivered response, so a
     * count already at the limit makes later fetches stop at once.
     */
    public int retryCount;
    public boolean repeating;
    public boolean finished = false;
    public boolean cancelled = false;
    /**
     * Last non-empty set-cookie value, sent back on later requests.
     */
    public String cookie = null;
    public String errorMessage = "";
    /**
     * Cleared after the first delivered response, so later deliveries in repeating mode pass true
     * as the handler's last argument.
     */
    public boolean firstRequest = true;

    public RetryingPostTask(int timeoutMs, ResponseHandler listener, String url, boolean repeating) {
        this.url = url;
        this.listener = listener;
        this.maxResponseTime = timeoutMs;
        this.repeating = repeating;
        this.retryCount = 0;
        listener.reset();
        // An empty URL starts no thread, which leaves finished false.
        if (!url.equals("")) {
            new Thread(this).start();
        }
    }

    public synchronized void retry() {
        try {
            // While repeating, the run loop waits on this monitor and notify wakes it to fetch
            // early; otherwise the fetch runs on the caller's thread.
            if (repeating) {
                notify();
                return;
            }
            if (!url.equals(""))
                fetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean fetch() {
        errorMessage = "";
        boolean wifi = false, mobile = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) Application1.instance.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifi = true;
                }

                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobile = true;
                }
            }
        } catch (Exception e) {
            // connectivity state unavailable
        }

        // Only Wi-Fi and mobile count as connected; any other network type, no active network or a
        // failed lookup all produce the offline message.
        if (!wifi && !mobile) {
            errorMessage = "Please check your internet\nconnection. Tap here to try\nagain.";
            return true;
        }

        while (true) {
            // With a limit of 3, three interrupted attempts arrive here with retryCount 3. A
            // non-repeating task then returns false with no message, while a repeating one sets
            // the timeout message.
            if (retryCount >= Application1.instance.retryCount) {
                if (!repeating) return false;
                errorMessage = "Connection timed out.\nTap here to try again.";
                return true;
            }

            try {
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setConnectTimeout(Application1.instance.connectTimeout);

                conn.setRequestProperty("st", Application1.instance.premiumGate && Application1.instance.subscribed ? "0" : "1");
                conn.setRequestProperty("userid", Application1.instance.userId);
                // auth carries the current time in milliseconds, Base64-encoded without line
                // breaks.
                conn.setRequestProperty("auth", Base64.encodeToString(("" + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP));
                conn.setRequestProperty("di", Application1.instance.generateToken());
                if (cookie != null && !cookie.isEmpty())
                    conn.setRequestProperty("Cookie", cookie);

                conn.setRequestMethod("POST");
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(Application1.buildQuery(listener.buildParams()));

                writer.flush();
                writer.close();

                String cookie = conn.getHeaderField("set-cookie");
                if (cookie != null && !cookie.isEmpty()) this.cookie = cookie;
                DataInputStream in = new DataInputStream(conn.getInputStream());
                // A cancelled task still completes the request but hands the stream to no one.
                if (!cancelled) {
                    listener.handleStream(this, in, repeating && !firstRequest);
                    if (firstRequest) firstRequest = false;
                }

                retryCount = 0;
                break;
            } catch (InterruptedIOException e) {
                // retried, counting toward the limit
                retryCount = retryCount + 1;

                try {
                    Thread.sleep(500);
                } catch (Exception ee) {
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // A non-repeating task gives up on the first error that is not interrupted I/O.
                if (!repeating) break;
                retryCount = retryCount + 1;

                try {
                    Thread.sleep(500);
                } catch (Exception ee) {
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        boolean complete;
        synchronized (this) {
            complete = fetch();
            while (true) {
                if (complete) break;
                if (Application1.instance.shutdownRequested || !Application1.instance.inForeground)
                    break;

                // Wait to be woken up and refetch while repeating
                while (true) {
                    if (!repeating) break;
                    if (Application1.instance.shutdownRequested || !Application1.instance.inForeground)
                        break;

                    try {
                        wait(maxResponseTime);
                    } catch (Throwable e) {
                    }

                    // If the task is cancelled while repeating is still true, this break returns
                    // to the outer loop, which waits again instead of exiting.
                    if (cancelled) break;

                    if (repeating)
                        complete = fetch();
                    if (complete) break;
                }

                finished = true;
                if (!repeating) break;
            }

            finished = true;
            // complete is true only after fetch set errorMessage, so the main-thread action runs
            // only for offline or timed-out outcomes.
            if (complete && listener != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new DelayedAction(14, this));
            }
        }
    }
}
