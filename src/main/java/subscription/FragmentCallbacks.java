package subscription;

import android.content.DialogInterface;

import rti.business.user.MemberSubsActivity;

// Buttons of the subscription screen's dialogs: 0 transaction done, 1 Play Store too old, 2 subscription
// unavailable, 3 "Cancel" after a failed Google connection: leave the screen. 4 "Retry": ask Play again.
public final class FragmentCallbacks implements DialogInterface.OnClickListener {
  public final MemberSubsActivity activity;
  public final int kind;

  public FragmentCallbacks(MemberSubsActivity activity, int kind) {
    this.activity = activity;
    this.kind = kind;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (this.kind == 4) {
      this.activity.loadPlans();
      return;
    }
    this.activity.finishing = true;
    this.activity.finish();
  }
}
