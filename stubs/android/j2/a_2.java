package j2;

import android.os.StrictMode;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class a_2 {
    public int c;
    public StrictMode.ThreadPolicy d;
}
