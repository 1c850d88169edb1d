/*
 * Click handler for SearchFragment2 controls, with one action per mode. Mode 0 switches to the
 * entry input and schedules a reload filtered by the last record; mode 1 opens NewsActivity on its
 * first tab; any other mode shows the header, clears the search value and reloads.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;

import rti.business.NewsActivity;
import rti.business.R;

public final class SectionClickListener implements android.view.View.OnClickListener {

    public final SearchFragment2 fragment;
    public final int mode;

    public SectionClickListener(SearchFragment2 searchFragment2, int i) {
        this.mode = i;
        this.fragment = searchFragment2;
    }

    public final void onClick(View view) {
        SearchFragment2 fragment2;
        switch (this.mode) {
            case 0:
                fragment2 = this.fragment;
                // With no records there is no last record to filter by, so the click does nothing.
                // Otherwise DelayedAction with mode 4 falls into its default branch and runs 100
                // ms later on this thread's Handler.
                if (((LinkedList) fragment2.adapter.records).size() > 0) {
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    fragment2.rootView.findViewById(R.id.search_input).setVisibility(8);
                    fragment2.rootView.findViewById(R.id.search_entry_input).setVisibility(0);
                    new Handler().postDelayed(new DelayedAction(fragment2, 4), 100);
                    return;
                }
                return;
            case 1:
                fragment2 = this.fragment;
                fragment2.startActivity(new Intent(fragment2.activity, NewsActivity.class).putExtra("tab", 0));
                return;
            default:
                fragment2 = this.fragment;
                fragment2.rootView.findViewById(R.id.search_header).setVisibility(0);
                ((TextView) fragment2.rootView.findViewById(R.id.search_value)).setText("");
                fragment2.rootView.findViewById(R.id.search_result_bar).setVisibility(8);
                fragment2.loadData();
                return;
        }
    }
}
