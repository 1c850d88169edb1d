/*
 * Singleton encoder that passes one value, the assignments field of an AssignmentsDataImpl, to the
 * e method of a d_2 context. The key for that call is built once from the string assignments in
 * the static block, before INSTANCE is created.
 */
package app.experiments.encoding;

import B2.b_2;
import B2.c_2;
import B2.d_2;

import java.io.IOException;

public final class AssignmentsEncoder implements c_2 {
    public static final b_2 ASSIGNMENTS_KEY;
    public static final AssignmentsEncoder INSTANCE;

    public AssignmentsEncoder() {
        super();
    }

    /**
     * The double cast throws ClassCastException unless o is an AssignmentsDataImpl, and the second
     * cast does the same unless the context is a d_2.
     */
    @Override
    public final void a(final Object o, final Object contextObject) throws IOException {
        ((d_2)contextObject).e(AssignmentsEncoder.ASSIGNMENTS_KEY, ((AssignmentsDataImpl)(AssignmentsData)o).assignments);
    }

    static {
        ASSIGNMENTS_KEY = b_2.a("assignments");
        INSTANCE = new AssignmentsEncoder();
    }
}
