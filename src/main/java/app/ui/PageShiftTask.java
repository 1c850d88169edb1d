/*
 * Adds a neighbouring page to the news story pager and loads its story. Mode 0 prepends a page for
 * position minus one, and any other mode appends one for position plus one. The page label is the
 * new index as text; for example, position 5 in mode 0 gives "4", inserted at slot 0.
 */
package app.ui;

import android.widget.LinearLayout;

import rti.business.NewsStoryHTMLActivity;

public final class PageShiftTask implements Runnable {
    public final int mode;
    public final DetailPagerAdapter pager;
    public final int position;

    public PageShiftTask(DetailPagerAdapter adapter, int position, int target) {
        this.mode = target;
        this.pager = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        int newIndex = position;
        DetailPagerAdapter p = pager;
        NewsStoryHTMLActivity a;
        switch (mode) {
            case 0:
                // The cast of the pager's host sits outside the try, so a host of another type
                // throws out of run() instead of being printed.
                a = (NewsStoryHTMLActivity) p.host;
                newIndex -= 1;
                try {
                    String date = newIndex + "";
                    LinearLayout page = a.createPageLayout(date);
                    a.pagerAdapter.addPage(page, newIndex, 0);
                    // The page is added and the adapter notified before fetchStory is called. An
                    // exception at any step skips the remaining steps and is only printed.
                    a.pagerAdapter.notifyDataSetChanged();
                    a.fetchStory(newIndex);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            default:
                a = (NewsStoryHTMLActivity) p.host;
                newIndex += 1;
                try {
                    String date = newIndex + "";
                    LinearLayout page = a.createPageLayout(date);
                    a.pagerAdapter.addPage(page, newIndex, a.pagerAdapter.pageViews.size());
                    a.pagerAdapter.notifyDataSetChanged();
                    a.fetchStory(newIndex);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        }
    }
}
