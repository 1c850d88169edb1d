package app.session;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import app.storage.KeyValueMap;

// Library code (firebase-crashlytics UserMetadata.SerializeableKeysMap, as R8 merged it): custom keys, marked while
// not yet written, the pending write task, the user metadata they belong to and whether they are internal keys
// (app.ui.TaskRunnable default case).
public final class CustomKeys {
    public final AtomicReference<Runnable> pendingTask = new AtomicReference<>(null);
    public final AtomicMarkableReference<KeyValueMap> pendingMap = new AtomicMarkableReference<>(new KeyValueMap(), false);
    public SessionData store;
    public boolean source;
}
