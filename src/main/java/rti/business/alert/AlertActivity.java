/*
 * Shows two lists of alerts, active and executed, and switches between them with a pair of tab
 * buttons and a ViewSwitcher. selectedTab is shared state that chooses the highlighted button, the
 * visible child, which list onAlert fills and which URL loadAlerts requests. onStart clears the
 * pending notification and the stored new-alert counter, moves to the executed tab if new alerts
 * arrived, then loads the current tab. onAlert parses the JSON reply into the selected adapter,
 * and onText shows a retry message. A broadcast receiver for "pushAlert_List" is registered in
 * onCreate and removed in onDestroy.
 */
package rti.business.alert;

import androidx.core.content.ContextCompat;

import app.alert.list.AlertItem;
import app.alert.list.AlertItemClickListener;
import app.alert.list.AlertListAdapter;
import app.alert.list.DelayedRefresh;

import app.quote.ClickDispatcher;

import app.task.PushReceiver;

import app.ui.BaseActivity;
import app.ui.ItemClickListener;
import app.ui.LoginView;
import app.ui.DatabaseHelper;
import app.ui.ServiceCallTask;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;


import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.R;

public class AlertActivity extends BaseActivity implements LoginView
{
    public static final int defaultTab              = 0;
    /**
     * Set to this in onCreate; the add-alert action starts the child activity through it.
     */
    public AlertActivity instance;
    /**
     * Tracks whether the last load returned any rows; when false, the select menu item is
     * disabled.
     */
    public boolean hasAlerts     = true;
    /**
     * Index into tabButtonNames and the ViewSwitcher: 0 is the alert list and 1 is the executed
     * list. Any other value makes the tab lookups throw.
     */
    public int selectedTab       = 0;
    public AlertListAdapter alertAdapter;
    public AlertListAdapter executedAdapter;
    public ListView alertList;
    public ListView executedList;
    public ViewSwitcher tabSwitcher;
    public PushReceiver pushReceiver;
    /**
     * Holds the list selector that was in place before selection mode replaced it with a
     * transparent one.
     */
    public Drawable savedSelector;
    /**
     * The order sets each tab's index: position 0 is passed as index 0 to its click listener and
     * matches ViewSwitcher child 0.
     */
    public final String[] tabButtonNames = new String[]{"alert_list_button", "alert_execute_button"};

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.instance = this;
        this.setContentView(R.layout.activity_alert);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = this.getIntent();
        // The "tab" extra must be 0 or 1, because it is used directly as an array index below.
        this.selectedTab = intent.getIntExtra("tab", 0);
        this.setTitle("Alerts");
        this.alertAdapter = new AlertListAdapter(this, "alert");
        this.alertList = this.findViewById(R.id.alert_list);
        HeaderViewListAdapter alertListWrapper = new HeaderViewListAdapter(null, null, this.alertAdapter);
        this.alertList.setAdapter(alertListWrapper);
        this.alertList.setOnItemClickListener(new AlertItemClickListener(this, 0));
        this.executedAdapter = new AlertListAdapter(this, "executed");
        this.executedList = this.findViewById(R.id.executed_list);
        HeaderViewListAdapter executedListWrapper = new HeaderViewListAdapter(null, null, this.executedAdapter);
        this.executedList.setAdapter(executedListWrapper);
        this.executedList.setOnItemClickListener(new AlertItemClickListener(this, 1));
        this.tabSwitcher = this.findViewById(R.id.tab_switch);

        String[] tabs = this.tabButtonNames;
        int tabIndex = 0;
        for (String tab : tabs)
        {
            int tabButtonId = AlertActivity.buttonIdFor(tab);
            Button tabButton = this.findViewById(tabButtonId);
            tabButton.setOnClickListener(new ItemClickListener(this, tabIndex, tabButton));
            // The index counts with the loop, so each button's listener receives its position in
            // tabButtonNames.
            tabIndex++;
        }

