package billing;

// Play Billing request sink held by app/messenger/MessengerIpcClient (library kind 2, billing override)
public interface RequestSink {
}
