/*
 * Feeds a ListView from a list of SearchRecord entries, showing each entry's code and name.
 * Inflated rows keep their TextViews in a Holder stored as the view tag, so recycled rows skip
 * findViewById and are only given new text.
 */
package rti.business;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

public class SearchAdapter extends BaseAdapter
{
	public LinkedList<SearchRecord> records;
	
	private int layoutResourceId;
	private Activity activity;
	
	public SearchAdapter(Activity ac, int layout)
	{
		super();
		records = new LinkedList<SearchRecord>();
		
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
			item = records.get(position);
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
		
		// A null convertView means there is no recycled row, so a new row is inflated and its
		// holder is attached.
		if (convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
			
			holder = new Holder();
			holder.code = (TextView) convertView.findViewById(R.id.search_code);
			holder.name = (TextView) convertView.findViewById(R.id.search_name);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		// An out-of-range position gives null, and the recycled row then keeps its old text.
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
