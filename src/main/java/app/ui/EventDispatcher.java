/*
 * Back-press callback whose kind picks the behaviour. It can close a drawer or finish the screen,
 * return watchlist symbols as a result, finish an edit, pop a fragment back stack, or pass the
 * press to a payment screen. The activity constructor registers it enabled, while the
 * fragment-manager constructor starts it disabled, so it handles presses only once it is enabled.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import rti.business.MainActivity;
import rti.business.WatchlistAddActivity;
import rti.business.WatchlistEditActivity;
import rti.business.user.PaymentActivity;

public final class EventDispatcher extends androidx.activity.OnBackPressedCallback {

    public Object target;
    // 0 MainActivity, 1 WatchlistAdd, 2 WatchlistEdit, 3 fragment manager, otherwise PaymentActivity
    public int kind;

    public EventDispatcher(boolean enabled) {
        super(enabled);
    }

    /**
     * kind must match the activity's actual class, because handleOnBackPressed casts target
     * according to kind.
     */
    public EventDispatcher(BaseActivity activity, int i) {
        this(true);
        this.kind = i;
        this.target = activity;
    }

    public EventDispatcher(androidx.fragment.app.FragmentManager host) {
        this(false);
        this.kind = 3;
        this.target = host;
    }

    public final void handleOnBackPressed() {
        switch (kind) {
            case 0:
                // close the start drawer if it is open, otherwise leave the screen
                MainActivity mainActivity = (MainActivity) target;
                // An open drawer takes the press; only a press with the drawer closed finishes the
                // screen.
                if (mainActivity.drawerLayout.isDrawerOpen(8388611)) {
                    mainActivity.drawerLayout.closeDrawer(8388611);
                    return;
                }
                mainActivity.finish();
                return;
            case 1:
                // WatchListAdd
                int addRequestCode = WatchlistAddActivity.requestCode;
                WatchlistAddActivity watchlistAddAct = (WatchlistAddActivity) target;
                watchlistAddAct.getClass();
                // The collected symbols go back under "returnSymbol" with result code -1 before
                // finishing, so the caller gets them even when the user leaves with back.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("returnSymbol", watchlistAddAct.returnSymbols);
                watchlistAddAct.setResult(-1, intent);
                watchlistAddAct.finish();
                return;
            case 2:
                // WatchListEdit
                int count = WatchlistEditActivity.defaultCount;
                WatchlistEditActivity watchlistEditAct = (WatchlistEditActivity) target;
                watchlistEditAct.finishEditing();
                return;
            case 3:
                androidx.fragment.app.FragmentManager host = (androidx.fragment.app.FragmentManager) target;
                // Pending transactions run first so the back-stack count includes fragments added
                // but not yet committed; popBackStackImmediate then removes the top entry at once.
                host.executePendingTransactions();
                if (host.getBackStackEntryCount() > 0) {
                    host.popBackStackImmediate();
                    return;
                }
                // nothing to pop: FragmentManager hands the press on to its OnBackPressedDispatcher (no public accessor)
                return;
            default:
                PaymentActivity paymentActivity = (PaymentActivity) target;
                paymentActivity.handleBack();
        }
    }
}
