package rti.business;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test support: starts the stand-in server of stubs/server once per run and waits for background work. */
public final class StandIn {
    private StandIn() {
    }

    public static void start() throws Exception {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        try {
            System.getProperties().put("standin.server", Class.forName("MarketServer").getMethod("start", int.class).invoke(null, 8765));
        } catch (java.lang.reflect.InvocationTargetException alreadyRunning) {
            // the port is taken: a stand-in server is already serving it
        }
        System.setProperty("standin.started", "true");
    }

    /** The requests the server logged so far (log_activity, log_stock_view, save_location...): "path {params}". */
    public static String serverLog() {
        Object server = System.getProperties().get("standin.server");
        synchronized (server) {
            try {
                java.lang.reflect.Field log = server.getClass().getDeclaredField("activityLog");
                log.setAccessible(true);
                return log.get(server).toString();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the paused main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
