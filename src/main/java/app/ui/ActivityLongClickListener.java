/*
 * Long-click listener whose every branch returns true, including default, so each long click it
 * receives is reported as consumed whatever mode holds.
 */
package app.ui;

import android.view.View;

public final class ActivityLongClickListener implements View.OnLongClickListener {
    /**
     * Chosen by the creator; it picks a switch branch, but because every branch returns true it
     * never changes the result.
     */
    public final int mode;

    public ActivityLongClickListener(int mode) {
        this.mode = mode;
    }

    // Every mode consumes the long click
    @Override
    public boolean onLongClick(View view) {
        switch (mode) {
            case 0:
                return true;
            case 1:
                return true;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                return true;
            case 5:
                return true;
            case 6:
                return true;
            case 7:
            case 8:
                return true;
            case 9:
                return true;
            case 10:
                return true;
            case 11:
                return true;
            case 12:
                return true;
            case 13:
                return true;
            default:
                return true;
        }
    }
}
