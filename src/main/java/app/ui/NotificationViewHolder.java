/*
 * Holds the views of one notification row, looked up by id from the inflated layout, plus the
 * owning adapter. The checkbox gets a ClickDispatcher with code 6 and a CheckedChangeDispatcher(0)
 * once per holder; the latter writes the checked state into the RowData that onBindViewHolder
 * stores as the checkbox tag.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.quote.ClickDispatcher;
import rti.business.R;
import androidx.recyclerview.widget.RecyclerView;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public final NotificationAdapter adapter;
    public final RelativeLayout container;
    public final TextView title;
    public final TextView subtitle;
    public final TextView detail;
    public final ViewSwitcher switcher;
    public final ImageView icon;
    public final CheckBox checkBox;

    public NotificationViewHolder(final NotificationAdapter owner, View view) {
        super(view);
        NotificationAdapter adapter = owner;
        this.adapter = adapter;

        container = view.findViewById(R.id.ll_data);
        title = view.findViewById(R.id.tv_title);
        subtitle = view.findViewById(R.id.tv_subtitle);
        detail = view.findViewById(R.id.tv_detail);
        switcher = view.findViewById(R.id.switcher);
        icon = view.findViewById(R.id.iv_img);
        checkBox = view.findViewById(R.id.cb_select);

        // On a tap, CompoundButton toggles first, so the checked-change listener runs before this
        // click listener.
        checkBox.setOnClickListener(new ClickDispatcher(6, this));
        checkBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(0));
    }
}
