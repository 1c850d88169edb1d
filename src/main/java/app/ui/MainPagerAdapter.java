/*
 * Supplies the main screen's pages to a view pager: the page count and titles come from the tabs
 * string array, and getItem builds one fragment type per index and remembers it. setPrimaryItem
 * reacts when the shown page changes. It tells the old page it is hidden and the new one it is
 * shown through TabLifecycle, records the new tab on MainActivity and refreshes the options menu.
 * It then sends a request based on the title, either at once or through a debounce timer, and sets
 * the requested orientation.
 */
package app.ui;

import android.os.Handler;
import android.provider.Settings;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;

import app.task.DelayedAction;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.tab.SlidingTabLayout;

public final class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Keys are the page index as a string, such as "3"; values are the latest fragment getItem
     * built for that index.
     */
    public final HashMap fragments = new HashMap();

    /**
     * Index-string keys of pages that were sent onTabShown; after a page change only the current
     * page remains.
     */
    public final HashMap activeTabs = new HashMap();

    public final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, androidx.fragment.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    public final androidx.fragment.app.Fragment fragmentAt(int index) {
        // Returns null for an index getItem has not built yet.
        return (androidx.fragment.app.Fragment) this.fragments.get("" + index);
    }

    @Override
    public final int getCount() {
        // The count follows the tabs array, so a title with no matching case in getItem gets a
        // plain empty Fragment.
        return activity.getResources().getStringArray(R.array.tabs).length;
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int i) {
        androidx.fragment.app.Fragment fragment;
        switch (i) {
            case 0:
                fragment = new TradeBrokerFragment();
                break;
            case 1:
                fragment = new WebPageFragment();
                break;
            case 2:
                fragment = new DiaryHostFragment();
                break;
            case 3:
                fragment = new HomeFragment2();
                break;
            case 4:
                fragment = new WatchlistFragment();
                break;
            case 5:
                fragment = new HomeFragment();
                break;
            case 6:
                fragment = new ForexFragment();
                break;
            case 7:
                fragment = new MetalOverviewFragment();
                break;
            case 8:
                fragment = new SearchFragment2();
                break;
            case 9:
                fragment = new HomeFragment3();
                break;
            case 10:
                fragment = new IpoSearchFragment();
                break;
            case 11:
                fragment = new SearchFragment3();
                break;
            default:
                fragment = new androidx.fragment.app.Fragment();
        }
        // Replaces any earlier fragment stored for the same index, so fragmentAt returns the most
        // recently built one.
        this.fragments.put("" + i, fragment);
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return activity.getResources().getStringArray(R.array.tabs)[i];
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        final MainActivity main = this.activity;
        // All work happens only when position differs from MainActivity's currentTab, which is
        // updated below, so repeated calls for the same page do nothing.
        if (main.currentTab != position) {
            Application1.instance.lastUpdate = System.currentTimeMillis();
            Set activeKeys = activeTabs.keySet();
            // Every other active page gets onTabHidden and is dropped, so only the new page can
            // stay active.
            for (Object key : activeKeys) {
                String tabKey = (String) key;
                if (!tabKey.equals("" + position)) {
                    TabLifecycle tab = (TabLifecycle) activeTabs.get(tabKey);
                    if (tab != null) {
                        tab.onTabHidden();
                    }
                    activeTabs.remove(tabKey);
                }
            }

            if (!activeTabs.containsKey("" + position)) {
                ((TabLifecycle) object).onTabShown();
                activeTabs.put("" + position, object);
            }

            main.currentTab = position;
            // tabFlag is false on page 0, false on page 1 unless the premium gate is on and the
            // user is not subscribed, and true on every other page. For example, page 1 with
            // premiumGate true and subscribed false gives true.
            boolean tabFlag;
            if (position != 0) {
                if (position == 1) {
                    Application1 instance = Application1.instance;
                    if (!instance.premiumGate || instance.subscribed) {
                        tabFlag = false;
                    } else {
                        tabFlag = true;
                    }
                } else {
                    tabFlag = true;
                }
            } else {
                tabFlag = false;
            }
            main.viewPager.setCurrentTab(tabFlag);
            main.invalidateOptionsMenu();
            CharSequence title = this.getPageTitle(position);
            if (title != null) {
                SlidingTabLayout slidingTabLayout = main.tabLayout;
                if (slidingTabLayout != null) {
                    // If the tab strip's selected position differs from the new page, the title is
                    // submitted at once. Otherwise the earlier timer is cancelled and a
                    // DispatchTask for the title is scheduled bufferSize milliseconds later, so
                    // quick successive changes send only the last title.
                    if (slidingTabLayout.selectedPosition != position) {
                        Application1.instance.submitAsync((String) title);
                    } else {
                        Timer timer = main.refreshTimer;
                        if (timer != null) {
                            timer.cancel();
                            main.refreshTimer.purge();
                        }

                        main.refreshTimer = new Timer();
                        main.refreshTimer.schedule(new DispatchTask((String) title), Application1.instance.bufferSize);
                    }
                }
            }
            // With auto-rotate on, an ungated page 1 skips the orientation request and runs
            // DelayedAction kind 17 one second later; in every other case orientation 7 is
            // requested.
            if (Settings.System.getInt(main.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                if (position == 1) {
                    Application1 instance2 = Application1.instance;
                    if (!instance2.premiumGate || instance2.subscribed) {
                        new Handler().postDelayed(new DelayedAction(17, this), 1000);
                        return;
                    }
                }
                main.setRequestedOrientation(7);
            } else {
                main.setRequestedOrientation(7);
            }
        }
    }
}
