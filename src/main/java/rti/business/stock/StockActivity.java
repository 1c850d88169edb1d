/*
 * Hosts the tabbed pages for one stock symbol in a swipeable pager, with an alerts badge in the
 * toolbar. onCreate may relaunch the app when a restart is pending. It then reads the symbol, the
 * starting tab and the alert origin from the intent, and wires the pager adapter to the sliding
 * tabs. onStart marks the screen visible, runs a background task and loads the active alert count,
 * which onCreateOptionsMenu pushes into the shared badge drawable. Menu actions go through
 * ActionMenu, and onActivityResult either finishes the screen or refreshes the selected fragment,
 * depending on the request code.
 */
package rti.business.stock;

import rti.business.ActionMenu;

import app.ui.DatabaseHelper;
import app.ui.TaskRunnable;
import app.ui.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.stock.ui.StockInfoFragment;
import app.stock.ui.StockPagerAdapter;


import androidx.fragment.app.Fragment;

import java.util.Timer;

import rti.business.Application1;
import rti.business.CustomViewPager;
import rti.business.R;
import rti.business.tab.SlidingTabLayout;

public class StockActivity extends BaseActivity {

    public Toolbar toolbar;
    public SlidingTabLayout tabLayout;
    public StockPagerAdapter pagerAdapter;
    public CustomViewPager viewPager;

    /**
     * Tab shown when the intent has no "tab" extra.
     */
    public static final int defaultTab = 1;

    /**
     * -1 means no tab has been recorded; it is the fragment key in onActivityResult and is passed
     * to OpenSearch.
     */
    public int selectedIndex = -1;

    public Timer refreshTimer;

    public String symbol = "";

    public int refreshInterval = 1500;
    /**
     * True between onStart and onStop.
     */
    public boolean visible = false;
    public int alertSetting = 0;
    public boolean fromAlert = false;

    public StockActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sector_viewpager_container);
        Toolbar toolBar = findViewById(R.id.toolbar);
        toolbar = toolBar;
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (Application1.instance.restartPending) {
            // Relaunches the package's launch activity as a new, cleared task and finishes the
            // app's other activities; the rest of onCreate still runs afterwards.
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Start the component
                startActivity(i);
                Application1.instance.finishActivities();
                // Zero for both resources suppresses the transition animation.
                overridePendingTransition(0, 0);
            }
        }

        Intent intent = getIntent();
        symbol = intent.getStringExtra("symbol");
        int pen = intent.getIntExtra("tab", defaultTab);
        fromAlert = intent.getBooleanExtra("fromALERT", false);
        setTitle(symbol);
        pagerAdapter = new StockPagerAdapter(this, getSupportFragmentManager());
        viewPager = (CustomViewPager) findViewById(R.id.stock_view_pager);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // Opens on the requested tab before the tab strip is bound to the pager below.
            viewPager.setCurrentItem(pen);
        }
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        if (tabLayout != null) {
            tabLayout.setViewPager(viewPager);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        visible = true;
        // Runs on a new thread each time the activity starts.
        Thread t = new Thread(new TaskRunnable(14, this));
        t.start();
        DatabaseHelper dbHelper = new DatabaseHelper(this, 1);
        dbHelper.open();
        SharedPreferences shared = this.getSharedPreferences(getString(R.string.shared_preference_name), Context.MODE_PRIVATE);
        // Reads the active alert count from the named preferences file, defaulting to 0;
        // invalidateOptionsMenu then makes onCreateOptionsMenu apply the count to the badge.
        alertSetting = dbHelper.loadInt(shared, getString(R.string.shared_active_alerts_count), 0);
        invalidateOptionsMenu();
        dbHelper.close();
    }

    @Override
    public final void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_sectors_menu, menu);
        menu.findItem(R.id.action_portfolio).setVisible(false);
        MenuItem alertMenuItem = menu.findItem(R.id.action_notifications);
        // The icon must be a LayerDrawable or this cast throws; it is stored on the application
        // singleton before the count is applied.
        Application1.instance.badgeDrawable = (LayerDrawable) alertMenuItem.getIcon();
        Application1.instance.setBadgeCount(alertSetting);
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 finishes this screen whenever a returnResult extra comes back, whatever the
        // result code.
        if (requestCode == 4) {
            if (data != null && data.getStringExtra("returnResult") != null) {
                this.finish();
            }
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            // Request 1001 with RESULT_OK looks up the fragment at selectedIndex; the instanceof
            // test also rules out null.
            Fragment f1 = (Fragment) pagerAdapter.fragmentsByPosition.get(selectedIndex);
            if (f1 instanceof StockInfoFragment) {
                ((StockInfoFragment) f1).showContent();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        ActionMenu actionHandler = new ActionMenu(this);
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_notifications:
                actionHandler.OpenNotification();
                return true;
            case R.id.action_alert:
                actionHandler.OpenSearch(symbol, selectedIndex);
                return true;
            case R.id.action_portfolio:
                actionHandler.OpenAlerts();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
