/*
 * Carries one purchase and its order id, token and signature; when the timer fires, it starts a
 * new thread running PurchaseEmailTask with the same values, so that work runs off the timer's
 * thread.
 */
package app.ui;

import com.android.billingclient.api.Purchase;

import java.util.TimerTask;

import rti.business.Application1;
import subscription.PurchaseListener;

public final class PurchaseVerifyTask extends TimerTask {
    public final Application1 app;
    public final Purchase purchase;
    public final String productId;
    public final String orderId;
    public final String token;
    public final String signature;
    public final PurchaseListener callback;

    public PurchaseVerifyTask(Application1 app, Purchase purchase, String productId, String orderId, String token, String signature, PurchaseListener callback) {
        this.app = app;
        this.purchase = purchase;
        this.productId = productId;
        this.orderId = orderId;
        this.token = token;
        this.signature = signature;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Each firing starts another thread, so repeated scheduling runs the task more than once.
        new Thread(new PurchaseEmailTask(app, purchase, productId, orderId, token, signature, callback)).start();
    }
}
