/*
 * Runs one of two jobs, chosen by which constructor was used. The purchase constructor (mode 0)
 * posts the purchase token, user id, status, action, currency and price to purchase_email_go.jsp.
 * It retries every 500 ms while the app is in the foreground, then schedules one of three timer
 * tasks one second later based on the reply. The StartupTasks constructor (mode 1) reacts to a
 * failed status for some actions, then stores currency plus price under the login-time preference.
 * The Object fields are cast back to whatever type each mode stored in them.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Timer;

import notice.MessageRunnable;
import rti.business.Application1;
import rti.business.R;
import rti.business.user.DeleteAccountActivity;

public final class PurchaseEmailTask implements Runnable {
    public final Object context;
    /**
     * Holds the Purchase in mode 0 and the DatabaseHelper in mode 1.
     */
    public final Object payload;
    /**
     * Holds the PurchaseListener in mode 0 and the SharedPreferences in mode 1.
     */
    public final Object prefs;
    public final String status;
    public final String action;
    public final String currency;
    public final String price;
    public final int mode;

    public PurchaseEmailTask(StartupTasks startup, String status, String action, DatabaseHelper prefsHelper, SharedPreferences prefs, String currency, String price) {
        this.mode = 1;
        this.context = startup;
        this.status = status;
        this.action = action;
        this.payload = prefsHelper;
        this.prefs = prefs;
        this.currency = currency;
        this.price = price;
    }

    public PurchaseEmailTask(Application1 app, Purchase purchase, String status, String action, String currency, String price, subscription.PurchaseListener listener) {
        this.mode = 0;
        this.context = app;
        this.payload = purchase;
        this.status = status;
        this.action = action;
        this.currency = currency;
        this.price = price;
        this.prefs = listener;
    }

    @Override
    public final void run() {
        Object ctx = this.context;
        Object payloadObj = this.payload;
        Object prefsObj = this.prefs;
        switch (mode) {
            case 0: {
                Application1 instance = Application1.instance;
                Application1 app = (Application1) ctx;
                String code = "";
                // Starts true so that the first pass through the loop sends the request.
                boolean isNetworkError = true;
                // Sends the request again after a failure while retrying is enabled
                while (true) {
                    if (isNetworkError) {
                        Application1 a = app;
                        Purchase purchase = (Purchase) payloadObj;
                        String st = this.status;
                        String ac = this.action;
                        String cur = this.currency;
                        String pr = this.price;
                        // Cleared before sending; only a thrown exception sets it again.
                        isNetworkError = false;
                        HashMap params = new HashMap();
                        String token = purchase.getPurchaseToken();
                        params.put("pT", token);
                        params.put("e", a.userId);
                        params.put("p", st);
                        params.put("a", ac);
                        params.put("cur", cur);
                        params.put("prc", pr);
                        try {
                            URLConnection conn;
                            HttpURLConnection http;
                            String reqStr = a.accountsUrl + "/purchase_email_go.jsp";
                            URL url = new URL(reqStr);
                            conn = FirebasePerfUrlConnection.instrument(url.openConnection());
                            http = (HttpURLConnection) conn;
                            http.setDoInput(true);
                            http.setDoOutput(true);
                            http.setUseCaches(false);
                            http.setConnectTimeout(a.connectTimeout);
                            http.setRequestMethod("POST");
                            OutputStreamWriter os = new OutputStreamWriter(http.getOutputStream());
                            os.write(Application1.buildQuery(params));
                            os.flush();
                            os.close();

                            BufferedReader br = new BufferedReader(new InputStreamReader(http.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            int ch;
                            while ((ch = br.read()) != -1) sb.append((char) ch);
                            // A failed attempt leaves code at its previous value, which is ""
                            // until a read succeeds.
                            code = sb.toString();
                            br.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            isNetworkError = true;
                        }
                        // Retries only while inForeground, pausing 500 ms each time. In the
                        // background, or if the sleep is interrupted, the failure falls through
                        // and the empty or stale code is handled below.
                        if (isNetworkError && a.inForeground) {
                            try {
                                Thread.sleep(500L);
                                continue;
                            } catch (Throwable e2) {
                                e2.printStackTrace();
                            }
                        }
                        isNetworkError = false;
                        // With the flag clear, the next pass skips the request and reaches the
                        // reply handling, which always returns.
                        continue;
                    }
                    
                    // "s-act" schedules ScheduledTask mode 0 with the listener, and "r" schedules
                    // PurchaseVerifyTask with the same purchase data. Any other reply, including
                    // an empty one, schedules DispatchTask mode 0 and clears purchaseVerifying.
                    // Each branch creates its own Timer, and all three fire after 1000 ms.
                    boolean isAccepted = code.equals("s-act");
                    subscription.PurchaseListener listener = (subscription.PurchaseListener) prefsObj;
                    if (isAccepted) {
                        Timer timer = new Timer();
                        timer.schedule(new ScheduledTask(app, listener, 0), 1000L);
                    } else if (code.equals("r")) {
                        Timer timer2 = new Timer();
                        timer2.schedule(new PurchaseVerifyTask(app, (Purchase)payloadObj, this.status, this.action, this.currency, this.price, listener), 1000L);
                    } else {
                        Timer timer3 = new Timer();
                        timer3.schedule(new DispatchTask(0, app), 1000L);
                        app.purchaseVerifying = false;
                    }
                    return;
                }
            }
            default: {
                StartupTasks st = (StartupTasks) ctx;
                boolean isSuccess = this.status.equals("success");
                Activity activity = st.activity;
                // Only a status other than "success" with a non-null action reaches these
                // branches; any other action does nothing.
                if (!isSuccess && this.action != null) {
                    if (this.action.equals("delacc")) {
                        new DeleteAccountActivity();
                        DeleteAccountActivity.clearUserData(activity);
                    } else if (this.action.equals("password")) {
                        // MessageRunnable 1 is used for the password action and 2 for the email
                        // action; both are posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new MessageRunnable(1));
                    } else if (this.action.equals("email")) {
                        new Handler(Looper.getMainLooper()).post(new MessageRunnable(2));
                    }
                }
                // The preference write below happens for every status, successful or not.
                DatabaseHelper prefsHelper = (DatabaseHelper) payloadObj;
                prefsHelper.open();
                String key = activity.getString(R.string.pref_login_time);
                // Currency and price are joined with no separator, so "ab" and "cd" are stored as
                // "abcd".
                String value = this.currency + this.price;
                prefsHelper.saveString((SharedPreferences) prefsObj, key, value, true);
                prefsHelper.close();
                return;
            }
        }
    }
}
