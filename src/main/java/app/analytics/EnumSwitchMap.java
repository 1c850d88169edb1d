/*
 * Holds a table sized by the number of StateKind constants. It is filled once at class load with
 * the values 1 to 4 in slots 0 to 3.
 */
package app.analytics;

public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$analytics$StateKind = new int[StateKind.values().length];

    static {
        try {
            $SwitchMap$analytics$StateKind[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$analytics$StateKind[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$analytics$StateKind[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$analytics$StateKind[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
