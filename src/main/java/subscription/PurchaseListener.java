package subscription;

// The screen that waits for a Play purchase to be verified (MemberSubsActivity); SubscriptionCheckThread tells it
// the outcome once the server has checked the subscription again.
public interface PurchaseListener {
}
