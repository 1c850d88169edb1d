/*
 * Binds a list of NotificationRecord rows to a RecyclerView and runs a contextual action mode for
 * choosing rows to delete. The adapter shares state with its row holders and the action-mode
 * callback: the deleteMode flag, the running checkedCount, each record's check flag and the
 * select-all checkbox. startActionMode sets deleteMode, rebinds every row and starts ModeCallback,
 * which builds the menu and wires select-all. Row checkbox clicks then keep the count, the title
 * and select-all in step. Ending the mode clears all selection state and rebinds the rows.
 */
package rti.business;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.View_Holder>
{
	/**
	 * Public list that callers fill and replace; list order is the row position used by binding
	 * and by the activity callbacks.
	 */
	public LinkedList<NotificationRecord> records;
	
	private int layoutResourceId;
	private NotificationActivity activity;
	private RecyclerView recyclerView;
	
	/**
	 * Kept in step as a running count: row checkbox clicks add or subtract one, select-all sets it
	 * outright, and destroying the action mode resets it to 0.
	 */
	public int checkedCount;
	/**
	 * Chooses the switcher child shown while binding, and decides whether a row tap toggles its
	 * checkbox or opens the message.
	 */
	public boolean deleteMode;
	
	private ActionMode mActionMode;
	/**
	 * Assigned only in onCreateActionMode; row checkbox clicks and refreshMessage read it.
	 */
	private CheckBox checkbox_selectall;
	
	public NotificationAdapter(NotificationActivity ac, int layout, RecyclerView rc)
	{
		super();
		records = new LinkedList<NotificationRecord>();
		checkedCount = 0;
		deleteMode = false;
		
		activity = ac;
		layoutResourceId = layout;
		recyclerView = rc;
	}
	
	@Override
	public View_Holder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
		View_Holder viewHolder = new View_Holder(view);
		
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(final View_Holder holder, final int position)
	{
		// getItem gives null for an out-of-range position, and binding then leaves the row as it
		// is.
		NotificationRecord dataRow = (NotificationRecord) getItem(position);
		if (dataRow != null)
		{
			// Shows only the first 16 characters of the stored date text, so a shorter string
			// would throw StringIndexOutOfBoundsException.
			holder.date.setText(dataRow.notif_date.substring(0, 16));
			holder.title.setText(dataRow.notif_header);
			holder.message.setText(dataRow.notif_story);
			
			// Read rows use normal type and show the switcher. Unread rows are bold and hide it,
			// so they have no remove button or checkbox.
			if (dataRow.notif_read == 1)
			{
				holder.title.setTypeface(null, Typeface.NORMAL);
				holder.message.setTypeface(null, Typeface.NORMAL);
				holder.switcher.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.title.setTypeface(null, Typeface.BOLD);
				holder.message.setTypeface(null, Typeface.BOLD);
				holder.switcher.setVisibility(View.GONE);
			}
			
			if (!deleteMode)
				holder.switcher.setDisplayedChild(0);
			else
				holder.switcher.setDisplayedChild(1);
			
			// The tag must be set before setChecked, because the checked-change listener reads it
			// to write record.check. setChecked does not fire the click listener, so rebinding
			// leaves checkedCount unchanged.
			holder.check.setTag(dataRow);
			holder.check.setChecked(dataRow.check);
			holder.remove.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The position is captured when the row is bound and is passed to the activity
					// as it stands.
					activity.action_delete(true, position);
				}
			});
			holder.layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// In delete mode a tap on a read row goes through performClick, so the
					// checkbox's click listener updates the count. A tap on an unread row, whose
					// switcher is hidden, does nothing.
					if (deleteMode)
					{
						if (holder.switcher.getVisibility() == View.VISIBLE)
							holder.check.performClick();
					}
					else
						activity.action_read(position);
				}
			});
		}
	}
	
	@Override
	public int getItemCount()
	{
		return records.size();
	}
	
	/**
	 * Any failure, including an out-of-range index, is turned into a null result rather than
	 * thrown.
	 */
	public Object getItem(int position)
	{
		Object item;
		
		try
		{
			item = records.get(position);
		}
		catch (Throwable t)
		{
			item = null;
		}
		
		return item;
	}
	
	public void startActionMode()
	{
		// deleteMode must be set before notifyDataSetChanged so that the rebound rows show
		// switcher child 1.
		deleteMode = true;
		notifyDataSetChanged();
		activity.invalidateOptionsMenu();
		// Only one action mode is kept. A second call reuses it, and the title is set only when
		// the activity actually started one.
		if (mActionMode == null)
			mActionMode = activity.startActionMode(new ModeCallback());
		
		if (mActionMode != null)
			setActionModeTitle();
	}
	
	public void endActionMode()
	{
		// finish() leads to ModeCallback.onDestroyActionMode, which resets the selection state.
		if (mActionMode != null)
			mActionMode.finish();
	}
	
	public void refreshMessage()
	{
		// Unchecks the visible rows through performClick so that each one lowers checkedCount.
		// Only attached children are visited, so off-screen records keep their check flags.
		if (deleteMode)
		{
			for (int i = 0; i < recyclerView.getChildCount(); i++)
			{
				View_Holder holder = (View_Holder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				if (holder.check.isChecked())
					holder.check.performClick();
			}
			if (checkbox_selectall.isChecked())
				checkbox_selectall.setChecked(false);
		}
	}
	
	private void setActionModeTitle()
	{
		mActionMode.setTitle("Selected: " + checkedCount);
	}
	
	public class View_Holder extends RecyclerView.ViewHolder
	{
		RelativeLayout layout;
		TextView date, title, message;
		ViewSwitcher switcher;
		ImageView remove;
		CheckBox check;
		
		View_Holder(View view)
		{
			super(view);
			layout = (RelativeLayout) view.findViewById(R.id.notification_layout);
			date = (TextView) view.findViewById(R.id.notification_date);
			title = (TextView) view.findViewById(R.id.notification_title);
			message = (TextView) view.findViewById(R.id.notification_message);
			switcher = (ViewSwitcher) view.findViewById(R.id.notification_switcher);
			remove = (ImageView) view.findViewById(R.id.notification_remove);
			
			check = (CheckBox) view.findViewById(R.id.notification_check);
			check.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android"));
			check.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (((CheckBox) view).isChecked()) checkedCount++;
					else checkedCount--;
					
					if (mActionMode != null && deleteMode)
						setActionModeTitle();
					
					// Select-all is ticked once the count reaches records.size() minus
					// activity.unread_message. For example, with 10 records and 3 unread, the 7th
					// check ticks it and unchecking any row clears it.
					if (checkedCount >= records.size() - activity.unread_message)
						checkbox_selectall.setChecked(true);
					else
						checkbox_selectall.setChecked(false);
				}
			});
			// Fires for both user clicks and setChecked during binding, which keeps record.check
			// equal to the box state.
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked)
				{
					NotificationRecord record = (NotificationRecord) button.getTag();
					record.check = isChecked;
				}
			});
		}
	}
	
	private class ModeCallback implements ActionMode.Callback
	{
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			mode.getMenuInflater().inflate(R.menu.notification_cab, menu);
			
			MenuItem item = menu.findItem(R.id.notification_selectall);
			// The select-all item's action view holds both the checkbox and a "selectall" label.
			checkbox_selectall = (CheckBox) item.getActionView().findViewById(R.id.checkbox);
			checkbox_selectall.setButtonDrawable(
					Resources.getSystem().getIdentifier("btn_check_holo_dark", "drawable", "android"));
			checkbox_selectall.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Only read records (notif_read == 1) take the new state. Rebinding pushes the
					// flags into the boxes without firing click listeners, which is why
					// checkedCount is set directly below.
					for (int i = 0; i < records.size(); i++)
					{
						if (records.get(i).notif_read == 1)
							records.get(i).check = checkbox_selectall.isChecked();
					}
					notifyDataSetChanged();
					
					if (checkbox_selectall.isChecked())
						checkedCount = records.size() - activity.unread_message;
					else
						checkedCount = 0;
					
					setActionModeTitle();
				}
			});
			
			TextView selectall = (TextView) item.getActionView().findViewById(R.id.selectall);
			selectall.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// A tap on the label is forwarded as a click on the checkbox, so both run the
					// same select-all logic.
					checkbox_selectall.performClick();
				}
			});
			
			// Clears the backgrounds of the attached rows only; rows bound later keep their layout
			// background until onDestroyActionMode restores it.
			for (int i = 0; i < recyclerView.getChildCount(); i++)
			{
				View_Holder holder = (View_Holder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				holder.layout.setBackground(null);
			}
			
			return true;
		}
		
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			int id = item.getItemId();
			
			if (id == R.id.notification_CABDelete)
			{
				// Deletes the checked rows through the activity, passing false and 0. With nothing
				// checked it only shows a toast.
				if (checkedCount > 0)
					activity.action_delete(false, 0);
				else
				{
					Toast.makeText(activity, "Please select at least 1 notification to delete!", Toast.LENGTH_LONG).show();
				}
			}
			
			return false;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			// deleteMode is cleared first, so the performClick calls below skip setActionModeTitle
			// on a mode that is closing.
			deleteMode = false;
			
			for (int i=0; i<recyclerView.getChildCount(); i++)
			{
				View_Holder holder = (View_Holder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				if (holder.check.isChecked())
					holder.check.performClick();
				
				// Restores the theme's selectableItemBackground that onCreateActionMode removed.
				TypedValue outValue = new TypedValue();
				activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
				holder.layout.setBackgroundResource(outValue.resourceId);
			}
			
			// Clears every record, including rows that are not attached, and then resets the count
			// that the performClick calls above lowered only for visible rows.
			for (NotificationRecord record : records)
				record.check = false;
			checkedCount = 0;
			
			notifyDataSetChanged();
			activity.invalidateOptionsMenu();
			// Dropping the reference lets the next startActionMode create a new mode.
			if (mActionMode != null)
				mActionMode = null;
		}
	}
}
