package app.alert.list;

import android.app.AlertDialog;

import app.ui.DismissDialogListener;

// The server's "TRIGGERED..." answer (the alert's price is already reached) shown on the alert screen, then the lists
// are loaded again: kind 0 after switching an alert on, kind 1 after another request.
public final class TriggerRunnable implements Runnable {
   public final AlertListAdapter adapter;
   public final String message;
   public final int kind;

   public TriggerRunnable(AlertListAdapter adapter, String message, int kind) {
      this.adapter = adapter;
      this.message = message;
      this.kind = kind;
   }

   @Override
   public final void run() {
      try {
         AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
         builder.setCancelable(false);
         builder.setMessage(this.message);
         builder.setPositiveButton("OK", new DismissDialogListener(25));
         builder.show();
      } catch (Throwable t) {
         t.printStackTrace();
      }
      this.adapter.activity.loadAlerts();
   }
}
