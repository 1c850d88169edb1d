/*
 * Wraps a list adapter with headers and footers as HeaderViewListAdapter does, but reports every
 * non-negative position as enabled, so all rows take clicks whatever the wrapped adapter says.
 */
package rti.business;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class HeaderViewAdapter extends HeaderViewListAdapter
{
    public HeaderViewAdapter(ArrayList<ListView.FixedViewInfo> mHeaderViewInfos, ArrayList<ListView.FixedViewInfo> mFooterViewInfos, ListAdapter mAdapter)
    {
        super(mHeaderViewInfos, mFooterViewInfos, mAdapter);
    }

    @Override
    public boolean isEnabled(int position)
    {
        return position >= 0;
    }
}
