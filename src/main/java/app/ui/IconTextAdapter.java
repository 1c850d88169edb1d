/*
 * Spinner adapter over a String array that renders both the closed spinner and its dropdown
 * through bindRow, each with its own row layout. Items whose second character is a space are shown
 * without their two-character prefix and with an up or down icon; other items show their full
 * text, with a right arrow only in the closed view.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import rti.business.R;

public final class IconTextAdapter extends ArrayAdapter
{
	public final Activity activity;
	public final String items[];

	public IconTextAdapter(Activity activity, String[] items)
	{
		// The -1 resource is never inflated by the base class because getView and getDropDownView
		// build every row here.
		super(activity, -1, items);
		this.activity = activity;
		this.items = items;
	}

	public final View bindRow(int index, View convertView, ViewGroup parent, int layoutResId, boolean rightArrow)
	{
		Activity activity = this.activity;
		View row;
		TextView textView;
		// A new row caches its title TextView in a TextHolder tag so recycled rows skip
		// findViewById.
		if (convertView == null)
		{
			row = activity.getLayoutInflater().inflate(layoutResId, parent, false);
			TextHolder holder = new TextHolder();
			holder.textView = (TextView)row.findViewById(R.id.titleText);
			row.setTag(holder);
			textView = holder.textView;
		} else {
			row = convertView;
			TextHolder holder = (TextHolder)convertView.getTag();
			textView = holder.textView;
		}
		
		String[] items = this.items;
		Context context = getContext();
		// For "a Foo" the text becomes "Foo" with icon_child_down; for "b Bar" it becomes "Bar"
		// with icon_child_up. Strings shorter than two characters fail this test and take the
		// plain branch.
		if (items[index].startsWith(" ", 1))
		{
			textView.setText(items[index].substring(2));
			int drawableId = items[index].startsWith("a") ? R.drawable.icon_child_down : R.drawable.icon_child_up;
			Drawable drawable = ContextCompat.getDrawable(context, drawableId);
			if (drawable != null)
			{
				// setCompoundDrawables draws nothing without bounds, so they are set to the
				// drawable's minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			textView.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)drawable, (Drawable)null);
		} else
		{
			textView.setText(items[index]);
			if (rightArrow)
			{
				Drawable drawable = ContextCompat.getDrawable(context, R.drawable.filter_arrow_right);
				if (drawable != null)
				{
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				}
				textView.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)drawable, null);
			} else
			{
				// Clearing all drawables matters because a recycled row may still carry an icon
				// from an earlier item.
				textView.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
			}
		}

		return row;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return bindRow(position, convertView, parent, R.layout.spinner_dropdown_row, false);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		return bindRow(position, convertView, parent, R.layout.spinner_row_content, true);
	}
}
