package H0;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class v_2 {
    public static v_2 instance;
    public Uploader d;

    public static v_2 a() {
        return instance;
    }

    public interface Uploader {
        void a(j_2 context, int attempt);
    }
}