        tabs = this.tabButtonNames;
        // The variable is reused to hold the resource id of the starting tab's button.
        tabIndex = AlertActivity.buttonIdFor(tabs[this.selectedTab]);
        final Button activeTab = this.findViewById(tabIndex);
        activeTab.setBackgroundResource(R.color.button_primary);
        int accentColor = R.color.colorAccent;
        Context appContext = this.getApplicationContext();
        int resolvedColor = ContextCompat.getColor(appContext, accentColor);
        activeTab.setTextColor(resolvedColor);
        this.tabSwitcher.setDisplayedChild(this.selectedTab);

        TextView loginPrompt = this.findViewById(R.id.notLogin_view);
        ClickDispatcher loginDispatcher = new ClickDispatcher(13, this);
        loginPrompt.setOnClickListener(loginDispatcher);

        this.pushReceiver = new PushReceiver(3, this);
        BroadcastReceiver receiver = this.pushReceiver;
        IntentFilter filter = new IntentFilter("pushAlert_List");
        // Paired with unregisterReceiver in onDestroy; the null check there covers an onCreate
        // that fails before this point.
        this.registerReceiver(receiver, filter);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        if (this.pushReceiver != null)
        {
            this.unregisterReceiver(this.pushReceiver);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        MenuItem addAlertItem = menu.findItem(R.id.action_add_alert);
        MenuItem selectItem = menu.findItem(R.id.action_alert_select);
        // While either list is in selection mode, both the add and select actions are hidden.
        if (!this.alertAdapter.selectionMode && !this.executedAdapter.selectionMode)
        {
            addAlertItem.setVisible(true);
            selectItem.setVisible(true);
        } else
        {
            addAlertItem.setVisible(false);
            selectItem.setVisible(false);
        }

        // When the last load found no alerts, the select item stays visible but disabled.
        selectItem.setEnabled(this.hasAlerts);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean isHandled;
        switch (menuItem.getItemId())
        {
        case android.R.id.home:
            this.finish();
            isHandled = true;
            break;

        case R.id.action_add_alert:
            Intent alertSetIntent = new Intent(this, AlertSetActivity.class);
            alertSetIntent.putExtra("viewType", " ");
            alertSetIntent.putExtra("mode", "Create");
            // Request code 5; onActivityResult handles any RESULT_OK without checking the request
            // code.
            this.instance.startActivityForResult(alertSetIntent, 5);
            isHandled = true;
            break;

        case R.id.action_alert_select:
            View progressView = this.findViewById(R.id.progressBar);
            // Selection starts only when the progress bar is gone, that is, while no load is shown
            // as running.
            if (progressView.getVisibility() == View.GONE)
            {
                if (this.selectedTab == 0)
                {
                    this.savedSelector = this.alertList.getSelector();
                    this.alertList.setSelector(android.R.color.transparent);
                    this.alertAdapter.startSelection(this.alertList);
                } else
                {
                    this.savedSelector = this.executedList.getSelector();
                    this.executedList.setSelector(android.R.color.transparent);
                    this.executedAdapter.startSelection(this.executedList);
                }
            }

            isHandled = true;
            break;

        default:
            isHandled = super.onOptionsItemSelected(menuItem);
            break;
        }

        return isHandled;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        NotificationManager notificationManager = (NotificationManager) Application1.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            int notificationId = 200;
            // Cancels notification id 200 of the application-wide notification manager whenever
            // the screen starts.
            notificationManager.cancel(notificationId);
        }

