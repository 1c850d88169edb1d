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
public class TermsConditionsActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_conditions);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_full));
        // Show the up button if there is an action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Terms & Conditions");

        final WebView webView = findViewById(R.id.terms_text);

        // Settings for WebView
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Enable built-in zoom controls
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(true);

        // Disable the on-screen zoom controls
        settings.setDisplayZoomControls(false);

        // Create the long-click listeners
        webView.setOnLongClickListener(new ActivityLongClickListener(5));
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebClient(4, this));
        webView.loadUrl(Application1.instance.baseUrl + "/" + getString(R.string.terms_conditions));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
