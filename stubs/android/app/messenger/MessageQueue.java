package app.messenger;

import java.util.LinkedList;

// Requests waiting for MessengerIpcClient's service connection (library kind 0)
public final class MessageQueue {
    public final MessengerIpcClient client;
    public final LinkedList<FragmentCallbacks> pending = new LinkedList<>();

    public MessageQueue(MessengerIpcClient client) {
        this.client = client;
    }

    public synchronized boolean offer(FragmentCallbacks request) {
        return pending.add(request);
    }
}
