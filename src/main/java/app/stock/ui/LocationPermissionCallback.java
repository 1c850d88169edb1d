/*
 * Receives the result of the location settings check started by StockInfoFragment. On success both
 * actions start the app's location request if it has not started yet, then call showContent, which
 * loads the quote. On failure, action 0 (used from onStart) hides the loading panels and shows the
 * permission prompt and retry button. Action 1 (used by the retry button) leaves the screen as it
 * is.
 */
package app.stock.ui;

import app.ui.BooleanCallback;
import app.ui.StartupTasks;

import android.view.View;

import rti.business.Application1;
import rti.business.R;

// Result of the location settings check for StockInfoFragment.
public final class LocationPermissionCallback implements BooleanCallback {
    public final int action;
    public final StockInfoFragment fragment;

    public LocationPermissionCallback(StockInfoFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean granted) {
        switch (action) {
            case 0: {
                if (granted) {
                    // The global flag keeps the location request from starting twice.
                    if (!Application1.instance.locationStarted) {
                        new StartupTasks(fragment.activity).requestLocation();
                    }
                    fragment.showContent();
                } else {
                    fragment.resetPanels(fragment.rootView);
                    fragment.rootView.findViewById(R.id.requesting_permission).setVisibility(View.VISIBLE);
                    fragment.rootView.findViewById(R.id.retry_button).setVisibility(View.VISIBLE);
                }
                break;
            }
            default: {
                if (granted) {
                    if (!Application1.instance.locationStarted) {
                        new StartupTasks(fragment.activity).requestLocation();
                    }
                    fragment.showContent();
                }
                break;
            }
        }
    }
}
