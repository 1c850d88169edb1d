/*
 * Singleton encoder that passes one value, the identifier field of an IdentifierDataImpl, to the e
 * method of a d_2 context. The key for that call is built once from the string identifier in the
 * static block, before INSTANCE is created.
 */
package app.experiments.encoding;

import B2.b_2;
import B2.c_2;
import B2.d_2;

import java.io.IOException;

public final class IdentifierEncoder implements c_2 {
    public static final b_2 IDENTIFIER_KEY;
    public static final IdentifierEncoder INSTANCE;

    public IdentifierEncoder() {
        super();
    }

    /**
     * The double cast throws ClassCastException unless o is an IdentifierDataImpl, and the second
     * cast does the same unless the context is a d_2.
     */
    @Override
    public final void a(final Object o, final Object contextObject) throws IOException {
        ((d_2)contextObject).e(IdentifierEncoder.IDENTIFIER_KEY, ((IdentifierDataImpl)(IdentifierData)o).identifier);
    }

    static {
        IDENTIFIER_KEY = b_2.a("identifier");
        INSTANCE = new IdentifierEncoder();
    }
}
