/*
 * Fragment that shows a list fed by a BillingManager, with a period spinner and two expand buttons
 * wired to helper listeners. onCreateView builds the views and resets firstLoad and selectedIndex;
 * onResume updates the progress indicators when Application1 reports purchaseVerifying or
 * analyticsEnabled and then schedules the next step; requestData builds the request URL and hands
 * it with the list views to a RetryingPostTask.
 */
package app.ui;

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

import app.messenger.MessengerIpcClient;
import androidx.fragment.app.Fragment;
import app.task.DelayedAction;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;

public class HomeFragment3 extends Fragment implements TabLifecycle
{
	public BillingManager listAdapter;
	public Spinner periodSpinner;
	public View rootView;
	public int selectedIndex = 0;
	public MainActivity parentActivity;
	public boolean firstLoad = true;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cached here so onCreateView can pass it as the context for the adapters.
		parentActivity = (MainActivity)getActivity();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
								   ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		firstLoad = true;
		selectedIndex = 0;
		periodSpinner = (Spinner)rootView.findViewById(R.id.periodSpinner);
		// The BillingManager gets the spinner and is wrapped by an EmptyListAdapter, which is the
		// adapter the ListView actually uses.
		listAdapter = new BillingManager(parentActivity, periodSpinner, 0);
		final ListView listView = (ListView)rootView.findViewById(R.id.listView);
		EmptyListAdapter listAdapter2 = new EmptyListAdapter(null, null, this.listAdapter);
		listView.setAdapter(listAdapter2);
		final String[] periodOptions = getResources().getStringArray(R.array.monthperiods);
		ArrayAdapter spinnerAdapter = new ArrayAdapter(parentActivity, R.layout.spinner_row_content, periodOptions);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_row);
		periodSpinner.setAdapter(spinnerAdapter);
		// selectedIndex was just reset to 0, so each new view starts on the first month period.
		periodSpinner.setSelection(selectedIndex);
		periodSpinner.setOnItemSelectedListener(new SpinnerSelectionListener2(0, this));
		rootView.findViewById(R.id.expandButton1).setOnClickListener(new PanelClickListener(this, 0));
		rootView.findViewById(R.id.expandButton2).setOnClickListener(new PanelClickListener(this, 1));
		return rootView;
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		Application1 app = Application1.instance;
		if (app.purchaseVerifying || app.analyticsEnabled)
		{
			updateProgress();
		}

		scheduleRefresh();
	}

	public final void scheduleRefresh()
	{
		Application1 app = Application1.instance;
		// While either flag is set the next step runs after 500 ms through a Timer, whose task
		// runs on the Timer's own thread rather than the main thread; otherwise DelayedAction 12
		// is posted straight to the main looper.
		if (app.purchaseVerifying || app.analyticsEnabled)
		{
			int delay = 500;
			Timer timer = new Timer();
			timer.schedule(new DispatchTask(2, this), delay);
		} else
		{
			new Handler(Looper.getMainLooper()).post(new DelayedAction(12, this));
		}
	}

	@Override
	public final void onTabHidden()
	{
	}

	public final void updateProgress()
	{
		// Only the first call after onCreateView shows listProgress; every later call hides it,
		// and refreshProgress is hidden on every call.
		if (firstLoad)
		{
			firstLoad = false;
			rootView.findViewById(R.id.listProgress).setVisibility(View.VISIBLE);
		} else
		{
			rootView.findViewById(R.id.listProgress).setVisibility(View.GONE);
		}

		rootView.findViewById(R.id.refreshProgress).setVisibility(View.GONE);
	}

	public final void requestData()
	{
		String url;
		Application1 app = Application1.instance;
		// Data is requested only when premiumGate is off or the user is subscribed; otherwise
		// nothing is sent.
		if (!app.premiumGate
				|| app.subscribed)
		{
			// getString needs the fragment attached to its activity, so a detached fragment gets
			// an empty URL instead of an exception.
			if (isAdded())
			{
				String baseUrl = Application1.instance.baseUrl;
				String path = getString(R.string.calendarrequest);
				// The base URL and the request path are joined with a single slash.
				url = baseUrl + '/' + path;
			} else
			{
				url = "";
			}

			View rootView = this.rootView;
			BillingManager listAdapter = this.listAdapter;
			int mode = 3;
			MessengerIpcClient callback = new MessengerIpcClient(this, rootView, listAdapter, mode);
			new RetryingPostTask(0, callback, url, false);
		}
	}

	@Override
	public final void onTabShown()
	{
	}
}
