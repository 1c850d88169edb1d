package subscription;

import android.webkit.JavascriptInterface;

import rti.business.Application1;
import rti.business.user.PaymentActivity;

// JavaScript interface of the payment page (named Application1.platform). Once the page has loaded a payment,
// leaving the screen re-checks the subscription with the server (PaymentActivity.handleBack).
public final class PaymentBridge {
  public final PaymentActivity activity;

  public PaymentBridge(PaymentActivity activity) {
    this.activity = activity;
  }

  @JavascriptInterface
  public void onload(String html) {
    this.activity.shouldNotifyServer = true;
  }

  @JavascriptInterface
  public String get_userid() {
    return Application1.instance.userId;
  }
}
