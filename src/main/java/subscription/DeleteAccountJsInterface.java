/*
 * JavaScript bridge for the account-deletion WebView: page load sets the activity's
 * delete-requested flag, a delete call clears it, and the page can read the signed-in user id.
 */
package subscription;

import app.ui.TaskRunnable;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import rti.business.Application1;
import rti.business.user.DeleteAccountActivity;

public final class DeleteAccountJsInterface {
  public final DeleteAccountActivity activity;

  public DeleteAccountJsInterface(DeleteAccountActivity activity) {
    this.activity = activity;
  }

  @JavascriptInterface
  public void onload(String html) {
    this.activity.accountDeleteRequested = true;
  }

  @JavascriptInterface
  public void delacc(String html) {
    this.activity.accountDeleteRequested = false;
    // Once the flag is cleared, task 21 runs 500 ms later on a Handler bound to the calling
    // thread's looper.
    new Handler().postDelayed(new TaskRunnable(21, this), 500);
  }

  @JavascriptInterface
  public String get_userid() {
    return Application1.instance.userId;
  }
}
