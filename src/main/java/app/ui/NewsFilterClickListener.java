/*
 * Handles a tap that closes the news search bar, and acts only while the news title view is
 * hidden. It hides the search layout and queues a runnable on the filter panel. When a search was
 * active, it also clears the owning fragment's search, sort and filter fields, shows the title,
 * relabels the list as all news, and queues a list scroll and a delayed follow-up action. The
 * keyboard is hidden in either case.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.view.ViewRunnable;
import rti.business.R;

public final class NewsFilterClickListener implements View.OnClickListener {
    public final SearchFragment2 owner;
    public final View filterPanel;
    public final TextView allLabel;
    public final ListView listView;

    public NewsFilterClickListener(SearchFragment2 owner, View filterPanel, TextView allLabel, ListView listView) {
        this.owner = owner;
        this.filterPanel = filterPanel;
        this.allLabel = allLabel;
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        SearchFragment2 target = owner;
        // When the title is visible the tap is ignored entirely, including the keyboard hiding at
        // the end.
        if (target.rootView.findViewById(R.id.seq_news_title).getVisibility() == View.GONE) {
            RelativeLayout searchLayout = (RelativeLayout) target.rootView.findViewById(R.id.seq_news_layout);
            searchLayout.setVisibility(View.GONE);
            searchLayout.post(new ViewRunnable(filterPanel, 1));
            if (target.searchActive) {
                // Reset search and filter state back to showing all news
                target.searchText = "";
                target.searchActive = false;
                target.sortKey = "";
                target.sortValue = " ";
                target.filterKey = "";
                target.filterValue = " ";
                target.filterMode = "N";
                target.rootView.findViewById(R.id.seq_news_title).setVisibility(View.VISIBLE);
                TextView label = allLabel;
                label.setText("ALL News");
                Context context = target.rootView.getContext();
                label.setTextColor(ContextCompat.getColor(context, 2131099681));
                ListView listView = this.listView;
                // The scroll waits 10 ms and the follow-up 100 ms, so both run after this click
                // handler returns and after the reset fields above are already in place.
                listView.postDelayed(new ListScroller(listView, 1), 10L);
                new Handler().postDelayed(new DelayedAction(target, 1), 100L);
            }
            target.hideKeyboard();
        }
    }
}
