package billing;

import java.util.concurrent.ThreadFactory;

// Thread factory that gives each thread the name it was made with (app/messenger/MessengerIpcClient.getInstance)
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name);
    }
}
