package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public final class WebBackKeyListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            WebView webView = (WebView) v;
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
