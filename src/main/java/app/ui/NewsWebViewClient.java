/*
 * Styles each loaded news page through JavaScript and routes link clicks, using the reader
 * settings held on NewsStoryHTMLActivity.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import rti.business.NewsStoryHTMLActivity;
import rti.business.R;

public final class NewsWebViewClient extends WebViewClient {
    public final NewsStoryHTMLActivity activity;
    public final LinearLayout layout;
    public final WebView webView;

    public NewsWebViewClient(NewsStoryHTMLActivity activity, LinearLayout layout, WebView wv) {
        this.activity = activity;
        this.layout = layout;
        this.webView = wv;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        NewsStoryHTMLActivity a = activity;
        // The page's own set_text_size function gets fontSize plus 2; for example, fontSize 14
        // sends set_text_size(16). The null callback discards any result.
        String cmd = "set_text_size(" + (a.fontSize + 2) + ")";
        WebView wv = webView;
        wv.evaluateJavascript(cmd, null);
        // lineSpacingLevel is 1-based (ReaderSettingsClickListener sets 1, 2 or 3), so one is
        // subtracted to index spacingMultipliers. A multiplier of 1.0 sends set_line_spacing(1.4).
        cmd = "set_line_spacing(" + (a.spacingMultipliers[a.lineSpacingLevel - 1] + 0.4F) + ")";
        wv.evaluateJavascript(cmd, null);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        TextView tvw = layout.findViewById(R.id.commentary_text);
        String value = (String) tvw.getText();
        // A URL containing the commentary text opens in an outside app through ACTION_VIEW, and
        // any failure there is ignored. Other URLs load inside this WebView. An empty commentary
        // text matches every URL.
        if (request.getUrl().toString().contains(value)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString()));
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        } else
            view.loadUrl(request.getUrl().toString());

        // Returning true tells WebView not to load the URL itself, since both branches have
        // already handled it.
        return true;
    }
}
