package rti.business.alert;

import app.alert.list.AlertItemClickListener;
import app.alert.list.AlertSaveTask;
import app.search.SearchTextListener;
import app.search.SearchTextWatcher;
import app.tasks.AlertSearch;
import app.tasks2.FocusRunnable;
import app.ui.BaseActivity;
import app.ui.DialogButtonClickListener;
import app.ui.DismissDialogListener;
import app.ui.RecordListAdapter;
import app.ui.SearchItem;
import app.ui.SpinnerSelectionListener2;
import app.ui.SymbolPair;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Iterator;
import java.util.LinkedList;

import rti.business.R;
import rti.business.tools.ClearAbleEditText;

// Creates or edits a price alert. Extras: viewType, mode ("Create" or an edit), symbol; an edit also
// brings uniqueid, type, value and note. Prices are polled while visible: startLoading() -> AlertSaveTask 0
// -> LoadRunnable -> UiUpdateTask 7; saving: DialogButtonClickListener 11 -> AlertSaveTask 1.
public class AlertSetActivity extends BaseActivity implements SearchTextListener
{
    public static final int defaultIndex = 0;
    public String symbol = "";
    public String mode = "";
    public String viewType = "";
    public String alertId = null;
    public final String[] directionKeys = {"Above", "Below"};
    public Spinner directionSpinner;
    public EditText valueText;
    public EditText noteText;
    public String threshold = "";
    public String thresholdDefault = "";
    public String valueDefault = "";
    public String change = "";
    public boolean hasSymbol = false;
    public boolean active = false;
    public boolean canSubmit = false;
    public int selectedIndex = defaultIndex;
    public RecordListAdapter adapter;

    // Price step (IDX tick size) for a price.
    public static int getStepForValue(int value)
    {
        if (value < 200) return 1;
        if (value < 500) return 2;
        if (value < 2000) return 5;
        if (value < 5000) return 10;
        return 25;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_alert_set);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = this.getIntent();
        this.viewType = intent.getStringExtra("viewType");
        if (this.viewType == null) this.viewType = " ";
        this.mode = intent.getStringExtra("mode");
        if (this.mode == null) this.mode = "Create";
        String symbolExtra = intent.getStringExtra("symbol");
        this.symbol = symbolExtra != null ? symbolExtra : "";
        this.alertId = intent.getStringExtra("uniqueid");
        this.setTitle(this.mode.equals("Create") ? "Create Alert" : "Edit Alert");

        this.directionSpinner = this.findViewById(R.id.alert_direction);
        ArrayAdapter directionAdapter = new ArrayAdapter(this, R.layout.spinner_layout, this.directionKeys);
        directionAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        this.directionSpinner.setAdapter(directionAdapter);
        this.valueText = this.findViewById(R.id.alert_value);
        this.noteText = this.findViewById(R.id.alert_note);
        String type = intent.getStringExtra("type");
        if (type != null)
        {
            for (int i = 0; i < this.directionKeys.length; i++)
            {
                if (this.directionKeys[i].equalsIgnoreCase(type)) this.selectedIndex = i;
            }
        }
        this.directionSpinner.setSelection(this.selectedIndex);
        this.directionSpinner.setOnItemSelectedListener(new SpinnerSelectionListener2(3, this));
        if (intent.getStringExtra("value") != null) this.valueText.setText(intent.getStringExtra("value"));
        if (intent.getStringExtra("note") != null) this.noteText.setText(intent.getStringExtra("note"));
        // enabled once the prices are in (UiUpdateTask 7)
        this.valueText.setEnabled(false);
        this.noteText.setEnabled(false);
        this.directionSpinner.setEnabled(false);

        ClearAbleEditText searchField = this.findViewById(R.id.input_search);
        this.adapter = new RecordListAdapter(this, 1);
        ListView resultList = this.findViewById(R.id.record_view);
        resultList.setAdapter(this.adapter);
        resultList.setOnItemClickListener(new AlertItemClickListener(this, searchField, 0));
        searchField.addTextChangedListener(new SearchTextWatcher(searchField, this));

        this.findViewById(2131296364).setVisibility(View.GONE);
        if (this.symbol.equals(""))
        {
            this.findViewById(2131296376).setVisibility(View.GONE);
            searchField.postDelayed(new FocusRunnable(this, 24, searchField), 200L);
        } else
        {
            ((TextView) this.findViewById(2131296368)).setText(this.symbol);
            this.hasSymbol = true;
            this.canSubmit = true;
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        if (!this.symbol.equals("") && !this.active)
        {
            this.active = true;
            this.startLoading();
        }
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        this.active = false;
    }

    // One round of the price poll; AlertSaveTask 0 schedules the next one while active.
    public final void startLoading()
    {
        new Thread(new AlertSaveTask(this, 0)).start();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        if (this.canSubmit)
        {
            menu.add(Menu.NONE, R.id.action_create, Menu.NONE, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
        case android.R.id.home:
            this.finish();
            return true;

        case R.id.action_create:
            String value = this.valueText.getText().toString();
            if (value.equals(""))
            {
                this.valueText.setError("Please fill value");
                return true;
            }
            try
            {
                AlertDialog.Builder dialogMessage = new AlertDialog.Builder(this);
                dialogMessage.setCancelable(false);
                dialogMessage.setMessage(this.symbol + "\nPrice moves " + this.directionKeys[this.directionSpinner.getSelectedItemPosition()].toLowerCase() + " : " + value);
                dialogMessage.setPositiveButton("Save", new DialogButtonClickListener(11, this));
                dialogMessage.setNegativeButton("Cancel", new DismissDialogListener(24));
                dialogMessage.show();
            } catch (Throwable th)
            {
                th.printStackTrace();
            }
            return true;

        default:
            return super.onOptionsItemSelected(menuItem);
        }
    }

    // Symbol search: the result list replaces the form while a query is typed.
    @Override
    public final void onQueryChanged(String query)
    {
        LinkedList records = (LinkedList) this.adapter.records;
        records.clear();
        if (query.length() >= 2)
        {
            Iterator resultIterator = AlertSearch.search(query).iterator();
            while (resultIterator.hasNext())
            {
                SymbolPair pair = (SymbolPair) resultIterator.next();
                SearchItem searchItem = new SearchItem();
                searchItem.symbol = pair.code;
                searchItem.name = pair.name;
                records.add(searchItem);
            }
        }
        this.adapter.notifyDataSetChanged();
        boolean searching = !query.isEmpty();
        this.findViewById(2131296364).setVisibility(searching ? View.VISIBLE : View.GONE);
        this.findViewById(2131296376).setVisibility(searching || this.symbol.equals("") ? View.GONE : View.VISIBLE);
        boolean submit = !searching && !this.symbol.equals("");
        if (submit != this.canSubmit)
        {
            this.canSubmit = submit;
            this.invalidateOptionsMenu();
        }
    }
}
