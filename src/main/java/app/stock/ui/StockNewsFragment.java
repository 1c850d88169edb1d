/*
 * Fragment that inflates its layout, routes one control's clicks to ClickDispatcher type 18, and
 * on every onStart builds a RetryingPostTask. That task's callback is a ChartLoader of kind 0
 * holding this fragment and its root view, the same view DelayedVisibilityRunnable reads through
 * ChartLoader.view.
 */
package app.stock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.loader.ChartLoader;
import rti.business.Application1;
import rti.business.stock.StockActivity;

import app.quote.ClickDispatcher;
import app.ui.RetryingPostTask;
import app.ui.TabLifecycle;

public class StockNewsFragment extends androidx.fragment.app.Fragment implements TabLifecycle {
    public StockActivity activity;
    public View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (StockActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492974, container, false);
        rootView.findViewById(2131296615).setOnClickListener(new ClickDispatcher(18, this));
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        loadDetails();
    }

    /**
     * Tab changes have no effect here; loading is tied only to onStart.
     */
    @Override
    public final void onTabHidden() {
    }

    @Override
    public final void onTabShown() {
    }

    public final void hideAlertBanner(View view) {
        app.util.FormatUtil.setVisibilities(view, 2131297605, 8, 2131297604, 8);
    }

    public final void loadDetails() {
        String url = "";
        // Without this check getString would throw while detached, so the task then gets an empty
        // URL.
        if (isAdded()) {
            StringBuilder sb = new StringBuilder();
            sb.append(Application1.instance.baseUrl);
            sb.append("/");
            sb.append(getString(2131886591));
            url = sb.toString();
        }

        View view = rootView;
        ChartLoader loader = new ChartLoader();
        loader.kind = 0;
        loader.fragment = this;
        loader.view = view;

        // No reference to the task is kept, so nothing in this class can cancel it later.
        new RetryingPostTask(0, loader, url, false);
    }
}
