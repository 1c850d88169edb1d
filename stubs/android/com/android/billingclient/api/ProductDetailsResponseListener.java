// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry reachable here serves.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, java.util.List<ProductDetails> productDetailsList);
}
