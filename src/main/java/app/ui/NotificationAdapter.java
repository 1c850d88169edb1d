/*
 * Binds RowData entries from a LinkedList into notification rows for NotificationActivity and
 * keeps the list's selection state: selectedCount, the ActionMode whose title shows it, a
 * select-all checkbox and an expanded flag. Each bind fills the texts, styles the row by its
 * position field, chooses the switcher child from expanded, links the checkbox to the row through
 * its tag and attaches fresh click listeners. NotificationViewHolder inflates each row from
 * layoutId.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.LinkedList;

import rti.business.NotificationActivity;
import androidx.recyclerview.widget.RecyclerView;

public final class NotificationAdapter extends RecyclerView.Adapter {
    public final NotificationActivity activity;
    public final int layoutId;
    /**
     * Indexed by adapter position; get on a LinkedList walks the list, so each lookup costs time
     * linear in the position.
     */
    public final LinkedList<RowData> items = new LinkedList<>();
    public ActionMode actionMode;
    /**
     * Shown by updateTitle as "Selected: n".
     */
    public int selectedCount = 0;
    /**
     * When true, every bound row shows switcher child 1 instead of child 0.
     */
    public boolean expanded = false;

    public CheckBox selectAllBox;

    public NotificationAdapter(NotificationActivity activity) {
        this.activity = activity;
        // Raw layout resource id inflated in onCreateViewHolder.
        this.layoutId = 2131493043;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder item, int position) {
        NotificationViewHolder holder = (NotificationViewHolder) item;
        Object data = null;
        // A failed lookup, such as a position past the end, leaves data null, so binding is
        // skipped and the recycled row keeps its old contents.
        try {
            data = items.get(position);
        } catch (Throwable err) {
        }
        RowData rowInfo = (RowData) data;
        if (rowInfo != null) {
            TextView titleView = holder.title;
            // Shows the first 16 characters of symbol; symbol must have at least 16 characters, or
            // substring throws.
            titleView.setText(rowInfo.symbol.substring(0, 16));
            String subText = rowInfo.name;
            TextView subtitleView = holder.subtitle;
            subtitleView.setText(subText);
            String detailText = rowInfo.code;
            TextView detailView = holder.detail;
            detailView.setText(detailText);
            int pos = rowInfo.position;
            ViewSwitcher switcher = holder.switcher;
            // A position value of 1 gives normal type, unlimited detail lines and a visible
            // switcher; any other value gives bold one-line text and hides the switcher.
            if (pos == 1) {
                detailView.setMaxLines(Integer.MAX_VALUE);
                subtitleView.setTypeface(null, Typeface.NORMAL);
                detailView.setTypeface(null, Typeface.NORMAL);
                switcher.setVisibility(View.VISIBLE);
            } else {
                detailView.setMaxLines(1);
                subtitleView.setTypeface(null, Typeface.BOLD);
                detailView.setTypeface(null, Typeface.BOLD);
                switcher.setVisibility(View.GONE);
            }

            if (!expanded) {
                switcher.setDisplayedChild(0);
            } else {
                switcher.setDisplayedChild(1);
            }

            CheckBox chk = holder.checkBox;
            // The tag is set before setChecked, because setChecked fires
            // CheckedChangeDispatcher(0), which writes into the tagged RowData; in the reverse
            // order a recycled row would write into the previous row's data.
            chk.setTag(rowInfo);
            chk.setChecked(rowInfo.enabled);

            // A new listener is built on every bind; this one holds the holder rather than a fixed
            // index.
            ClickDispatcher clickDispatcher = new ClickDispatcher(this, 1, holder);
            holder.icon.setOnClickListener(clickDispatcher);

            // This listener captures the position passed to this bind.
            ItemClickListener clickListener = new ItemClickListener(this, holder, position);
            holder.container.setOnClickListener(clickListener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new NotificationViewHolder(this, view);
    }

    public final void updateTitle() {
        // actionMode must be set before this is called; with three selected the title reads
        // "Selected: 3".
        actionMode.setTitle("Selected: " + selectedCount);
    }
}
