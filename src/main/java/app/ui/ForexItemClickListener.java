/*
 * Turns a row tap in one of ForexFragment's three currency lists into a call to
 * openCurrencyDetail. The mode chooses the adapter, the title string, the symbol list and the
 * currency type.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import rti.business.R;

public final class ForexItemClickListener implements AdapterView.OnItemClickListener
{
    public final int mode;
    public final ForexFragment fragment;

    public ForexItemClickListener(ForexFragment fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Mode 0 reads the major list, mode 1 the minor list, and any other value the remaining
        // list.
        switch (mode)
        {
            case 0:
            {
                // MAJOR
                CurrencyItem rowEntity1 = (CurrencyItem) fragment.majorAdapter.getItem(position);
                // A null row is ignored, so no detail screen opens.
                if (rowEntity1 != null)
                {
                    String desc = fragment.getResources().getString(R.string.forex_major_title);
                    // indexOf gives the code's position in the symbol list, or -1 when it is
                    // absent. For example, the list [EUR, GBP] with the code GBP gives 1.
                    int index1 = fragment.primarySymbols.indexOf(rowEntity1.code);
                    fragment.openCurrencyDetail("a", desc, fragment.primarySymbols, index1, rowEntity1.code);
                }
                break;
            }
            case 1:
            {
                // MINOR
                CurrencyItem rowEntity2 = (CurrencyItem) fragment.minorAdapter.getItem(position);
                if (rowEntity2 != null)
                {
                    String desc = fragment.getResources().getString(R.string.forex_minor_title);
                    int index2 = fragment.secondarySymbols.indexOf(rowEntity2.code);
                    fragment.openCurrencyDetail("b", desc, fragment.secondarySymbols, index2, rowEntity2.code);
                }
                break;
            }
            default:
            {
                // OTHER
                CurrencyItem rowEntity3 = (CurrencyItem) fragment.otherAdapter.getItem(position);
                if (rowEntity3 != null)
                {
                    String desc = fragment.getResources().getString(R.string.forex_other_title);
                    int index3 = fragment.tertiarySymbols.indexOf(rowEntity3.code);
                    // This list passes an empty currency type, unlike the "a" and "b" of the other
                    // two lists.
                    fragment.openCurrencyDetail("", desc, fragment.tertiarySymbols, index3, rowEntity3.code);
                }
                break;
            }
        }
    }
}
