/*
 * Shows records in a RecordListAdapter, loaded either from a default listing or, once the user has
 * searched, from search results. searchActive picks the endpoint in loadData and stops onResume
 * and onTabShown from reloading over search results. The sort and filter fields hold the current
 * query state. onCreateView and the search click reset all of them to the same defaults, while
 * resetSearch resets only the filter. Taps go to helper listeners built with this fragment, most
 * with a mode number, and results go to a MessengerIpcClient together with the root view and the
 * adapter.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.messenger.MessengerIpcClient;
import app.util.FormatUtil;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;

public class SearchFragment2 extends Fragment implements TabLifecycle {
    public RecordListAdapter adapter;
    public MainActivity activity;
    public EditText searchInput;
    public View rootView;
    public String sortKey = "";
    public String sortValue = " ";
    public String filterKey = "";
    public String filterValue = " ";
    public String filterMode = "N";
    public boolean searchActive = false;
    public String searchText = "";

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = (MainActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.root_search_2, viewGroup, false);
        // Reset on every view creation, so a rebuilt view starts from the default sort and filter
        // values.
        this.sortKey = "";
        this.sortValue = " ";
        this.filterKey = "";
        this.filterValue = " ";
        this.filterMode = "N";
        this.adapter = new RecordListAdapter(this.activity, 0);
        int i2 = R.id.search_list;
        int i3 = R.id.search_list_add_footer_tv1;
        ListView listView = (ListView) this.rootView.findViewById(i2);
        View footer = layoutInflater.inflate(R.layout.search_list_add_footer, (ViewGroup) listView, false);
        TextView moreBtn = (TextView) footer.findViewById(i3);
        moreBtn.setOnClickListener(new SectionClickListener(this, 0));
        // The footer is added before setAdapter, which older ListView versions require. It is
        // added as not selectable, so taps on it do not reach the item listener.
        listView.addFooterView(footer, (Object) null, false);
        listView.post(new ListScroller(listView, 2));
        listView.setAdapter(new HeaderViewListAdapter(null, null, adapter));
        listView.setOnItemClickListener(new ItemClickHandler(3, this));
        View resetBtn = this.rootView.findViewById(R.id.search_reset);
        resetBtn.setOnClickListener(new SectionClickListener(this, 1));
        TextView statusText = (TextView) this.rootView.findViewById(R.id.search_condition);
        // searchActive is cleared here too, so a recreated view loads the default listing on
        // resume.
        this.searchActive = false;
        this.searchText = "";
        this.searchInput = (EditText) this.rootView.findViewById(R.id.search_edittext);
        ImageView moreBtnIcon = (ImageView) this.rootView.findViewById(R.id.search_more);
        moreBtnIcon.setOnClickListener(new ClickDispatcher(this, 0, footer));
        ImageView filterBtn = (ImageView) this.rootView.findViewById(R.id.search_subscribe);
        filterBtn.setOnClickListener(new NewsFilterClickListener(this, footer, statusText, listView));
        ImageView searchBtn = (ImageView) this.rootView.findViewById(R.id.search_icon);
        searchBtn.setOnClickListener(new SearchOrSubscribeClickListener(this, statusText, listView));
        View backBtn = this.rootView.findViewById(R.id.reload_text);
        backBtn.setOnClickListener(new SectionClickListener(this, 2));
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideKeyboard();
        // Skipped during a search, so returning to the screen does not replace the results with
        // the default listing.
        if (!this.searchActive) {
            loadData();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.searchInput.clearFocus();
    }

    public final void hideKeyboard() {
        // Guards calls made before onCreateView has built the view.
        if (this.rootView != null) {
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.rootView.findViewById(R.id.search_edittext).getWindowToken(), 0);
            }
        }
    }

    @Override
    public final void onTabHidden() {
        hideKeyboard();
    }

    /**
     * Clears only the filter state; the sort fields and searchActive keep their values. The view
     * passed in must contain the filter set, the sort set and the clear button.
     */
    public final void resetSearch(View view) {
        this.filterKey = "";
        this.filterValue = " ";
        this.filterMode = "N";
        FormatUtil.setVisibilities(view, R.id.search_filterset, View.GONE, R.id.search_sortset, View.GONE);
        view.findViewById(R.id.search_clear).setVisibility(View.GONE);
        // When the more icon is hidden, a DelayedAction in mode 3 runs after one second.
        if (this.rootView.findViewById(R.id.search_more).getVisibility() == 8) {
            new Handler().postDelayed(new DelayedAction(this, 3), 1000L);
        }
        // During a search only the typed text is cleared, and searchActive stays set.
        if (this.searchActive) {
            TextView searchInput = (TextView) this.rootView.findViewById(R.id.search_edittext);
            searchInput.setText("");
        }
    }

    public final void loadData() {
        String url = "";
        // A detached fragment cannot call getString, so it builds the task with an empty URL.
        if (isAdded()) {
            if (this.searchActive) {
                url = Application1.instance.baseUrl + "/" + getString(R.string.trend_search);
            } else {
                url = Application1.instance.baseUrl + "/" + getString(R.string.trend_add);
            }
        }
        View view = this.rootView;
        MessengerIpcClient resultHandler = new MessengerIpcClient(this, view, this.adapter, 8);
        new RetryingPostTask(0, resultHandler, url, false);
    }

    @Override
    public final void onTabShown() {
        // Same guard as onResume, so showing the tab keeps the current search results.
        if (!this.searchActive) {
            loadData();
        }
    }
}
