package subscription;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONObject;

import java.util.List;

import app.ui.DatabaseHelper;
import app.ui.PurchaseEmailTask;
import rti.business.Application1;
import rti.business.R;
import rti.business.user.MemberSubsActivity;

// Play Billing answers for the subscription screen: the plans' store prices, the purchase flow's outcome and the
// subscriptions the account holds. A purchase is handed to the server (purchase_email_go.jsp) for verification.
public final class BillingListener implements ActivityResultCallback<ActivityResult>, ProductDetailsResponseListener,
        PurchasesUpdatedListener, PurchasesResponseListener {
    public final MemberSubsActivity activity;

    public BillingListener(MemberSubsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // nothing waits on the activity-result launcher; purchases arrive through onPurchasesUpdated
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        MemberSubsActivity a = this.activity;
        Handler handler = new Handler(Looper.getMainLooper());
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            handler.post(new SubscriptionActionRunnable(a, 9));
            return;
        }
        if (code != BillingClient.BillingResponseCode.OK || productDetailsList == null || productDetailsList.isEmpty()) {
            handler.post(new SubscriptionActionRunnable(a, 8));
            return;
        }
        // the server's plan rows name the product and base plan each one is sold as
        for (ProductDetails details : productDetailsList) {
            a.planCache.put(details.getProductId(), details);
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            if (offers == null) continue;
            for (int j = 0; j < a.planCount; j++) {
                if (!details.getProductId().equals(a.planTags[j])) continue;
                for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                    if (!offer.getBasePlanId().equals(a.planSavingsLabels[j])) continue;
                    List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                    ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
                    a.planProductIds[j] = offer.getBasePlanId();
                    a.planOldLabels[j] = offer.getOfferToken();
                    a.planPeriods[j] = a.planDurations[j];
                    a.planPriceTexts[j] = phase.getFormattedPrice();
                    a.planTrialTexts[j] = phase.getPriceCurrencyCode();
                    a.planAmounts[j] = phase.getPriceAmountMicros() / 1000000.0;
                    a.planRenewalValues[j] = (int) a.planAmounts[j];
                    a.planPriceValues[j] = a.planPrices[j];
                    a.planLocalFlags[j] = a.planDiscountFlags[j];
                    a.planBadges[j] = a.planDiscountLabels[j];
                }
            }
        }
        handler.post(new SubscriptionActionRunnable(a, 7));
        handler.post(new SubscriptionActionRunnable(a, 10));
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                verify(purchase);
            }
        } else if (code != BillingClient.BillingResponseCode.USER_CANCELED) {
            new Handler(Looper.getMainLooper()).post(new SubscriptionActionRunnable(this.activity, 8));
        }
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        this.activity.needsRefresh = false;
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || Application1.instance.purchaseVerifying) {
            return;
        }
        for (Purchase purchase : purchases) {
            verify(purchase);
        }
    }

    // sends a completed purchase, with the plan chosen for it (saved by the Subscribe button), to the server
    public final void verify(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        MemberSubsActivity a = this.activity;
        Application1 app = Application1.instance;
        DatabaseHelper dbHelper = new DatabaseHelper(a, 1);
        dbHelper.open();
        SharedPreferences prefs = a.getSharedPreferences(a.getString(R.string.subscription_store), 0);
        String saved = dbHelper.loadString(prefs, a.getString(R.string.subscription_key), "");
        dbHelper.close();
        JSONObject plan = null;
        try {
            JSONObject plans = new JSONObject(saved);
            for (String productId : purchase.getProducts()) {
                if (plan == null) plan = plans.optJSONObject(productId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (plan == null) return;
        app.purchaseVerifying = true;
        new Thread(new PurchaseEmailTask(app, purchase, plan.optString("p"), plan.optString("a"), plan.optString("c"),
                plan.optString("p2"), a)).start();
    }
}
