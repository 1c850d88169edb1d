package o2;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public interface n_2 {
    void c(String key, Boolean value);
}
