/*
 * Renders the alert rows held in a LinkedList for either the active or the executed tab, choosing
 * the layout from the activity's selectedTab at bind time. Each row view is inflated once, and its
 * child views and listeners are cached in an AlertViewHolder stored as the view's tag. A
 * multi-select mode swaps each row's switcher to a checkbox and runs an ActionMode whose title
 * shows selectedCount. onAlert parses the server's JSON replies. An "onoff" reply flips one row's
 * active flag. Any other reply either reloads the list, posts a trigger notice, or shows a
 * deletion-failure dialog.
 */
package app.alert.list;

import app.ui.ActionModeCallback;
import app.ui.CheckedChangeDispatcher;
import app.ui.DismissDialogListener;
import app.ui.LoginView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import org.json.JSONObject;

import rti.business.Application1;
import rti.business.alert.AlertActivity;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class AlertListAdapter extends BaseAdapter implements LoginView {
   /**
    * Holds AlertItem objects; getView and onAlert cast the entries to AlertItem. The list index is
    * also the row position and the item id.
    */
   public final LinkedList items = new LinkedList();
   public final AlertActivity activity;
   public final String userTag;
   public final int itemLayoutId;
   public CheckBox selectAllCheckBox;
   public ActionMode actionMode;
   public int selectedCount = 0;
   public boolean selectionMode = false;
   public boolean allSelected = false;
   public boolean busy = false;


   /**
    * Plain-text callbacks are ignored; only onAlert reacts to server replies.
    */
   @Override
   public void onText(String text) {
   }

   public void updateTitle() {
      // Requires a non-null actionMode. startSelection calls this only after that check.
      this.actionMode.setTitle("Selected: " + this.selectedCount);
   }

   /**
    * Sets selectionMode before notifyDataSetChanged so every rebind flips its switcher to child 1.
    * The ActionMode is started only once and reused on later calls. Because startActionMode can
    * return null, the ListView tag and the title are set only when a mode exists.
    */
   public void startSelection(ListView listView) {
      this.selectionMode = true;
      this.notifyDataSetChanged();
      this.activity.invalidateOptionsMenu();
      if (this.actionMode == null) {
         this.actionMode = this.activity.startActionMode(new ActionModeCallback(2, this));
      }

      if (this.actionMode != null) {
         this.actionMode.setTag(listView);
         this.updateTitle();
      }

   }

   public AlertListAdapter(AlertActivity activity, String userTag) {
      this.activity = activity;
      this.itemLayoutId = 2131492928;
      this.userTag = userTag;
   }

   public final int getCount() {
      return this.items.size();
   }

   /**
    * Any exception from the lookup, such as an out-of-range position, is swallowed and yields
    * null. getView and the click listener test for that null.
    */
   public final Object getItem(int position) {
      Object item = null;

      try {
         item = this.items.get(position);
      } catch (Throwable ignored) {
      }

      return item;
   }

   public final long getItemId(int position) {
      // Row ids are just positions, so an id changes whenever items are inserted or removed before
      // it.
      return (long)position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      AlertViewHolder holder;
      // A fresh view gets its holder, tints and listeners here. A recycled view reuses them from
      // its tag, so this setup runs once per view rather than once per bind.
      if (convertView == null) {
         convertView = this.activity.getLayoutInflater().inflate(this.itemLayoutId, parent, false);
         holder = new AlertViewHolder();
         holder.symbolText = convertView.findViewById(2131296379);
         holder.descriptionText = convertView.findViewById(2131296357);
         holder.conditionText = convertView.findViewById(2131296380);
         holder.dateText = convertView.findViewById(2131296350);
         holder.execTimeText = convertView.findViewById(2131296360);
         holder.activeSwitch = convertView.findViewById(2131296361);
         holder.actionIcon = convertView.findViewById(2131296377);
         holder.selectBox = convertView.findViewById(2131296347);
         holder.selectionSwitcher = convertView.findViewById(2131296378);
         int accent = ContextCompat.getColor(this.activity, 2131099697);
         int red = Color.red(accent);
         int green = Color.green(accent);
         int blue = Color.blue(accent);
         // Keeps the accent's red, green and blue and lowers only the alpha to 77 of 255, about
         // 30%. This matches the 0x4D alpha of the unchecked track colour below.
         int trackColor = Color.argb(77, red, green, blue);
         Drawable varia = holder.activeSwitch.getThumbDrawable();
         // The thumb is the accent when checked and opaque white (-1, which is 0xFFFFFFFF)
         // otherwise. The empty state set matches every state, so it must come last in the list.
         int[] states1 = new int[]{accent, -1};
         // 16842912 is android.R.attr.state_checked
         int[][] states2 = new int[][]{new int[]{16842912}, new int[0]};
         ColorStateList tint = new ColorStateList(states2, states1);
         DrawableCompat.setTintList(varia, tint);
         varia = holder.activeSwitch.getTrackDrawable();
         int[] trackColors = new int[]{trackColor, Color.parseColor("#4D000000")};
         int[][] trackStates = new int[][]{new int[]{16842912}, new int[0]};
         tint = new ColorStateList(trackStates, trackColors);
         DrawableCompat.setTintList(varia, tint);
         
         // One listener instance per view, told apart by index 0, 1 and 2. The listeners then
         // learn which row they belong to from the tags set at bind time.
         holder.activeSwitch.setOnClickListener(new RowClickListener(this, 0));
         holder.actionIcon.setOnClickListener(new RowClickListener(this, 1));
         holder.selectBox.setOnClickListener(new RowClickListener(this, 2));
         CompoundButton.OnCheckedChangeListener listener = new CheckedChangeDispatcher(2);
         holder.selectBox.setOnCheckedChangeListener(listener);
         convertView.setTag(holder);
      } else {
         holder = (AlertViewHolder)convertView.getTag();
      }

      AlertItem item = (AlertItem)this.getItem(position);
      if (item != null) {
         TextView label = holder.symbolText;
         String text = item.symbol;
         label.setText((CharSequence)text);
         String description = (String)Application1.instance.cache.get(item.symbol);
         label = holder.descriptionText;
         // A symbol missing from the cache shows an empty description. This overwrites any text a
         // recycled row still held.
         if (description == null) {
            description = "";
         }

         label.setText((CharSequence)description);
         int color;
         // Any type containing "above" gets the first colour; every other type gets the second.
         if (item.type.contains("above")) {
            color = ContextCompat.getColor(this.activity, 2131099760);
         } else {
            color = ContextCompat.getColor(this.activity, 2131100434);
         }

         text = "Price moves " + item.type + " : " + item.value;
         SpannableString spannable = new SpannableString((CharSequence)text);
         int end = spannable.length();
         ForegroundColorSpan span = new ForegroundColorSpan(color);
         // colours the text after the fixed-length prefix
         spannable.setSpan(span, 20, end, 0);
         holder.conditionText.setText((CharSequence)spannable);
         int dateColor;
         // Both tab layouts share recycled views, so every bind explicitly sets the visibility of
         // the switch, the exec time and the action icon. This stops one tab's views from leaking
         // into the other.
         if (this.activity.selectedTab == 0) {
            text = "Set on : " + item.date;
            holder.dateText.setText((CharSequence)text);
            dateColor = ContextCompat.getColor(this.activity, 2131099749);
            holder.dateText.setTextColor(dateColor);
            boolean enabled = item.active.equals("1");
            // The switch is on only when active equals "1". The item id and the position are
            // stored under two separate tag keys for the switch's listener.
            holder.activeSwitch.setChecked(enabled);
            holder.activeSwitch.setTag(2131886137, item.id);
            holder.activeSwitch.setTag(2131886135, position);
            holder.activeSwitch.setVisibility(0);
            holder.execTimeText.setVisibility(8);
            holder.actionIcon.setVisibility(8);
         } else {
            text = "Exec on : " + item.date;
            holder.dateText.setText((CharSequence)text);
            dateColor = ContextCompat.getColor(this.activity, 2131099682);
            holder.dateText.setTextColor(dateColor);
            holder.execTimeText.setText((CharSequence)item.execTime);
            holder.actionIcon.setTag(item.symbol);
            holder.execTimeText.setVisibility(0);
            holder.actionIcon.setVisibility(0);
            holder.activeSwitch.setVisibility(8);
         }

         // The checkbox carries its item and is set from item.checked on every bind, so the
         // checked state lives in the item rather than the recycled view.
         holder.selectBox.setTag(item);
         boolean checked = item.checked;
         holder.selectBox.setChecked(checked);
         checked = this.selectionMode;
         if (!checked) {
            holder.selectionSwitcher.setDisplayedChild(0);
         } else {
            holder.selectionSwitcher.setDisplayedChild(1);
         }

         
      }

      return convertView;
   }

   @Override
   public final void onAlert(String jsonString) {
      JSONObject response;
      boolean matched;
      try {
         response = new JSONObject(jsonString);
         String field = response.getString("MODE");
         matched = field.equals("onoff");
         if (matched) {
            field = response.getString("RESULT");
            matched = field.equals("Y");
            if (matched) {
               // toggle the on/off flag of the item the server confirmed
               int itemPosition = response.getInt("POSITION");
               AlertItem item = (AlertItem) this.getItem(itemPosition);
               String newFlag = "1";
               // Flips the flag: "1" becomes "0", and any other value becomes "1".
               newFlag = item.active.equals(newFlag) ? "0" : newFlag;
               item.active = newFlag;
            } else {
               field = response.getString("RESULT");
               matched = field.startsWith("TRIGGERED");
               if (matched) {
                  jsonString = response.getString("RESULT");
                  // Posting to the main looper runs the notice on the UI thread, whichever thread
                  // delivered the reply. The trailing 0 marks the on/off path, and the delete path
                  // below uses 1.
                  Handler handler = new Handler(Looper.getMainLooper());
                  TriggerRunnable runner = new TriggerRunnable(this, jsonString,  0);
                  handler.post(runner);
               }
            }

            // Both on/off outcomes redraw the list. A reply that is neither "Y" nor TRIGGERED
            // still triggers a refresh even though nothing changed.
            this.notifyDataSetChanged();
            return;
         }

         // Every mode other than "onoff" is treated as a delete reply, and only "Y" counts as
         // success.
         field = response.getString("RESULT");
         matched = field.equals("Y");
      } catch (Throwable error) {
         error.printStackTrace();
         return;
      }

      AlertActivity alertActivity = this.activity;
      
      try {
    	  
         
         if (matched) {
        	 
            // Ends the selection ActionMode before reloading, so the reloaded list is not shown
            // with stale selection UI.
            if (actionMode != null) {
               actionMode.finish();
            }

            View progressLayout = alertActivity.findViewById(rti.business.R.id.progressBar);
            // Shows the progress view (0 is VISIBLE) before loadAlerts starts reloading the list.
            progressLayout.setVisibility(0);
            alertActivity.loadAlerts();
         } else {
            String AlertResultString = response.getString("RESULT");
            boolean isTriggered = AlertResultString.startsWith("TRIGGERED");
            if (isTriggered) {
            	String AlertResultString1 = response.getString("RESULT");
            	Handler handler = new Handler(Looper.getMainLooper());
					TriggerRunnable runner = new TriggerRunnable(this, AlertResultString1,  1);
					handler.post(runner);
					return;
            } 
           
            try {
					// Reached for any RESULT that is neither "Y" nor TRIGGERED. Errors while
					// building the dialog are printed rather than thrown.
					AlertDialog.Builder builder = new AlertDialog.Builder(alertActivity);
					builder.setCancelable(false);
					builder.setMessage("Deleting alert failed.");
					DialogInterface.OnClickListener okListener = new DismissDialogListener(25);
					builder.setPositiveButton("OK", okListener);
					builder.show();
				} catch (Throwable dialogError) {
					dialogError.printStackTrace();
				}
         }

         return;
      } catch (Throwable error) {
         error.printStackTrace();
      }
   }
}
