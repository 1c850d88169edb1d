package I2;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public interface b_2 {
    Object get();
}
