/*
 * A tab fragment that lists IPO rows and lets the user jump to one by typing in an autocomplete
 * box. onCreateView builds the list, the category spinner and the suggestion adapter and wires
 * their listeners. Each onResume clears the box, hides the keyboard and fetches the list from the
 * server into adapterHolder through a ResponseHandler. ListItemClickListener later reads
 * adapterHolder, searchInput and activity from this fragment when a suggestion is picked. The tab
 * callbacks clear the input or hide the keyboard as the tab changes.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.HashMap;

import app.tasks.NumberFormatter;
import app.listener.ToggleClickListener;
import app.response.ResponseHandler;
import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;

public class IpoSearchFragment extends Fragment implements TabLifecycle
{
    public AutoCompleteTextView searchInput;
    public MainActivity activity;
    public View rootView;
    public Spinner spinner;
    /**
     * Emptied every time the view is created, so nothing cached survives a rebuilt view.
     */
    public final HashMap cache = new HashMap();
    public RowAdapter adapterHolder;
    /**
     * Position of the spinner's category, reset to 0 in onCreateView so a rebuilt view opens on
     * the first category.
     */
    public int selectedIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activity = (MainActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_ipo_search, container, false);

        selectedIndex = 0;
        cache.clear();
        spinner = (Spinner) rootView.findViewById(R.id.ipoSearchSpinner);
        // Rows fetched later go into this adapter, and the ListView sees them through the
        // EmptyListAdapter wrapper built just below.
        adapterHolder = new RowAdapter(activity, 0);
        final ListView listView = (ListView) rootView.findViewById(R.id.ipoSearchListView);
        listView.setAdapter(new EmptyListAdapter(
                null,
                null,
                adapterHolder));

        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.spinner_layout, getResources().getStringArray(R.array.ipoCategoryArray));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);

        spinner.setAdapter(arrayAdapter);
        spinner.setSelection(selectedIndex);
        // The listener is built with mode 1 and receives this fragment for its callbacks.
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener2(1, this));

        final FilterableListAdapter filterableListAdapter = new FilterableListAdapter((MainActivity) getActivity(), this);

        searchInput = (AutoCompleteTextView) rootView.findViewById(R.id.ipoSearchEditBox);
        // The 5 dp offset is converted to pixels so the drop-down gap looks the same on every
        // screen density.
        searchInput.setDropDownVerticalOffset(NumberFormatter.dpToPx(getResources(), 5));

        // Mode 0 makes the listener treat this as the IPO case, matching picked codes against
        // adapterHolder rows and moving listView to the match.
        AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this, filterableListAdapter, listView, 0);

        searchInput.setOnItemClickListener(itemClickListener);
        searchInput.setAdapter(filterableListAdapter);

        rootView.findViewById(R.id.searchEditBox).setOnClickListener(new ToggleClickListener(4, this));
        rootView.findViewById(2131296553).setOnClickListener(new app.quote.ClickDispatcher(4, this));

        return rootView;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // searchInput is null until onCreateView has run, and in that case clearing and keyboard
        // hiding are skipped.
        if (searchInput != null)
        {
            searchInput.setText("");
            hideKeyboard();
        }
        loadIpoList();
    }

    public final void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // Uses the search box's window token, so it only closes a keyboard that was opened for
            // this fragment's window.
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public final void onTabHidden()
    {
        if (searchInput != null)
        {
            hideKeyboard();
        }
    }

    public final void loadIpoList()
    {
        // getString throws when the fragment is not attached, so an empty URL is passed instead,
        // and the fetch is still made.
        String url = isAdded() ? Application1.instance.baseUrl + "/" + getString(R.string.file_ipo_book) : "";

        SettingsTarget.fetch(url, new ResponseHandler(this, rootView, adapterHolder, 9));
    }

    @Override
    public final void onTabShown()
    {
        if (searchInput != null)
        {
            searchInput.setText("");
        }
    }
}
