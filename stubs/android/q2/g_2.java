package q2;

import java.util.List;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public interface g_2 {
    void h(Object key, List values);
}
