package results;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui.TradeBrokerFragment;

/**
 * Activity-result callback; {@code kind} says whose result it takes.
 * 13: the broker WebView's file chooser (TradeBrokerFragment.launcher, started by FileChooserClient).
 */
public final class ResultCallback implements ActivityResultCallback {
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 13: {
                TradeBrokerFragment fragment = (TradeBrokerFragment) target;
                ActivityResult activityResult = (ActivityResult) result;
                ValueCallback callback = fragment.filePathCallback;
                if (callback != null) {
                    Uri[] uris = WebChromeClient.FileChooserParams.parseResult(activityResult.getResultCode(), activityResult.getData());
                    callback.onReceiveValue(uris);
                    fragment.filePathCallback = null;
                }
                break;
            }
        }
    }
}
