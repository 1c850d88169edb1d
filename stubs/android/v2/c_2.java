package v2;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class c_2 {
    public H0.u_2 h;
}
