package subscription;

import android.app.AlertDialog;
import android.content.Intent;

import rti.business.user.MemberSubsActivity;
import rti.business.user.PaymentActivity;

// Server answers for the subscription screen, on the UI thread. Kind 0: the message of the plan list
// (subscription_list2.jsp), shown when there is one. Kind 1: the payment parameters from rti_payment.jsp, opened in
// the payment page.
public final class MessageRunnable implements Runnable {
  public final MemberSubsActivity activity;
  public final String message;
  public final int kind;

  public MessageRunnable(MemberSubsActivity activity, String message, int kind) {
    this.activity = activity;
    this.message = message;
    this.kind = kind;
  }

  @Override
  public final void run() {
    MemberSubsActivity activity = this.activity;
    if (activity.finishing) return;
    switch (this.kind) {
      case 0:
        if (this.message.trim().equals("")) return;
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setCancelable(false);
          builder.setMessage(this.message);
          builder.setPositiveButton("OK", null);
          builder.show();
        } catch (Throwable t) {
          t.printStackTrace();
        }
        break;
      default:
        activity.unlockSubscribeUi();
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("params", this.message.trim());
        activity.startActivity(intent);
        break;
    }
  }
}
