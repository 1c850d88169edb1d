/*
 * Routes a tap on a list row to one of three behaviours, chosen by the mode fixed at construction.
 * The stored owner is cast to whatever type that mode expects. Mode 0 handles a symbol picked from
 * the search list on the alert-setting screen: it clears the search field, hides the keyboard,
 * resets the form when the symbol changed, then reveals the form and allows submitting. Modes 2
 * and 3 serve the alert screen's two lists. Any other mode toggles a row's selection in a
 * RowAdapter and enables the target button only while at least one row is checked.
 */
package app.alert.list;

import app.tasks.LoadRunnable;
import app.ui.RowAdapter;
import app.ui.SearchItem;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import rti.business.alert.AlertActivity;
import rti.business.alert.AlertSetActivity;
import rti.business.tools.ClearAbleEditText;

import androidx.core.content.ContextCompat;

public final class AlertItemClickListener implements AdapterView.OnItemClickListener {
   /**
    * Selects the branch in onItemClick. Mode 0 needs an AlertSetActivity owner with a
    * ClearAbleEditText view, and modes 2 and 3 need an AlertActivity owner. Every other value,
    * including 1, takes the default branch, which needs a RowAdapter owner and a Button view.
    */
   public final int mode;
   public final Object owner;
   public final TextView targetView;

   /**
    * Nothing here checks that mode, owner and view match. A mismatched pair fails with a
    * ClassCastException on the first tap, not at construction.
    */
   public AlertItemClickListener(Object target, TextView v, int mode) {
      this.mode = mode;
      this.owner = target;
      this.targetView = v;
   }

   // the alert screen's lists: tab 0 active alerts (mode 2), tab 1 executed alerts (mode 3)
   public AlertItemClickListener(AlertActivity target, int tab) {
      // Only tabs 0 and 1 map to modes 2 and 3. Any other tab value lands in the default branch.
      this.mode = 2 + tab;
      this.owner = target;
      this.targetView = null;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      switch (this.mode) {
         case 0 :
         AlertSetActivity activity = (AlertSetActivity)this.owner;
         SearchItem item = (SearchItem)activity.adapter.getItem(position);
         // When the adapter returns no item, the tap does nothing at all.
         boolean proceed = item != null;
         
            if (proceed) {
               String symbol = item.symbol;
               ClearAbleEditText searchField = (ClearAbleEditText)this.targetView;
               searchField.setText((CharSequence)"");
               searchField.clearFocus();
               // getSystemService may return null, so hiding the keyboard is skipped in that case.
               // The search field itself is still cleared and loses focus.
               InputMethodManager inputManager = (InputMethodManager)activity.getSystemService("input_method");
               boolean hasInputManager = inputManager != null;

               if (hasInputManager) {
                  inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
               }

               // The result is true only when the picked symbol differs from the current one.
               // Re-picking the same symbol skips the reset but still falls through to showing the
               // form below.
               proceed = activity.symbol.equals(symbol) ^ true;
                  if (proceed) {
                     // a different symbol was picked: reset the form for it
                     TextView label = (TextView)activity.findViewById(2131296368);
                     label.setText((CharSequence)symbol);
                     label = (TextView)activity.findViewById(rti.business.R.id.last);
                     label.setText((CharSequence)"");
                     label = (TextView)activity.findViewById(rti.business.R.id.currentV);
                     label.setText((CharSequence)"");
                     label = (TextView)activity.findViewById(rti.business.R.id.changeV);
                     label.setText((CharSequence)"");
                     label = (TextView)activity.findViewById(rti.business.R.id.valueD);
                     label.setText((CharSequence)"");
                     View indicatorView = activity.findViewById(rti.business.R.id.pointer);
                     GradientDrawable indicator = (GradientDrawable)indicatorView.getBackground();
                     int color = ContextCompat.getColor(activity, 2131100200);
                     indicator.setColor(color);
                     activity.symbol = symbol;
                     activity.threshold = "";
                     activity.thresholdDefault = "";
                     activity.valueDefault = "";
                     EditText field = activity.noteText;
                     field.setText((CharSequence)"");
                     activity.noteText.setEnabled(false);
                     field = activity.valueText;
                     field.setText((CharSequence)"");
                     activity.valueText.setError((CharSequence)null);
                     field = activity.valueText;
                     field.setHint((CharSequence)"");
                     activity.valueText.setEnabled(false);
                     activity.directionSpinner.setSelection(0);
                     activity.directionSpinner.setEnabled(false);
                     // On an already active form, the data is reloaded on a background thread. On
                     // the first pick, the flags are set before startLoading is called.
                     boolean active = activity.active;
                     if (active) {
                        Thread loader = new Thread(new LoadRunnable(activity, true, 3));
                        loader.start();
                     } else {
                        activity.active = true;
                        activity.hasSymbol = true;
                        activity.startLoading();
                     }
                  }

               
               // Runs for every non-null pick. It swaps the two views to GONE (8) and VISIBLE (0),
               // sets canSubmit, and invalidates the options menu so the menu is rebuilt.
               activity.findViewById(2131296364).setVisibility(8);
               activity.findViewById(2131296376).setVisibility(0);
               activity.canSubmit = true;
               activity.invalidateOptionsMenu();
            }
            break;
         case 2 :
         case 3 : {
            // a tap on an active alert edits it; on an executed one sets it again
            AlertActivity alertActivity = (AlertActivity)this.owner;
            AlertListAdapter listAdapter = this.mode == 2 ? alertActivity.alertAdapter : alertActivity.executedAdapter;
            // In selection mode the tap is redirected to the row's checkbox through performClick,
            // so it fires the same listener as a direct checkbox tap. This relies on the row tag
            // being the AlertViewHolder that getView sets.
            if (listAdapter.selectionMode) {
               ((AlertViewHolder)view.getTag()).selectBox.performClick();
               break;
            }
            AlertItem alert = (AlertItem)listAdapter.getItem(position);
            if (alert == null) break;
            Intent intent = new Intent(alertActivity, AlertSetActivity.class);
            intent.putExtra("viewType", " ");
            // An active alert opens as "Edit" and carries its uniqueid. An executed alert opens as
            // "Create" without an id, so saving it makes a new alert from the old values.
            intent.putExtra("mode", this.mode == 2 ? "Edit" : "Create");
            if (this.mode == 2) intent.putExtra("uniqueid", alert.id);
            intent.putExtra("symbol", alert.symbol);
            intent.putExtra("type", alert.type);
            intent.putExtra("value", alert.value);
            intent.putExtra("note", alert.note);
            alertActivity.startActivityForResult(intent, 5);
            break;
         }
         default :
        	 RowAdapter rowAdapter = (RowAdapter)this.owner;
        	 SparseBooleanArray selection = (SparseBooleanArray)rowAdapter.selection;
            // SparseBooleanArray.get returns false for positions never touched, so the first tap
            // on a row marks it checked and a second tap clears it.
            boolean checked = selection.get(position) ^ true;
            selection.put(position, checked);
            rowAdapter.notifyDataSetChanged();
            boolean hasSelection = rowAdapter.getCheckedPositions().isEmpty() ^ true;
            ((Button)this.targetView).setEnabled(hasSelection);
      }

   }
}
