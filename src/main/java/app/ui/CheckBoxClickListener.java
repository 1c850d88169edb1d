/*
 * Handles clicks on the notification select-all controls wired by ActionModeCallback. Kind 0 is
 * the checkbox itself; any other kind is its label, which forwards the click to the checkbox.
 */
package app.ui;

import android.view.View;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final int kind;

    public final ActionModeCallback holder;

    public CheckBoxClickListener(final ActionModeCallback holder, final int kind) {
        this.kind = kind;

        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0:
                final NotificationAdapter adapter = (NotificationAdapter) holder.owner;
                for (int notificationIndex = 0; notificationIndex < adapter.items.size(); notificationIndex++) {
                    // Only rows whose position field is 1 follow the checkbox; all other rows keep
                    // their state.
                    if (((RowData) adapter.items.get(notificationIndex)).position == 1) {
                        ((RowData) adapter.items.get(notificationIndex)).enabled = adapter.selectAllBox.isChecked();
                    }
                }
                adapter.notifyDataSetChanged();
                if (adapter.selectAllBox.isChecked()) {
                    // The count is the item total less the activity's unreadCount; for example, 12
                    // items with 5 unread gives 7.
                    adapter.selectedCount = adapter.items.size() - adapter.activity.unreadCount;
                } else {
                    adapter.selectedCount = 0;
                }
                adapter.updateTitle();
            break;
            default:
                ((NotificationAdapter) holder.owner).selectAllBox.performClick();
            break;
        }
    }
}
