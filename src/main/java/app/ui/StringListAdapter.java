/*
 * Shows strings in rows while keeping a second list, items, in step with ArrayAdapter's own
 * storage through the overridden add, insert, remove and clear. getView and getDropDownView both
 * go through getItemView, each with its own row layout.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class StringListAdapter extends ArrayAdapter {
    public final Activity activity;
    public final ArrayList items = new ArrayList();

    public StringListAdapter(Activity activity) {
        // Resource -1 is never inflated by ArrayAdapter, because both view methods are overridden.
        super(activity, -1);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent, 2131493066);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent, 2131493065);
    }

    public final View getItemView(int position, View view, ViewGroup parent, int layout) {
        ItemViewHolder2 holder;
        // A new row is inflated only when no row is recycled. The holder stored in the tag saves
        // the findViewById on reuse.
        if(view == null) {
            view = activity.getLayoutInflater().inflate(layout, parent, false);
            holder = new ItemViewHolder2();
            holder.titleView = view.findViewById(2131297408);
            view.setTag(holder);
        } else
            holder = (ItemViewHolder2)view.getTag();

        // Positions past the end of items leave a recycled row's old text in place. Each shown
        // string gets two trailing spaces.
        if(position < items.size()) {
            holder.titleView.setText(items.get(position) + "  ");
        }
        return view;
    }

    @Override
    public final void add(Object value) {
        String v = (String)value;
        super.add(v);
        items.add(v);
    }

    @Override
    public final void insert(Object value, int position) {
        String v = (String)value;
        super.insert(v, position);
        items.add(position, v);
    }

    @Override
    public final void remove(Object value) {
        String v = (String)value;
        super.remove(v);
        // Both lists drop the first equal string, so duplicates stay in matching order.
        items.remove(v);
    }

    @Override
    public final void clear() {
        super.clear();
        items.clear();
    }
}
