package app.task;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import app.ui.HomeFragment;
import app.ui.HomeFragment2;
import app.ui.HomeFragment3;
import app.ui.LoginView;
import app.ui.MainPagerAdapter;
import app.ui.NewsItem;
import app.ui.OrientationChangeListener;
import app.ui.RetryingPostTask;
import app.ui.SearchFragment;
import app.ui.ServiceCallTask;
import app.ui.SpinnerSelectionListener;
import app.ui.SpinnerSelectionListener2;
import app.ui.StartupTasks;
import app.ui.WatchlistFragment;
import app.ui.WebBridge;
import rti.business.NewsStoryHTMLActivity;
import rti.business.WatchlistEditActivity;

/**
 * Runnable posted with a delay; {@code kind} says what runs on {@code target}.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11:
                // BaseActivity: location turned on in the settings dialog (request 1001), start the updates
                new StartupTasks((Activity) target).requestLocation();
                break;
            case 12:
                // HomeFragment3: no check running, load the corporate-action calendar now
                ((HomeFragment3) target).requestData();
                break;
            case 13: {
                // ServiceCallTask: the POST failed, tell the screen (connection timed out)
                ServiceCallTask task = (ServiceCallTask) target;
                ((LoginView) task.callback).onText((String) task.argument);
                break;
            }
            case 14: {
                // RetryingPostTask gave up: show its error message on the list
                RetryingPostTask task = (RetryingPostTask) target;
                task.listener.showError(task.errorMessage);
                break;
            }
            case 15: {
                // HomeFragment2: no check running, start the index/ranking lists (repeating while the tab shows)
                HomeFragment2 fragment = (HomeFragment2) target;
                fragment.startRefreshTimer(fragment.paused);
                break;
            }
            case 16:
                // promo pop-up page loaded: hide its loading image
                ((ImageView) target).setVisibility(View.GONE);
                break;
            case 17:
                // main pager on the market tab with auto-rotate on: follow the sensor
                ((MainPagerAdapter) target).activity.setRequestedOrientation(4);
                break;
            case 18:
                // pop-up page's close_popup(): close it as the close button does
                ((WebBridge) target).activity.dismissPopup(true);
                break;
            case 19:
            case 25:
                // MarketChartActivity (19) / NewsStoryHTMLActivity (25) turned to landscape: follow the sensor
                ((OrientationChangeListener) target).owner.setRequestedOrientation(4);
                break;
            case 20: {
                // HomeFragment (IPO list): no check running, load now (repeating while the tab shows)
                HomeFragment fragment = (HomeFragment) target;
                fragment.startRefresh(fragment.loading);
                break;
            }
            case 21:
            case 22: {
                // HomeFragment sort (21) / row count (22) changed: reload the list
                HomeFragment fragment = ((SpinnerSelectionListener) target).owner;
                fragment.startRefresh(fragment.loading);
                break;
            }
            case 23: {
                // SearchFragment "more": ask for the page after the last row shown
                SearchFragment fragment = (SearchFragment) target;
                NewsItem last = (NewsItem) fragment.resultAdapter.getItem(fragment.resultAdapter.getCount() - 1);
                if (last != null) {
                    fragment.queryText = "";
                    fragment.separator = " ";
                    fragment.prefix = "" + last.number;
                    fragment.delimiter = last.viewType;
                    fragment.flag = "Y";
                    fragment.loadData();
                }
                break;
            }
            case 24:
                // NewsStoryHTMLActivity started: refresh the previous/next menu items
                ((NewsStoryHTMLActivity) target).invalidateOptionsMenu();
                break;
            case 28: {
                // WatchlistEditActivity with an empty list: focus the search box and show the keyboard
                WatchlistEditActivity activity = (WatchlistEditActivity) target;
                activity.searchInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
                if (inputManager != null) {
                    inputManager.showSoftInput(activity.searchInput, 0);
                }
                break;
            }
            case 29: {
                // WatchlistFragment category changed: load its quotes (repeating while the tab shows)
                WatchlistFragment fragment = (WatchlistFragment) ((SpinnerSelectionListener2) target).target;
                fragment.startRefreshTask(fragment.refreshPending);
                break;
            }
        }
    }
}
