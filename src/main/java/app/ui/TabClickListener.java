/*
 * Handles ForexFragment's header buttons: modes 0 to 2 open ForexActivity on that tab, and any
 * other mode reloads rates in place.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.R;

public final class TabClickListener implements View.OnClickListener
{
    public final int mode;
    public final ForexFragment fragment;

    public TabClickListener(ForexFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode)
        {
            case 0:
            {
                fragment.openForexTab(0);
                break;
            }
            case 1:
            {
                fragment.openForexTab(1);
                break;
            }
            case 2:
            {
                fragment.openForexTab(2);
                break;
            }
            // Used by the refresh button in mode 3. It shows one view, blanks the text view that
            // shares the refresh button's id, hides another view and then reloads.
            default:
            {
                ForexFragment fragment = this.fragment;
                fragment.rootView.findViewById(2131296669).setVisibility(View.VISIBLE);
                ((TextView) fragment.rootView.findViewById(2131296615)).setText("");
                fragment.rootView.findViewById(2131296660).setVisibility(View.GONE);
                // Passing pendingReload keeps the new task repeating only while the tab is shown.
                fragment.loadRates(fragment.pendingReload);
                break;
            }
        }
    }
}
