package app.storage;

import java.util.Map;

// Library code (firebase-crashlytics MetaDataStore, as R8 merged it): writes a session's user id and custom keys
// (app.ui.TaskRunnable kind 24 and default case).
public interface MetadataStore {
    void writeUserId(String sessionId, String userId);

    void writeKeys(String sessionId, Map<String, String> keys, boolean isInternal);
}
