/*
 * Methods exposed to the page's JavaScript: closing the popup, reading the user id, and
 * registering links for the web client to open outside the app.
 */
package app.ui;

import android.webkit.JavascriptInterface;

import app.task.DelayedAction;
import rti.business.Application1;
import rti.business.MainActivity;

public final class WebBridge {

    public final MainActivity activity;

    public WebBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close_popup() {
        // JavaScript calls arrive off the UI thread, so the close is posted to it as DelayedAction
        // kind 18.
        activity.runOnUiThread(new DelayedAction(18, this));
    }

    @JavascriptInterface
    public String get_userid() {
        return Application1.instance.userId;
    }

    @JavascriptInterface
    public void open_link(String str) {
        MainActivity webViewActivity = this.activity;
        // Each URL is stored only once; WebPageClient later opens registered URLs in an external
        // app.
        if (!webViewActivity.pendingItems.contains(str)) {
            webViewActivity.pendingItems.add(str);
        }
    }
}
