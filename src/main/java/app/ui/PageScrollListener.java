/*
 * Records the direction of the latest swipe in the activity's lastQuery by comparing the combined
 * scroll position with the one from the previous callback.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;
import rti.business.NewsStoryHTMLActivity;

public final class PageScrollListener implements ViewPager.OnPageChangeListener {
    public float lastOffset;
    public final NewsStoryHTMLActivity activity;

    public PageScrollListener(NewsStoryHTMLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Adding the offset gives a fractional page index; for example, page 2 at 0.3 is 2.3.
        // Rising from 2.0 gives "r-l", and an equal or lower value gives "l-r".
        float pos = position + offset;
        // remember the swipe direction
        if (pos > lastOffset)
            activity.lastQuery = "r-l";
        else
            activity.lastQuery = "l-r";
        lastOffset = pos;
    }
}
