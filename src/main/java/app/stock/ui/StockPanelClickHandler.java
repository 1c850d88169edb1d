/*
 * Handles the three buttons that StockInfoFragment wires up. Action 0 refreshes the quote, and
 * action 1 opens this app's page in the system settings. Any other value retries the location
 * settings check.
 */
package app.stock.ui;

import app.ui.LocationHelper;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import rti.business.R;

// Click handler for the buttons of StockInfoFragment; the action picks the button.
public final class StockPanelClickHandler implements View.OnClickListener {
    public final int action;
    public final StockInfoFragment fragment;

    public StockPanelClickHandler(StockInfoFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // Refresh puts up the loading view before loadQuote, which still sends nothing
                // while tracking is off and permission is missing.
                fragment.rootView.findViewById(R.id.quote_loading).setVisibility(View.VISIBLE);
                ((TextView) fragment.rootView.findViewById(R.id.refresh_button)).setText("");
                fragment.rootView.findViewById(R.id.refresh_progress).setVisibility(View.GONE);
                fragment.loadQuote();
                break;
            }
            case 1: {
                // Opens the app's details page in the system settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The flag starts the settings screen in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The "package" URI with this app's package name selects which app's details page
                // opens.
                intent.setData(Uri.fromParts("package", fragment.activity.getPackageName(), null));
                fragment.startActivity(intent);
                break;
            }
            default: {
                // Callback action 1 shows the content on success and changes nothing on failure,
                // so the prompt and retry button stay on screen.
                new LocationHelper(fragment.activity, true).checkLocationSettings(
                        new LocationPermissionCallback(fragment, 1));
                break;
            }
        }
    }
}
