/*
 * Shows the signed-in user's profile page in a WebView, and its options menu can switch that same
 * view to a password-change page. Both URLs pass the current userId as the email query parameter,
 * encoded with Uri.encode while "@" is left unencoded. A ProfileBridge is attached to the page
 * under the platform name. The webView field is kept so onOptionsItemSelected can reload it
 * without opening a new activity.
 */
package rti.business.user;

import app.ui.ActivityLongClickListener;
import app.ui.BaseActivity;
import app.ui.PageWebClient;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import subscription.ProfileBridge;

import rti.business.Application1;
import rti.business.R;

public class MyProfileActivity extends BaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("My Profile");
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setOnLongClickListener(new ActivityLongClickListener(10));
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebClient(10, this));
        webView.loadUrl(Application1.instance.accountsUrl + "/my_profile.jsp?email=" +
                Uri.encode(Application1.instance.userId, "@"));
        webView.addJavascriptInterface(new ProfileBridge(this), Application1.instance.platform);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The menu comes from options_my_profile, and returning true makes it show.
        menuInflater.inflate(R.menu.options_my_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                finish();
                return true;
            // Replaces the current page in the same WebView with the password page; the activity
            // stays open.
            case R.id.optPwdMenuOpt:
                webView.loadUrl(Application1.instance.accountsUrl +
                        "/change_pwd.jsp?email=" + Uri.encode(Application1.instance.userId, "@"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
