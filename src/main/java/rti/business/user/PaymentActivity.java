/*
 * Runs a payment page in a WebView whose URL is paymentUrl plus a query string taken from the
 * "params" intent extra, with a PaymentBridge and a PaymentChromeClient attached. Two flags,
 * shouldNotifyServer and pageRedirected, are never set in this class but steer handleBack. Up
 * calls handleBack, and Back presses go to an EventDispatcher registered with code 4. handleBack
 * steps back through WebView history when it can; otherwise it finishes, first starting a
 * SubscriptionCheckThread if the server is to be notified.
 */
package rti.business.user;

import app.ui.ActivityLongClickListener;
import app.ui.EventDispatcher;
import app.ui.BaseActivity;
import app.ui.PageWebClient;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import subscription.PaymentChromeClient;
import subscription.PaymentBridge;
import subscription.SubscriptionCheckThread;

import rti.business.Application1;
import rti.business.R;

public class PaymentActivity extends BaseActivity {

    public boolean shouldNotifyServer = false;
    public boolean pageRedirected = false;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_active_wv);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra yields null, which string concatenation turns into the text "null" in
        // the URL.
        String params = getIntent().getStringExtra("params");
        setTitle("Premium Subscription");
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setOnLongClickListener(new ActivityLongClickListener(12));
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebChromeClient(new PaymentChromeClient());
        webView.setWebViewClient(new PageWebClient(12, this));
        webView.loadUrl(Application1.instance.paymentUrl + "?" + params);
        webView.addJavascriptInterface(new PaymentBridge(this), Application1.instance.platform);
        getOnBackPressedDispatcher().addCallback(this, new EventDispatcher(this, 4));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                handleBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Going back in history needs a view with history and no redirect. In that branch nothing
     * happens while shouldNotifyServer is true, so both the page and the activity stay put.
     * Otherwise the activity finishes, after starting the check thread when shouldNotifyServer is
     * set.
     */
    public void handleBack() {
        if(webView != null && webView.canGoBack() && !pageRedirected) {
            if(!shouldNotifyServer)
                webView.goBack();
        }
        else {
            if(shouldNotifyServer)
                new SubscriptionCheckThread(true, null, this)
                        .start();
            finish();
        }
    }
}
