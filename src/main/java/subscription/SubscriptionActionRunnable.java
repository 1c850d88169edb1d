/*
 * Performs one step of the subscription screen's flow, chosen by the action code. Codes 0 and 4 do
 * blocking network requests, so they must run off the main thread; they hand results back by
 * posting follow-up instances or MessageRunnables to the main looper. The remaining codes touch
 * views or show dialogs. Code 0 fills the activity's parallel plan arrays, and code 3 later builds
 * the plan views from them.
 */
package subscription;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.task.BillingManager;
import billing.BillingTask;

import rti.business.Application1;
import rti.business.R;
import rti.business.user.MemberSubsActivity;

public final class SubscriptionActionRunnable implements Runnable {
  public final int action;
  public final MemberSubsActivity activity;

  public SubscriptionActionRunnable(MemberSubsActivity activity, int id) {
    this.action = id;
    this.activity = activity;
  }

  @Override
  public final void run() {
    MemberSubsActivity activity = this.activity;
    switch (this.action) {
      case 1:
        // Code 1 gives the application's billing manager a BillingTask with a new BillingListener
        // for this activity.
        BillingManager manager = Application1.instance.billing;
        BillingListener listener = new BillingListener(activity);
        manager.execute(new BillingTask(manager, listener, 1));
        break;
      case 2:
        // Once the activity is finishing, no dialog is shown; any other failure to show one is
        // caught and only logged.
        if (activity.finishing) return;
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setCancelable(false);
          builder.setMessage("Your transaction is successful.");
          // Each dialog's buttons use FragmentCallbacks with their own code so the follow-up can
          // tell them apart: 0 here, 1 and 2 for the unavailable messages, 3 and 4 for cancel and
          // retry.
          builder.setPositiveButton("OK", new FragmentCallbacks(activity, 0));
          builder.show();
        } catch (Throwable t) {
          t.printStackTrace();
        }
        break;
      case 5:
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setCancelable(false);
          builder.setMessage("Subscription is unavailable.\nPlease update Google Play Store app");
          builder.setPositiveButton("OK", new FragmentCallbacks(activity, 1));
          builder.show();
        } catch (Throwable t) {
          t.printStackTrace();
        }
        break;
      case 3:
        final String indonesianNotice = "<html>Langganan Anda akan diperpanjang secara otomatis ke harga normal, sampai Anda membatalkannya sebelum tanggal jatuh tempo berlangganan.</html>";
        // Code 3 runs after the plans are parsed. A store other than Google builds the plan views
        // straight from the arrays, while Google goes through loadPlans. In both cases the renewal
        // notice is English for lang "en" and Indonesian otherwise.
        if (!activity.billingStore.equals("Google")) {
          activity.buildPlanViews();
          activity.renewalNotice = activity.lang.equals("en") ? "<html>We will automatically renew your subscription to the normal price unless you cancel before your renewal date.</html>" : indonesianNotice;
        } else {
          activity.loadPlans();
          activity.renewalNotice = activity.lang.equals("en") ? "<html>We will automatically renew your subscription to the normal price unless you cancel before your renewal date.</html>" : indonesianNotice;
        }
        break;
      case 0:
        // planNames is filled in place below, so the periods land in the activity's own array.
        String[] periods = activity.planNames;
        // Loops until the plan list is fetched and parsed. Each failure logs, waits 500 ms and
        // tries again, or ends the runnable if the app is not in the foreground or the sleep is
        // interrupted.
        do {
          StringBuilder sb = new StringBuilder();
          // Builds a comma-separated list of quoted product ids: ids A and B give 'A','B', and no
          // ids give an empty string.
          for (String product : Application1.instance.productIds) {
            if (!sb.toString().equals("")) sb.append(",");
            sb.append("'");
            sb.append(product);
            sb.append("'");
          }
          HashMap params = new HashMap();
          params.put("userid", Application1.instance.userId);
          params.put("productid", sb.toString());
          Application1.instance.getClass();
          params.put("sb", String.valueOf(false));
          params.put("store", Application1.instance.platform);
          params.put("cty", Application1.instance.countryCode);
          try {
            URL url = new URL(Application1.instance.accountsUrl + "/subscription_list2.jsp");
            HttpURLConnection con = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setConnectTimeout(Application1.instance.connectTimeout);
            con.setRequestMethod("POST");
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            Application1.instance.getClass();
            out.write(Application1.buildQuery(params));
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
            // Entries: store, plan list, message, optional sorted product list
            JSONArray responses = new JSONArray(response);
            // Entry 0 sets the billing store, entry 1 fills the plan arrays, and entry 2 is posted
            // to the main thread as a message with code 0; this loop ignores later entries.
            for (int i = 0; i < responses.length(); i++) {
              if (i == 0)
                activity.billingStore = responses.getString(i);
              else if (i == 1) {
                JSONArray plans = responses.getJSONArray(i);
                // Only as many plans are copied as planNames has slots, so five plans with four
                // slots keep the first four. Every other plan array must be at least that long.
                activity.planCount = Math.min(plans.length(), periods.length);
                for (int j = 0; j < activity.planCount; j++) {
                  JSONObject plan = plans.getJSONObject(j);
                  periods[j] = plan.getInt("period") + "";
                  activity.planDurations[j] = plan.getString("name");
                  activity.planPrices[j] = plan.getInt("totprice");
                  activity.planDiscountFlags[j] = plan.getInt("disc");
                  activity.planDiscountLabels[j] = plan.getString("discnm");
                  activity.planDiscountPrices[j] = plan.getInt("net");
                  // productId and basePlanId are optional; when null, that slot keeps whatever
                  // value it held before.
                  if (!plan.isNull("productId")) activity.planTags[j] = plan.getString("productId");
                  if (!plan.isNull("basePlanId")) activity.planSavingsLabels[j] = plan.getString("basePlanId");
                }
              } else if (i == 2) {
                String response2 = responses.getString(i);
                new Handler(Looper.getMainLooper()).post(new MessageRunnable(activity, response2, 0));
              }
            }
            // A fourth entry replaces sortedIndices with its strings; with only three entries the
            // previous order stays.
            if (responses.length() == 4) {
              ArrayList indices = activity.sortedIndices;
              indices.clear();
              JSONArray sortedIndex = responses.getJSONArray(3);
              for (int i = 0; i < sortedIndex.length(); i++)
                indices.add(sortedIndex.getString(i));
            }
            in.close();
            // After a successful parse, code 3 is posted to the main thread to show the plans, and
            // break leaves the retry loop.
            new Handler(Looper.getMainLooper()).post(new SubscriptionActionRunnable(activity, 3));
            break;
          } catch (Throwable t) {
            t.printStackTrace();
            if (!Application1.instance.inForeground) return;
            try {
              Thread.sleep(500);
            } catch (Throwable t1) {
              t1.printStackTrace();
              return;
            }
          }
        } while (true);
        break;
      case 8:
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setCancelable(false);
          builder.setMessage("Subscription is unavailable");
          builder.setPositiveButton("OK", new FragmentCallbacks(activity, 2));
          builder.show();
        } catch (Throwable t) {
          t.printStackTrace();
        }
        break;
      case 4:
        HashMap params = new HashMap();
        params.put("email", Application1.instance.userId);
        // selectedPlan is 1-based, so plan 1 reads slot 0. The period gets an "m" suffix (period 3
        // is sent as "3m"), and the discounted net price is sent as the price.
        params.put("period", activity.planNames[activity.selectedPlan - 1] + "m");
        params.put("price", activity.planDiscountPrices[activity.selectedPlan - 1] + "");
        try {
          URL url = new URL(Application1.instance.accountsUrl + "/rti_payment.jsp");
          HttpURLConnection con = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
          con.setDoInput(true);
          con.setDoOutput(true);
          con.setUseCaches(false);
          con.setConnectTimeout(Application1.instance.connectTimeout);
          con.setRequestMethod("POST");
          OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8);
          Application1.instance.getClass();
          out.write(Application1.buildQuery(params));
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
          // The raw response goes to the main thread as a message with code 1. Any exception
          // instead posts code 6, which unlocks the subscribe UI.
          new Handler(Looper.getMainLooper()).post(new MessageRunnable(activity, response, 1));
          in.close();
        } catch (Exception e) {
          new Handler(Looper.getMainLooper()).post(new SubscriptionActionRunnable(activity, 6));
          e.printStackTrace();
        }
        break;
      case 6:
        activity.unlockSubscribeUi();
        break;
      case 9:
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setCancelable(false);
          builder.setMessage("Connection to Google failed. Retry ?");
          builder.setNegativeButton("Cancel", new FragmentCallbacks(activity, 3));
          builder.setPositiveButton("Retry", new FragmentCallbacks(activity, 4));
          builder.show();
        } catch (Throwable t) {
          t.printStackTrace();
        }
        break;
      case 7:
        // Code 7 hides the subscription loading indicator; any unlisted code rebuilds the plan
        // views.
        activity.findViewById(R.id.subscriptionLoading).setVisibility(View.GONE);
        break;
      default:
        activity.buildPlanViews();
        break;
    }
  }
}
