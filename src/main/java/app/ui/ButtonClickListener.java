/*
 * Handles clicks for a SearchFragment and picks one of two actions by the mode fixed at
 * construction. Mode 0 swaps the history-removal layout for its cancel control and then hands off
 * to a DelayedAction after 100 ms. Every other mode clears the search box, hides the result list
 * and reloads data through the fragment.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;

import app.task.DelayedAction;
import rti.business.R;

public final class ButtonClickListener implements View.OnClickListener
{
    public final int mode;
    public final SearchFragment owner;

    public ButtonClickListener(SearchFragment owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode)
        {
            case 0:
                final SearchFragment fragment = owner;
                // Acts only when the result adapter holds at least one record, so a click on an
                // empty history does nothing.
                if (((LinkedList) fragment.resultAdapter.records).size() > 0)
                {
                    fragment.rootView.findViewById(R.id.searchRemoveHistoryLayout).setVisibility(8);
                    // Visibility 8 is View.GONE and 0 is View.VISIBLE, so the removal layout is
                    // replaced by the cancel control.
                    fragment.rootView.findViewById(R.id.searchRemoveHistoryCancel).setVisibility(0);

                    new Handler().postDelayed(new DelayedAction(23, fragment), 100L);
                }
                return;
            default:
                final SearchFragment fragment2 = owner;
                // Any mode other than 0 lands here and shows the clear-text layout again before
                // the reload.
                fragment2.rootView.findViewById(R.id.searchClearTextLayout).setVisibility(0);
                ((TextView) fragment2.rootView.findViewById(R.id.searchEditBox)).setText("");
                fragment2.rootView.findViewById(R.id.searchResultListLayout).setVisibility(8);
                fragment2.loadData();
        }
    }
}
