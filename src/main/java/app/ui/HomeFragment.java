package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Timer;

import app.task.DelayedAction;
import androidx.fragment.app.Fragment;
import app.messenger.MessengerIpcClient;
import rti.business.Application1;
import rti.business.MainActivity;

public class HomeFragment extends Fragment implements TabLifecycle {
    public MainActivity activity;
    public IpoListAdapter dataAdapter;
    public int refreshDelay;
    public int refreshInterval;
    public ArrayAdapter modeAdapter;
    public RetryingPostTask refreshTask;
    public View rootView;
    public boolean loading, firstRun;
    public int selectedIndex, sortIndex;
    public DatabaseHelper store;

    public HomeFragment() {
        this.refreshTask = null;
        this.refreshDelay = 1500;
        this.refreshInterval = this.refreshDelay * 10;
        this.loading = false;
        this.sortIndex = 2;
        this.selectedIndex = 0;
        this.firstRun = true;
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        this.activity = (MainActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492963, container, false);
        firstRun = true;
        store = new DatabaseHelper(activity, 1);
        store.open();
        SharedPreferences prefs = activity.getSharedPreferences(getString(2131886446), 0);
        sortIndex = store.loadInt(prefs, getString(2131886448), sortIndex);
        selectedIndex = 0;
        store.close();

        dataAdapter = new IpoListAdapter(activity);
        final ListView listView = rootView.findViewById(2131297035);
        listView.setAdapter(new EmptyListAdapter(null, null, dataAdapter));
        listView.setOnItemClickListener(new ItemClickHandler(1, this));

        Spinner spinner = rootView.findViewById(2131297031);
        modeAdapter = new ArrayAdapter(activity, 2131493066, getResources().getStringArray(2130903046));
        modeAdapter.setDropDownViewResource(2131493065);
        spinner.setAdapter(modeAdapter);
        spinner.setSelection(sortIndex);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, prefs, 0));

        spinner = rootView.findViewById(2131297217);
        ArrayAdapter rowCountAdapter = new ArrayAdapter(activity, 2131493066, getResources().getStringArray(2130903048));
        rowCountAdapter.setDropDownViewResource(2131493065);
        spinner.setAdapter(rowCountAdapter);
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, prefs, 1));
        rootView.findViewById(2131296428).setOnClickListener(new MenuClickListener(this, 0));
        rootView.findViewById(2131296615).setOnClickListener(new MenuClickListener(this, 1));
        return rootView;
    }

    @Override
    public final void onTabHidden() {
        if (refreshTask != null) {
            refreshTask.repeating = false;
            refreshTask.cancelled = true;
        }

        loading = false;
    }

    @Override
    public final void onTabShown() {
        if (refreshTask != null) {
            if (refreshTask.finished)
                startRefresh(true);
            else
                refreshTask.repeating = true;
        }

        loading = true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (Application1.instance.purchaseVerifying || Application1.instance.analyticsEnabled) {
            updateFirstRunOverlay();
        }
        scheduleRefresh();
    }

    public final void scheduleRefresh(){
        if(Application1.instance.purchaseVerifying || Application1.instance.analyticsEnabled) {
            Timer timer = new Timer();
            timer.schedule(new DispatchTask(4, this), 500);
        } else {
            Handler s = new Handler(Looper.getMainLooper());
            s.post(new DelayedAction(20, this));
        }
    }

    public final void updateFirstRunOverlay(){
        if (firstRun) {
            firstRun = false;
            rootView.findViewById(2131297029).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(2131297029).setVisibility(View.GONE);
        }

        rootView.findViewById(2131297028).setVisibility(View.GONE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.refreshTask != null) {
            this.refreshTask.repeating = false;
            this.refreshTask.cancelled = true;
        }
    }

    public final void startRefresh(boolean repeating) {
        if (Application1.instance.premiumGate && !Application1.instance.subscribed) {
            return;
        }
        String url = isAdded() ?  Application1.instance.baseUrl + "/"
                + getString(2131886324) : "";
        refreshTask = new RetryingPostTask(
                this.refreshDelay,
                new MessengerIpcClient(this, rootView, dataAdapter, 6),
                url, repeating);
    }
}
