package stats;

import app.messenger.MessengerIpcClient;

// Frame-duration listener made for app/messenger/MessengerIpcClient's library kind 1 (duration buckets)
public final class BucketCounter {
    public final MessengerIpcClient client;

    public BucketCounter(MessengerIpcClient client) {
        this.client = client;
    }
}
