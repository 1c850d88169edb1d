package app.task;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

// The app's Google Play Billing client (Application1.billing), made each time the app comes to the foreground.
// Requests go through execute(): they run at once when the client is connected, else after a reconnection.
public final class BillingManager implements PurchasesUpdatedListener {
    public final Activity activity;
    public final BillingClient billingService;
    public final BillingClientStateListener stateListener;
    // who hears the outcome of the purchase flow now open (the subscription screen)
    public PurchasesUpdatedListener purchaseCallback;

    public BillingManager(Activity activity, BillingClientStateListener stateListener) {
        this.activity = activity;
        this.stateListener = stateListener;
        this.billingService = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        this.billingService.startConnection(stateListener);
    }

    public final void execute(Runnable task) {
        if (billingService.isReady()) {
            task.run();
            return;
        }
        billingService.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                stateListener.onBillingSetupFinished(billingResult);
                task.run();
            }

            @Override
            public void onBillingServiceDisconnected() {
                stateListener.onBillingServiceDisconnected();
            }
        });
    }

    // the subscription products (type "subs") with these ids
    public final void queryProducts(String[] productIds, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            if (productId == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS).build());
        }
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        billingService.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    // opens Play's purchase flow for one offer of a product; a flow that cannot open is reported to purchaseCallback
    public final void launchPurchase(ProductDetails productDetails, String offerToken) {
        if (offerToken == null || offerToken.isEmpty()) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
        params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                .setOfferToken(offerToken).build());
        int responseCode = billingService.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build()).getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK && purchaseCallback != null) {
            purchaseCallback.onPurchasesUpdated(toResponse(responseCode), null);
        }
    }

    // the subscriptions the Play account holds
    public final void queryPurchases(PurchasesResponseListener listener) {
        billingService.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), listener);
    }

    public static BillingResult toResponse(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage("").build();
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (purchaseCallback != null) {
            purchaseCallback.onPurchasesUpdated(billingResult, purchases);
        }
    }
}
