package o2;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class r_2 {
    public Session g;

    public static class Session {
        public u2.c_2 d;
    }
}
