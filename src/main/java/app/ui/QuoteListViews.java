package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.messenger.MessengerIpcClient;
import app.quote.ClickDispatcher;
import rti.business.Application1;
import rti.business.R;

/**
 * One currency table of ForexActivity (TabPagerAdapter mode 0: USD "a", IDR "b", Cross ""): the rows of the
 * base currency in "code", fetched as menu=2 (MessengerIpcClient kind 4, parsed by QuoteParseTask kind 1,
 * shown by UiUpdateTask case 2). A row opens the currency detail behind the premium gate (ItemClickHandler case 0);
 * the error panel retries (ClickDispatcher case 3).
 */
public class QuoteListViews extends Fragment implements TabLifecycle {
    public FragmentActivity activity;
    public View rootView;
    public TableRowAdapter currencyAdapter;
    public RetryingPostTask loader = null;
    public boolean pendingLoad = false;
    public String title = "";
    public String usdIdr = "";
    public String code = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "");
            usdIdr = args.getString("usdidr", "");
            code = args.getString("code", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quote_list, container, false);
        currencyAdapter = new TableRowAdapter(activity, 0);
        ListView listView = (ListView) rootView.findViewById(R.id.quote_list);
        listView.setAdapter(new HeaderViewListAdapter(null, null, currencyAdapter));
        listView.setOnItemClickListener(new ItemClickHandler(0, this));
        rootView.findViewById(2131296660).setOnClickListener(new ClickDispatcher(3, this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadItems(pendingLoad);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loader != null) {
            loader.repeating = false;
            loader.cancelled = true;
        }
    }

    public void loadItems(boolean repeating) {
        String url = isAdded() ? Application1.instance.baseUrl + "/" + getString(R.string.FileChartForex) : "";
        loader = new RetryingPostTask(3000, new MessengerIpcClient(this, rootView, currencyAdapter, 4), url, repeating);
    }

    @Override
    public void onTabShown() {
        if (loader != null) {
            if (loader.finished)
                loadItems(true);
            else
                loader.repeating = true;
        }
        pendingLoad = true;
    }

    @Override
    public void onTabHidden() {
        if (loader != null) {
            loader.repeating = false;
            loader.cancelled = true;
        }
        pendingLoad = false;
    }
}
