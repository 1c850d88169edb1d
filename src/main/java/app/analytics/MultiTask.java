/*
 * Runs one of three screen-related actions, picked by kind, over untyped fields whose meaning
 * depends on that kind. Kind 0 updates the owner's current screen name and session event. Kind 1
 * forwards the fields to an EventSink. The default kind builds screen_view parameters and hands
 * them to a ScreenTracker along with two session events and the time.
 */
package app.analytics;

import android.os.Bundle;

public final class MultiTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final long time;
    public final Object owner;

    public MultiTask(Object object, Object object2, Object object3, Object object4, long l, int n) {
        this.kind = n;
        this.first = object2;
        this.second = object3;
        this.third = object4;
        this.time = l;
        this.owner = object;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String screen = (String) this.second;
                AppContainer appContainer = (AppContainer) this.owner;
                String string = (String) this.first;
                // With no event name, the screen name is set only if none is held yet or it
                // already matches, and in that case the held event is cleared.
                if (string == null) {
                    AppMeasurement measurement = appContainer.measurement;
                    measurement.getMetrics().checkThread();
                    String current = measurement.screenName;
                    if (current == null || current.equals(screen)) {
                        measurement.screenName = screen;
                        measurement.screenEvent = null;
                    }
                } else {
                    // SessionEvent receives third, first and time, in that order.
                    SessionEvent event = new SessionEvent((String) this.third, string, this.time);
                    AppMeasurement measurement = appContainer.measurement;
                    measurement.getMetrics().checkThread();
                    String current = measurement.screenName;
                    if (current != null) {
                        current.equals(screen);
                    }
                    // With an event name, both the screen name and the event are replaced,
                    // whatever was held before.
                    measurement.screenName = screen;
                    measurement.screenEvent = event;
                }
                return;
            }
            case 1: {
                Object object = this.third;
                long l = this.time;
                ((EventSink) this.owner).handle(l, object, (String) this.first, (String) this.second);
                return;
            }
            default: {
                Bundle bundle = (Bundle) this.first;
                if (bundle != null) {
                    // These two keys are removed from the caller's own bundle before parameters
                    // are built from it.
                    bundle.remove("screen_name");
                    bundle.remove("screen_class");
                }
                ScreenTracker tracker = (ScreenTracker) this.owner;
                Bundle eventParams = tracker.getUtils().buildParams("screen_view", bundle, null, false);
                SessionEvent event = (SessionEvent) this.third;
                long l = this.time;
                tracker.logScreenView((SessionEvent) this.second, event, l, true, eventParams);
                return;
            }
        }
    }
}
