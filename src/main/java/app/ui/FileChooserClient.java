package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public final class FileChooserClient extends WebChromeClient {
    public final TradeBrokerFragment host;

    public FileChooserClient(TradeBrokerFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {

        TradeBrokerFragment f = this.host;
        ValueCallback uploadMessage = f.filePathCallback;
        if (uploadMessage != null)
            uploadMessage.onReceiveValue(null);

        this.host.filePathCallback = filePathCallback;

        try {
            Intent intent = fileChooserParams.createIntent();
            this.host.reloadOnResume = true;
            f.launcher.launch(intent);
        } catch (Exception e) {
            this.host.filePathCallback = null;
            Toast.makeText(this.host.activity.getApplicationContext(),
                    "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
