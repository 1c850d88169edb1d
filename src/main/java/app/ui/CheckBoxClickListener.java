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
                    if (((NotificationRecord) adapter.items.get(notificationIndex)).status == 1) {
                        ((NotificationRecord) adapter.items.get(notificationIndex)).selected = adapter.selectAllBox.isChecked();
                    }
                }
                adapter.refreshItems();
                if (adapter.selectAllBox.isChecked()) {
                    adapter.selectedCount = adapter.items.size() - adapter.activity.unreadCount;
                } else {
                    adapter.selectedCount = 0;
                }
                adapter.updateSelection();
            break;
            default:
                ((NotificationAdapter) holder.owner).selectAllBox.performClick();
            break;
        }
    }
}
