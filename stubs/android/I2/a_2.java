package I2;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public interface a_2 {
    void f(b_2 provider);
}
