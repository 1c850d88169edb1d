/*
 * A Runnable that is posted with a delay and later acts on a SearchFragment2. The mode set at
 * construction picks one action: focus the search box and raise the keyboard, reload the data,
 * show the progress view, or reload filtered by the list's last record.
 */
package app.ui;

import android.view.inputmethod.InputMethodManager;

import java.util.LinkedList;

import rti.business.R;

public final class DelayedAction implements Runnable {

    public final SearchFragment2 fragment;
    public final int mode;

    public DelayedAction(SearchFragment2 searchFragment2, int i) {
        this.mode = i;
        this.fragment = searchFragment2;
    }

    public final void run() {
        SearchFragment2 fragment2;
        switch (this.mode) {
            case 0:
                fragment2 = this.fragment;
                // Focus is requested before showSoftInput because the keyboard attaches to the
                // focused view; if the service is null, only the focus is set.
                fragment2.searchInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) fragment2.activity.getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(fragment2.searchInput, 0);
                    return;
                }
                return;
            case 1:
                this.fragment.loadData();
                return;
            case 2:
                this.fragment.loadData();
                return;
            case 3:
                // 0 is View.VISIBLE.
                this.fragment.rootView.findViewById(R.id.search_progress).setVisibility(0);
                return;
            // SectionClickListener reaches this with mode 4 and posts it only while records is
            // non-empty, so size() - 1 is the last row. For example, a record whose number is 57
            // gives filterKey "57".
            default:
                fragment2 = this.fragment;
                NewsItem newsItem = (NewsItem) fragment2.adapter.getItem(((LinkedList) fragment2.adapter.records).size() - 1);
                if (newsItem != null) {
                    fragment2.sortKey = "";
                    fragment2.sortValue = " ";
                    fragment2.filterKey = "" + newsItem.number;
                    fragment2.filterValue = newsItem.viewType;
                    fragment2.filterMode = "Y";
                    fragment2.loadData();
                    return;
                }
                return;
        }
    }
}