        String spName = this.getString(R.string.Default_shared_preferences_name);
        int spMode = Context.MODE_PRIVATE;
        SharedPreferences sp = this.getSharedPreferences(spName, spMode);
        DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
        dbHelper.open();
        String keyAlertType = this.getString(R.string.InfoPush_Purse_alertType);
        // The stored alert type is removed on each start.
        dbHelper.removeValue(sp, keyAlertType);
        String keyNewAlert = this.getString(R.string.InfoPush_Purse_newAlert);
        int newAlertCount = dbHelper.loadInt(sp, keyNewAlert, 0);
        // New executed alerts arrived: switch to the executed tab.
        if (newAlertCount > 0 && this.selectedTab != 1)
        {
            String[] tabs = this.tabButtonNames;
            final Button currentTab = this.findViewById(AlertActivity.buttonIdFor(tabs[this.selectedTab]));
            currentTab.setBackgroundResource(R.color.transparent);
            Context tabContext = this.getApplicationContext();
            int inactiveColor = R.color.colorBlack;
            int resolvedColor = ContextCompat.getColor(tabContext, inactiveColor);
            currentTab.setTextColor(resolvedColor);
            tabs = this.tabButtonNames;
            final Button executeTab = this.findViewById(AlertActivity.buttonIdFor(tabs[1]));
            executeTab.setBackgroundResource(R.color.button_primary);
            int activeColor = R.color.colorAccent;
            Context appContext = this.getApplicationContext();
            int resolvedActiveColor = ContextCompat.getColor(appContext, activeColor);
            executeTab.setTextColor(resolvedActiveColor);
            this.selectedTab = 1;
            this.tabSwitcher.setDisplayedChild(this.selectedTab);
            Runnable refreshExecuted = new DelayedRefresh(this, 0);
            this.executedList.postDelayed(refreshExecuted, 10L);
        }

