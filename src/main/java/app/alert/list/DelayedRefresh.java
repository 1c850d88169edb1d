package app.alert.list;

import rti.business.alert.AlertActivity;

// Brings a list of the alert screen back to its top after a tab switch: kinds 0 and 3 the executed list,
// 1 and 2 the active list.
public final class DelayedRefresh implements Runnable {
   public final AlertActivity activity;
   public final int kind;

   public DelayedRefresh(AlertActivity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void run() {
      if (this.kind == 0 || this.kind == 3) {
         this.activity.executedList.setSelectionAfterHeaderView();
      } else {
         this.activity.alertList.setSelectionAfterHeaderView();
      }
   }
}
