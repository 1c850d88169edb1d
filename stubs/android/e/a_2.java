package e;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public final class a_2 {
    public static String k(String tag) {
        return tag;
    }
}
