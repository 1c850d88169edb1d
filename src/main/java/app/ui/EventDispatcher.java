package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import rti.business.MainActivity;
import rti.business.WatchlistAddActivity;
import rti.business.WatchlistEditActivity;
import rti.business.user.PaymentActivity;

public final class EventDispatcher {

    public boolean enabled;
    public final CopyOnWriteArrayList listeners;
    public C3.a_2 listener;
    public Object target;
    // 0 MainActivity, 1 WatchlistAdd, 2 WatchlistEdit, 3 fragment manager, otherwise PaymentActivity
    public int kind;

    public EventDispatcher(boolean enabled) {
        this.enabled = enabled;
        this.listeners = new CopyOnWriteArrayList();
    }

    public EventDispatcher(BaseActivity activity, int i) {
        this(true);
        this.kind = i;
        this.target = activity;
    }

    public EventDispatcher(h0.J_2 host) {
        this(false);
        this.kind = 3;
        this.target = host;
    }

    public final void dispatch() {
        switch (kind) {
            case 0:
                // close the start drawer if it is open, otherwise leave the screen
                MainActivity mainActivity = (MainActivity) target;
                View drawer = mainActivity.drawerLayout.f(8388611);
                if (drawer != null ? DrawerLayout.o(drawer) : false) {
                    mainActivity.drawerLayout.d();
                    return;
                }
                mainActivity.finish();
                return;
            case 1:
                // WatchListAdd
                int addRequestCode = WatchlistAddActivity.requestCode;
                WatchlistAddActivity watchlistAddAct = (WatchlistAddActivity) target;
                watchlistAddAct.getClass();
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
                h0.J_2 host = (h0.J_2) target;
                host.y(true);
                if (host.h_2.enabled) {
                    host.N();
                    return;
                }
                host.g.b();
                return;
            default:
                int paymentRequestCode = PaymentActivity.requestCode;
                PaymentActivity paymentActivity = (PaymentActivity) target;
                paymentActivity.handleBack();
        }
    }
}
