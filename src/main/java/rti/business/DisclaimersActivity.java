/*
 * Screen that shows the page at the application's base URL plus /disclaimer.html in a WebView.
 * JavaScript and DOM storage are on, built-in pinch zoom works without on-screen controls, and
 * long presses are disabled. The toolbar's up button closes the screen.
 */
package rti.business;

import app.ui.ActivityLongClickListener;
import app.ui.BaseActivity;
import app.ui.PageWebClient;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;


public class DisclaimersActivity extends BaseActivity
{
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492895);
        this.setSupportActionBar((Toolbar)this.findViewById(2131297685));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.setTitle("Disclaimers");
        final WebView wv = (WebView)this.findViewById(2131297832);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setCacheMode(2);
        wv.getSettings().setTextZoom(100);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        // setOnLongClickListener makes the view long-clickable again, so long clicking is disabled
        // only after the listener is installed. Swapping these two lines would leave long clicks
        // enabled.
        wv.setOnLongClickListener(new ActivityLongClickListener(0));
        wv.setLongClickable(false);
        wv.setHapticFeedbackEnabled(false);
        wv.setWebChromeClient(new WebChromeClient());
        wv.setWebViewClient(new PageWebClient(0, this));
        // Application1.instance must already be set when this runs. Its baseUrl is prefixed
        // directly, so a base URL ending in a slash yields a double slash before disclaimer.html.
        wv.loadUrl(Application1.instance.baseUrl + "/disclaimer.html");
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
