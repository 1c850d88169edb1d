/*
 * Subclass of BaseSpec that adds nothing and passes its int argument to the BaseSpec constructor.
 */
package app.widget.base;

import base.BaseSpec;

public final class FixedSpec extends BaseSpec {
    public FixedSpec(int nativePtr) {
        super(nativePtr);
    }
}
