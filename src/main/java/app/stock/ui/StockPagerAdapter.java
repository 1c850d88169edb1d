/*
 * Supplies StockActivity's pager with one fragment per title in the arrayStockCategory resource
 * and reacts when a different page becomes primary. getItem builds a new fragment for a position
 * and records it in fragmentsByPosition. On a page change, setPrimaryItem tells tabs they are
 * hidden or shown through TabLifecycle and keeps fragmentsByTag holding just the shown tab. It
 * also copies the position into the activity's selectedIndex, passes "Stock " plus the title to
 * Application1 at once or through a timer, and sets the requested orientation.
 */
package app.stock.ui;

import app.ui.DispatchTask;
import app.ui.TabLifecycle;
import app.ui.TaskRunnable;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;

import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.R;
import rti.business.stock.StockActivity;

/**
 * Pager adapter for StockActivity pages.
 *
 * Creates a fragment per position, keeps selectedIndex of the activity in sync,
 * and runs tab show/hide lifecycle callbacks.
 */
public final class StockPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public final StockActivity activity;
    /**
     * Maps a position string such as "3" to the TabLifecycle last shown; after a page change it
     * holds only the current page's entry.
     */
    public final HashMap fragmentsByTag = new HashMap();
    /**
     * Position to the fragment created last for it; a later getItem for the same position replaces
     * the entry.
     */
    public final SparseArray fragmentsByPosition = new SparseArray();

    /** Create the adapter for the given stock activity. */
    public StockPagerAdapter(StockActivity stockActivity, androidx.fragment.app.FragmentManager fragmentNavigator) {
        super(fragmentNavigator);
        activity = stockActivity;
    }

    @Override
    public final int getCount() {
        // Titles come from the same array, so every position below the count has a title.
        return activity.getResources().getStringArray(R.array.arrayStockCategory).length;
    }

    /** Return the stock tab title for a page position. */
    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.getResources().getStringArray(R.array.arrayStockCategory)[position];
    }

    /** Create the page fragment for a position. */
    @Override
    public final Fragment getItem(int position) {

        // Positions outside 0 to 8 get a plain Fragment.
        Fragment fragment = new Fragment();

        switch (position) {
            default:
                break;
            case 0:
                fragment = new WebChartFragment();
                break;
            case 1:
                fragment = new StockDetailFragment();
                break;
            case 2:
                fragment = new ChartPeriodFragment();
                break;
            case 3:
                fragment = new SpinnerSettingsFragment();
                break;
            case 4:
                // Positions 4 and 5 share StockListFragment and differ only in the "type"
                // argument, "ALL" or "CA".
                Bundle bundleAll = new Bundle();
                bundleAll.putString("type", "ALL");
                fragment = new StockListFragment();
                fragment.setArguments(bundleAll);
                break;
            case 5:
                Bundle bundleC = new Bundle();
                bundleC.putString("type", "CA");
                fragment = new StockListFragment();
                fragment.setArguments(bundleC);
                break;
            case 6:
                fragment = new StockNewsFragment();
                break;
            case 7:
                fragment = new StockInfoFragment();
                break;
            case 8:
                fragment = new SpinnerPageFragment();
                break;
        }

        fragmentsByPosition.put(position, fragment);

        return fragment;
    }

    /** Notify page lifecycle, update tab state, timers and orientation. */
    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {

        super.setPrimaryItem(container, position, object);

        // The pager may call this more than once for the same page, so the work below runs only
        // when the position differs from the activity's selectedIndex.
        if (activity.selectedIndex != position) {

            Application1.instance.lastUpdate = System.currentTimeMillis();

            Set<String> keys = fragmentsByTag.keySet();
            // Each tracked tab other than the new position is told it is hidden and is removed
            // from the map.
            for (String key : keys) {
                if (!key.equals("" + position)) {
                    TabLifecycle tabLifecycle = (TabLifecycle) fragmentsByTag.get(key);
                    if (tabLifecycle != null) {
                        tabLifecycle.onTabHidden();
                    }
                    fragmentsByTag.remove(key);
                }
            }

            if (!fragmentsByTag.containsKey("" + position)) {
                // The primary page object must implement TabLifecycle, or this cast throws
                // ClassCastException; the shown tab gets onTabShown once and is recorded under its
                // position.
                final TabLifecycle tabLifecycle = (TabLifecycle) object;
                tabLifecycle.onTabShown();
                fragmentsByTag.put("" + position, tabLifecycle);
            }

            activity.selectedIndex = position;

            // Page 0 passes false to setCurrentTab; every other page passes true.
            boolean collapse = true;
            if( position == 0)
                collapse = false;
            activity.viewPager.setCurrentTab( collapse );

            CharSequence label = getPageTitle(position);
            if ((label != null) && (activity.tabLayout != null)) {
                final String alias = "Stock " + label;
                // When the tab strip already shows this position, the call is delayed: any earlier
                // timer is cancelled and purged, and a new Timer runs DispatchTask after
                // bufferSize milliseconds, so quick repeats leave one pending task.
                if (activity.tabLayout.selectedPosition != position) {
                    Application1.instance.submitAsync(alias);
                } else {
                    if (activity.refreshTimer != null) {
                        activity.refreshTimer.cancel();
                        activity.refreshTimer.purge();
                    }
                    activity.refreshTimer = new Timer();
                    activity.refreshTimer.schedule(new DispatchTask(alias), Application1.instance.bufferSize);
                }
            }

            // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; only then may page 0 rotate,
            // through TaskRunnable 15 posted after one second, while every other case locks to
            // sensor portrait.
            int rotation = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if( rotation == 1 ) {
                if ( position == 0 ) {
                    Handler handler = new Handler();
                    handler.postDelayed(new TaskRunnable(15, this), 1000);
                } else {
                    activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            } else {
                activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

}
