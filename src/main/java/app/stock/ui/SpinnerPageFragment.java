/*
 * Builds a tab page with a spinner and a list. The list's adapter is a BillingManager tied to the
 * spinner, wrapped in a HeaderViewListAdapter with null header and footer lists, and the spinner
 * starts with an empty ArrayAdapter. Loading runs on a new thread started from onCreateView with
 * TaskRunnable code 17, and getDataUrl builds a service address from the base URL. Both tab
 * callbacks are empty, so hiding the tab does not stop or restart loading.
 */
package app.stock.ui;

import app.quote.ClickDispatcher;
import app.ui.BillingManager;
import android.widget.HeaderViewListAdapter;
import app.ui.SpinnerSelectionListener2;
import app.ui.TabLifecycle;
import app.ui.TaskRunnable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.stock.StockActivity;

/**
 * Fragment with a spinner and a list whose data is loaded on a background thread.
 */
public class SpinnerPageFragment extends Fragment implements TabLifecycle {
    public StockActivity activity;
    public View rootView;
    /**
     * Reset to -1 on each view creation, before any spinner selection is made.
     */
    public int selectedPosition = -1;
    public Spinner spinner;
    public BillingManager adapterHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (StockActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492969, container, false);
        selectedPosition = -1;

        spinner = (Spinner) rootView.findViewById(2131297483);
        adapterHelper = new BillingManager(activity, spinner, 1);
        ListView listView = (ListView) rootView.findViewById(2131297484);
        listView.setAdapter(new HeaderViewListAdapter(null, null, adapterHelper));

        // Prepare spinner
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this.activity, 2131493066);
        // The spinner adapter is created with no items, so the spinner has no choices until
        // entries are added to it.
        adapter.setDropDownViewResource(2131493065);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener2(4, this));

        View btnBack = rootView.findViewById(2131296615);
        btnBack.setOnClickListener(new ClickDispatcher(16, this));

        // load data
        (new Thread(new TaskRunnable(17, this))).start();

        // Returns as soon as the loading thread has started, so the view appears before any data;
        // each new view creation starts another thread.
        return rootView;
    }

    @Override
    public void onTabShown() {
    }

    @Override
    public void onTabHidden() {
    }

    public String getDataUrl() {
        // getString needs an attached fragment, so a detached fragment gets an empty string.
        return isAdded() ? Application1.instance.baseUrl + "/" + getString(2131886519) : "";

    }
}
