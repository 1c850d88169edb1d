/*
 * At view creation it reads two stored integers: savedPeriod for the spinner's first selection and
 * savedSpinnerIndex for the period choice. The spinner's listener gets the same SharedPreferences
 * to store later choices. onPeriodSelected, called from PeriodClickListener, stores the new index
 * and reloads. prefsHelper is opened before and closed after each read or write, and loadData runs
 * on every onStart.
 */
package app.stock.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.quote.ClickDispatcher;
import app.ui.SettingsSpinnerListener;
import app.ui.DatabaseHelper;
import app.ui.RetryingPostTask;
import app.ui.TabLifecycle;
import app.util.FormatUtil;
import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.stock.StockActivity;

/**
 * Fragment with a period spinner whose choices are kept in shared preferences.
 */
public class SpinnerSettingsFragment extends Fragment implements TabLifecycle {
    public StockActivity activity;
    public View rootView;

    public DatabaseHelper prefsHelper;
    /**
     * Initial values passed to loadInt as its third argument and replaced by its result.
     */
    public int savedPeriod = 7;
    public int savedSpinnerIndex = 4;
    /**
     * Reset to 0 on each view creation and not read anywhere else in this class.
     */
    public int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (StockActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492970, container, false);

        // Load from shared preferences
        prefsHelper = new DatabaseHelper(this.activity, 1);
        // open and close bracket the two reads, so prefsHelper stays closed between uses.
        prefsHelper.open();
        SharedPreferences sharedPref = activity.getSharedPreferences(getString(2131886438), Context.MODE_PRIVATE);
        savedPeriod = prefsHelper.loadInt(sharedPref, getString(2131886441), savedPeriod);
        savedSpinnerIndex = prefsHelper.loadInt(sharedPref, getString(2131886439), savedSpinnerIndex);
        selectedIndex = 0; // reset selected action
        prefsHelper.close();

        // Setup spinner
        Spinner spinner2 = (Spinner) rootView.findViewById(2131297492);
        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<CharSequence>(activity, 2131493066, getResources().getStringArray(2130903055));
        adapter2.setDropDownViewResource(2131493065);
        spinner2.setAdapter(adapter2);
        // savedPeriod is used as a position in the string-array adapter, so it has to stay within
        // that array's range.
        spinner2.setSelection(savedPeriod);
        // The listener is given the same SharedPreferences and the code 2.
        spinner2.setOnItemSelectedListener(new SettingsSpinnerListener(this, sharedPref, 2));

        // Init back button
        View btnBack = rootView.findViewById(2131296615);
        btnBack.setOnClickListener(new ClickDispatcher(17, this));

        return rootView;
    }

    @Override
    public void onTabShown() {
    }

    @Override
    public void onTabHidden() {
    }

    public void onPeriodSelected(View rootView, int periodIndex) {
        // Shows the same view that hideTimeSpinnerViews hides again.
        rootView.findViewById(2131297490).setVisibility(View.VISIBLE);
        savedSpinnerIndex = periodIndex;

        // save to shared preferences
        prefsHelper.open();
        SharedPreferences sharedPref = activity.getSharedPreferences(getString(2131886438), Context.MODE_PRIVATE);
        // Saved under the key that onCreateView reads, so the choice is loaded again when the view
        // is recreated.
        prefsHelper.saveInt(sharedPref, getString(2131886439), savedSpinnerIndex, true);
        prefsHelper.close();

        // request new data from service
        loadData();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, so returning to the fragment always sends a new request.
        loadData();
    }

    public void hideTimeSpinnerViews(View rootView) {
        FormatUtil.setVisibilities(rootView, 2131297489, View.GONE, 2131297490, View.GONE);
        rootView.findViewById(2131297488).setVisibility(View.GONE);
    }

    public void loadData() {
        // A detached fragment gets an empty URL, because getString needs an attached fragment.
        String url = isAdded() ? Application1.instance.baseUrl + "/" + getString(2131886522) : "";
        FinancialChartHolder handler = new FinancialChartHolder(this, this.rootView);
        // The task is not stored; its handler holds this fragment and the rootView current at the
        // time of the call.
        new RetryingPostTask(0, handler, url, false);
    }

}
