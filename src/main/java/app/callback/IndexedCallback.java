package app.callback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.ui.AppLifecycleObserver;

// Connection state of the app's billing client (kind 11: AppLifecycleObserver): Application1.billingReady.
public final class IndexedCallback implements BillingClientStateListener {
    public final int kind;
    public final Object target;

    public IndexedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        ((AppLifecycleObserver) target).app.billingReady = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        ((AppLifecycleObserver) target).app.billingReady = false;
    }
}
