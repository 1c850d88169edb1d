/*
 * Shows a list of stock records fetched from a server endpoint. onCreateView resets the sort and
 * filter fields, builds a RecordListAdapter, and adds a load-more footer and an item click
 * handler. onStart and onTabShown each call loadList, which starts a request and hands the adapter
 * to MessengerIpcClient to fill. The footer and refresh buttons go through StockListClickHandler.
 */
package app.stock.ui;

import android.widget.HeaderViewListAdapter;
import app.ui.ItemClickHandler;
import app.ui.ListScroller;
import app.ui.RecordListAdapter;
import app.ui.RetryingPostTask;
import app.ui.TabLifecycle;

import app.messenger.MessengerIpcClient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import rti.business.Application1;
import rti.business.stock.StockActivity;

public class StockListFragment extends androidx.fragment.app.Fragment implements TabLifecycle {
    public StockActivity activity;
    public View rootView;
    /**
     * Read from the "type" argument; it stays "" when there are no arguments and becomes null if
     * the arguments lack that key.
     */
    public String viewType = "";
    public RecordListAdapter adapter;
    public String sortKey = "";
    /**
     * Both orders default to a single space rather than an empty string; onCreateView sets the
     * same defaults again, so a recreated view starts from these values.
     */
    public String sortOrder = " ";
    public String filterKey = "";
    public String filterOrder = " ";
    public String selectedGroup = "N";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (StockActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            viewType = this.getArguments().getString("type");
        }

        rootView = inflator.inflate(2131492972, container, false);

        sortKey = "";
        sortOrder = " ";
        filterKey = "";
        filterOrder = " ";
        selectedGroup = "N";

        adapter = new RecordListAdapter(activity, 0);
        ListView listView = (ListView) rootView.findViewById(rti.business.R.id.stock_list);

        View footer = inflator.inflate(2131493037, listView, false);
        TextView loadMore = (TextView) footer.findViewById(rti.business.R.id.load_more_button);
        loadMore.setOnClickListener(new StockListClickHandler(this, 0));
        // The footer is added before setAdapter, which older Android versions require, and is
        // marked not selectable, so a tap on it is not an item click.
        listView.addFooterView(footer, null, false);

        // Posting defers the ListScroller until the list is attached and the UI thread reaches it.
        listView.post(new ListScroller(listView, 5));

        // With null header and footer lists, HeaderViewListAdapter adds no rows of its own and
        // only wraps the adapter.
        listView.setAdapter(new HeaderViewListAdapter(null, null, adapter));

        listView.setOnItemClickListener(new ItemClickHandler(8, this));

        View refreshBtn = rootView.findViewById(rti.business.R.id.refresh_button);
        refreshBtn.setOnClickListener(new StockListClickHandler(this, 1));

        return this.rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Loading here and in onTabShown fetches the list on every start and again each time the
        // tab is shown.
        loadList();
    }

    public final void loadList() {
        String wsdl = isAdded()
                ? Application1.instance.baseUrl + "/" + getString(2131886577)
                : "";
        View view = this.rootView;
        RecordListAdapter adapter = this.adapter;
        // When the fragment is detached, the URL is empty, the same rule StockInfoFragment uses.
        MessengerIpcClient callback = new MessengerIpcClient(this, view, adapter, 15);
        new RetryingPostTask(0, callback, wsdl, false);
    }

    @Override
    public final void onTabShown() {
        loadList();
    }

    @Override
    public final void onTabHidden() {
    }
}
