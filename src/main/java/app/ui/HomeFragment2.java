/*
 * Home tab fragment that shows four lists (index, gainer, loser, active), each fed by its own
 * TableRowAdapter. onCreateView builds the lists and their click listeners, and onResume calls
 * loadData. loadData either retries shortly on a Timer while a purchase-verifying or analytics
 * flag is set, or posts the load to the main thread. startRefreshTimer creates a RetryingPostTask
 * that feeds a StockListLoader sharing all four adapters. The pause and tab-visibility callbacks
 * stop or restart that task through its repeating, cancelled and finished flags.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Timer;

import app.task.DelayedAction;
import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.ifx.IndicesDetailActivity;

public class HomeFragment2 extends Fragment implements TabLifecycle {
    /**
     * Set in onCreate from getActivity(); the adapters and the detail screen use it as their
     * context.
     */
    public MainActivity mainActivity = null;

    public TableRowAdapter indexList;

    public TableRowAdapter gainerList;

    public TableRowAdapter loserList;

    public TableRowAdapter activeList;

    public View rootView;

    /**
     * The current poll task. It is null until startRefreshTimer first runs and is replaced by a
     * new object on each later call.
     */
    public RetryingPostTask refreshTimer = null;

    public boolean paused = false;

    public boolean firstLoad = true;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_home2, container, false);
        // Reset on every view creation, so the first toggleLoading on the new view shows the index
        // panel.
        firstLoad = true;

        // index
        indexList = new TableRowAdapter(mainActivity, 1);
        ListView listView = (ListView) rootView.findViewById(R.id.indexListview);
        listView.setFocusable(false);
        // The same pattern repeats for each list: a type 1 adapter bound to mainActivity, wrapped
        // in an EmptyListAdapter with null header and footer lists, on a list view that does not
        // take focus.
        listView.setAdapter(new EmptyListAdapter(null, null, indexList));

        // gainer
        gainerList = new TableRowAdapter(mainActivity, 1);
        listView = (ListView) rootView.findViewById(R.id.gainerListview);
        listView.setFocusable(false);
        listView.setAdapter(new EmptyListAdapter(null, null, gainerList));

        // loser
        loserList = new TableRowAdapter(mainActivity, 1);
        listView = (ListView) rootView.findViewById(R.id.loserListview);
        listView.setFocusable(false);
        listView.setAdapter(new EmptyListAdapter(null, null, loserList));

        // active
        activeList = new TableRowAdapter(mainActivity, 1);
        listView = (ListView) rootView.findViewById(R.id.activeListview);
        listView.setFocusable(false);
        listView.setAdapter(new EmptyListAdapter(null, null, activeList));

        // set up event listener
        ((ListView) rootView.findViewById(R.id.indexListview)).setOnItemClickListener(new ListItemClickListener2(this, 0));
        ((ListView) rootView.findViewById(R.id.gainerListview)).setOnItemClickListener(new ListItemClickListener2(this, 1));
        ((ListView) rootView.findViewById(R.id.loserListview)).setOnItemClickListener(new ListItemClickListener2(this, 2));
        ((ListView) rootView.findViewById(R.id.activeListview)).setOnItemClickListener(new ListItemClickListener2(this, 3));
        // Each list gets a ListItemClickListener2 whose index, 0 to 3, follows the order above;
        // the two show-all labels get ViewClickListener 0 and 1.
        View showAll = rootView.findViewById(R.id.showAllLabel1);
        showAll.setOnClickListener(new ViewClickListener(this, 0));
        showAll = rootView.findViewById(R.id.showAllLabel2);
        showAll.setOnClickListener(new ViewClickListener(this, 1));
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Application1 appConf = Application1.instance;
        // toggleLoading runs before loadData only while either flag is set.
        if (appConf.purchaseVerifying || appConf.analyticsEnabled)
            toggleLoading();
        loadData();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stopping means clearing repeating and setting cancelled. The task object is kept so that
        // onTabShown can check whether it finished.
        if (refreshTimer != null) {
            refreshTimer.repeating = false;
            refreshTimer.cancelled = true;
        }
    }

    public final void openIndexDetail(final ArrayList symbolList, final int position) {
        final Intent detailActivity = new Intent(mainActivity, IndicesDetailActivity.class);
        // The detail screen receives the whole list as "symbolList" and the tapped index as
        // "position".
        detailActivity.putStringArrayListExtra("symbolList", symbolList);
        detailActivity.putExtra("position", position);
        startActivity(detailActivity);
    }

    @Override
    public final void onTabHidden() {
        if (refreshTimer != null) {
            refreshTimer.repeating = false;
            refreshTimer.cancelled = true;
        }
        paused = false;
    }

    public final void loadData() {
        Application1 appConf = Application1.instance;
        // While either flag is set, DispatchTask 3 runs after 500 ms on a new Timer thread;
        // otherwise DelayedAction 15 is posted to the main looper.
        if (appConf.purchaseVerifying || appConf.analyticsEnabled) {
            // while a check is running, try again shortly
            new Timer().schedule(new DispatchTask(3, this), 500);
        } else {
            new Handler(Looper.getMainLooper()).post(new DelayedAction(15, this));
        }
    }

    public final void toggleLoading() {
        // The first call after a view is created shows the index panel, and every later call hides
        // it; the error view is hidden either way.
        if (firstLoad) {
            firstLoad = false;
            rootView.findViewById(R.id.indexPanel).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.indexPanel).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.indexError).setVisibility(View.GONE);
    }

    public final void startRefreshTimer(final boolean start) {
        Application1 appConf = Application1.instance;
        // Nothing starts when the premium gate is on and the user is not subscribed.
        if (appConf.premiumGate && !appConf.subscribed) return;

        String indexListUrl = "";
        // getString needs the fragment to be attached to an activity; when it is not, the URL is
        // left empty.
        if (isAdded()) {
            indexListUrl = Application1.instance.baseUrl + "/" + getString(R.string.LISTINDEX_URL);
        }
        StockListLoader indexLoader = new StockListLoader(this, rootView, indexList, gainerList, loserList, activeList);
        // The new task replaces any earlier one without stopping it here.
        refreshTimer = new RetryingPostTask(3000, indexLoader, indexListUrl, start);
    }

    @Override
    public final void onTabShown() {
        // A finished task is replaced by a fresh one, and an unfinished one is just set to repeat
        // again; when no task has been created yet, nothing restarts.
        if (refreshTimer != null) {
            if (refreshTimer.finished) {
                startRefreshTimer(true);
            } else {
                refreshTimer.repeating = true;
            }
        }
        paused = true;
    }
}
