/*
 * Feeds a ViewPager from a list of ready-made page views for one of four host activities, with the
 * constructor fixing which one through kind. Callers insert pages with addPage, which keeps
 * pageKeys and pageViews parallel, and the pager attaches and detaches those views through
 * instantiateItem and destroyItem. When a page becomes current, setPrimaryItem updates the host's
 * isFirst and isLast flags and its options menu. It posts a task when the current page sits at
 * either end of the list while the host has more items beyond it. For kinds 1 to 3 it also stops
 * the previous loader and starts one for the new page.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;
import app.chart.ui.ForexPageSwitchTask;
import app.chart.ui.IndicesPageSwitchTask;
import app.chart.ui.MetalPageSwitchTask;
import rti.business.Application1;
import rti.business.NewsStoryHTMLActivity;
import rti.business.ifx.ForexDetailActivity;
import rti.business.ifx.IndicesDetailActivity;
import rti.business.ifx.MetalDetailActivity;

public final class DetailPagerAdapter extends PagerAdapter {
    /**
     * Set only by the constructors: 0 for NewsStoryHTMLActivity, 1 for ForexDetailActivity, 2 for
     * IndicesDetailActivity and 3 for MetalDetailActivity. Every overridden method branches on it.
     */
    public final int kind;
    /**
     * Owning activity, cast back to its concrete type in setPrimaryItem according to kind.
     */
    public final BaseActivity host;
    /**
     * Positions, as decimal strings, that setPrimaryItem has already handled; it removes every
     * entry other than the current position before adding, so each call leaves at most one entry.
     */
    public final ArrayList handledPages;
    /**
     * Keys parallel to pageViews: entry i is the switchPosition given to addPage for view i,
     * stored as a string.
     */
    public final ArrayList pageKeys;
    /**
     * Page views in pager order; the index here is the position every PagerAdapter callback
     * receives.
     */
    public final ArrayList<View> pageViews;

    /**
     * Parses the key at position; any failure, such as a non-numeric key or a position outside the
     * list, yields 0. For example, setPrimaryItem passes position - 1, which is -1 on the first
     * page and so returns 0.
     */
    public int getPageNumber(int position) {
        int pageNumber = 0;
        try {
            pageNumber = Integer.parseInt((String) pageKeys.get(position));
            return pageNumber;
        } catch (Throwable throwable) {
            return pageNumber;
        }
    }

    /**
     * Each constructor starts with empty lists and lets the parameter type alone decide kind; here
     * it is 0, the only kind whose pages are treated as holding a WebView.
     */
    public DetailPagerAdapter(NewsStoryHTMLActivity owner) {
        this.kind = 0;
        this.handledPages = new ArrayList();
        this.pageKeys = new ArrayList();
        this.pageViews = new ArrayList();
        this.host = owner;
    }

    public DetailPagerAdapter(ForexDetailActivity owner) {
        this.kind = 1;
        this.handledPages = new ArrayList();
        this.pageKeys = new ArrayList();
        this.pageViews = new ArrayList();
        this.host = owner;
    }

    public DetailPagerAdapter(IndicesDetailActivity owner) {
        this.kind = 2;
        this.handledPages = new ArrayList();
        this.pageKeys = new ArrayList();
        this.pageViews = new ArrayList();
        this.host = owner;
    }

    public DetailPagerAdapter(MetalDetailActivity owner) {
        this.kind = 3;
        this.handledPages = new ArrayList();
        this.pageKeys = new ArrayList();
        this.pageViews = new ArrayList();
        this.host = owner;
    }

    /**
     * Detaches the page at position, which must still index pageViews. For kind 0, JavaScript in
     * the page's WebView is switched off first and instantiateItem switches it back on, so it is
     * enabled only while the page sits in the container.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        switch (this.kind) {
            case 0:
                LinearLayout layout = (LinearLayout) this.pageViews.get(position);
                ((WebView) layout.findViewById(2131297091)).getSettings().setJavaScriptEnabled(false);
                container.removeView(layout);
                return;

            case 1:
                container.removeView((View) this.pageViews.get(position));
                return;

            case 2:
                container.removeView((View) this.pageViews.get(position));
                return;

            case 3:
            default:
                container.removeView((View) this.pageViews.get(position));
        }
    }

    /**
     * Every kind reports the number of views in pageViews.
     */
    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                return this.pageViews.size();

            case 1:
                return this.pageViews.size();

            case 2:
                return this.pageViews.size();

            case 3:
            default:
                return this.pageViews.size();
        }
    }

    // -2 reports a page that is no longer in the adapter
    @Override
    public final int getItemPosition(Object object) {
        // -2 equals PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager drops a
        // view that has left pageViews. A view still present reports its current index, which lets
        // the pager shift it when pages were inserted ahead of it; all four kinds behave the same.
        switch (this.kind) {
            case 0:
                View view = (View) object;
                int position = this.pageViews.indexOf(view);
                if (position == -1) {
                    position = -2;
                } else {
                    position = position;
                }

                return position;

            case 1:
                view = (View) object;
                position = this.pageViews.indexOf(view);
                if (position == -1) {
                    position = -2;
                } else {
                    position = position;
                }
                return position;

            case 2:
                view = (View) object;
                position = this.pageViews.indexOf(view);
                if (position == -1) {
                    position = -2;
                } else {
                    position = position;
                }
                return position;

            case 3:
            default:
                view = (View) object;
                position = this.pageViews.indexOf(view);
                if (position == -1) {
                    position = -2;
                } else {
                    position = position;
                }
                return position;
        }
    }

    /**
     * Adds the page view itself to the container and returns it as the page key, which
     * isViewFromObject then matches by reference; kind 0 re-enables the JavaScript that
     * destroyItem turned off.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View item;
        switch (this.kind) {
            case 0:
                item = (LinearLayout) this.pageViews.get(position);
                ((WebView) item.findViewById(2131297091)).getSettings().setJavaScriptEnabled(true);
                container.addView(item);
                break;

            case 1:
                item = (View) this.pageViews.get(position);
                container.addView(item);
                break;

            case 2:
                item = (View) this.pageViews.get(position);
                container.addView(item);
                break;

            case 3:
            default:
                item = (View) this.pageViews.get(position);
                container.addView(item);
                break;
        }

        return item;
    }

    /**
     * Keys are the views themselves, so a reference comparison is enough in every kind.
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        switch (this.kind) {
            case 0:
                return view == object;

            case 1:
                return view == object;

            case 2:
                return view == object;

            case 3:
            default:
                return view == object;
        }
    }

    /**
     * The pager can call this repeatedly for the same page, so handledPages makes the main body
     * run once per change of current page. Each kind first drops stale entries, then, for a new
     * position, stamps Application1.instance.lastUpdate, reads the page number from a TextView
     * inside the page and updates the host.
     */
    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object viewObject) {
        ArrayList pageViews = this.pageViews;
        BaseActivity hostActivity = this.host;
        ArrayList handledTabs = this.handledPages;
        switch (this.kind) {
            case 0: {
                // Iterates over an array copy because entries are removed from handledTabs inside
                // the loop, which would break an iterator over the list itself.
                String[] tabs = (String[]) handledTabs.toArray(new String[0]);
                int tabCount = tabs.length;

                for (int index = 0; index < tabCount; ++index) {
                    String tabName = tabs[index];
                    // Positions are compared as decimal strings, e.g. position 3 against "3".
                    if (!tabName.equals("" + position)) {
                        handledTabs.remove(tabName);
                    }
                }

                if (!handledTabs.contains("" + position)) {
                    Application1.instance.lastUpdate = System.currentTimeMillis();
                    LinearLayout thisPage = (LinearLayout) viewObject;
                    // Empty text skips the flag and neighbour logic, but the position is still
                    // marked as handled below.
                    String pageNumber = ((TextView) thisPage.findViewById(2131297093)).getText().toString();
                    if (!pageNumber.equals("")) {
                        int index = Integer.parseInt(pageNumber);
                        boolean firstPage = index == 0;
                        NewsStoryHTMLActivity nsha = (NewsStoryHTMLActivity) hostActivity;
                        nsha.isFirst = firstPage;
                        // isLast holds when index is the last slot of uniqueNoList, e.g. index 4
                        // when it has 5 entries.
                        nsha.isLast = index == nsha.uniqueNoList.length - 1;
                        nsha.invalidateOptionsMenu();
                        // lastQuery chooses which key becomes currentPosition: "r-l" takes the
                        // page before the current one, "l-r" the current one, and any other value
                        // leaves currentPosition unchanged.
                        if (nsha.lastQuery.equals("r-l")) {
                            nsha.currentPosition = this.getPageNumber(position - 1);
                        } else if (nsha.lastQuery.equals("l-r")) {
                            nsha.currentPosition = this.getPageNumber(position);
                        }

                        // At the first pager position, while the host is not at its first item, a
                        // PageShiftTask with 0 is posted; Handler.post queues it on this thread's
                        // looper, so it runs after this callback returns.
                        if (position == 0 && !nsha.isFirst) {
                            new Handler().post(new PageShiftTask(this, index, 0));
                        }

                        // Mirror check at the last pager position, posting with 1 when the host is
                        // not at its last item.
                        if (position == pageViews.size() - 1 && !nsha.isLast) {
                            new Handler().post(new PageShiftTask(this, index, 1));
                        }
                    }

                    // Recorded even when the number text was empty, so this page is not
                    // re-examined until another page has become current.
                    handledTabs.add("" + position);
                }

                return;
            }

            case 1: {
                String[] tabs = (String[]) handledTabs.toArray(new String[0]);
                int tabCount = tabs.length;
                ForexDetailActivity hostForex = (ForexDetailActivity) hostActivity;

                for (int index = 0; index < tabCount; ++index) {
                    String thisPage = tabs[index];
                    String positionText = "" + position;
                    if (!thisPage.equals(positionText)) {
                        handledTabs.remove(thisPage);
                        // Each stale entry stops the loader started last, whose index was saved in
                        // pendingIndex.
                        hostForex.stopLoader(hostForex.pendingIndex);
                    }
                }

                if (!handledTabs.contains("" + position)) {
                    Application1.instance.lastUpdate = System.currentTimeMillis();
                    LinearLayout thisPage = (LinearLayout) viewObject;
                    TextView pageNumberView = (TextView) thisPage.findViewById(2131296668);
                    String pageNumber = pageNumberView.getText().toString();
                    // The text must be a number, optionally preceded by the space tested below;
                    // trim removes that space before parsing, e.g. " 7" parses to 7.
                    int pageIndex = Integer.parseInt(pageNumber.trim());
                    // a leading space marks a page whose neighbours need no update
                    if (!pageNumber.startsWith(" ")) {
                        hostForex.isFirst = pageIndex == 0;
                        // symbols.length - 1 is the last valid index, so with 10 symbols, index 9
                        // sets isLast.
                        hostForex.isLast = pageIndex == hostForex.symbols.length - 1;
                        hostForex.invalidateOptionsMenu();
                        // Same end-of-list checks as kind 0, posting ForexPageSwitchTask with 0 at
                        // the first pager position and 1 at the last.
                        if (position == 0 && !hostForex.isFirst) {
                            new Handler().post(new ForexPageSwitchTask(this, pageIndex, 0));
                        }

                        if (position == pageViews.size() - 1 && !hostForex.isLast) {
                            new Handler().post(new ForexPageSwitchTask(this, pageIndex, 1));
                        }
                    }

                    handledTabs.add("" + position);
                    // Writes the number back without the leading space, e.g. " 7" becomes "7", so
                    // the flag and neighbour checks run the next time this page becomes current.
                    pageNumberView.setText(String.valueOf(pageIndex));
                    int marketIndex = ForexDetailActivity.UNUSED_FLAG;
                    // Starts loading for this page and saves its index in pendingIndex, which the
                    // stale-entry loop passes to stopLoader on the next page change.
                    hostForex.startLoader(pageIndex, true);
                    hostForex.pendingIndex = pageIndex;
                }

                return;
            }

            // Same steps as kind 1, against IndicesDetailActivity and its own page-number view.
            case 2: {
                String[] tabs = (String[]) handledTabs.toArray(new String[0]);
                int tabCount = tabs.length;
                IndicesDetailActivity hostIndices = (IndicesDetailActivity) hostActivity;

                for (int index = 0; index < tabCount; ++index) {
                    String thisPage = tabs[index];
                    String positionText = "" + position;
                    if (!thisPage.equals(positionText)) {
                        handledTabs.remove(thisPage);
                        hostIndices.stopLoader(hostIndices.pendingIndex);
                    }
                }

                if (!handledTabs.contains("" + position)) {
                    Application1.instance.lastUpdate = System.currentTimeMillis();
                    LinearLayout thisPage = (LinearLayout) viewObject;
                    TextView pageNumberView = (TextView) thisPage.findViewById(2131296749);
                    String pageNumber = pageNumberView.getText().toString();
                    int pageIndex = Integer.parseInt(pageNumber.trim());
                    if (!pageNumber.startsWith(" ")) {
                        hostIndices.isFirst = pageIndex == 0;
                        hostIndices.isLast = pageIndex == hostIndices.symbols.length - 1;
                        hostIndices.invalidateOptionsMenu();
                        if (position == 0 && !hostIndices.isFirst) {
                            new Handler().post(new IndicesPageSwitchTask(this, pageIndex, 0));
                        }

                        if (position == pageViews.size() - 1 && !hostIndices.isLast) {
                            new Handler().post(new IndicesPageSwitchTask(this, pageIndex, 1));
                        }
                    }

                    handledTabs.add("" + position);
                    pageNumberView.setText(String.valueOf(pageIndex));
                    int marketIndex = IndicesDetailActivity.UNUSED_FLAG;
                    hostIndices.startLoader(pageIndex, true);
                    hostIndices.pendingIndex = pageIndex;
                }

                return;
            }

            case 3:
            // Same steps again for MetalDetailActivity, whose loader methods are stopChartLoader
            // and startChartLoader and whose saved index lives in pendingPosition.
            default: {
                String[] tabs = (String[]) handledTabs.toArray(new String[0]);
                int tabCount = tabs.length;
                MetalDetailActivity hostMetal = (MetalDetailActivity) hostActivity;

                for (int index = 0; index < tabCount; ++index) {
                    String element = tabs[index];
                    String positionText = "" + position;
                    if (!element.equals(positionText)) {
                        handledTabs.remove(element);
                        hostMetal.stopChartLoader(hostMetal.pendingPosition);
                    }
                }

                if (!handledTabs.contains("" + position)) {
                    Application1.instance.lastUpdate = System.currentTimeMillis();
                    LinearLayout thisPage = (LinearLayout) viewObject;
                    TextView pageNumberView = (TextView) thisPage.findViewById(2131296993);
                    String pageNumber = pageNumberView.getText().toString();
                    int index = Integer.parseInt(pageNumber.trim());
                    if (!pageNumber.startsWith(" ")) {
                        hostMetal.isFirst = index == 0;
                        hostMetal.isLast = index == hostMetal.symbols.length - 1;
                        hostMetal.invalidateOptionsMenu();
                        if (position == 0 && !hostMetal.isFirst) {
                            new Handler().post(new MetalPageSwitchTask(this, index, 0));
                        }

                        if (position == pageViews.size() - 1 && !hostMetal.isLast) {
                            new Handler().post(new MetalPageSwitchTask(this, index, 1));
                        }
                    }

                    handledTabs.add("" + position);
                    pageNumberView.setText(String.valueOf(index));
                    int marketIndex = MetalDetailActivity.defaultTab;
                    hostMetal.startChartLoader(index, true);
                    hostMetal.pendingPosition = index;
                }
            }
        }

    }

    /**
     * Inserts at addPosition in both lists together so pageKeys stays aligned with pageViews;
     * addPosition must lie between 0 and the current size, or ArrayList.add throws. The key is
     * switchPosition as text, e.g. 12 becomes "12", and the pager sees the new page only after
     * notifyDataSetChanged.
     */
    public final void addPage(LinearLayout page, int switchPosition, int addPosition) {
        switch (this.kind) {
            case 0:
                this.pageKeys.add(addPosition, "" + switchPosition);
                this.pageViews.add(addPosition, page);
                return;

            case 1:
                this.pageKeys.add(addPosition, "" + switchPosition);
                this.pageViews.add(addPosition, page);
                return;

            case 2:
                this.pageKeys.add(addPosition, "" + switchPosition);
                this.pageViews.add(addPosition, page);
                return;

            case 3:
            default:
                this.pageKeys.add(addPosition, "" + switchPosition);
                this.pageViews.add(addPosition, page);
        }

    }

    /**
     * Returns the view whose key equals shiftPosition; kind 0 takes the default branch. The key
     * must exist, because indexOf gives -1 otherwise and get(-1) throws IndexOutOfBoundsException.
     */
    public View getPageView(int shiftPosition) {
        View pageView;
        switch (this.kind) {
            case 1:
                pageView = (View) this.pageViews.get(this.pageKeys.indexOf("" + shiftPosition));
                return pageView;

            case 2:
                pageView = (View) this.pageViews.get(this.pageKeys.indexOf("" + shiftPosition));
                return pageView;

            case 3:
            default:
                pageView = (View) this.pageViews.get(this.pageKeys.indexOf("" + shiftPosition));
                return pageView;
        }
    }
}
