package config;

import org.json.JSONObject;

// Library code (firebase-config ConfigContainer, as R8 merged it): personalization metadata and config values by
// key (app.task.TaskRunnable default case).
public final class PersonalizationConfig {
    public JSONObject personalizationMetadata = new JSONObject();
    public JSONObject configValues = new JSONObject();
}
