package billing;

import app.task.BillingManager;
import subscription.BillingListener;

// A request given to BillingManager.execute (action 1: which subscriptions the Play account holds).
public final class BillingTask implements Runnable {
    public final BillingManager manager;
    public final BillingListener listener;
    public final int action;

    public BillingTask(BillingManager manager, BillingListener listener, int action) {
        this.manager = manager;
        this.listener = listener;
        this.action = action;
    }

    @Override
    public final void run() {
        manager.queryPurchases(listener);
    }
}
