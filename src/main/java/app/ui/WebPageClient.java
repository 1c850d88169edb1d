/*
 * Web view client for a popup page on MainActivity. It opens links registered from JavaScript
 * through WebBridge in external apps and loads all other links in place. hasError is cleared at
 * each page start and set by any reported error, so only a load with no errors shows the popup.
 * After showing it, the client schedules a loading-image action and a MainLayoutTask timed by
 * popupCloseTimer.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import app.task.DelayedAction;
import rti.business.MainActivity;
import rti.business.R;

public final class WebPageClient extends WebViewClient {

    public final View footerView;
    public final MainActivity activity;
    public final ImageView loadingImage;
    public boolean hasError = false;

    public WebPageClient(MainActivity activity, View footerView, ImageView loadingImage) {
        this.activity = activity;
        this.footerView = footerView;
        this.loadingImage = loadingImage;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // The method returns true, so the web view never handles navigation itself; if the
        // external launch fails, the error is ignored and the link goes nowhere.
        if (activity.pendingItems.contains(webResourceRequest.getUrl().toString())) {
            try {
                Intent intent1 = new Intent("android.intent.action.VIEW",
                        Uri.parse(webResourceRequest.getUrl().toString()));
                this.activity.startActivity(intent1);
            } catch (Exception ignored) {
            }
        } else
            webView.loadUrl(webResourceRequest.getUrl().toString());
        return true;
    }

    @Override
    public final void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        hasError = false;
    }

    @Override
    public final void onPageFinished(WebView webView, String s) {
        MainActivity activity = this.activity;
        if (!hasError) {
            try {
                // Any error from showing the popup or posting the tasks is printed and skips the
                // remaining steps.
                activity.popupWindow.showAtLocation((View) footerView.findViewById(R.id._flexible), 17, 0, 0);
                new Handler().postDelayed(new DelayedAction(16, loadingImage), 200);
                // popupCloseTimer is in seconds: 5 schedules MainLayoutTask mode 0 after 5000 ms,
                // while zero or less runs mode 1 after 200 ms.
                if (activity.popupCloseTimer > 0) {
                    new Handler().postDelayed(new MainLayoutTask(this, 0), activity.popupCloseTimer * 1000L);
                } else {
                    new Handler().postDelayed(new MainLayoutTask(this, 1), 200);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        hasError = true;
    }
}
