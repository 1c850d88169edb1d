/*
 * Runs one step of the MainActivity popup, which it reaches through the WebPageClient. Action 0
 * dismisses the popup with false. Action 1 unticks and shows the popup checkbox, then posts action
 * 2 onto it. Action 2 sets the web view's bottom margin to the checkbox height plus 12 pixels.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import rti.business.MainActivity;

public final class MainLayoutTask implements Runnable {
    public final int action;
    public final WebPageClient owner;

    public MainLayoutTask(WebPageClient owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        WebPageClient client = owner;
        switch (action) {
            case 0: {
                int code = MainActivity.defaultFlags;
                client.activity.dismissPopup(false);
                break;
            }
            case 1: {
                MainActivity activity = client.activity;
                activity.popupCheckBox.setChecked(false);
                activity.popupCheckBox.setVisibility(View.VISIBLE);
                MainLayoutTask follow = new MainLayoutTask(client, 2);
                // Posting defers the margin step until later on the UI thread, after the
                // visibility change can be laid out, so getHeight can report the checkbox's real
                // height.
                activity.popupCheckBox.post(follow);
                break;
            }
            default: {
                MainActivity activity = client.activity;
                // The web view's layout params must be RelativeLayout params, or the cast throws.
                ViewGroup.MarginLayoutParams current = (RelativeLayout.LayoutParams) activity.popupWebView.getLayoutParams();
                int padding = activity.popupCheckBox.getHeight();
                // Example: a checkbox 48 px tall gives a bottom margin of 60 px; the 12 is in raw
                // pixels, not dp.
                current.setMargins(0, 0, 0, padding + 12);
                activity.popupWebView.setLayoutParams(current);
                break;
            }
        }
    }
}
