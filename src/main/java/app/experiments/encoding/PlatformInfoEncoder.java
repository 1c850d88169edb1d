/*
 * Singleton encoder that hands the four fields of a PlatformInfoDataImpl to a d_2 context, each
 * under its own key. The keys are built once from fixed strings in the static block, before
 * INSTANCE is created. platform goes through f, version and buildVersion go through e, and
 * jailbroken goes through b, always in that order.
 */
package app.experiments.encoding;

import B2.b_2;
import B2.c_2;
import B2.d_2;

import java.io.IOException;

public final class PlatformInfoEncoder implements c_2 {
    public static final b_2 PLATFORM_KEY;
    public static final b_2 VERSION_KEY;
    public static final b_2 BUILD_VERSION_KEY;
    public static final b_2 JAILBROKEN_KEY;
    public static final PlatformInfoEncoder INSTANCE;

    public PlatformInfoEncoder() {
        super();
    }

    @Override
    public final void a(final Object o, final Object contextObject) throws IOException {
        // Casting first to the interface and then to PlatformInfoDataImpl throws
        // ClassCastException for any other input type.
        final PlatformInfoData platformInfoData = (PlatformInfoData)o;
        final d_2 context = (d_2)contextObject;
        final PlatformInfoDataImpl platformInfo = (PlatformInfoDataImpl)platformInfoData;
        context.f(PlatformInfoEncoder.PLATFORM_KEY, platformInfo.platform);
        context.e(PlatformInfoEncoder.VERSION_KEY, platformInfo.version);
        context.e(PlatformInfoEncoder.BUILD_VERSION_KEY, platformInfo.buildVersion);
        context.b(PlatformInfoEncoder.JAILBROKEN_KEY, platformInfo.jailbroken);
    }

    static {
        PLATFORM_KEY = b_2.a("platform");
        VERSION_KEY = b_2.a("version");
        BUILD_VERSION_KEY = b_2.a("buildVersion");
        JAILBROKEN_KEY = b_2.a("jailbroken");
        INSTANCE = new PlatformInfoEncoder();
    }
}
