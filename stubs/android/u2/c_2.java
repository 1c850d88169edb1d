package u2;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class c_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object g;
}
