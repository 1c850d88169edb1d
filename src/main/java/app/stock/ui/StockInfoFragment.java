/*
 * Shows a quote panel that loads only once the app's location tracking has started or fine
 * location permission is granted. onStart chooses the path. If tracking is running, it calls
 * showContent at once. If permission is granted but tracking is not running, it hides the prompt
 * and settings button and runs a settings check; on success, LocationPermissionCallback action 0
 * calls showContent. Without permission, it shows the prompt and a settings button. showContent
 * shows the loading view and calls loadQuote, which starts a request whose reply
 * MessengerIpcClient handles.
 */
package app.stock.ui;

import app.messenger.MessengerIpcClient;
import app.ui.LocationHelper;
import app.ui.RetryingPostTask;
import app.ui.TabLifecycle;

import androidx.core.content.ContextCompat;
import app.util.FormatUtil;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rti.business.Application1;
import rti.business.stock.StockActivity;

public class StockInfoFragment extends androidx.fragment.app.Fragment implements TabLifecycle {
    public StockActivity activity;
    public View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a StockActivity or the cast throws; it is used for permission checks,
        // the location helper and the settings intent.
        this.activity = (StockActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492971, container, false);

        // Sets characters 1 to 9 of the label to 14sp
        TextView timestampView = (TextView) rootView.findViewById(rti.business.R.id.quote_timestamp);
        String originalText = timestampView.getText().toString();
        SpannableString stockTitleSpan = new SpannableString(originalText);
        // The label must have at least 9 characters or setSpan throws; the size is converted from
        // sp to pixels, so it follows the user's font scale.
        stockTitleSpan.setSpan(
                new AbsoluteSizeSpan((int)
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()  /* 14 sp */)),
                1, 9, 0);
        timestampView.setText(stockTitleSpan);

        // The action number routes each button to its branch in StockPanelClickHandler: 0 refresh,
        // 1 settings, 2 retry.
        rootView.findViewById(rti.business.R.id.refresh_button).setOnClickListener(new StockPanelClickHandler(this, 0));
        rootView.findViewById(rti.business.R.id.settings_button).setOnClickListener(new StockPanelClickHandler(this, 1));
        rootView.findViewById(rti.business.R.id.retry_button).setOnClickListener(new StockPanelClickHandler(this, 2));

        return this.rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (!Application1.instance.locationStarted) {
            int hasPermission = ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION");
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                rootView.findViewById(rti.business.R.id.requesting_permission).setVisibility(View.GONE);
                rootView.findViewById(rti.business.R.id.settings_button).setVisibility(View.GONE);
                LocationHelper helper = new LocationHelper(activity, false);
                helper.checkLocationSettings(new LocationPermissionCallback(this, 0));
            } else {
                resetPanels(rootView);
                rootView.findViewById(rti.business.R.id.requesting_permission).setVisibility(View.VISIBLE);
                rootView.findViewById(rti.business.R.id.settings_button).setVisibility(View.VISIBLE);
            }
        } else {
            showContent();
        }
    }

    /**
     * Hides the loading view and the refresh progress so the permission prompt can be shown in
     * their place.
     */
    public final void resetPanels(View view) {
        FormatUtil.setVisibilities(view, rti.business.R.id.quote_loading, View.GONE, rti.business.R.id.refresh_progress, View.GONE);
    }

    /**
     * Showing or hiding the tab does not affect loading; loading is driven by onStart and the
     * buttons.
     */
    @Override
    public final void onTabShown() {
    }

    @Override
    public final void onTabHidden() {
    }

    public final void loadQuote() {
        // Uses the same test as onStart: without started tracking and without permission, no
        // request is sent.
        if (!Application1.instance.locationStarted
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // getString needs the fragment to be attached, so a detached fragment gets an empty URL
        // instead of throwing.
        String wsdl = isAdded()
                ? Application1.instance.baseUrl + "/" + getString(2131886526)
                : "";
        View view = this.rootView;
        MessengerIpcClient callback = new MessengerIpcClient(this, view);
        new RetryingPostTask(0, callback, wsdl, false);
    }

    /**
     * The views switch to the loading state before loadQuote runs.
     */
    public final void showContent() {
        rootView.findViewById(rti.business.R.id.quote_loading).setVisibility(View.VISIBLE);
        rootView.findViewById(rti.business.R.id.requesting_permission).setVisibility(View.GONE);
        rootView.findViewById(rti.business.R.id.retry_button).setVisibility(View.GONE);
        loadQuote();
    }
}
