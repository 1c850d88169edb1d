/*
 * Shows a searchable list of records in a tab of MainActivity. onCreateView resets the fragment's
 * state, wires a filter spinner and two language tabs (en/id), and builds the list and the
 * autocomplete search box. The last chosen language is restored from preferences. Tapping a row
 * goes through ItemClickHandler case 4 to open the stock screen. onResume and onTabShown clear the
 * search box, and onResume also posts to the search URL, with the result going to a
 * ResponseHandler that feeds listAdapter. The scroll icon's arrow direction is tracked in
 * scrollDirection.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import app.tasks.NumberFormatter;
import app.response.ResponseHandler;
import app.tasks2.FocusRunnable;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;

public class SearchFragment3 extends Fragment implements TabLifecycle {
    public MainActivity activity;
    public AutoCompleteTextView searchBox;
    public View rootView;
    public int languageIndex = 0;
    public boolean loaded = false;
    public int spinnerPosition = 0;

    /**
     * Both maps are created once in the constructor and cleared each time the view is rebuilt, so
     * they never carry entries from an earlier view.
     */
    public final HashMap keyMap;
    public final HashMap positionMap;
    public RecordListAdapter2 listAdapter;
    public String scrollDirection;       // "down", "up", or "" to track scroll arrow direction

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = (MainActivity) this.getActivity();
    }

    public SearchFragment3() {
        keyMap = new HashMap();
        positionMap = new HashMap();
        scrollDirection = "";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view resets loaded, both maps, the scroll direction and the spinner position,
        // so a recreated view starts from the first spinner entry.
        rootView = inflater.inflate(R.layout.fragment_my_search, container, false);
        loaded = false;
        keyMap.clear();
        positionMap.clear();
        scrollDirection = "";
        spinnerPosition = 0;
        final ListView listView = rootView.findViewById(R.id.listView);
        final Spinner spinner = rootView.findViewById(R.id.spinnerSearch);
        final ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, R.layout.spinner_search, this.getResources().getStringArray(R.array.search_view_list));
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(spinnerPosition);
        spinner.setOnItemSelectedListener(new SettingsSpinnerListener(this, listView, 0));
        final DatabaseHelper prefsHelper = new DatabaseHelper(activity, 1);
        prefsHelper.open();
        final SharedPreferences prefs = activity.getSharedPreferences(getString(R.string.pref_value), 0);
        // The stored language index, read under the lastlang key, falls back to the current
        // languageIndex when none is saved. It must be 0 or 1, because it indexes the two-entry
        // languages array below.
        languageIndex = prefsHelper.loadInt(prefs, getString(R.string.lastlang), languageIndex);
        prefsHelper.close();
        final String[] languages = {"en", "id"};

        int v = 0;
        // "id" binds to tvTabLang2 and any other code to tvTabLang. Each tab's listener gets its
        // position (v, which equals i), the language array and the open preference helpers, so it
        // can switch language and save the choice.
        for (int i = 0; i < languages.length; i++) {
            final TextView langControl = rootView.findViewById(languages[i].equals("id") ? R.id.tvTabLang2 : R.id.tvTabLang);
            langControl.setOnClickListener(new ItemSelectListener(this, v, languages, langControl, prefsHelper, prefs));
            v++;
        }
        // set initial visual state of active language tab
        final TextView initialLangTab = rootView.findViewById(
                languages[languageIndex].equals("id") ? R.id.tvTabLang2 : R.id.tvTabLang);
        // Only the restored language's tab is styled as selected. Style 1 is Typeface.BOLD.
        initialLangTab.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.text_selected));
        initialLangTab.setTypeface(null, 1);
        // The adapter is built for the restored language code, for example "id" when languageIndex
        // is 1.
        listAdapter = new RecordListAdapter2(activity, languages[languageIndex]);
        // The adapter is wrapped in a HeaderViewListAdapter with no headers or footers.
        listView.setAdapter(new HeaderViewListAdapter(null, null, listAdapter));
        listView.setOnScrollListener(new ScrollEdgeListener(this, listView));
        listView.setOnItemClickListener(new ItemClickHandler(4, this));
        final FilterableListAdapter filterAdapter = new FilterableListAdapter((MainActivity) getActivity(), this);
        (searchBox = rootView.findViewById(R.id.edtSearch)).setDropDownVerticalOffset(NumberFormatter.dpToPx(getResources(), 5));
        searchBox.setOnItemClickListener(new ListItemClickListener(this, filterAdapter, listView, 1));
        searchBox.setAdapter(filterAdapter);
        // The search box gets its dropdown offset, item listener and filter adapter before
        // FocusRunnable is posted, so that runnable runs after the view is laid out.
        searchBox.post(new FocusRunnable(this, 15, spinner));
        rootView.findViewById(R.id.iconScrollDown).setOnClickListener(new ClickDispatcher(this, 3, listView));
        rootView.findViewById(R.id.updateTime).setOnClickListener(new app.quote.ClickDispatcher(7, this));
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // searchBox is null until onCreateView has run. The check keeps hideKeyboard, which reads
        // its window token, from being called without it.
        if (searchBox != null) {
            searchBox.setText("");
            hideKeyboard();
        }
        fetchSearchData();
    }

    public final void markArrowDown() {
        // The arrow image and scrollDirection only change while the scroll icon is visible, so a
        // hidden icon keeps its last direction.
        if (rootView.findViewById(R.id.iconScrollDown).getVisibility() == View.VISIBLE) {
            scrollDirection = "down";
            ((ImageView) rootView.findViewById(R.id.iconScrollDown)).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.arrow_down));
        }
    }

    @Override
    public final void onTabHidden() {
        if (searchBox != null) {
            hideKeyboard();
        }
    }

    public final void markArrowUp() {
        if (rootView.findViewById(R.id.iconScrollDown).getVisibility() == View.VISIBLE) {
            scrollDirection = "up";
            ((ImageView) rootView.findViewById(R.id.iconScrollDown)).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.arrow_up));
        }
    }

    /**
     * hideKeyboard needs searchBox to be set. Both callers check it first.
     */
    public final void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        }
    }

    public final void fetchSearchData() {
        final boolean added = isAdded();
        // getString needs the fragment to be attached, so the URL is only built when isAdded is
        // true. Otherwise the empty initial value is passed on.
        String searchUrl = "";
        if (added) {
            searchUrl = Application1.instance.baseUrl + "/" + getString(R.string.post_search_url);
        }
        SettingsTarget.fetch(searchUrl, new ResponseHandler(this, rootView, listAdapter, 10));
    }

    @Override
    public final void onTabShown() {
        if (searchBox != null) {
            searchBox.setText("");
        }
    }
}
