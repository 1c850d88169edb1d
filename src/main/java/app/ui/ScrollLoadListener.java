/*
 * Watches scrolling of the start screen's terms web view. The first time the visible bottom comes
 * within 10 pixels of the content's end, it marks the end as reached and, one second later, runs
 * StartupTask2 in mode 1 on the calling thread's looper.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import rti.business.StartScreenActivity;

public final class ScrollLoadListener implements View.OnScrollChangeListener {
    public final StartScreenActivity activity;

    public ScrollLoadListener(StartScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View v, int x, int y, int oldX, int oldY) {
        StartScreenActivity screen = this.activity;
        // WebView reports content height in CSS pixels, so multiplying by the display density
        // converts it to screen pixels; 2000 at density 2.0 gives 4000.
        int contentHeight = (int) Math.floor(screen.termsWebView.getContentHeight() * screen.getResources().getDisplayMetrics().density);
        int webViewHeight = screen.termsWebView.getMeasuredHeight();
        // the bottom counts as reached within 10 pixels
        if (webViewHeight + screen.termsWebView.getScrollY() >= contentHeight - 10 && !screen.reachedEnd) {
            // The flag is set before posting, so later scroll events do not schedule the task a
            // second time.
            screen.reachedEnd = true;
            new Handler().postDelayed(new StartupTask2(screen, 1), 1000);
        }
    }
}
