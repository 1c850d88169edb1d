package E0;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public enum d_2 {
    HIGHEST
}
