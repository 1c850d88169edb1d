/*
 * Shows the privacy policy page from the app's base address in a WebView, with an up button that
 * closes the activity.
 */
package rti.business;

import app.ui.ActivityLongClickListener;
import app.ui.BaseActivity;
import app.ui.PageWebClient;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;


@SuppressLint("NonConstantResourceId")
public class PrivacyPolicyActivity extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_full));
        // Show the up button if there is an action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Privacy Policy");

        final WebView webView = findViewById(R.id.policy_text);

        // Settings for WebView
        final WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on and caching is off, so the page is fetched fresh each
        // time the activity opens.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Enable built-in zoom controls
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(true);

        // Disable the on-screen zoom controls
        settings.setDisplayZoomControls(false);

        // Create the long-click listeners
        webView.setOnLongClickListener(new ActivityLongClickListener(3));
        // Long presses are turned off after the listener is set, because setting a long-click
        // listener makes the view long-clickable again.
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebClient(1, this));
        // The page address is the application's baseUrl followed by /privacyPolicy.html.
        webView.loadUrl(Application1.instance.baseUrl + "/privacyPolicy.html");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Get the ID of the item that was selected
        final int id = item.getItemId();

        return switch (id) {
            case android.R.id.home -> {
                // Up closes the activity instead of navigating to a parent.
                finish();
                yield true;
            }
            default -> super.onOptionsItemSelected(item);
        };
    }
}
