// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry reachable here serves.
// There is no Play Store here, so the client answers as for a user who has paid nothing: it connects, knows the
// requested products with the base plans of the stand-ins' catalogue (ProductDetails.catalogue), finds no purchases,
// and a purchase flow ends without a purchase (USER_CANCELED). Only a test's own call to setPurchaseForTest(...)
// puts a purchase on the account. Callbacks come on the main looper, as in the library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static Purchase testPurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the purchase the account holds from now on (null: none). */
    public static void setPurchaseForTest(Purchase purchase) {
        testPurchase = purchase;
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        BillingResult result = result();
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, ProductDetails.catalogue(product.productId)));
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result, details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = result();
        Purchase purchase = testPurchase;
        List<Purchase> purchases = new ArrayList<>();
        if (purchase != null && connected) {
            purchases.add(purchase);
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result();
        }
        Purchase purchase = testPurchase;
        List<Purchase> purchases = new ArrayList<>();
        if (purchase != null) {
            purchases.add(purchase);
        }
        BillingResult outcome = new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED, "");
        mainHandler.post(() -> listener.onPurchasesUpdated(outcome, purchase != null ? purchases : null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private BillingResult result() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }
}
