package billing;

// Play Billing result poster held by app/messenger/MessengerIpcClient (library kind 2, billing override)
public interface ResultPosterSimple {
}
