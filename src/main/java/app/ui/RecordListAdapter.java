/*
 * A BaseAdapter for three row kinds picked by mode: news rows from a LinkedList of NewsItem,
 * stockholder rows from a LinkedList of SearchItem, and search rows from a LinkedHashMap of
 * SearchItem values. The records field is typed Object and each method casts it by mode, so the
 * constructor that sets the mode also fixes which collection exists. getView fetches rows through
 * getItem, which turns a bad index into null and so gives an unfilled row instead of an exception.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import rti.business.R;
import rti.business.SearchActivity;

public final class RecordListAdapter extends BaseAdapter {

    public final Activity activity;
    public final int layoutId;
    /**
     * The adapter never adds to this itself; DelayedAction and SectionClickListener read it
     * directly as a LinkedList.
     */
    public final Object records;
    public final int mode;

    /**
     * This constructor always stores a LinkedList, so it fits modes 0 and 1, whose branches read
     * records as a list. Any value other than 1 selects the news row layout.
     */
    public RecordListAdapter(Activity activity, int i) {
        this.mode = i;
        this.records = new LinkedList();
        this.activity = activity;
        switch (i) {
            case 1:
                this.layoutId = R.layout.stockholder_row_layout;
                return;
            default:
                this.layoutId = R.layout.news_row_custom;
                return;
        }
    }

    /**
     * Mode 2 keeps a LinkedHashMap, so rows follow the insertion order of its values.
     */
    public RecordListAdapter(SearchActivity searchActivity) {
        this.mode = 2;
        this.records = new LinkedHashMap();
        this.activity = searchActivity;
        this.layoutId = R.layout.search_row_custom;
    }

    public final int getCount() {
        switch (this.mode) {
            case 0:
                return ((LinkedList) this.records).size();
            case 1:
                return ((LinkedList) this.records).size();
            default:
                return ((LinkedHashMap) this.records).size();
        }
    }

    /**
     * Any failure, including an index outside the collection, returns null; getView and
     * DelayedAction treat null as nothing to show.
     */
    public final Object getItem(int itemIndex) {
        switch (this.mode) {
            case 0:
                try {
                    return ((LinkedList) this.records).get(itemIndex);
                } catch (Throwable th) {
                    return null;
                }
            case 1:
                try {
                    return ((LinkedList) this.records).get(itemIndex);
                } catch (Throwable th2) {
                    return null;
                }
            default:
                try {
                    // The map's values are copied into a new array on every call, so row i is the
                    // i-th inserted value. With A, B, C inserted in that order, getItem(1) returns
                    // B; each call costs time linear in the map size.
                    return ((SearchItem[]) ((LinkedHashMap) this.records).values().toArray(new SearchItem[0]))[itemIndex];
                } catch (Throwable th3) {
                    return null;
                }
        }
    }

    /**
     * Ids are plain positions, so an id does not stay with a record when the list shifts.
     */
    public final long getItemId(int i) {
        switch (this.mode) {
            case 0:
                return (long) i;
            case 1:
                return (long) i;
            default:
                return (long) i;
        }
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        NewsItem newsItem;
        ItemViewHolder itemViewHolder;
        TextViewHolder textViewHolder;
        SearchItem searchItem;
        TextViewPair textViewPair;
        View relativeLayout;
        switch (this.mode) {
            case 0:
                if (view == null) {
                    view = this.activity.getLayoutInflater().inflate(this.layoutId, viewGroup, false);
                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.titleView = (TextView) view.findViewById(R.id.news_title);
                    itemViewHolder.detailView = (TextView) view.findViewById(R.id.news_detail);
                    view.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ItemViewHolder) view.getTag();
                }
                // Each row kind reuses a holder kept as the view's tag. When getItem returns null,
                // a recycled row keeps its earlier text.
                newsItem = (NewsItem) getItem(i);
                if (newsItem != null) {
                    itemViewHolder.titleView.setText(newsItem.headline);
                    itemViewHolder.detailView.setText(newsItem.date);
                    return view;
                }
                return view;
            case 1:
                if (view == null) {
                    view = this.activity.getLayoutInflater().inflate(this.layoutId, viewGroup, false);
                    textViewHolder = new TextViewHolder();
                    textViewHolder.title = (TextView) view.findViewById(R.id.stkhldr_symbol);
                    textViewHolder.subtitle = (TextView) view.findViewById(R.id.stkhldr_owner);
                    view.setTag(textViewHolder);
                } else {
                    textViewHolder = (TextViewHolder) view.getTag();
                }
                searchItem = (SearchItem) getItem(i);
                if (searchItem != null) {
                    textViewHolder.title.setText(searchItem.symbol);
                    textViewHolder.subtitle.setText(searchItem.name);
                    return view;
                }
                return view;
            default:
                if (view == null) {
                    view = ((SearchActivity) this.activity).getLayoutInflater().inflate(this.layoutId, viewGroup, false);
                    textViewPair = new TextViewPair();
                    textViewPair.primary = (TextView) view.findViewById(R.id.search_symbol);
                    textViewPair.secondary = (TextView) view.findViewById(R.id.search_name);
                    // The click area's tag is the symbol TextView itself, not its text. The
                    // listener is attached only on first inflation, yet a recycled row still sees
                    // whatever symbol was bound last.
                    relativeLayout = (RelativeLayout) view.findViewById(R.id.search_bar);
                    relativeLayout.setTag(textViewPair.primary);
                    relativeLayout.setOnClickListener(new ClickDispatcher(this, 2, relativeLayout));
                    view.setTag(textViewPair);
                } else {
                    textViewPair = (TextViewPair) view.getTag();
                }
                searchItem = (SearchItem) getItem(i);
                if (searchItem != null) {
                    textViewPair.primary.setText(searchItem.symbol);
                    textViewPair.secondary.setText(searchItem.name);
                    return view;
                }
                return view;
        }
    }
}
