/*
 * Background thread that asks the server for the user's subscription state and stores the answer
 * in the application object's shared flags. It then posts a ReminderRunnable to the main thread to
 * update the UI. It retries every 500 ms until a request succeeds or the app leaves the
 * foreground. When a purchase callback is given, it also posts the success dialog to the
 * subscription screen.
 */
package subscription;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

import rti.business.Application1;
import rti.business.user.MemberSubsActivity;

public final class SubscriptionCheckThread extends Thread {
  public final boolean live;
  public final PurchaseListener callback;
  public final Activity activity;
  public final String url;
  public final HashMap params;

  /**
   * live picks the accounts host over the base host for the same check endpoint. The parameters,
   * including the user id, are fixed here, so a later change of user is not seen by this thread.
   */
  public SubscriptionCheckThread(boolean live, PurchaseListener callback, Activity activity) {
    this.live = live;
    this.callback = callback;
    this.activity = activity;
    if (live)
      this.url = Application1.instance.accountsUrl + "/check_subscribe2.jsp";
    else
      this.url = Application1.instance.baseUrl + "/check_subscribe2.jsp";
    this.params = new HashMap();
    Application1.instance.getClass();
    this.params.put("d", String.valueOf(false));
    Application1.instance.getClass();
    this.params.put("sb", String.valueOf(false));
    this.params.put("email", Application1.instance.userId);
  }

  @Override
  public final void run() {
    do {
      try {
        URL requestUrl = new URL(this.url);
        HttpURLConnection con = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setConnectTimeout(Application1.instance.connectTimeout);
        con.setRequestMethod("POST");
        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8);
        Application1.instance.getClass();
        out.write(Application1.buildQuery(this.params));
        out.flush();
        out.close();
        InputStream in = con.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        out = new OutputStreamWriter(baos);
        int c;
        while ((c = in.read()) != -1)
          out.write(c);
        out.flush();
        String response = baos.toString();
        JSONObject info = new JSONObject(response);
        // These flags are set on this thread and read on the main thread by ReminderRunnable,
        // which is posted only after all of them are set. A missing key among them throws and
        // sends the loop into its retry path.
        Application1.instance.subscribed = info.getInt("p") == 1;
        Application1.instance.updateProfile = info.getBoolean("updprfl");
        Application1.instance.cstEnabled = info.getBoolean("cst");
        Application1.instance.paid = info.getBoolean("paid");
        info.getBoolean("expire");
        boolean reminder = info.getBoolean("reminder");
        int remaining = info.getInt("remaining");
        String expiryDate = info.getString("exp_dt");
        // The reminder is posted before purchaseVerifying is cleared and before the success
        // dialog, so the UI update runs first on the main looper.
        new Handler(Looper.getMainLooper()).post(new ReminderRunnable(this, reminder, info, remaining, expiryDate));
        in.close();
        if (this.live) Application1.instance.purchaseVerifying = false;
        if (this.callback != null) {
          // The callback is cast to MemberSubsActivity, so any callback passed in must be that
          // activity. Action 2 shows the transaction-successful dialog.
          MemberSubsActivity activity = (MemberSubsActivity)this.callback;
          new Handler(Looper.getMainLooper()).post(new SubscriptionActionRunnable(activity, 2));
        }
        Application1.instance.analyticsEnabled = false;
        break;
      } catch (Throwable t) {
        t.printStackTrace();
        // Retry after a short pause only while retrying is enabled
        if (!Application1.instance.inForeground) return;
        try {
          sleep(500);
        } catch (Throwable t1) {
          t1.printStackTrace();
          return;
        }
      }
    } while (true);
  }
}
