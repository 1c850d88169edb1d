/*
 * Currency screen with a ViewPager filled by TabPagerAdapter and a SlidingTabLayout above it,
 * opening on the page given by the tab extra. Its menu carries a badge whose count, savedTab, is
 * read from shared preferences in onStart. invalidateOptionsMenu then rebuilds the menu, so
 * onCreateOptionsMenu hands the fresh count to Application1.instance. If the application has a
 * restart pending, onCreate first relaunches the package's launch intent.
 */
package rti.business;

import androidx.viewpager.widget.ViewPager;


import app.ui.BaseActivity;
import app.ui.DatabaseHelper;
import app.ui.TabPagerAdapter;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;


import java.util.Timer;

import rti.business.tab.SlidingTabLayout;

public class ForexActivity extends BaseActivity
{
    public int previousTab;
    /**
     * The badge count, which stays 0 until onStart has read the stored value.
     */
    public int savedTab;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public Timer timer;

    public ForexActivity() {
        super();
        this.previousTab = -1;
        this.savedTab = 0;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492898);
        this.setSupportActionBar((Toolbar)this.findViewById(2131297685));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (Application1.instance.restartPending) {
            final Intent launchIntentForPackage = this.getBaseContext().getPackageManager().getLaunchIntentForPackage(this.getBaseContext().getPackageName());
            if (launchIntentForPackage != null) {
                launchIntentForPackage.addFlags(268468224);
                this.startActivity(launchIntentForPackage);
                // Other activities are finished and the transition animation is suppressed, but
                // onCreate does not return here, so the screen below is still set up.
                Application1.instance.finishActivities();
                this.overridePendingTransition(0, 0);
            }
        }
        // Defaults to page 0 when the intent carries no tab extra.
        final int intExtra = this.getIntent().getIntExtra("tab", 0);
        this.setTitle("Currency");
        this.viewPager = (ViewPager)this.findViewById(2131297760);
        if (this.viewPager != null) {
            this.viewPager.setAdapter(new TabPagerAdapter(this, this.getSupportFragmentManager()));
            this.viewPager.setCurrentItem(intExtra);
        }
        this.tabLayout = (SlidingTabLayout)this.findViewById(2131297386);
        if (this.tabLayout != null) {
            this.tabLayout.setViewPager(this.viewPager);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(2131623940, menu);
        // This item is hidden, though onOptionsItemSelected still maps its id to OpenAlerts.
        menu.findItem(2131296344).setVisible(false);
        // The icon must be a LayerDrawable or the cast throws. It is stored on
        // Application1.instance before setBadgeCount is called with savedTab.
        Application1.instance.badgeDrawable = (LayerDrawable)menu.findItem(2131297115).getIcon();
        Application1.instance.setBadgeCount(this.savedTab);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // A new ActionMenu is built for every selection, including home and unhandled items.
        final ActionMenu actions = new ActionMenu(this);
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case android.R.id.home: {
                this.finish();
                return true;
            }
            case 2131296344: {
                actions.OpenAlerts();
                return true;
            }
            case 2131297115: {
                actions.OpenNotification();
                return true;
            }
            case 2131297345: {
                actions.OpenSearch("", 0);
                return true;
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        final DatabaseHelper preferencesDbHelper = new DatabaseHelper(this, 1);
        preferencesDbHelper.open();
        // Reads an int from the shared preferences file and key named by string resources,
        // defaulting to 0. The helper is opened before this read and closed after it.
        this.savedTab = preferencesDbHelper.loadInt(this.getSharedPreferences(this.getString(2131886452), 0), this.getString(2131886454), 0);
        // Must come after savedTab is updated, so the rebuilt menu shows the new count.
        this.invalidateOptionsMenu();
        preferencesDbHelper.close();
    }
}
