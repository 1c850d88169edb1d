/*
 * Shows a web page in a main-activity tab and ties its WebView to tab and fragment lifecycle.
 * onCreateView builds and configures the WebView. onTabShown enables JavaScript and, if the
 * premium gate allows, makes the first load. onTabHidden and onStop switch JavaScript off, and
 * onStart turns it back on. Rotation toggles full-screen mode on the activity, and an open child
 * sheet is dismissed on rotation and when the tab hides.
 */
package app.ui;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Timer;

import app.quote.ClickDispatcher;
import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;

public class WebPageFragment extends Fragment implements TabLifecycle {
    public MainActivity activity;
    public boolean loading = false;
    public ModalSheetFragment childFragment;
    public View rootView;
    public boolean started = false;
    public WebView webView;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // onDelayedInit runs on every configuration change, before the isAdded check.
        this.activity.onDelayedInit();
        if (isAdded()) {
            // Landscape shows the page full screen without toolbar and tabs.
            if (this.getResources().getConfiguration().orientation == 2) {
                // Flag 4 hides the status bar and window flag 1024 is FLAG_FULLSCREEN. Portrait
                // clears both and restores the toolbar and tabs.
                this.activity.getWindow().getDecorView().setSystemUiVisibility(4);
                this.activity.getWindow().addFlags(1024);
                this.activity.toolbar.setVisibility(8);
                this.activity.tabLayout.setVisibility(8);
                this.activity.scheduleUpdate(false);
            } else {
                this.activity.getWindow().getDecorView().setSystemUiVisibility(0);
                this.activity.getWindow().clearFlags(1024);
                this.activity.toolbar.setVisibility(View.VISIBLE);
                this.activity.tabLayout.setVisibility(View.VISIBLE);
                this.activity.scheduleUpdate(true);
            }
        }
        Fragment baseFragment = this.childFragment;
        if (baseFragment != null && baseFragment.isVisible()) {
            this.childFragment.dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = (MainActivity) this.getActivity();
        DatabaseHelper preferencesDbHelper = new DatabaseHelper(this.activity, 1);
        preferencesDbHelper.open();
        // Defaults to true when nothing is stored. The helper is opened only for this read and
        // closed right after.
        this.started = preferencesDbHelper.loadBoolean(this.activity.getSharedPreferences(this.getString(R.string.app), 0), this.getString(R.string.web_detail_started_key), true);
        preferencesDbHelper.close();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        LayoutInflater layoutInflater2 = this.getLayoutInflater();
        // The throwaway LinearLayout only supplies layout params; attachToRoot false keeps the
        // view unattached so the fragment can return it.
        this.rootView = layoutInflater2.inflate(R.layout.web_page_detail_fragment, new LinearLayout(this.activity), false);
        this.webView = rootView.findViewById(R.id.web_page_web_view);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // Cache mode 2 is LOAD_NO_CACHE, so every load goes to the network. Text zoom is fixed at
        // 100 percent, and pinch zoom works without on-screen buttons.
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setTextZoom(100);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.setWebChromeClient(new WebChromeClient());
        // Kind 3 makes the client show and hide web_page_progress around each load.
        this.webView.setWebViewClient(new PageWebClient(3, this));
        this.rootView.findViewById(R.id.back_button).setOnClickListener(new ClickDispatcher(9, this));
        this.rootView.findViewById(R.id.web_page_progress).setVisibility(View.GONE);
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        WebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        WebView webView = this.webView;
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        WebView webView = this.webView;
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        // While a purchase is verifying or analytics is on, the progress view and txt1 are hidden
        // before the refresh is scheduled.
        if (Application1.instance.purchaseVerifying || Application1.instance.analyticsEnabled) {
            this.rootView.findViewById(R.id.web_page_progress).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.txt1).setVisibility(View.GONE);
        }
        scheduleRefresh();
    }

    public final void scheduleRefresh() {
        if (!Application1.instance.purchaseVerifying && !Application1.instance.analyticsEnabled) {
            // Without those flags, the task is posted straight to the main thread. With them, it
            // runs after 500 ms on the new Timer's own thread.
            new Handler(Looper.getMainLooper()).post(new DeferredUiTask(this, 1));
        } else {
            new Timer().schedule(new DispatchTask(6, this), 500L);
        }
    }

    // Loads the chart page only once, when nothing has been loaded yet.
    public final void loadWebUrl() {
        // A WebView that already has a URL keeps its page, so showing the tab again does not
        // reload.
        if (this.webView != null && this.webView.getUrl() == null) {
            HashMap<String, String> hashMap = new HashMap<>();
            // auth is the current time in milliseconds as decimal text, Base64-encoded with flag 2
            // (NO_WRAP), so no line break ends the header value.
            hashMap.put("auth", Base64.encodeToString((System.currentTimeMillis() + "").getBytes(), 2));
            hashMap.put("di", Application1.instance.generateToken());
            // "0" only when the premium gate is on and the user is subscribed; otherwise "1".
            hashMap.put("st", (Application1.instance.premiumGate && Application1.instance.subscribed) ? 0 + "" : 1 + "");
            this.webView.loadUrl(Application1.instance.baseUrl + "/tview_chart7.jsp?email=" + Uri.encode(Application1.instance.userId, "@"), hashMap);
        }
    }

    @Override
    public final void onTabHidden() {
        this.loading = false;
        Fragment baseFragment = this.childFragment;
        if (baseFragment != null && baseFragment.isVisible()) {
            this.childFragment.dismiss();
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    public final void onTabShown() {
        this.loading = true;
        WebView webView = this.webView;
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        // Without the gate, or with a subscription, the page loads and the deferred task is
        // posted. Otherwise only JavaScript is re-enabled.
        if (!Application1.instance.premiumGate || Application1.instance.subscribed) {
            loadWebUrl();
            WebView webView2 = this.webView;
            if (webView2 != null) {
                webView2.getSettings().setJavaScriptEnabled(true);
            }
            new Handler().post(new DeferredUiTask(this, 0));
        }
    }
}
