package androidx.lifecycle;

// Library code (androidx.lifecycle ProcessLifecycleOwner, as R8 named it): started (o) and resumed (p) counters,
// pause-sent (q) and stop-sent (r) flags and the process lifecycle registry (t); app.ui.TaskRunnable kind 2
// dispatches the delayed pause/stop.
public final class B_2 {
    public int o;
    public int p;
    public boolean q = true;
    public boolean r = true;
    public LifecycleRegistry t;
}
