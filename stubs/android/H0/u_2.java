package H0;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class u_2 {
    public Backend a;

    public interface Backend {
        j_2 b(E0.d_2 priority);
    }
}
