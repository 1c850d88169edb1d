package i2;

/** Library type (R8-merged into app.stock.ui.DispatchRunnable), reduced to the members that case uses. */
public abstract class l_2 {
    public static I2.b_2 d;
    public I2.a_2 a;
    public I2.b_2 b;
}
