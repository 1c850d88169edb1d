/*
 * Feeds a ListView from a LinkedHashMap of SearchRecord values, showing each entry's code and
 * name. Row positions follow the map's insertion order. Each row has a delete area that sends the
 * row's current code text to SearchActivity.deleteSymbol. Rows are recycled through a Holder
 * stored as the view tag.
 */
package rti.business;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

public class SearchSavedAdapter extends BaseAdapter
{
	/**
	 * Public map that callers fill and change; its insertion order decides the row positions.
	 */
	public LinkedHashMap<String, SearchRecord> records;
	
	private int layoutResourceId;
	private SearchActivity activity;
	
	SearchSavedAdapter(SearchActivity ac, int layout)
	{
		super();
		records = new LinkedHashMap<String, SearchRecord>();
		
		layoutResourceId = layout;
		activity = ac;
	}
	
	@Override
	public int getCount()
	{
		return records.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		Object item;
		
		try
		{
			// Copies all values into a new array on each call and indexes it. An out-of-range
			// position throws, and that is turned into null.
			item = records.values().toArray(new SearchRecord[0])[position];
		}
		catch (Throwable t)
		{
			item = null;
		}
		
		return item;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		
		if (convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
			
			holder = new Holder();
			holder.code = (TextView) convertView.findViewById(R.id.search_saved_code);
			holder.name = (TextView) convertView.findViewById(R.id.search_saved_name);
			
			final RelativeLayout search_delete = (RelativeLayout) convertView.findViewById(R.id.search_saved_delete);
			// The listener is created only once per inflated view, so it reads the code TextView
			// from the tag at click time. That way a recycled row deletes the code it currently
			// shows, not the code it was first built with.
			search_delete.setTag(holder.code);
			search_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					activity.deleteSymbol(((TextView) search_delete.getTag()).getText().toString());
				}
			});
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		SearchRecord dataRow = (SearchRecord) getItem(position);
		
		if (dataRow != null)
		{
			holder.code.setText(dataRow.code);
			holder.name.setText(dataRow.name);
		}
		
		return convertView;
	}
	
	private class Holder
	{
		TextView code;
		TextView name;
	}
}
