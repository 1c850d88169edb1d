package p2;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class c_2 {
    public Worker b;

    public interface Worker {
        void a(Runnable task);
    }
}
