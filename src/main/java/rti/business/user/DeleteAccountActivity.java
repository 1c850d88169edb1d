/*
 * Hosts the account-deletion web page and, once accountDeleteRequested is true, wipes local user
 * state when the screen is left. onCreate loads the page into a WebView and attaches a
 * DeleteAccountJsInterface under the platform name. Both exits, Up and Back, call clearUserData
 * before closing, but only when the flag is true, so leaving without a request keeps everything.
 * clearUserData empties the watchlist categories, drops the saved login preferences, marks the app
 * logged out and cancels scheduled work before sending the user to LoginActivity.
 */
package rti.business.user;

import app.task.UiUpdateTask;

import app.ui.ActivityLongClickListener;
import app.ui.BaseActivity;
import app.ui.PageWebClient;
import app.ui.DatabaseHelper;
import app.ui.ResultInfo;
import app.ui.WatchlistDatabase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import subscription.DeleteAccountJsInterface;

import java.util.LinkedList;

import rti.business.Application1;
import rti.business.R;

public class DeleteAccountActivity extends BaseActivity {

    /**
     * Starts false and nothing in this class sets it true, so another object holding this activity
     * has to set it before the exit paths will clear any data.
     */
    public boolean accountDeleteRequested = false;

    public static void clearUserData(Activity activity) {
        // reloadAfterUpgrade runs before the categories are loaded; each loaded category is then
        // deleted by its message and code pair, so an empty list deletes nothing.
        WatchlistDatabase wdb = new WatchlistDatabase(activity);
        wdb.reloadAfterUpgrade();
        LinkedList<ResultInfo> categories = new LinkedList<>();
        wdb.loadCategories(categories);
        for(ResultInfo cat : categories) {
            wdb.deleteCategory(cat.message, cat.code);
        }
        wdb.close();
        // The login keys are removed through the helper together with the default
        // SharedPreferences; the helper is opened before the removals and closed after them.
        DatabaseHelper pdb = new DatabaseHelper(activity, 1);
        pdb.open();
        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getString(R.string.prefs_default), Context.MODE_PRIVATE);
        pdb.removeValue(prefs, activity.getString(R.string.prefs_login_mail));
        pdb.removeValue(prefs, activity.getString(R.string.prefs_login_pwd));
        pdb.removeValue(prefs, activity.getString(R.string.prefs_pwd_reset));
        pdb.removeValue(prefs, activity.getString(R.string.prefs_remember_me));
        pdb.close();
        Application1.instance.loggedIn = false;
        // A second helper is opened only to store the password-changed flag as true after the
        // login keys are gone.
        DatabaseHelper pdb2 = new DatabaseHelper(activity, 1);
        pdb2.open();
        SharedPreferences prefs2 = activity.getSharedPreferences(
                activity.getString(R.string.prefs_default), Context.MODE_PRIVATE);
        pdb2.saveBoolean(prefs2, activity.getString(R.string.prefs_pwd_changed), true, true);
        pdb2.close();
        // Scheduled work is cancelled and a UiUpdateTask runs on its own thread before
        // LoginActivity starts and finishActivities is called, so the user ends up on the login
        // screen.
        Application1.instance.cancelScheduled();
        new Thread(new UiUpdateTask(false, activity, "")).start();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        Application1.instance.finishActivities();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("RTI Business");
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setOnLongClickListener(new ActivityLongClickListener(8));
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebClient(8, this));
        webView.loadUrl(Application1.instance.accountsUrl + "/delete_account.jsp");
        webView.addJavascriptInterface(new DeleteAccountJsInterface(this),
                Application1.instance.platform);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Up and Back follow the same rule: clear the data only if a deletion was requested,
            // then close.
            if(accountDeleteRequested)
                clearUserData(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if(accountDeleteRequested)
            clearUserData(this);
        super.onBackPressed();
    }
}
