package subscription;

import android.webkit.WebChromeClient;

// The payment page's chrome client (PaymentActivity).
public final class PaymentChromeClient extends WebChromeClient {
}
