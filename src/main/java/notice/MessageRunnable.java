package notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import app.task.UiUpdateTask;
import rti.business.Application1;
import rti.business.user.LoginActivity;

// The twice-daily login re-check (PurchaseEmailTask mode 1) found the saved login no longer valid: kind 1 the
// password, kind 2 the e-mail address was changed. Says so, then logs out to the login screen.
public final class MessageRunnable implements Runnable {
    public final int kind;

    public MessageRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        Activity activity = Application1.instance.currentActivity;
        if (activity == null) return;
        String what = this.kind == 1 ? "password" : "e-mail address";
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage("Your " + what + " has been changed. Please login again.");
            builder.setPositiveButton("OK", (dialog, which) -> logout(activity));
            builder.show();
        } catch (Throwable t) {
            t.printStackTrace();
            logout(activity);
        }
    }

    private void logout(Activity activity) {
        Application1.instance.loggedIn = false;
        Application1.instance.cancelScheduled();
        new Thread(new UiUpdateTask(false, activity, "")).start();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("CHG_PWD", this.kind == 1);
        activity.startActivity(intent);
        Application1.instance.finishActivities();
    }
}
