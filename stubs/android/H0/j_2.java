package H0;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public interface j_2 {
}
