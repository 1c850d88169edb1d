/*
 * Declares access to a shared context, logger, metrics, identity and clock.
 */
package app.analytics;

import android.content.Context;
import clock.Clock;
import identity.Identity;

public interface AppServices {

    Context getContext();

    Logger getLogger();

    Metrics getMetrics();

    Identity getIdentity();

    Clock getClock();
}
