/*
 * Feeds the category entries held in the public records list to a list view as checkable rows, so
 * that one category can be picked. getView disables the row whose name matches the category given
 * to the constructor. While nothing is selected, it auto-selects the first other row it draws. It
 * ticks only the row at selectedPosition, and a click stores the clicked row's position and
 * redraws all rows.
 */
package rti.business;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.LinkedList;

public class WatchlistMoveAdapter extends BaseAdapter {
    private Activity activity;
    private int layoutResourceId;
    /**
     * Callers fill this list directly, and getCount and getItem read it by index, so its order is
     * the display order.
     */
    public LinkedList<WatchlistMoveRecord> records = new LinkedList<>();
    /**
     * -1 means no row has been chosen yet; getView replaces it with the first row it renders that
     * does not match category_name.
     */
    public int selectedPosition = -1;
    /**
     * Rows whose category_name equals this value are drawn disabled and are never auto-selected.
     */
    private String category_name;

    WatchlistMoveAdapter(Activity activity, int layoutResourceId, String category_name) {
        super();
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.category_name = category_name;
    }

    @Override
    public int getCount() {
        return this.records.size();
    }

    @Override
    public Object getItem(int position) {
        // Any failure, such as an index outside 0..size-1, is swallowed and yields null, which
        // makes getView leave the row unfilled.
        Object result = null;
        try {
            WatchlistMoveRecord item = this.records.get(position);
            result = item;
        } catch (Throwable e) {

        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // First let's verify the convertView is not null
        if (convertView == null) {
            // This a new view we inflate the new layout
            convertView = this.activity.getLayoutInflater().inflate(this.layoutResourceId, parent, false);
            // Now we can fill the layout with the right values
            holder = new Holder();
            holder.category = (CheckedTextView) convertView.findViewById(R.id.watchlist_move_category);
            // use the system light-theme check box as check mark
            holder.category.setCheckMarkDrawable(Resources.getSystem().getIdentifier("btn_check_holo_light","drawable","android"));
            // Storing the holder lets a recycled view skip the findViewById lookup.
            convertView.setTag(holder);
        }
        else
            // View is not null we take the holder object
            holder = (Holder) convertView.getTag();

        // set data to all components
        WatchlistMoveRecord md = (WatchlistMoveRecord) getItem(position);
        if (md != null) {
            holder.position = position;
            // equals is called on the record's name, so each record's category_name must be
            // non-null; WatchlistMoveRecord defaults it to an empty string.
            if (md.category_name.equals(this.category_name))
                holder.category.setEnabled(false);
            else {
                // For example, with records A, B and C and current category A, drawing row 0
                // disables it and drawing row 1 sets selectedPosition to 1, so B starts checked.
                if (this.selectedPosition == -1)
                    this.selectedPosition = position;
                else
                    holder.category.setEnabled(true);
            }
            holder.category.setText(md.category_name);
            // At most one row is checked, because every row is compared with the single shared
            // selectedPosition.
            holder.category.setChecked(position == this.selectedPosition);
            holder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position stored on the holder at bind time, so a recycled view
                    // reports the row it now shows.
                    selectedPosition = ((Holder)view.getTag()).position;
                    // Redraws every visible row so the previously checked row is unchecked.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    // Holder pattern
    private class Holder {
        CheckedTextView category;
        int position;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever records are inserted or removed.
        return position;
    }
}
