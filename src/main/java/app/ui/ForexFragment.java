/*
 * Shows three currency lists, each a ListView backed by its own TableRowAdapter, and wires row
 * taps to ForexItemClickListener (modes 0 to 2) and the header buttons to TabClickListener (modes
 * 0 to 3). Rates come through a RetryingPostTask built by loadRates, whose PageResultHandler
 * receives the root view and all three adapters. The lifecycle and tab callbacks share loadTask
 * and pendingReload: showing the tab turns repeating loads on, while pausing or hiding clears
 * repeating and marks the task cancelled. Every row tap ends in openCurrencyDetail, which either
 * shows a premium prompt or opens the detail screen with the tapped list's symbols.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.ForexActivity;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.ifx.ForexDetailActivity;

public class ForexFragment extends Fragment implements TabLifecycle {
    /**
     * Symbol codes for each list. ForexItemClickListener looks up a tapped row's code here to get
     * the position it passes to the detail screen.
     */
    public final ArrayList<String> primarySymbols;
    public final ArrayList<String> secondarySymbols;
    public MainActivity activity;
    /**
     * Last task built by loadRates, or null before the first load. It is kept so that pause and
     * tab changes can read finished and flip its repeating and cancelled flags.
     */
    public RetryingPostTask loadTask;
    public TableRowAdapter majorAdapter;
    public TableRowAdapter minorAdapter;
    public TableRowAdapter otherAdapter;
    /**
     * True while the tab is shown. It decides whether onResume and the refresh button start a
     * repeating load.
     */
    public boolean pendingReload;
    public View rootView;
    public final ArrayList<String> tertiarySymbols;

    public ForexFragment() {
        this.loadTask = null;
        this.pendingReload = false;
        this.primarySymbols = new ArrayList<>();
        this.secondarySymbols = new ArrayList<>();
        this.tertiarySymbols = new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (MainActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.root_forex, container, false);
        // Emptied on each view creation, so index lookups only see codes gathered after this view
        // was built.
        this.primarySymbols.clear();
        this.secondarySymbols.clear();
        this.tertiarySymbols.clear();
        this.majorAdapter = new TableRowAdapter(this.activity, 0);
        int i = R.id.ir;
        ListView listView1 = (ListView) this.rootView.findViewById(i);
        listView1.setFocusable(false);
        TableRowAdapter adapterMajor = this.majorAdapter;
        listView1.setAdapter(new HeaderViewListAdapter(null, null, adapterMajor));
        this.minorAdapter = new TableRowAdapter(this.activity, 0);
        ListView listView2 = (ListView) this.rootView.findViewById(R.id.is);
        listView2.setFocusable(false);
        TableRowAdapter adapterMinor = this.minorAdapter;
        listView2.setAdapter(new HeaderViewListAdapter(null, null, adapterMinor));
        this.otherAdapter = new TableRowAdapter(this.activity, 0);
        ListView listView3 = (ListView) this.rootView.findViewById(R.id.ics);
        listView3.setFocusable(false);
        TableRowAdapter adapterOther = this.otherAdapter;
        listView3.setAdapter(new HeaderViewListAdapter(null, null, adapterOther));
        // The mode argument picks which adapter and symbol list the listener reads: 0 major, 1
        // minor, 2 the remaining list.
        ForexItemClickListener listenerMajor = new ForexItemClickListener(this, 0);
        listView1.setOnItemClickListener(listenerMajor);
        ForexItemClickListener listenerMinor = new ForexItemClickListener(this, 1);
        listView2.setOnItemClickListener(listenerMinor);
        ForexItemClickListener listenerOther = new ForexItemClickListener(this, 2);
        listView3.setOnItemClickListener(listenerOther);
        View rateBtn = this.rootView.findViewById(R.id.forex_rate_btn);
        TabClickListener tabRate = new TabClickListener(this, 0);
        rateBtn.setOnClickListener(tabRate);
        View majorBtn = this.rootView.findViewById(R.id.forex_major_btn);
        TabClickListener tabMajor = new TabClickListener(this, 1);
        majorBtn.setOnClickListener(tabMajor);
        View minorBtn = this.rootView.findViewById(R.id.forex_minor_btn);
        TabClickListener tabMinor = new TabClickListener(this, 2);
        minorBtn.setOnClickListener(tabMinor);
        // This button uses mode 3, which falls to TabClickListener's default branch and reloads
        // rates instead of opening a tab.
        View refreshBtn = this.rootView.findViewById(2131296615);
        TabClickListener tabRefresh = new TabClickListener(this, 3);
        refreshBtn.setOnClickListener(tabRefresh);
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The load repeats only if the tab was last shown. On a first resume pendingReload is
        // still false, so a non-repeating task is built.
        loadRates(this.pendingReload);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing repeating and setting cancelled stops the running task. pendingReload is left
        // as it is, so the next resume restores the same mode.
        if (this.loadTask != null) {
            this.loadTask.repeating = false;
            this.loadTask.cancelled = true;
        }
    }

    public final void openForexTab(int tabIndex) {
        Intent intent = new Intent(this.activity, ForexActivity.class);
        intent.putExtra("tab", tabIndex);
        startActivity(intent);
    }

    @Override
    public final void onTabHidden() {
        if (this.loadTask != null) {
            this.loadTask.repeating = false;
            this.loadTask.cancelled = true;
        }
        // Reset so that a later onResume builds a one-shot task rather than a repeating one.
        this.pendingReload = false;
    }

    public final void openCurrencyDetail(String currencyType, String title, ArrayList<String> symbolList, int position, String key) {
        // When the premium gate is on and the user is not subscribed, only the dialog is shown and
        // no detail screen opens. Any failure while building the dialog is printed and swallowed.
        if (Application1.instance.premiumGate && !Application1.instance.subscribed) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setCancelable(false);
                StringBuilder sb = new StringBuilder("\nCurrency feature is for PREMIUM users\n");
                builder.setMessage(sb.toString());
                DialogButtonClickListener packageManagerIpcClient = new DialogButtonClickListener(1, this);
                builder.setPositiveButton("Subscribe", packageManagerIpcClient);
                DismissDialogListener packageMonitor = new DismissDialogListener(3);
                builder.setNegativeButton("Cancel", packageMonitor);
                builder.show();
                return;
            } catch (Throwable th) {
                th.printStackTrace();
                return;
            }
        }
        // currencyType goes under the "usdidr" extra. ForexItemClickListener sends "a", "b" or an
        // empty string, depending on the list.
        Intent intent = new Intent(this.activity, ForexDetailActivity.class);
        intent.putStringArrayListExtra("symbolList", symbolList);
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        intent.putExtra("usdidr", currencyType);
        startActivity(intent);
        Application1.instance.submitAsync("Currency Overview");
        Application1.instance.refreshAsync(key);
    }

    public final void loadRates(boolean repeat) {
        String url = "";
        // getString needs the fragment attached to a context, so a detached fragment builds the
        // task with an empty URL.
        if (isAdded()) {
            url = Application1.instance.baseUrl + "/" + getString(R.string.trend_imf_iep);
        }
        View rootView = this.rootView;
        TableRowAdapter adapterMajor = this.majorAdapter;
        TableRowAdapter adapterMinor = this.minorAdapter;
        TableRowAdapter adapterOther = this.otherAdapter;
        PageResultHandler resultHandler = new PageResultHandler(this, rootView, adapterMajor, adapterMinor, adapterOther);
        int timeout = 3000;
        // Replaces loadTask without touching the previous task's flags. 3000 is passed as the
        // first constructor argument, and repeat sets whether the task keeps going.
        this.loadTask = new RetryingPostTask(timeout, resultHandler, url, repeat);
    }

    @Override
    public final void onTabShown() {
        // A finished task is replaced by a new repeating one, and a task still running is switched
        // to repeating in place. With no task yet, nothing loads here and only pendingReload
        // changes.
        if (this.loadTask != null) {
            RetryingPostTask retryingPostTask = this.loadTask;
            if (retryingPostTask.finished) {
                loadRates(true);
            } else {
                this.loadTask.repeating = true;
            }
        }
        this.pendingReload = true;
    }
}
