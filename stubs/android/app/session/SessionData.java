package app.session;

import java.util.concurrent.atomic.AtomicMarkableReference;

import app.storage.MetadataStore;

// Library code (firebase-crashlytics UserMetadata, as R8 merged it): the session's user id, marked while not yet
// written, and the store it is written to (app.ui.TaskRunnable kind 24).
public final class SessionData {
    public String sessionId;
    public MetadataStore store;
    public final AtomicMarkableReference<String> userIdRef = new AtomicMarkableReference<>(null, false);
}
