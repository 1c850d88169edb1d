package subscription;

import android.webkit.JavascriptInterface;

import rti.business.Application1;
import rti.business.user.MySubscriptionActivity;

// JavaScript interface of the "My subscription" page (named Application1.platform).
public final class SubscriptionBridge {
  public final MySubscriptionActivity activity;

  public SubscriptionBridge(MySubscriptionActivity activity) {
    this.activity = activity;
  }

  @JavascriptInterface
  public String get_userid() {
    return Application1.instance.userId;
  }
}
