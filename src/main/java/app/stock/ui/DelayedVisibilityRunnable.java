/*
 * Runnable that shows or hides one child of the view held by a ChartLoader. It reads state.view
 * only when it runs, so that field must already hold a View by then. Hiding uses GONE (8), so the
 * child also gives up its layout space.
 */
package app.stock.ui;

import android.view.View;

import app.loader.ChartLoader;

public final class DelayedVisibilityRunnable implements Runnable {
    public final int type;
    public final ChartLoader state;

    public DelayedVisibilityRunnable(ChartLoader state, int type) {
        this.type = type;
        this.state = state;
    }

    @Override
    public final void run() {
        // Type 0 shows the view, any other type hides it
        switch (type) {
            case 0:
                ((View) state.view).findViewById(2131297614).setVisibility(0);
                return;
            default:
                ((View) state.view).findViewById(2131297614).setVisibility(8);
                return;
        }
    }
}
