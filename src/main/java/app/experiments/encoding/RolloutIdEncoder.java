/*
 * Singleton encoder that passes a RolloutIdDataImpl's rolloutId, then its variantId, to a d_2
 * context's e method. Each value goes under a key built once from a fixed string in the static
 * block, before INSTANCE is created.
 */
package app.experiments.encoding;

import B2.b_2;
import B2.c_2;
import B2.d_2;

import java.io.IOException;

public final class RolloutIdEncoder implements c_2 {
    public static final b_2 ROLLOUT_ID_KEY;
    public static final b_2 VARIANT_ID_KEY;
    public static final RolloutIdEncoder INSTANCE;

    public RolloutIdEncoder() {
        super();
    }

    @Override
    public final void a(final Object o, final Object contextObject) throws IOException {
        final RolloutIdData rolloutIdData = (RolloutIdData)o;
        final d_2 context = (d_2)contextObject;
        // Throws ClassCastException unless o is a RolloutIdDataImpl and the context is a d_2.
        final RolloutIdDataImpl rollout = (RolloutIdDataImpl)rolloutIdData;
        context.e(RolloutIdEncoder.ROLLOUT_ID_KEY, rollout.rolloutId);
        context.e(RolloutIdEncoder.VARIANT_ID_KEY, rollout.variantId);
    }

    static {
        ROLLOUT_ID_KEY = b_2.a("rolloutId");
        VARIANT_ID_KEY = b_2.a("variantId");
        INSTANCE = new RolloutIdEncoder();
    }
}
