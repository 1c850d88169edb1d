package g;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class r_2 {
    public abstract void a();
}
