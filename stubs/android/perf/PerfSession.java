package perf;

// Firebase Performance metric builder that app/tasks2/FocusRunnable (library kind 6) builds
public interface PerfSession {
    Object build();
}
