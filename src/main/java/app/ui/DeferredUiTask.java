/*
 * Runnable that applies a deferred UI change to a WebPageFragment, chosen by mode. Mode 0 shows a
 * non-cancelable bottom sheet while a portrait page is still loading. Any other mode shows only
 * the upgrade button when the premium gate applies to an unsubscribed user. Otherwise it hides the
 * reload and upgrade buttons, resumes loading, enables JavaScript and, in landscape, switches to
 * full screen.
 */
package app.ui;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import rti.business.Application1;
import rti.business.R;

public final class DeferredUiTask implements Runnable {
    public final int mode;
    public final WebPageFragment owner;

    public DeferredUiTask(WebPageFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        final WebPageFragment f = owner;
        switch (mode) {
            case 0:
                // Returns early when the fragment is detached, since its resources and activity
                // are needed below.
                if (!f.isAdded()) return;
                if (f.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && f.started && f.loading) {
                    f.childFragment = new ModalSheetFragment(0);
                    // Links the sheet back to this fragment through its host field before it is
                    // shown.
                    f.childFragment.host = f;
                    f.childFragment.setCancelable(false);
                    f.childFragment.show(f.activity.getSupportFragmentManager(), "ModalBottomSheet");
                }
                return;
            default:
                if (Application1.instance.premiumGate && !Application1.instance.subscribed) {
                    f.rootView.findViewById(R.id.btnReload).setVisibility(View.GONE);
                    f.rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    f.rootView.findViewById(R.id.btnUpgrade).setVisibility(View.VISIBLE);
                    return;
                }

                f.rootView.findViewById(R.id.btnReload).setVisibility(View.GONE);
                f.rootView.findViewById(R.id.btnUpgrade).setVisibility(View.GONE);
                if (f.loading)
                    f.loadWebUrl();
                WebView webView = f.webView;
                if (webView != null)
                    webView.getSettings().setJavaScriptEnabled(true);
                // Landscape only: hides the system UI, toolbar and tabs, then calls
                // scheduleUpdate(false) on the activity.
                if (f.isAdded() && f.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    f.activity.getWindow().getDecorView().setSystemUiVisibility(4);
                    f.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    f.activity.toolbar.setVisibility(View.GONE);
                    f.activity.tabLayout.setVisibility(View.GONE);
                    f.activity.scheduleUpdate(false);
                }
                return;
        }
    }
}
