/*
 * Responds to a pick in a FilterableListAdapter suggestion list by finding the row with the same
 * code in the owning fragment's list. Mode 0 works on an IpoSearchFragment and any other mode on a
 * SearchFragment3. On a match, both modes scroll listView to that row and post a FocusRunnable,
 * and both clear the search text. When nothing matches, an IPO code opens EIPODetailActivity for
 * that symbol, while a code in the other mode shows a toast.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Iterator;

import app.tasks2.FocusRunnable;
import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.EIPODetailActivity;

public final class ListItemClickListener implements AdapterView.OnItemClickListener
{
    public final int mode;
    public final Fragment owner;
    public final ArrayAdapter adapter;
    public final ListView listView;

    public ListItemClickListener(Fragment owner, ArrayAdapter adapter, ListView listView, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l)
    {
        switch (mode)
        {
            case 0:
                // In mode 0 the owner must really be an IpoSearchFragment, or this cast throws
                // ClassCastException.
                IpoSearchFragment fragment = (IpoSearchFragment) owner;

                // The position i indexes the adapter's items list, so str is the suggestion that
                // was tapped.
                String str = (String) ((FilterableListAdapter) adapter).items.get(i);

                Iterator it = fragment.adapterHolder.items.iterator();
                // Because the scan stops at the first match, j ends as that row's position: a code
                // in the third row gives setSelection(2).
                int j = 0;
                boolean found = false;
                while (it.hasNext())
                {
                    if (((RowItem) it.next()).code.equals(str))
                    {
                        listView.setSelection(j);
                        final Handler handler = new Handler();
                        // Posting instead of running inline makes the focus step run only after
                        // this click handler has returned.
                        handler.post(new FocusRunnable(fragment, 9, str));
                        found = true;
                        break;
                    }
                    j++;
                }

                fragment.searchInput.setText("");
                fragment.hideKeyboard();

                // Reached only when no row matched. The code is passed to the detail screen as the
                // "symbol" extra, and the label "E. IPO Detail" is submitted.
                if (!found)
                {
                    Intent intent = new Intent(fragment.activity, EIPODetailActivity.class);
                    intent.putExtra("symbol", str);
                    fragment.activity.startActivity(intent);
                    Application1.instance.submitAsync("E. IPO Detail");
                }
                return;
            default:
                SearchFragment3 fragment3 = (SearchFragment3) owner;
                String str2 = (String) ((FilterableListAdapter) adapter).items.get(i);

                RecordListAdapter2 listAdapter = fragment3.listAdapter;
                // Scans filteredRows when showFiltered is set and allRows otherwise, so j2 is a
                // position in whichever list that flag selects.
                Iterator it2 = ((listAdapter.showFiltered ? listAdapter.filteredRows : listAdapter.allRows).iterator());
                int j2 = 0;
                boolean found2 = false;
                while (it2.hasNext())
                {
                    if (((RecordItem)it2.next()).code.equals(str2))
                    {
                        listView.setSelection(j2);
                        final Handler handler2 = new Handler();
                        handler2.post(new FocusRunnable(fragment3, 16, str2));
                        found2 = true;
                        break;
                    }
                    j2++;
                }

                fragment3.searchBox.setText("");
                // Unlike mode 0, the keyboard is hidden only on a match. A miss leaves it open and
                // shows a toast that names the code.
                if (found2)
                {
                    fragment3.hideKeyboard();
                }
                else
                {
                    Toast.makeText(fragment3.activity, "'" + str2 + "' not found in Special Notation.", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
