/*
 * Singleton encoder that passes the four fields of a RolloutAssignmentDataImpl to a d_2 context in
 * a fixed order: rolloutVariant, parameterKey, parameterValue, then templateVersion. Despite their
 * names, PARAMETER_VALUE and TEMPLATE_VERSION hold keys just like the others. All four keys are
 * built from strings in the static block before INSTANCE is created.
 */
package app.experiments.encoding;

import B2.b_2;
import B2.c_2;
import B2.d_2;

import java.io.IOException;

public final class RolloutAssignmentEncoder implements c_2 {
    public static final b_2 PARAMETER_KEY;
    public static final b_2 PARAMETER_VALUE;
    public static final b_2 ROLLOUT_VARIANT_KEY;
    public static final b_2 TEMPLATE_VERSION;
    public static final RolloutAssignmentEncoder INSTANCE;

    public RolloutAssignmentEncoder() {
        super();
    }

    @Override
    public final void a(final Object o, final Object contextObject) throws IOException {
        final RolloutAssignmentData rolloutAssignmentData = (RolloutAssignmentData)o;
        final d_2 context = (d_2)contextObject;
        // The double cast throws ClassCastException unless o is a RolloutAssignmentDataImpl.
        final RolloutAssignmentDataImpl assignment = (RolloutAssignmentDataImpl)rolloutAssignmentData;
        context.e(RolloutAssignmentEncoder.ROLLOUT_VARIANT_KEY, assignment.rolloutVariant);
        context.e(RolloutAssignmentEncoder.PARAMETER_KEY, assignment.parameterKey);
        context.e(RolloutAssignmentEncoder.PARAMETER_VALUE, assignment.parameterValue);
        // templateVersion is the only field passed through g rather than e.
        context.g(RolloutAssignmentEncoder.TEMPLATE_VERSION, assignment.templateVersion);
    }

    static {
        ROLLOUT_VARIANT_KEY = b_2.a("rolloutVariant");
        PARAMETER_KEY = b_2.a("parameterKey");
        PARAMETER_VALUE = b_2.a("parameterValue");
        TEMPLATE_VERSION = b_2.a("templateVersion");
        INSTANCE = new RolloutAssignmentEncoder();
    }
}
