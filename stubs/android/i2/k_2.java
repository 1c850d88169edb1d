package i2;

import java.util.Set;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class k_2 {
    public Set a;
    public Set b;
}
