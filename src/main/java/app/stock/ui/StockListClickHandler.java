/*
 * Handles two buttons of StockListFragment: action 0 is the load-more footer, and any other value
 * is the refresh button.
 */
package app.stock.ui;

import app.ui.TaskRunnable;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;

import rti.business.R;

// Click handler for the load-more footer and the refresh button of StockListFragment.
public final class StockListClickHandler implements View.OnClickListener {
    public final int action;
    public final StockListFragment fragment;

    public StockListClickHandler(StockListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // Load-more runs only when the adapter already holds records, so a press on an
                // empty list is ignored.
                if (((LinkedList) fragment.adapter.records).size() <= 0) {
                    break;
                }
                fragment.rootView.findViewById(R.id.load_more_button).setVisibility(View.GONE);
                fragment.rootView.findViewById(R.id.more_progress).setVisibility(View.VISIBLE);
                // The footer button is hidden and its progress shown first; TaskRunnable 18 then
                // runs on the UI thread 100 ms later.
                new Handler().postDelayed(new TaskRunnable(18, fragment), 100L);
                break;
            }
            default: {
                // Refresh shows the list loading view, clears the refresh button's text and hides
                // its progress before loadList sends a new request.
                fragment.rootView.findViewById(R.id.list_loading).setVisibility(View.VISIBLE);
                ((TextView) fragment.rootView.findViewById(R.id.refresh_button)).setText("");
                fragment.rootView.findViewById(R.id.list_refresh_progress).setVisibility(View.GONE);
                fragment.loadList();
                break;
            }
        }
    }
}
