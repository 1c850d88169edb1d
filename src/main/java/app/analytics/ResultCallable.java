/*
 * Computes a value for a caller, picked by kind. Kind 0 wraps the app data for the record's name,
 * and kind 1 loads app records from the database. The default kind returns the app instance id
 * only when analytics storage consent is granted both in the stored settings and in the record's
 * own consent string.
 */
package app.analytics;

import java.util.concurrent.Callable;
import util.Checks;

public final class ResultCallable implements Callable {
    public final int kind;
    public final Object arg;
    public final Object owner;

    public ResultCallable(Object object, int n, Object object2) {
        this.kind = n;
        this.arg = object2;
        this.owner = object;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                AppContainer appContainer = (AppContainer) this.owner;
                appContainer.measurement.checkStarted();
                return new AppDataResult(appContainer.measurement.getAppData(((EventRecord) this.arg).name));
            }
            case 1: {
                AppContainer appContainer = (AppContainer) this.owner;
                appContainer.measurement.checkStarted();
                Database database = appContainer.measurement.database;
                AppMeasurement.requireInitialized(database);
                // Here arg is the string key passed to loadAppRecords.
                return database.loadAppRecords((String) this.arg);
            }
            default: {
                // For the default kind the owner is the AppMeasurement itself, not an
                // AppContainer.
                EventRecord eventRecord = (EventRecord) this.arg;
                String appId = eventRecord.name;
                Checks.checkNotNull(appId);
                AppMeasurement measurement = (AppMeasurement) this.owner;
                ConsentSettings settings = measurement.getConsentSettings(appId);
                ConsentType consentType = ConsentType.ANALYTICS_STORAGE;
                String result;
                // Both checks must pass. If either one denies analytics storage, the result is
                // null and getAppInfo is never called.
                if (settings.isGranted(consentType) && ConsentSettings.parse(eventRecord.consent, 100).isGranted(consentType)) {
                    result = measurement.getAppInfo(eventRecord).getAppInstanceId();
                } else {
                    measurement.getLogger().debug.log("Analytics storage consent denied. Returning null app instance id");
                    result = null;
                }
                return result;
            }
        }
    }
}
