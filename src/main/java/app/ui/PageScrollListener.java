package app.ui;

import pager.PageChangeListener;
import rti.business.NewsStoryHTMLActivity;

public final class PageScrollListener implements PageChangeListener {
    public float lastOffset;
    public final NewsStoryHTMLActivity activity;

    public PageScrollListener(NewsStoryHTMLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(float offset, int position, int offsetPixels) {
        float pos = position + offset;
        // remember the swipe direction
        if (pos > lastOffset)
            activity.lastQuery = "r-l";
        else
            activity.lastQuery = "l-r";
        lastOffset = pos;
    }
}
