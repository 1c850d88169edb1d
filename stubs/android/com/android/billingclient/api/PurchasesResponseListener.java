// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry reachable here serves.
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
