/*
 * ViewPager whose page swiping can be switched off through the swipeEnabled flag. Any exception
 * thrown by the pager's own touch handling is swallowed here instead of escaping to the caller.
 */
package rti.business;

import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    public boolean swipeEnabled = true;

    public CustomViewPager(final Context context, final AttributeSet set) {
        super(context, set);
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        boolean intercepted = false;
        try {
            // With swiping off, the super call is skipped, so no gesture is ever taken from child
            // views. An exception in this block leaves the result false.
            if (this.swipeEnabled && super.onInterceptTouchEvent(motionEvent)) {
                intercepted = true;
            }
        }
        catch (Exception ex) {}
        return intercepted;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Stays true when the pager throws before the event is resolved
        boolean handled = true;
        try {
            // Runs for every touch event and before the swipe check, so it is reached even while
            // swiping is off.
            super.performClick();
            if (this.swipeEnabled && super.onTouchEvent(motionEvent)) {
                return handled;
            }
            handled = false;
        }
        catch (Exception ex) {}
        return handled;
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }

    // Enables or disables swiping between pages
    public void setCurrentTab(final boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
