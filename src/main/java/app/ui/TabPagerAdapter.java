/*
 * Supplies the tab pages of two screens chosen by mode: mode 0 for ForexActivity and mode 1 for
 * NewsActivity. Tab count and titles come from one string array per screen, getItem builds each
 * page fragment with its arguments, and setPrimaryItem tracks which page is current. When the
 * current page changes, it tells the other cached pages through TabLifecycle that they are hidden
 * and the new one that it is shown, keeps the new page in fragmentCache, and reports a title
 * string either at once or after a cancellable delay.
 */
package app.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Timer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import rti.business.Application1;
import rti.business.ForexActivity;
import rti.business.NewsActivity;
import rti.business.R;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public final BaseActivity host;
    /**
     * Keyed by position as a string (position 2 is "2"), holding pages that have been told they
     * are shown.
     */
    public final HashMap fragmentCache;
    public final int mode;

    public TabPagerAdapter(ForexActivity forexActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.mode = 0;
        this.fragmentCache = new HashMap();
        this.host = forexActivity;
    }

    public TabPagerAdapter(NewsActivity newsActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.mode = 1;
        this.fragmentCache = new HashMap();
        this.host = newsActivity;
    }

    /**
     * The array is read from resources on every call, so the page count is its length; four labels
     * give four pages.
     */
    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return ((ForexActivity) this.host).getResources().getStringArray(R.array.forex_tab_labels).length;
            default:
                return ((NewsActivity) this.host).getResources().getStringArray(R.array.news_tab_labels).length;
        }
    }

    /**
     * The position must fall inside the same array, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public final CharSequence getPageTitle(int i) {
        switch (this.mode) {
            case 0:
                return ((ForexActivity) this.host).getResources().getStringArray(R.array.forex_tab_labels)[i];
            default:
                return ((NewsActivity) this.host).getResources().getStringArray(R.array.news_tab_labels)[i];
        }
    }

    // Keeps only the shown tab active and reports the page change once the tab selection settles.
    @Override
    public final void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        // The pager calls this again and again for the same page, so work happens only when the
        // position differs from the host's stored tab. That stored tab is updated before the title
        // is reported.
        switch (this.mode) {
            case 0:
                super.setPrimaryItem(viewGroup, i, obj);
                ForexActivity baseActivity = (ForexActivity) this.host;
                if (baseActivity.previousTab != i) {
                    Application1.instance.lastUpdate = System.currentTimeMillis();
                    HashMap hashMap = this.fragmentCache;
                    for (Object obj2 : hashMap.keySet()) {
                        // Every cached page at another position is told it is hidden and dropped
                        // from the cache.
                        if (!obj2.equals("" + i)) {
                            TabLifecycle tabLifecycle = (TabLifecycle) hashMap.get(obj2);
                            if (tabLifecycle != null) {
                                tabLifecycle.onTabHidden();
                            }
                            hashMap.remove(obj2);
                        }
                    }
                    if (!hashMap.containsKey("" + i)) {
                        // The page object passed in must implement TabLifecycle. onTabShown runs
                        // once per arrival at a position because the key is stored right after.
                        TabLifecycle tabLifecycle2 = (TabLifecycle) obj;
                        tabLifecycle2.onTabShown();
                        hashMap.put("" + i, tabLifecycle2);
                    }
                    baseActivity.previousTab = i;
                    CharSequence pageTitle = getPageTitle(i);
                    if (pageTitle != null && baseActivity.tabLayout != null) {
                        String concat = "Currency " + pageTitle;
                        // When the tab bar's selection differs from the page, the title is
                        // submitted at once; otherwise it goes through the delayed timer path.
                        if (baseActivity.tabLayout.selectedPosition != i) {
                            Application1.instance.submitAsync(concat);
                            return;
                        }
                        // A cancelled Timer cannot take new tasks, so the old one is cancelled and
                        // purged and a fresh Timer schedules DispatchTask after bufferSize
                        // milliseconds. If tab 1 and then tab 2 are selected within that delay,
                        // tab 1's task is cancelled and only "Currency " plus tab 2's title is
                        // sent.
                        if (baseActivity.timer != null) {
                            baseActivity.timer.cancel();
                            baseActivity.timer.purge();
                        }
                        baseActivity.timer = new Timer();
                        baseActivity.timer.schedule(new DispatchTask(concat), Application1.instance.bufferSize);
                        return;
                    }
                    return;
                }
                return;
            default:
                super.setPrimaryItem(viewGroup, i, obj);
                NewsActivity baseActivity2 = (NewsActivity) this.host;
                // Same steps as the Forex branch, tracked through pendingTab and refreshTimer and
                // reported with the "News " prefix.
                if (baseActivity2.pendingTab != i) {
                    Application1.instance.lastUpdate = System.currentTimeMillis();
                    HashMap hashMap2 = this.fragmentCache;
                    for (Object obj3 : hashMap2.keySet()) {
                        if (!obj3.equals("" + i)) {
                            TabLifecycle tabLifecycle3 = (TabLifecycle) hashMap2.get(obj3);
                            if (tabLifecycle3 != null) {
                                tabLifecycle3.onTabHidden();
                            }
                            hashMap2.remove(obj3);
                        }
                    }
                    if (!hashMap2.containsKey("" + i)) {
                        TabLifecycle tabLifecycle4 = (TabLifecycle) obj;
                        tabLifecycle4.onTabShown();
                        hashMap2.put("" + i, tabLifecycle4);
                    }
                    baseActivity2.pendingTab = i;
                    CharSequence pageTitle2 = getPageTitle(i);
                    if (pageTitle2 != null && baseActivity2.tabLayout != null) {
                        String concat2 = "News " + pageTitle2;
                        if (baseActivity2.tabLayout.selectedPosition != i) {
                            Application1.instance.submitAsync(concat2);
                            return;
                        }
                        if (baseActivity2.refreshTimer != null) {
                            baseActivity2.refreshTimer.cancel();
                            baseActivity2.refreshTimer.purge();
                        }
                        baseActivity2.refreshTimer = new Timer();
                        baseActivity2.refreshTimer.schedule(new DispatchTask(concat2), Application1.instance.bufferSize);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * FragmentPagerAdapter calls this only when the fragment manager holds no page for the
     * position yet.
     */
    @Override
    public final Fragment getItem(int i) {
        switch (this.mode) {
            case 0: {
                Fragment quoteListViews;
                AppCompatActivity activityHost = (ForexActivity) this.host;
                Bundle bundle = new Bundle();
                switch (i) {
                    // Positions 0 to 2 all use QuoteListViews and differ only in the title, usdidr
                    // and code arguments; position 3 is a MetalOverviewFragment.
                    case 0:
                        bundle.putString("title", activityHost.getResources().getString(R.string.forex_tab_label_usd));
                        bundle.putString("usdidr", "a");
                        bundle.putString("code", "USD");
                        quoteListViews = new QuoteListViews();
                        quoteListViews.setArguments(bundle);
                        return quoteListViews;
                    case 1:
                        bundle.putString("title", activityHost.getResources().getString(R.string.forex_tab_label_idr));
                        bundle.putString("usdidr", "b");
                        bundle.putString("code", "IDR");
                        quoteListViews = new QuoteListViews();
                        quoteListViews.setArguments(bundle);
                        return quoteListViews;
                    case 2:
                        bundle.putString("title", activityHost.getResources().getString(R.string.forex_tab_label_cross));
                        bundle.putString("usdidr", "");
                        bundle.putString("code", "Cross");
                        quoteListViews = new QuoteListViews();
                        quoteListViews.setArguments(bundle);
                        return quoteListViews;
                    case 3:
                        return new MetalOverviewFragment();
                    // Positions past 3 get an empty Fragment.
                    default:
                        return new Fragment();
                }
            }
            default: {
                CharSequence pageTitle = getPageTitle(i);
                // Each news page is a SearchFragment whose type argument is the tab's title, or an
                // empty string when the title is null.
                String charSequence = pageTitle != null ? pageTitle.toString() : "";
                Bundle bundle = new Bundle();
                bundle.putString("type", charSequence);
                Fragment searchFragment = new SearchFragment();
                searchFragment.setArguments(bundle);
                return searchFragment;
            }
        }
    }
}
