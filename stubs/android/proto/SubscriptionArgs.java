package proto;

// Key and value that app/tasks2/FocusRunnable (library kind 26) sends
public final class SubscriptionArgs {
    public Object key;
    public Object value;
}
