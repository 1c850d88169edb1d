package app.view;

import android.view.View;

/**
 * Posted on a view after a layout change. Kind 1 (NewsFilterClickListener, closing the news search bar):
 * gives the list footer back the bottom padding that app.tasks2.FocusRunnable case 12 saved in its tag
 * when the search bar opened.
 */
public final class ViewRunnable implements Runnable {
    public final View view;
    public final int kind;

    public ViewRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Object saved = view.getTag();
        if (saved instanceof String) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), Integer.parseInt((String) saved));
        }
    }
}
