/*
 * Tab fragment showing two lists, metals and indices, fed by one RetryingPostTask that posts to
 * the metal endpoint and passes responses to an OverviewResponseHandler bound to both adapters.
 * Visibility drives the loader: onTabShown keeps it repeating or starts a new one, while onPause
 * and onTabHidden stop repetition and cancel delivery. pendingLoad records whether the tab was
 * last shown, and onResume passes it as the repeating flag. Tapping a row opens the detail screen
 * unless the premium gate blocks it.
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

import app.quote.ClickDispatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import rti.business.Application1;
import rti.business.R;
import rti.business.ifx.MetalDetailActivity;

public class MetalOverviewFragment extends Fragment implements TabLifecycle {
    public RetryingPostTask loader = null;
    public boolean pendingLoad = false;
    public View rootView;
    public FragmentActivity hostActivity;
    public TableRowAdapter metalsList;
    public TableRowAdapter indexList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_metal_overview, container, false);
        metalsList = new TableRowAdapter(hostActivity, 2);
        ListView metalsView = (ListView) rootView.findViewById(R.id.fds);
        metalsView.setFocusable(false);
        // The HeaderViewListAdapter gets null header and footer lists, so it only wraps the
        // TableRowAdapter.
        metalsView.setAdapter(new HeaderViewListAdapter(null, null, metalsList));

        indexList = new TableRowAdapter(hostActivity, 2);
        ListView indexView = (ListView) rootView.findViewById(R.id.ms);
        indexView.setFocusable(false);
        indexView.setAdapter(new HeaderViewListAdapter(null, null, indexList));

        // Mode 0 routes taps to the metals list and mode 1 to the index list; the row position
        // becomes the index into that list's symbols.
        metalsView.setOnItemClickListener(new OverviewItemClickListener(this, 0));
        indexView.setOnItemClickListener(new OverviewItemClickListener(this, 1));

        rootView.findViewById(R.id.textViewErr).setOnClickListener(new ClickDispatcher(5, this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoad(pendingLoad);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing repeating and setting cancelled makes the loader's wait loop exit and stops any
        // response still in flight from reaching the handler.
        if (loader != null) {
            loader.repeating = false;
            loader.cancelled = true;
        }
    }

    public void openMetalDetail(int position, String category, ArrayList<String> symbolList) {
        if (Application1.instance.premiumGate && !Application1.instance.subscribed) {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity);
                alert.setCancelable(false);
                alert.setMessage("\nP. Metal feature is for PREMIUM users\n");
                alert.setPositiveButton("Subscribe", new DialogButtonClickListener(2, this));
                alert.setNegativeButton("Cancel", new DismissDialogListener(4));
                alert.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }

        Intent intent = new Intent(hostActivity, MetalDetailActivity.class);
        intent.putStringArrayListExtra("symbolList", symbolList);
        intent.putExtra("position", position);
        intent.putExtra("title", category);
        startActivity(intent);
        Application1.instance.submitAsync("P. Metal Overview");
        // position must lie within symbolList or get() throws.
        Application1.instance.refreshAsync(symbolList.get(position));
    }

    @Override
    public void onTabHidden() {
        if (loader != null) {
            loader.repeating = false;
            loader.cancelled = true;
        }
        pendingLoad = false;
    }

    public void startLoad(boolean repeating) {
        // When the fragment is detached the URL is empty, so the new RetryingPostTask starts no
        // thread but still replaces loader.
        String url = isAdded() ? Application1.instance.baseUrl + "/" + getString(R.string.serverMetal) : "";
        loader = new RetryingPostTask(3000, new OverviewResponseHandler(this, rootView, metalsList, indexList), url, repeating);
    }

    @Override
    public void onTabShown() {
        if (loader != null) {
            // A finished loader is not restarted, so a new repeating one is made; a live one is
            // simply told to keep repeating.
            if (loader.finished)
                startLoad(true);
            else
                loader.repeating = true;
        }
        pendingLoad = true;
    }
}
