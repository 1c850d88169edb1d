/*
 * Shows the stock chart as a remote page in a WebView and ties its loading and JavaScript state to
 * tab visibility and the fragment lifecycle. onTabShown sets resumed and loads the chart;
 * onTabHidden clears resumed, dismisses childPage and turns JavaScript off. onStart reloads the
 * chart only while resumed, and onStop turns JavaScript off. loadChart requests the page at most
 * once per WebView, adding auth, di and st headers. In landscape the activity goes full screen
 * with its toolbar and tabs hidden, and a return to portrait restores them.
 */
package app.stock.ui;

import app.ui.PageWebClient;
import app.ui.DatabaseHelper;
import app.ui.TabLifecycle;
import app.ui.TaskRunnable;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.R;
import rti.business.stock.StockActivity;

/**
 * Main stock chart tab.
 *
 * This hosts the remote HTML chart page used as the default stock chart view.
 */
public class WebChartFragment extends Fragment implements TabLifecycle {

    public StockActivity activity;
    public View rootView;
    /**
     * Null until onCreateView runs; each method that uses it checks for null first.
     */
    public WebView webView;
    /**
     * Read from preferences in onCreate, with true when the preference is missing.
     */
    public boolean chartEnabled = false;
    /**
     * True between onTabShown and onTabHidden; onStart reloads the chart only while it is set.
     */
    public boolean resumed = false;

    /** Child page that is dismissed when this tab is hidden or rotated. */
    public StockRowFragment childPage;

    /** Initialize StockActivity reference and saved chart-enabled preference. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (StockActivity) getActivity();

        // The helper is opened before the read and closed after it.
        DatabaseHelper pre = new DatabaseHelper( activity, 1 );
        pre.open();
        SharedPreferences ref = activity.getSharedPreferences(getString(R.string.Shared_Pref_App_Default), Context.MODE_PRIVATE);
        chartEnabled = pre.loadBoolean(ref, getString(R.string.Shared_Pref_IsAppFirstTime_Stock), true);
        pre.close();
    }

    /** Inflate WebView layout and configure JavaScript, cache, zoom and client. */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout l = new LinearLayout(activity);
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the root its
        // layout params without adding it to a parent.
        rootView = getLayoutInflater().inflate(R.layout.tab_web_chart, l, false);

        webView = rootView.findViewById(R.id.chartView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network, and a text zoom of 100 keeps page
        // text at its own size whatever the system font scale.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);

        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebClient(7, this));

        View progress = rootView.findViewById(R.id.web_chart_progress);
        progress.setVisibility(View.GONE);

        return rootView;
    }

    /** Destroy the WebView. */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (webView != null) { webView.destroy(); }
    }

    /** Reload chart when resumed, re-enable WebView JavaScript and restore full-screen landscape layout. */
    @Override
    public final void onStart() {
        super.onStart();
        if (resumed) { loadChart(); }

        // JavaScript is switched back on here because onStop turns it off.
        if (webView != null) { webView.getSettings().setJavaScriptEnabled(true); }
        if( isAdded() ) {
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                activity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.toolbar.setVisibility( View.GONE );
                activity.tabLayout.setVisibility( View.GONE );
            }
        }
    }

    /** Disable WebView JavaScript while paused. */
    @Override
    public final void onStop() {
        super.onStop();
        if (webView != null) { webView.getSettings().setJavaScriptEnabled(false); }
    }

    /** Load selected stock chart URL once into this tab's WebView. */
    public final void loadChart() {
        // A non-null getUrl means a page is already loaded, so later calls do nothing; only a new
        // WebView from onCreateView loads again.
        if (webView != null && webView.getUrl() == null) {

            Map<String, String> extraHeaders = new HashMap<String, String>();
            // auth is the current time in milliseconds as decimal text, Base64-encoded without
            // line breaks.
            extraHeaders.put("auth",
                    Base64.encodeToString(("" + System.currentTimeMillis()).getBytes(),
                            Base64.NO_WRAP));
            extraHeaders.put("di", Application1.instance.generateToken());

            // st is 0 only when premiumGate and subscribed are both true, otherwise 1.
            int st = 1;
            if (Application1.instance.premiumGate &&
                    Application1.instance.subscribed) {
                st = 0;
            }
            extraHeaders.put("st", "" + st);

            // The symbol is upper-cased and URL-encoded, and the user id is encoded with @ left as
            // is.
            webView.loadUrl(
                        (Application1.instance.baseUrl +
                            "/tview_chart7.jsp?code=" +
                            Uri.encode(activity.symbol.toUpperCase())) +
                            "&email=" + Uri.encode(Application1.instance.userId, "@"), extraHeaders);
        }
    }

    /** Dismiss the child page and disable WebView when this tab is hidden. */
    @Override
    public final void onTabHidden() {
        resumed = false;
        if (childPage != null &&
                childPage.isVisible()) {
            childPage.dismiss();
        }

        if (webView != null) { webView.getSettings().setJavaScriptEnabled(false); }
    }

    /** Load the chart and re-enable JavaScript when this tab is shown. */
    @Override
    public final void onTabShown() {
        resumed = true;
        loadChart();
        if (webView != null) { webView.getSettings().setJavaScriptEnabled(true); }

        Handler handler = new Handler();
        // The posted TaskRunnable runs after the current message finishes on this thread's Looper.
        handler.post(new TaskRunnable(20, this));
    }

    /** Update fragment UI when Android reports an orientation change. */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if( isAdded() ) {
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                activity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.toolbar.setVisibility( View.GONE );
                activity.tabLayout.setVisibility( View.GONE );
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_VISIBLE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.toolbar.setVisibility( View.VISIBLE );
                activity.tabLayout.setVisibility( View.VISIBLE );
            }
        }

        // A visible child page is dismissed after every orientation change, landscape or portrait.
        if (childPage != null &&
                childPage.isVisible()) {
            childPage.dismiss();
        }
    }
}
