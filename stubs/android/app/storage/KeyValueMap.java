package app.storage;

import java.util.HashMap;
import java.util.Map;

// Library code (firebase-crashlytics KeysMap, as R8 merged it): the custom keys and values (app.ui.TaskRunnable).
public final class KeyValueMap {
    public final Map<String, String> values = new HashMap<>();
}
