package perf;

// Firebase Performance metric message that app/tasks2/FocusRunnable (library kind 6) hands to the transport
public interface PerfMetric {
}
