package subscription;

import app.ui.TaskRunnable;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import rti.business.Application1;
import rti.business.user.MyProfileActivity;

// JavaScript interface of the profile pages (named Application1.platform). After a password change the page calls
// chgpwd: the user is logged out and sent to the login screen (app.ui.TaskRunnable kind 23).
public final class ProfileBridge {
  public final MyProfileActivity activity;

  public ProfileBridge(MyProfileActivity activity) {
    this.activity = activity;
  }

  @JavascriptInterface
  public void chgpwd(String html) {
    new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(23, this), 500);
  }

  @JavascriptInterface
  public String get_userid() {
    return Application1.instance.userId;
  }
}
