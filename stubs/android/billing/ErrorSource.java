package billing;

// Play Billing's error source named by app/messenger/MessengerIpcClient (library kind 2, billing override)
public enum ErrorSource {
    OVERRIDE
}
