/*
 * A Runnable that moves a ListView's selection when run, with the mode choosing the target. Modes
 * 0, 2 and any unlisted value go to the top, mode 1 goes to the first item after the header, mode
 * 3 to the last item and mode 4 to position 0.
 */
package app.ui;

import android.widget.ListView;

public final class ListScroller implements Runnable
{
    public final int mode;
    public final ListView listView;

    public ListScroller(ListView listView, int mode)
    {
        this.mode = mode;
        this.listView = listView;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                this.listView.setSelectionFromTop(0, 0);
                return;
            case 1:
                this.listView.setSelectionAfterHeaderView();
                return;
            case 2:
                this.listView.setSelectionFromTop(0, 0);
                return;
            case 3:
                // The last position is the count minus one, so a list of 10 rows selects position
                // 9.
                this.listView.setSelection(this.listView.getCount() - 1);
                return;
            case 4:
                this.listView.setSelection(0);
                return;
        }
        this.listView.setSelectionFromTop(0, 0);
    }
}