        String keyNewAlertReset = this.getString(R.string.InfoPush_Purse_newAlert);
        // The counter is reset to 0 after the check, so the same new alerts do not switch the tab
        // again on the next start.
        dbHelper.saveInt(sp, keyNewAlertReset, 0, true);
        dbHelper.close();
        // Runs after any tab switch above, so the request matches the final selectedTab.
        this.loadAlerts();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result changes nothing, while any RESULT_OK clears the alert list and shows
        // the progress bar until it is refilled.
        if (resultCode == RESULT_OK)
        {
            this.alertAdapter.items.clear();
            this.alertAdapter.notifyDataSetChanged();
            View progressView = this.findViewById(R.id.progressBar);
            progressView.setVisibility(View.VISIBLE);
            // If the executed tab was showing, the screen moves back to the alert tab and posts a
            // delayed refresh 10 ms later.
            if (this.selectedTab != 0)
            {
                String[] tabs = this.tabButtonNames;
                final Button activeTab = this.findViewById(AlertActivity.buttonIdFor(tabs[this.selectedTab]));
                activeTab.setBackgroundResource(R.color.transparent);
                int inactiveColor = R.color.colorBlack;
                Context tabContext = this.getApplicationContext();
                int inactiveResolvedColor = ContextCompat.getColor(tabContext, inactiveColor);
                activeTab.setTextColor(inactiveResolvedColor);
                tabs = this.tabButtonNames;
                final Button alertTab = this.findViewById(AlertActivity.buttonIdFor(tabs[0]));
                alertTab.setBackgroundResource(R.color.button_primary);
                int resultColor = R.color.colorAccent;
                Context resultContext = this.getApplicationContext();
                int resultResolvedColor = ContextCompat.getColor(resultContext, resultColor);
                alertTab.setTextColor(resultResolvedColor);
                this.selectedTab = 0;
                this.tabSwitcher.setDisplayedChild(this.selectedTab);
                Runnable refreshAlerts = new DelayedRefresh(this, 1);
                this.alertList.postDelayed(refreshAlerts, 10L);
            }
        }
    }

    public final void loadAlerts()
    {
        HashMap requestParams = new HashMap();
        String email = Application1.instance.userId;
        // The only parameter sent is the user id under the key "email"; the URL is fallbackUrl, a
        // slash and the tab's path string.
        requestParams.put("email", email);
        if (this.selectedTab == 0)
        {
            String baseUrl = Application1.instance.fallbackUrl + "/";
            String url = baseUrl + this.getString(R.string.URL_VIEW_SUMMARY_ALERTS);
            new ServiceCallTask(url, this, requestParams);
        } else
        {
            String baseUrl = Application1.instance.fallbackUrl + "/";
            String url = baseUrl + this.getString(R.string.URL_VIEW_SUMMARY_EXECUTED_ALERTS);
            new ServiceCallTask(url, this, requestParams);
        }
    }

    @Override
    public final void onText(String url)
    {
        // The url argument is not read; every call hides the progress bar and shows the timeout
        // retry message in the prompt view.
        final View progressView = this.findViewById(R.id.progressBar);
        progressView.setVisibility(View.GONE);
        TextView notLogin = this.findViewById(R.id.notLogin_view);
        String retryText = "Connection timed out.\nTap here to try again.";
        notLogin.setText(retryText);
        View noLogin = this.findViewById(R.id.notLogin_layout);
        noLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAlert(String responseJson)
    {
        try
        {
            // The selected list is cleared before parsing, so a reply that fails or belongs to the
            // other tab leaves it empty.
            if (this.selectedTab == 0)
            {
                this.alertAdapter.items.clear();
            } else
            {
                this.executedAdapter.items.clear();
            }

            JSONObject root = new JSONObject(responseJson);
            int type = root.getInt("TYPE");
            // A reply whose TYPE does not equal selectedTab is ignored. For example, a TYPE 0
            // reply arriving while tab 1 is shown leaves the executed list cleared and empty.
            if (type == this.selectedTab)
            {
                JSONArray dataArray = root.getJSONArray("DATA");
                for (int index = 0; index < dataArray.length(); index++)
                {
                    JSONObject entry = dataArray.getJSONObject(index);
                    AlertItem alertItem = new AlertItem();
                    alertItem.checked = false;
                    alertItem.symbol = "";
                    alertItem.type = "";
                    alertItem.value = "";
                    alertItem.note = "";
                    alertItem.date = "";
                    alertItem.active = "";
                    alertItem.id = "";
                    // getString throws when a key is missing; entries added before that entry stay
                    // in the list, and the catch block shows the error message.
                    alertItem.symbol = entry.getString("SYMBOL");
                    alertItem.type = entry.getString("TYPE");
                    alertItem.value = entry.getString("VALUE");
                    alertItem.note = entry.getString("NOTE");
                    alertItem.date = entry.getString("DATE");
                    alertItem.active = entry.getString("ACTIVE");
                    alertItem.id = entry.getString("ID");
                    if (this.selectedTab == 0)
                    {
                        this.alertAdapter.items.add(alertItem);
                    } else
                    {
                        this.executedAdapter.items.add(alertItem);
                    }
                }

                if (this.selectedTab == 0)
                {
                    this.alertAdapter.notifyDataSetChanged();
                } else
                {
                    this.executedAdapter.notifyDataSetChanged();
                }

                boolean hasData = dataArray.length() > 0;
                // Refreshes the menu so the select action is enabled only when rows came back.
                this.hasAlerts = hasData;
                this.invalidateOptionsMenu();
            }
        } catch (Throwable th)
        {
            th.printStackTrace();
            if (this.selectedTab == 0)
            {
                this.alertAdapter.notifyDataSetChanged();
            } else
            {
                this.executedAdapter.notifyDataSetChanged();
            }

            this.findViewById(R.id.progressBar).setVisibility(View.GONE);
            TextView errorView = this.findViewById(R.id.notLogin_view);
            errorView.setText("Could not load alerts.\nTap here to try again.");
            this.findViewById(R.id.notLogin_layout).setVisibility(View.VISIBLE);
            // Returns early so the error prompt stays visible; the normal path below hides it.
            return;
        }

        final View progressView = this.findViewById(R.id.progressBar);
        progressView.setVisibility(View.GONE);
        View noLogin = this.findViewById(R.id.notLogin_layout);
        noLogin.setVisibility(View.GONE);
    }

    public static int buttonIdFor(String name)
    {
        int resourceId;
        // Any name other than "alert_execute_button", including an unknown one, maps to the alert
        // list button.
        if (name.equals("alert_execute_button"))
        {
            resourceId = R.id.alert_execute_button;
        } else
        {
            resourceId = R.id.alert_list_button;
        }

        return resourceId;
    }
}
