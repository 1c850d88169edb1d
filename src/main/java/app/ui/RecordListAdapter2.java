/*
 * List adapter whose rows show a numbered code and name plus a table of the item's services.
 * allRows and filteredRows hold RecordItem rows, and showFiltered picks which one getCount and
 * getItem read; itemsByKey maps a service name to a RecordItem giving its label, localized label,
 * color and category. getView reads languageCode, selectedId and showFiltered each time it binds a
 * row.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;

import androidx.core.content.ContextCompat;
import app.tasks.NumberFormatter;
import rti.business.R;

public final class RecordListAdapter2 extends BaseAdapter
{
	public final int layoutId;
	public final Activity activity;
	public final LinkedList allRows = new LinkedList();
	public final LinkedList filteredRows = new LinkedList();
	public final HashMap itemsByKey = new HashMap();
	public String languageCode;
	public String selectedId = "";
	public boolean showFiltered = false;
	
	public RecordListAdapter2(Activity activity, String languageCode)
	{
		this.activity = activity;
		layoutId = R.layout.record_list_item2;
		this.languageCode = languageCode;
	}

	@Override
	public final int getCount()
	{
		if (showFiltered)
		{
			return filteredRows.size();
		} else{
			return allRows.size();
		}
	}

	@Override
	public final Object getItem(int i)
	{
		Object obj = null;
		// An index out of range in the chosen list is caught and returns null, which getView
		// treats as nothing to bind.
		try
		{
			if (showFiltered)
			{
				obj = filteredRows.get(i);
			} else {
				obj = allRows.get(i);
			}
			return obj;
		} catch (Throwable ex) { return null; }
	}

	@Override
	public final long getItemId(int i)
	{
		return i;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Activity activity = this.activity;
		View row;
		TableRowViews views;
		if (convertView == null) {
			row = activity.getLayoutInflater().inflate(layoutId, parent, false);
			views = new TableRowViews();
			views.container = (LinearLayout)row.findViewById(R.id.rowContainerLayout);
			views.titleView = (TextView)row.findViewById(R.id.numberLabel);
			views.subtitleView = (TextView)row.findViewById(R.id.codeText);
			views.valueView = (TextView)row.findViewById(R.id.nameText);
			views.table = (TableLayout)row.findViewById(R.id.table);
			row.setTag(views);
		} else {
			row = convertView;
			views = (TableRowViews)row.getTag();
		}

		RecordItem item = (RecordItem)getItem(position);
		if (item != null)
		{
			// Rows are numbered from 1, so position 0 shows "1.".
			String code = String.valueOf(position + 1) + ".";
			// The row whose code equals selectedId gets a grey background; the rest use
			// list_row_background.
			if (item.code.equals(selectedId))
			{
				views.container.setBackgroundColor(Color.parseColor("#E4E4E4"));
			} else
			{
				views.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.list_row_background));
			}

			views.titleView.setText(code);
			views.subtitleView.setText(item.code);
			views.valueView.setText(item.name);
			// All table rows after the first child are removed so a recycled row does not keep
			// services from an earlier item.
			while (views.table.getChildCount() > 1)
			{
				int lastIndex = views.table.getChildCount() - 1;
				View lastChild = views.table.getChildAt(lastIndex);
				views.table.removeView(lastChild);
			}

			try
			{
				JSONArray services = new JSONArray(item.services);
				for (int index = 0; index < services.length(); ++index)
				{
					String serviceName = services.getString(index);
					// A service missing from itemsByKey keeps blank labels, color 0 and no
					// category.
					RecordItem entry = (RecordItem)itemsByKey.get(serviceName);
					String label = "";
					String localizedLabel = "";
					int color = 0;
					String category = "";
					if (entry != null)
					{
						label = entry.label;
						localizedLabel = entry.localizedLabel;
						color = entry.color;
						category = entry.category;
					}

					// In filtered mode only services whose category is "MON" are shown, so
					// services missing from itemsByKey are skipped too.
					if (showFiltered && !category.equals("MON"))
						continue;

					// Each service row has an empty first cell, the service name in black at 16
					// sp, then its label in the service's color at 14 sp.
					TableRow row0 = new TableRow(activity);
					TextView cell = new TextView(activity);
					row0.addView(cell);
					cell = new TextView(activity);
					cell.setText(serviceName);
					cell.setTextColor(-16777216);
					cell.setTextSize(2, 16);
					TableRow.LayoutParams params = new TableRow.LayoutParams(-2, -2);
					params.gravity = 49;
					cell.setLayoutParams(params);
					row0.addView(cell);
					cell = new TextView(activity);
					// English uses label; other languages use localizedLabel, falling back to
					// label when it is empty.
					String text = languageCode.equals("en") ? label : localizedLabel;
					text = text.equals("") ? label : text;
					cell.setText(text);
					// Padding with six zeros and keeping the last six hex digits gives an RGB
					// string with alpha dropped: 0x1234 becomes "#001234" and 0xFF112233 becomes
					// "#112233".
					String hex = "000000" + Integer.toHexString(color);
					String hexColor = "#" + hex.substring(hex.length() - 6);
					cell.setTextColor(Color.parseColor(hexColor));
					cell.setTextSize(2, 14);
					cell.setLineSpacing(0.0F, 1.2F);
					params = new TableRow.LayoutParams(-2, -2);
					params.topMargin = -2;
					cell.setLayoutParams(params);
					int paddingLeft = NumberFormatter.dpToPx(activity.getResources(), 10);
					cell.setPadding(paddingLeft, 0, 0, 0);
					row0.addView(cell);
					int paddingTop = NumberFormatter.dpToPx(activity.getResources(), 8);
					row0.setPadding(0, paddingTop, 0, 0);
					views.table.addView(row0);
				}
			}
			catch (Exception e)
			{
				// A services string that is not a JSON array only logs its stack trace; rows
				// already added stay in the table.
				e.printStackTrace();
			}
		}

		return row;
	}
}
