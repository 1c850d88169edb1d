/*
 * Sends the app's menu actions from a host activity to the matching screen, dialog, browser or
 * store page, and reports most of the items opened to the server. itemSelected maps option menu
 * ids to private handlers, while OpenSearch, OpenNotification, OpenAlerts and RateAppAction are
 * called directly. Apart from OpenSearch, each handler opens its target and then calls
 * log_activity with a menu label, which posts the user id and that label under baseUrl. Sharing
 * fetches its text on a worker thread and goes back to the main thread before opening the chooser.
 */
package rti.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import rti.business.user.LoginActivity;

public class ActionMenu {

    /**
     * The activity used to build intents, start screens, show dialogs and read resources;
     * showShareText uses it later on the main thread, after the share fetch has finished.
     */
    private Activity activity;

    public ActionMenu(Activity a) {
        this.activity = a;
    }

    public void OpenSearch(String symbol, int lastTab) {
        // Users who are not logged in get the login screen instead of search, and nothing is
        // logged.
        if (Application1.getInstance().loggedIn) {
            Intent intent = new Intent(this.activity, SearchActivity.class);
            intent.putExtra("lastSymbol", symbol);
            // symbol must not be null. With a symbol, search starts for a result under request
            // code 4, so the host activity's onActivityResult can react; with "" it starts as a
            // plain screen and lastTab is not passed.
            if (!symbol.equals("")) {
                intent.putExtra("lastTab", lastTab);
                activity.startActivityForResult(intent, 4);
            } else
                activity.startActivity(intent);
        } else {
            Intent intent = new Intent(this.activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }

    public void OpenNotification() {
        Intent intent = new Intent(this.activity, NotificationActivity.class);
        activity.startActivity(intent);
        log_activity("Notifications");
    }

    // alerts menu item (action_alerts; hidden on the currency screen)
    public void OpenAlerts() {
        Intent intent = new Intent(this.activity, rti.business.alert.AlertActivity.class);
        activity.startActivity(intent);
        log_activity("Alerts");
    }

    /**
     * Returns true when the item id is one of the eight handled here and false for any other id,
     * so the caller can pass unhandled items on.
     */
    public boolean itemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:
                About();
                return true;
            case R.id.helpdesk:
                HelpDesk();
                return true;
            case R.id.feedback:
                OpenFeedback();
                return true;
            case R.id.disclaimer:
                OpenDisclaimer();
                return true;
            case R.id.termsConditions:
                OpenTermsConditions();
                return true;
            case R.id.privacyPolicy:
                OpenPrivacyPolicy();
                return true;
            case R.id.share:
                ShareAction();
                return true;
            case R.id.rateApp:
                RateAppAction();
                return true;
            default:
                return false;
        }
    }

    private void OpenFeedback() {
        Intent intent = new Intent(this.activity, FeedbackActivity.class);
        activity.startActivity(intent);
        log_activity("Feedback");
    }

    private void OpenDisclaimer() {
        Intent intent = new Intent(this.activity, DisclaimersActivity.class);
        activity.startActivity(intent);
        log_activity("Disclaimers");
    }

    private void OpenTermsConditions() {
        Intent intent = new Intent(this.activity, TermsConditionsActivity.class);
        activity.startActivity(intent);
        log_activity("Terms & Conditions");
    }

    private void OpenPrivacyPolicy() {
        Intent intent = new Intent(this.activity, PrivacyPolicyActivity.class);
        activity.startActivity(intent);
        log_activity("Privacy Policy");
    }

    private void HelpDesk() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.vendor.example/app/"));
        activity.startActivity(intent);
        log_activity("Help Desk");
    }

    private void About(){
        // The app name shown in the dialog depends only on whether baseUrl contains the character
        // "2".
        String app_name = Application1.getInstance().baseUrl.contains("2")? "RTI Business" : "RTI-Business";
        try {
            AlertDialog.Builder mess1 = new AlertDialog.Builder(activity);
            mess1.setCancelable(false);
            mess1.setTitle("About");
            mess1.setMessage(app_name + " 4.3\n©2020 PT Sample Corp\n");
            mess1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            mess1.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        log_activity("About");
    }

    public void RateAppAction() {
        final String appName = activity.getPackageName();// application package name
        try {
            // Tries the store app's market: link first; if no activity can open it, the web store
            // page opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appName)));
        }
        log_activity("Rate This App");
    }

    private void ShareAction() {
        this.getShareText();
    }

    private void getShareText() {
        // Android does not allow network access on the main thread, so the download runs on a new
        // thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(Application1.getInstance().baseUrl +"/rtibusiness/tell_friend.txt");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(false);
                    urlConnection.setUseCaches(false);
                    urlConnection.setConnectTimeout(Application1.getInstance().connectTimeout);

                    InputStream is = urlConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int ch = -1;
                    // Collects the raw bytes in memory and then decodes the whole body as UTF-8 at
                    // once, so multi-byte characters are never split.
                    while ((ch = is.read()) != -1) {
                        baos.write(ch);
                    }
                    final String shareText =  new String ( baos.toByteArray(), "UTF-8" );
                    // If the text is empty, nothing is shown. Otherwise the chooser opens through
                    // the main looper, because starting an activity is UI work.
                    if (!shareText.equals(""))
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                showShareText(shareText);
                            }
                        });

                    is.close();
                } catch (final Throwable t) {
                    t.printStackTrace();
                }
            }
        }).start();
    }

    private void showShareText(String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, "Share \"RTI Business\" via"));
        // "Tell a Friend" is logged here, so it is recorded only when the chooser was actually
        // shown.
        log_activity("Tell a Friend");
    }

    private void log_activity(String menu_name) {
        // Holds the two form fields sent to the log endpoint: the current user id and the menu
        // label.
        HashMap<String, String> postActivity = new HashMap<>();
        postActivity.put("userid", Application1.getInstance().userId);
        postActivity.put("menu", menu_name);
        // The endpoint path is the log_activity string resource added after baseUrl, and null is
        // passed as the second argument.
        DataRequestOnce.newInstance(Application1.getInstance().baseUrl + "/"+ activity.getString(R.string.log_activity),
                null, postActivity);
    }

}
