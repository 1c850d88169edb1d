/*
 * Adapts one held n0_2 instance to the SymbolListAdapter interface, and every method goes through
 * that single object. Setter-style methods wrap their arguments in a new task (r0_2, w0_2, o0_2 or
 * t0_2), pass it to sdk.e and return without waiting. Getter-style methods create a Y and pass it
 * to sdk.e inside a u0_2 with a selector from 0 to 4. They then pass result.g(...) and the
 * expected class to Y.h and cast what comes back. Three getters call sdk.a, sdk.c and sdk.d
 * directly instead.
 */
package app.analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.Y;
import com.google.android.gms.internal.measurement.n0_2;
import com.google.android.gms.internal.measurement.o0_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.t0_2;
import com.google.android.gms.internal.measurement.u0_2;
import com.google.android.gms.internal.measurement.w0_2;

import java.util.List;
import java.util.Map;
import java.util.Random;

import tracking.SymbolListAdapter;

public final class AnalyticsBridge implements SymbolListAdapter {
    /**
     * Final and set once in the constructor; every method reads it.
     */
    public final n0_2 appMeasurement;

    public AnalyticsBridge(n0_2 sdk) {
        appMeasurement = sdk;
    }

    @Override
    public final void logEvent(String origin, String name, Bundle bundle) {
        n0_2 sdk = appMeasurement;
        // getClass() throws NullPointerException if the constructor was given null, so the failure
        // comes before any task is built; the same guard precedes each sdk.e call below.
        sdk.getClass();
        sdk.e(new r0_2(sdk, origin, name, bundle, 1));
    }

    @Override
    public final String getAppInstanceId() {
        n0_2 sdk = appMeasurement;
        sdk.getClass();
        Y result = new Y();
        // Selector 1 appears only here; the other getters use 0 for the app id, 2 for the screen
        // id, 3 for the event id and 4 for the screen name.
        sdk.e(new u0_2(sdk, result, 1));
        return (String) Y.h(result.g(500L), String.class);
    }

    @Override
    public final void setUserProperty(String origin, String name, Bundle bundle) {
        n0_2 sdk = appMeasurement;
        sdk.getClass();
        sdk.e(new w0_2(sdk, origin, name, bundle));
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        return appMeasurement.a(origin);
    }

    @Override
    public final List getConditionalUserProperties(String origin, String prefix) {
        return appMeasurement.c(origin, prefix);
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        n0_2 sdk = appMeasurement;
        sdk.getClass();
        sdk.e(new o0_2(sdk, bundle, 0));
    }

    @Override
    public final void clearConditionalUserProperties(String name) {
        n0_2 sdk = appMeasurement;
        sdk.getClass();
        // Uses the same t0_2 task type as setSessionTimeoutDuration; the two differ only in the
        // last argument, 0 here and 1 there.
        sdk.e(new t0_2(sdk, name, 0));
    }

    @Override
    public final long generateEventId() {
        n0_2 sdk = appMeasurement;
        sdk.getClass();
        Y result = new Y();
        sdk.e(new u0_2(sdk, result, 3));
        Long cached = (Long)Y.h(result.g(500L), Long.class);
        long eventId;
        if (cached == null) {
            // no id from the service: derive one from the clocks and a counter
            eventId = System.nanoTime();
            sdk.b.getClass();
            // The seed XORs the two clocks, and sdk.f is incremented before it is added, so every
            // fallback call changes that field. The long sum wraps on overflow instead of failing:
            // nextLong() of Long.MAX_VALUE plus an f of 1 gives Long.MIN_VALUE.
            eventId = new Random(eventId ^ System.currentTimeMillis()).nextLong() + ++sdk.f;
            return eventId;
        } else {
            return cached.longValue();
        }
    }

    @Override
    public final String getCurrentScreenName() {
        n0_2 sdk = appMeasurement;
        sdk.getClass();
        Y result = new Y();
        sdk.e(new u0_2(sdk, result, 4));
        return (String) Y.h(result.g(500L), String.class);
    }

    @Override
    public final void setSessionTimeoutDuration(String name) {
        n0_2 sdk = appMeasurement;
        sdk.getClass();
        sdk.e(new t0_2(sdk, name, 1));
    }

    @Override
    public final Map getUserProperties(String origin, String prefix, boolean includeInternal) {
        return appMeasurement.d(origin, prefix, includeInternal);
    }

    @Override
    public final String getGmpAppId() {
        n0_2 sdk = appMeasurement;
        sdk.getClass();
        Y result = new Y();
        sdk.e(new u0_2(sdk, result, 0));
        // Passes 50L to result.g, where every other getter here passes 500L.
        return (String) Y.h(result.g(50L), String.class);
    }

    @Override
    public final String getCurrentScreenId() {
        n0_2 sdk = appMeasurement;
        sdk.getClass();
        Y result = new Y();
        sdk.e(new u0_2(sdk, result, 2));
        return (String) Y.h(result.g(500L), String.class);
    }
}
