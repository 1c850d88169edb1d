/*
 * An ArrayAdapter for search lists whose rows are symbol strings kept in its own items list, with
 * each subtitle looked up in the owning fragment. Mode 0 serves IpoSearchFragment with
 * search_entry_custom rows; mode 1 serves SearchFragment3 with quote_row_layout rows. getCount and
 * getItem read items, not ArrayAdapter's internal list, so whatever fills items decides what is
 * shown. An AutoCompleteFilter built with the same mode is handed out as the filter.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.LinkedList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import rti.business.R;

public final class FilterableListAdapter extends ArrayAdapter implements Filterable {

    public final Activity activity;
    public final Fragment dataSource;
    public final int layoutId;
    /**
     * Backs every count, item and row. Entries are cast to String on read, so storing anything
     * else throws ClassCastException.
     */
    public final LinkedList items;
    public final Filter filter;
    public final int mode;

    public FilterableListAdapter(AppCompatActivity activityHost, IpoSearchFragment ipoSearchFragment) {
        super(activityHost, R.layout.search_entry_custom);
        this.mode = 0;
        this.items = new LinkedList();
        this.filter = new AutoCompleteFilter(this, 0);
        this.activity = activityHost;
        this.dataSource = ipoSearchFragment;
        this.layoutId = R.layout.search_entry_custom;
    }

    public FilterableListAdapter(AppCompatActivity activityHost, SearchFragment3 searchFragment3) {
        super(activityHost, R.layout.quote_row_layout);
        this.mode = 1;
        this.items = new LinkedList();
        this.filter = new AutoCompleteFilter(this, 1);
        this.activity = activityHost;
        this.dataSource = searchFragment3;
        this.layoutId = R.layout.quote_row_layout;
    }

    /**
     * Both modes return the one filter instance made in the constructor, so repeated calls share
     * it.
     */
    public final Filter getFilter() {
        switch (this.mode) {
            case 0:
                return this.filter;
            default:
                return this.filter;
        }
    }

    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    public final Object getItem(int itemIndex) {
        switch (this.mode) {
            case 0:
                return (String) this.items.get(itemIndex);
            default:
                return (String) this.items.get(itemIndex);
        }
    }

    /**
     * Rows use the view-holder pattern. A fresh row is inflated and its two TextViews are stored
     * as its tag; a recycled row takes the holder back from its tag without calling findViewById.
     */
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String symbol;
        RowViewHolder quoteRowHolder;
        switch (this.mode) {
            case 0:
                RowViewHolder rowViewHolder;
                if (view == null) {
                    view = this.activity.getLayoutInflater().inflate(this.layoutId, viewGroup, false);
                    rowViewHolder = new RowViewHolder();
                    rowViewHolder.titleView = (TextView) view.findViewById(R.id.idx_title);
                    rowViewHolder.subtitleView = (TextView) view.findViewById(R.id.idx_subtitle);
                    view.setTag(rowViewHolder);
                } else {
                    rowViewHolder = (RowViewHolder) view.getTag();
                }
                symbol = (String) this.items.get(i);
                // A null entry leaves a recycled row's text as it was. A symbol missing from cache
                // passes null to the subtitle's setText.
                if (symbol != null) {
                    rowViewHolder.titleView.setText(symbol);
                    rowViewHolder.subtitleView.setText((CharSequence) ((IpoSearchFragment) this.dataSource).cache.get(symbol));
                    break;
                }
                break;
            default:
                if (view == null) {
                    view = this.activity.getLayoutInflater().inflate(this.layoutId, viewGroup, false);
                    quoteRowHolder = new RowViewHolder();
                    quoteRowHolder.titleView = (TextView) view.findViewById(R.id.quote_title);
                    quoteRowHolder.subtitleView = (TextView) view.findViewById(R.id.quote_value);
                    view.setTag(quoteRowHolder);
                } else {
                    quoteRowHolder = (RowViewHolder) view.getTag();
                }
                symbol = (String) this.items.get(i);
                if (symbol != null) {
                    quoteRowHolder.titleView.setText(symbol);
                    SearchFragment3 searchFragment3 = (SearchFragment3) this.dataSource;
                    // The loaded flag is read when each row binds: keyMap supplies the subtitle
                    // once loaded, positionMap before that. Rows bound earlier keep their old
                    // subtitle until they are drawn again.
                    if (searchFragment3.loaded) {
                        quoteRowHolder.subtitleView.setText((CharSequence) searchFragment3.keyMap.get(symbol));
                    } else {
                        quoteRowHolder.subtitleView.setText((CharSequence) searchFragment3.positionMap.get(symbol));
                    }
                }
                break;
        }
        return view;
    }
}
