/*
 * Copies a compound button's checked state into the object stored as its tag; kind fixes the tag
 * type: 0 RowData, 1 WatchlistItem, any other value AlertItem.
 */
package app.ui;

import android.widget.CompoundButton;

import app.alert.list.AlertItem;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {

    public final int kind;

    public CheckedChangeDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                // The tag must be a RowData here, or the cast throws ClassCastException.
                RowData rowData = (RowData) buttonView.getTag();
                rowData.enabled = isChecked;
                break;
            }
            case 1: {
                WatchlistItem dataItem = (WatchlistItem) buttonView.getTag();
                // Reads the state back from the button rather than the isChecked argument.
                dataItem.checked = buttonView.isChecked();
                break;
            }
            default: {
                AlertItem alertInfo = (AlertItem) buttonView.getTag();
                alertInfo.checked = isChecked;
                break;
            }
        }
    }
}
