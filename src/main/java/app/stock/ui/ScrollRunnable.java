/*
 * The action code picks the scroll when run executes. Codes 1, 2, 3 and any other code all call
 * fullScroll(FOCUS_DOWN), which can also move focus, while 0 only calls scrollTo(0, 0).
 */
package app.stock.ui;

import android.widget.ScrollView;

/**
 * Scrolls a ScrollView: 0 to the top, any other value to the bottom.
 */
public final class ScrollRunnable implements Runnable {

	public final int action;

	public final ScrollView scrollView;

	public ScrollRunnable(ScrollView scrollView, int action) {
		this.action = action;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		ScrollView scrollView = this.scrollView;
		switch (action) {
			case 0:
				scrollView.scrollTo(0, 0);
				return;
			case 1: {
				// Codes 1 to 3 repeat the default branch exactly.
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				return;
			}
			case 2: {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				return;
			}
			case 3: {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				return;
			}
			default: {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				return;
			}
		}
	}

}
