package perf;

// Firebase Performance application process state named by app/tasks2/FocusRunnable (library kind 6)
public enum ProtoCallback {
    FOREGROUND_BACKGROUND
}
