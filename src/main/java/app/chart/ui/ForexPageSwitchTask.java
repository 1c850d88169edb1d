/*
 * Adds a neighbouring page to the forex detail pager. Type 0 builds the page for position minus
 * one and inserts it at the front of the adapter. Any other type builds the page for position plus
 * one and appends it at the end. Each branch names the page with the decimal string of the new
 * position, notifies the adapter, then starts that position's loader with false.
 */
package app.chart.ui;

import android.widget.LinearLayout;

import app.ui.DetailPagerAdapter;

import rti.business.ifx.ForexDetailActivity;

public final class ForexPageSwitchTask implements Runnable {

    public final int type;

    public final DetailPagerAdapter owner;

    public final int position;

    public ForexPageSwitchTask(DetailPagerAdapter pager, int position, int type) {
        this.type = type;
        this.owner = pager;
        this.position = position;
    }

    @Override
    public final void run() {
        int positionBackup = this.position;
        DetailPagerAdapter detailPagerAdapter = this.owner;
        switch (type) {
            case 0: {
                // The cast is outside the try, so a host of another class throws
                // ClassCastException to the caller instead of being printed.
                ForexDetailActivity currentActivity = (ForexDetailActivity) detailPagerAdapter.host;
                try {
                    StringBuilder sb = new StringBuilder();
                    positionBackup--;
                    // Example: position 5 gives page id "4" here and "6" in the other branch,
                    // while position 0 gives "-1" here.
                    sb.append(positionBackup);
                    String pageContentIdBackup = sb.toString();
                    int flag = ForexDetailActivity.UNUSED_FLAG;
                    LinearLayout contentLayout = currentActivity.createPage(pageContentIdBackup);
                    // Index 0 places the new page before every existing one.
                    currentActivity.pagerAdapter.addPage(contentLayout, positionBackup, 0);
                    currentActivity.pagerAdapter.notifyDataSetChanged();
                    currentActivity.startLoader(positionBackup, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                ForexDetailActivity currentActivity = (ForexDetailActivity) detailPagerAdapter.host;
                try {
                    StringBuilder sb = new StringBuilder();
                    positionBackup++;
                    sb.append(positionBackup);
                    String pageContentIdBackup = sb.toString();
                    int flag = ForexDetailActivity.UNUSED_FLAG;
                    LinearLayout contentLayout = currentActivity.createPage(pageContentIdBackup);
                    // The current pageViews.size(), read just before the insert, is one past the
                    // last page, so the new page goes after all existing ones.
                    currentActivity.pagerAdapter.addPage(contentLayout, positionBackup, currentActivity.pagerAdapter.pageViews.size());
                    currentActivity.pagerAdapter.notifyDataSetChanged();
                    currentActivity.startLoader(positionBackup, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
