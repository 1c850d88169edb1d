package analytics;

import android.os.Bundle;

// Library code (Firebase analytics connector, as R8 merged it): logs one event (app.task.TaskRunnable default case).
public interface AnalyticsLogger {
    void logEvent(String origin, String name, Bundle params);
}
