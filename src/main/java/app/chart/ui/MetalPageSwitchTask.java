/*
 * Adds a neighbouring page to the metal detail pager. Type 0 creates the page for position minus
 * one and inserts it at the front. Any other type creates the page for position plus one and
 * appends it. Each branch names the page with the decimal string of the new position, notifies the
 * adapter, then calls startChartLoader for it with false.
 */
package app.chart.ui;

import android.widget.LinearLayout;

import app.ui.DetailPagerAdapter;

import rti.business.ifx.MetalDetailActivity;

public final class MetalPageSwitchTask implements Runnable {

    public final int type;

    public final DetailPagerAdapter owner;

    public final int position;

    public MetalPageSwitchTask(DetailPagerAdapter pager, int position, int type) {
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
                // Cast outside the try: a host of another class throws ClassCastException to the
                // caller instead of being printed.
                MetalDetailActivity currentActivity = (MetalDetailActivity) detailPagerAdapter.host;
                try {
                    StringBuilder sb = new StringBuilder();
                    positionBackup--;
                    // Example: position 7 gives page id "6" here and "8" in the other branch, and
                    // position 0 gives "-1" here.
                    sb.append(positionBackup);
                    String pageContentIdBackup = sb.toString();
                    int flag = MetalDetailActivity.defaultTab;
                    LinearLayout contentLayout = currentActivity.createPage(pageContentIdBackup);
                    // Index 0 places the page before all existing ones.
                    currentActivity.pagerAdapter.addPage(contentLayout, positionBackup, 0);
                    currentActivity.pagerAdapter.notifyDataSetChanged();
                    currentActivity.startChartLoader(positionBackup, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                MetalDetailActivity currentActivity = (MetalDetailActivity) detailPagerAdapter.host;
                try {
                    StringBuilder sb = new StringBuilder();
                    positionBackup++;
                    sb.append(positionBackup);
                    String pageContentIdBackup = sb.toString();
                    int flag = MetalDetailActivity.defaultTab;
                    LinearLayout contentLayout = currentActivity.createPage(pageContentIdBackup);
                    // pageViews.size(), read before inserting, points just past the last page, so
                    // the new page lands at the end.
                    currentActivity.pagerAdapter.addPage(contentLayout, positionBackup, currentActivity.pagerAdapter.pageViews.size());
                    currentActivity.pagerAdapter.notifyDataSetChanged();
                    currentActivity.startChartLoader(positionBackup, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
