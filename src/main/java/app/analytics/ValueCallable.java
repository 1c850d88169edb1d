/*
 * Queries the owner's database with three string arguments, after checking that the measurement
 * has started and the database is initialized. Kinds 0 and 1 both call loadRecords, while kind 2
 * and every other kind call loadEntries. The arguments are always passed in the order given to the
 * constructor.
 */
package app.analytics;

import java.util.concurrent.Callable;

public final class ValueCallable implements Callable {
    public final int kind;
    public final String arg1;
    public final String arg2;
    public final String arg3;
    public final AppContainer owner;

    /**
     * The three strings are stored in order as arg1, arg2 and arg3, and n selects which query
     * runs.
     */
    public ValueCallable(AppContainer appContainer, String string, String string2, String string3, int n) {
        this.kind = n;
        this.arg1 = string;
        this.arg2 = string2;
        this.arg3 = string3;
        this.owner = appContainer;
    }

    @Override
    public final Object call() {
        String string;
        switch (this.kind) {
            case 0: {
                AppContainer appContainer = this.owner;
                appContainer.measurement.checkStarted();
                Database database = appContainer.measurement.database;
                AppMeasurement.requireInitialized(database);
                string = this.arg3;
                return database.loadRecords(this.arg1, this.arg2, string);
            }
            case 1: {
                AppContainer appContainer = this.owner;
                appContainer.measurement.checkStarted();
                Database database = appContainer.measurement.database;
                AppMeasurement.requireInitialized(database);
                string = this.arg3;
                return database.loadRecords(this.arg1, this.arg2, string);
            }
            case 2: {
                AppContainer appContainer = this.owner;
                appContainer.measurement.checkStarted();
                Database database = appContainer.measurement.database;
                AppMeasurement.requireInitialized(database);
                string = this.arg3;
                // Kind 2 and the default differ from kinds 0 and 1 only in calling loadEntries
                // instead of loadRecords.
                return database.loadEntries(this.arg1, this.arg2, string);
            }
            default: {
                AppContainer appContainer = this.owner;
                appContainer.measurement.checkStarted();
                Database database = appContainer.measurement.database;
                AppMeasurement.requireInitialized(database);
                string = this.arg3;
                return database.loadEntries(this.arg1, this.arg2, string);
            }
        }
    }
}
