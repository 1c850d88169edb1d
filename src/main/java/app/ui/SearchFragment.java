/*
 * Shows a list of records in a tab and reloads it whenever the fragment resumes or its tab is
 * shown. onCreate keeps the host activity, which onCreateView needs to build the
 * RecordListAdapter. onCreateView also resets the query fields and wires a footer and a clear
 * button. loadData hands the URL, root view and adapter to a RetryingPostTask through a
 * MessengerIpcClient.
 */
package app.ui;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import app.messenger.MessengerIpcClient;
import rti.business.Application1;

public class SearchFragment extends Fragment implements TabLifecycle {
	public RecordListAdapter resultAdapter;
	public String queryText = "";
	public String searchType = "";
	public String flag = "N";
	public String prefix = "";
	public String separator = " ";
	public String delimiter = " ";
	public View rootView;
	public FragmentActivity host;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        host = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            // getString returns null when the "type" argument is absent, so searchType can become
            // null here.
            searchType = bundle.getString("type");
        }
		View view = inflater.inflate(2131492965, container, false);
		rootView = view;
		// Each new view starts with the default query fields and discards any values left from an
		// earlier view.
		queryText = "";
		separator = " ";
		prefix = "";
		delimiter = " ";
		flag = "N";
        resultAdapter = new RecordListAdapter(host, 0);
		ListView listView = view.findViewById(2131297107);
		View footer = inflater.inflate(2131493037, listView, false);
		TextView textView = footer.findViewById(2131297079);
		textView.setOnClickListener(new ButtonClickListener(this, 0));
		// The footer is added as not selectable, so only its text view's click listener responds
		// to it.
		listView.addFooterView(footer, null, false);
        listView.post(new ListScroller(listView, 0));
		HeaderViewListAdapter wrapper = new HeaderViewListAdapter(null, null, resultAdapter);
		listView.setAdapter(wrapper);
		listView.setOnItemClickListener(new ItemClickHandler(2, this));
		View clearButton = view.findViewById(2131296615);
		clearButton.setOnClickListener(new ButtonClickListener(this, 1));
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		loadData();
	}

	public final void loadData() {
		String url = "";
		// getString needs the fragment to be attached. When it is not, the task is still created,
		// but with an empty URL.
		if (isAdded()) {
			url = Application1.instance.baseUrl + "/" + getString(2131886395) + "?T";
		}
		new RetryingPostTask(0, new MessengerIpcClient(this, rootView, resultAdapter, 7), url, false);
	}

	@Override
	public final void onTabShown() {
        loadData();
    }

	@Override
	public final void onTabHidden() {
	}
}
