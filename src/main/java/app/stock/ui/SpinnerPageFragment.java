package app.stock.ui;

import app.quote.ClickDispatcher;
import app.ui.EventAdapter;
import app.ui.HeaderAwareListAdapter;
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

import h0.s_2;
import rti.business.Application1;
import rti.business.stock.StockActivity;

/**
 * Fragment with a spinner and a list whose data is loaded on a background thread.
 */
public class SpinnerPageFragment extends s_2 implements TabLifecycle {
    public StockActivity activity;
    public View rootView;
    public int selectedPosition = -1;
    public Spinner spinner;
    public EventAdapter adapterHelper;

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
        activity = (StockActivity) n();
    }

    @Override
    public View F(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(2131492969, container, false);
        selectedPosition = -1;

        spinner = (Spinner) rootView.findViewById(2131297483);
        adapterHelper = new EventAdapter(activity, spinner, 1);
        ListView listView = (ListView) rootView.findViewById(2131297484);
        listView.setAdapter(new HeaderAwareListAdapter(null, null, adapterHelper));

        // Prepare spinner
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this.activity, 2131493066);
        adapter.setDropDownViewResource(2131493065);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener2(4, this));

        View btnBack = rootView.findViewById(2131296615);
        btnBack.setOnClickListener(new ClickDispatcher(16, this));

        // load data
        (new Thread(new TaskRunnable(17, this))).start();

        return rootView;
    }

    @Override
    public void onTabShown() {
    }

    @Override
    public void onTabHidden() {
    }

    public String getDataUrl() {
        return w() ? Application1.instance.baseUrl + "/" + t(2131886519) : "";

    }
}
