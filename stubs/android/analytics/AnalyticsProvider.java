package analytics;

// Library code (Firebase analytics connector, as R8 merged it): the connector Remote Config's personalization logs
// through (app.task.TaskRunnable default case).
public interface AnalyticsProvider {
}
