/*
 * Adapter that shows symbols as checkable rows, disabling the row for currentSymbol and checking
 * one selected row. selectedPosition starts at -1 and becomes the first other symbol that getView
 * binds. Each bound row gets a ClickDispatcher tied to this adapter.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.LinkedList;

import app.quote.ClickDispatcher;
import rti.business.R;

public final class SymbolListAdapter extends BaseAdapter {
    public final Activity context;
    public final String currentSymbol;
    public final int layoutId;
    public final LinkedList items = new LinkedList();
    public int selectedPosition = -1;

    public SymbolListAdapter(Activity context, String currentSymbol) {
        this.context = context;
        this.layoutId = R.layout.item_check;
        this.currentSymbol = currentSymbol;

    }

    public final int getCount() {
        return items.size();
    }

    /**
     * Positions out of range return null instead of throwing, and getView relies on this to skip
     * binding.
     */
    public final Object getItem(int position) {
        Object object;
        try {
            object = items.get(position);
        } catch (Throwable th) {
            object = null;
        }
        return object;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        CheckViewHolder viewHolder;
        CheckedTextView checkedText;
        SymbolItem item;
        // A row is inflated only when no recycled view is offered, and a holder is stored in its
        // tag so recycled rows skip findViewById.
        if (view == null) {
            view = context.getLayoutInflater().inflate(layoutId, viewGroup, false);
            viewHolder = new CheckViewHolder();
            viewHolder.checkedText = (CheckedTextView) view.findViewById(2131297807);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CheckViewHolder) view.getTag();
        }

        item = (SymbolItem) getItem(position);

        if (item != null) {
            viewHolder.position = position;
            checkedText = viewHolder.checkedText;
            // The current symbol's row is disabled and never becomes the selection. While nothing
            // is selected, the first other row bound becomes the selection: rows A (current), B, C
            // give selectedPosition 1.
            if (item.symbol.equals(currentSymbol)) {
                checkedText.setEnabled(false);
            } else if (this.selectedPosition == -1) {
                this.selectedPosition = position;
            } else {
                checkedText.setEnabled(true);
            }
            viewHolder.checkedText.setText(item.symbol);
            viewHolder.checkedText.setChecked(position == this.selectedPosition);
            // A new ClickDispatcher is attached on each bind, so after recycling the listener
            // always refers to this adapter.
            viewHolder.checkedText.setOnClickListener(new ClickDispatcher(12, this));
        }
        return view;
    }
}
