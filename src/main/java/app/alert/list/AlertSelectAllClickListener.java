package app.alert.list;

import android.view.View;

import app.ui.ActionModeCallback;

// The action mode's "select all" box (kind 0) and its label (kind 1) on the alert screen.
public final class AlertSelectAllClickListener implements View.OnClickListener {
   public final ActionModeCallback callback;
   public final int kind;

   public AlertSelectAllClickListener(ActionModeCallback callback, int kind) {
      this.callback = callback;
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      AlertListAdapter adapter = (AlertListAdapter) this.callback.owner;
      if (this.kind != 0) {
         adapter.selectAllCheckBox.performClick();
         return;
      }
      adapter.allSelected = adapter.selectAllCheckBox.isChecked();
      for (Object o : adapter.items) {
         ((AlertItem) o).checked = adapter.allSelected;
      }
      adapter.selectedCount = adapter.allSelected ? adapter.items.size() : 0;
      adapter.notifyDataSetChanged();
      adapter.updateTitle();
   }
}
