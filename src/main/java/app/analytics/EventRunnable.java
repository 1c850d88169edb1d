/*
 * Stores or clears a bundle of parameters for the app named by name, using the owner's database.
 * Kind 0 clears the parameters when the bundle is empty; otherwise it stores them and always
 * backfills. The default kind reads two flags and clears only when the bundle is empty and both
 * flags are on; in every other case it stores the bundle. It backfills only when the backfill flag
 * is on and the raw events table passes the checks below.
 */
package app.analytics;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;

public final class EventRunnable implements Runnable {
    public final int kind;
    public String name;
    public Bundle params;
    public AppContainer owner;

    /**
     * Sets only the kind, so name, params and owner must be assigned before run.
     */
    public EventRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AppContainer appContainer = owner;
                Bundle bundle = params;
                String string = name;
                AppMeasurement measurement = appContainer.measurement;
                if (bundle.isEmpty()) {
                    Database database = measurement.database;
                    AppMeasurement.requireInitialized(database);
                    database.clearParams(string);
                } else {
                    Database database = measurement.database;
                    AppMeasurement.requireInitialized(database);
                    database.storeParams(string, bundle);
                    Database database2 = measurement.database;
                    AppMeasurement.requireInitialized(database2);
                    database2.backfillParams(string, bundle);
                }
                return;
            }
            default: {
                AppMeasurement measurement = owner.measurement;
                boolean bl = measurement.getFlags().isEnabled(null, Constants.paramsClearOnEmpty);
                boolean bl2 = measurement.getFlags().isEnabled(null, Constants.paramsBackfill);
                Bundle bundle = params;
                String string = name;
                // An empty bundle with either flag off falls through and is stored as empty rather
                // than cleared.
                if (bundle.isEmpty() && bl && bl2) {
                    Database database = measurement.database;
                    AppMeasurement.requireInitialized(database);
                    database.clearParams(string);
                    return;
                }
                Database database = measurement.database;
                AppMeasurement.requireInitialized(database);
                database.storeParams(string, bundle);
                // Without the backfill flag, the store above is the only effect.
                if (!bl2) {
                    return;
                }
                Database database2 = measurement.database;
                AppMeasurement.requireInitialized(database2);
                boolean recentFirstOpen;
                boolean hasOtherEvents = false;
                Cursor cursor = null;
                try {
                    cursor = database2.getSqlDatabase().rawQuery("select timestamp from raw_events where app_id=? and name = '_f' limit 1;", new String[]{string});
                    // No matching row means no backfill; the finally block still closes the
                    // cursor.
                    if (!cursor.moveToFirst()) {
                        return;
                    }
                    long timestamp = cursor.getLong(0);
                    ((AppBase) database2.base).clock.getClass();
                    // Recent means within 15000 ms of that event: a timestamp of 1000 counts as
                    // recent up to a clock of 15999 but not at 16000.
                    recentFirstOpen = System.currentTimeMillis() < timestamp + 15000L;
                    try {
                        // The pattern escapes the underscore with '!', so it counts events whose
                        // names do not begin with an underscore, and any such event blocks the
                        // backfill.
                        if (database2.queryLong("select count(*) from raw_events where app_id=? and name not like '!_%' escape '!' limit 1;", new String[]{string}, 0L) > 0L) {
                            hasOtherEvents = true;
                        }
                    } catch (SQLiteException sQLiteException) {
                        // A failure here is only logged, which leaves hasOtherEvents false so the
                        // backfill can still run.
                        database2.getLogger().error.log("Error checking backfill conditions", sQLiteException);
                    }
                } catch (SQLiteException sQLiteException) {
                    // A failure of the first query turns the backfill off.
                    recentFirstOpen = false;
                    database2.getLogger().error.log("Error checking backfill conditions", sQLiteException);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Backfill only after a recent first-open event and when no other events exist yet.
                if (recentFirstOpen && !hasOtherEvents) {
                    Database database3 = measurement.database;
                    AppMeasurement.requireInitialized(database3);
                    database3.backfillParams(string, bundle);
                }
                return;
            }
        }
    }
}
