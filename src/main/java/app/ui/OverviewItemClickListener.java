/*
 * Row-click handler for the metal overview. It collects every symbol from the chosen adapter's
 * itemMap and opens the detail screen at the tapped position, passing that list and a section
 * title.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collection;

import rti.business.R;

public final class OverviewItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final MetalOverviewFragment fragment;

    public OverviewItemClickListener(MetalOverviewFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        final MetalOverviewFragment f = fragment;
        switch (mode) {
            case 0:
                    final ArrayList<String> symbolList = new ArrayList<String>();
                    // Symbols follow itemMap.values() iteration order and the tapped position
                    // indexes into this list, so that order must match the row order for the right
                    // symbol to open.
                    for (MetalItem item : (Collection<MetalItem>) f.metalsList.itemMap.values())
                        symbolList.add(item.symbol);
                    f.openMetalDetail(i, f.getResources().getString(R.string.title_section2), symbolList);
                    return;
            default:
                    final ArrayList<String> symbolList1 = new ArrayList<String>();
                    for (MetalItem item : (Collection<MetalItem>) f.indexList.itemMap.values()) {
                        symbolList1.add(item.symbol);
                    }
                    f.openMetalDetail(i, f.getResources().getString(R.string.title_section1), symbolList1);
                    return;
        }
    }
}
