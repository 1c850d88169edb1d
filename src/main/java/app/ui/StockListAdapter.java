/*
 * List adapter for one watchlist's stocks, backed by a LinkedList of WatchlistItem rows. getView
 * inflates each row once, caches its views in ItemViewHolder3 and attaches click and checked
 * listeners, then rebinds the text and checkbox on every call. ActionModeCallback kind 1 reads
 * searchBox, watchlistName and movable, and unchecks rows through their checkboxes when selection
 * ends.
 */
package app.ui;

import android.app.Activity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

import rti.business.R;
import rti.business.tools.ClearAbleEditText;

public final class StockListAdapter extends BaseAdapter {
    public final Activity activity;

    public final int layoutRes;

    public final LinkedList<WatchlistItem> items = new LinkedList<>();

    public final ClearAbleEditText searchBox;

    public final String watchlistName;

    public final ArrayList selectedItems = new ArrayList<>();

    public final TextView countView;

    public int selectedCount = 0;

    public ActionMode actionMode;

    public int checkedIndex;

    public final ArrayList pendingItems = new ArrayList<>();

    /**
     * When true, the move item is hidden from the selection menu.
     */
    public boolean movable = false;

    public StockListAdapter(final Activity activity, final ClearAbleEditText searchBox, final String watchlistName, final TextView countView) {
        this.activity = activity;
        this.layoutRes = R.layout.activity_watchlist_item;

        this.searchBox = searchBox;
        this.watchlistName = watchlistName;
        this.countView = countView;
    }

    public final void updateCount() {
        // Shows the item count against a fixed cap of 20; for example, 7 items reads "Stock count:
        // 7/20".
        countView.setText("Stock count: " + items.size() + "/20");
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        WatchlistItem object = null;

        // An out-of-range position yields null instead of throwing, and getView then leaves the
        // row's previous contents in place.
        try {
            object = items.get(position);
        } catch (final Throwable e) {
            // OutOfBounds, ignore this exception
        }

        return object;
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(layoutRes, parent, false);
            final ItemViewHolder3 holder = new ItemViewHolder3();
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            holder.titleView = convertView.findViewById(R.id.item);
            holder.subtitleView = convertView.findViewById(R.id.itemDesc);

            // Listeners are attached only when a row is first inflated; recycled rows keep them
            // and only their data changes.
            convertView.setOnClickListener(new RotateHintClickListener(2));
            holder.checkBox.setOnClickListener(new ClickDispatcher(this, 5, parent));
            holder.checkBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(1));
            convertView.setTag(holder);
        }
        final ItemViewHolder3 holder = (ItemViewHolder3) convertView.getTag();
        final WatchlistItem watchlistItem = (WatchlistItem) getItem(position);
        if (watchlistItem != null) {
            holder.titleView.setText(watchlistItem.itemName);
            holder.subtitleView.setText(watchlistItem.itemLabel);
            // The checkbox carries its item as its tag, set before setChecked, so a listener fired
            // by setChecked that reads the tag sees this row's item.
            holder.checkBox.setTag(watchlistItem);
            holder.checkBox.setChecked(watchlistItem.checked);
        }
        return convertView;
    }
}
