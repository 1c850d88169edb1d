/*
 * Spinner adapter for category names that draws both the closed spinner and its drop-down list
 * from custom layouts. It keeps its own copy of the items in step with the base ArrayAdapter and
 * reads row text only from that copy.
 */
package rti.business;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class WatchlistCategoryAdapter extends ArrayAdapter<String> {
    private Activity activity;
    /**
     * Kept in step with the base list only by the four overridden mutators; other ArrayAdapter
     * changes reach only the base list.
     */
    private ArrayList<String> records = new ArrayList<String>();

    WatchlistCategoryAdapter(Activity activity) {
        // Passes -1 as the resource because every view is inflated in getCustomView, never by the
        // base class.
        super(activity, -1);
        this.activity = activity;
    }

    @Override
    public void add(String object) {
        super.add(object);
        records.add(object);
    }

    @Override
    public void remove(String object) {
        super.remove(object);
        records.remove(object);
    }

    @Override
    public void insert(String object, int index) {
        super.insert(object, index);
        records.add(index, object);
    }

    @Override
    public void clear() {
        super.clear();
        records.clear();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.spinner_item);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent, int layoutResourceId) {
        View row = convertView;
        Holder holder;

        if (row==null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent , false);
            holder = new Holder();
            holder.text = (TextView) row.findViewById(R.id.spinner_text);
            row.setTag(holder);

        } else {
            holder = (Holder) row.getTag();
        }

        // Positions past the copy leave a recycled row's text unchanged. Two spaces are appended
        // to each name shown.
        if (position < records.size()) {
            String object = records.get(position);
            object += "  ";
            holder.text.setText(object);
        }

        return row;
    }

    private class Holder {
        TextView text;
    }
}
