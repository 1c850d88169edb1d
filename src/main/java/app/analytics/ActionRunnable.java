/*
 * Runs one of four app-lifecycle actions against the owner's AppMeasurement, picked by the kind
 * number fixed at construction. Every branch first calls checkStarted, and kinds 2 and up also
 * check the thread and state before using the record. Kind 2 drains a processing queue in a
 * bounded loop steered by flags. The default branch registers the app and then starts it.
 */
package app.analytics;

import util.Checks;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public AppContainer owner;
    public EventRecord record;

    /**
     * Leaves owner and record null, so both public fields must be set before run is called.
     */
    public ActionRunnable() {
        this.kind = 0;
    }

    public ActionRunnable(AppContainer appContainer, EventRecord eventRecord, int n) {
        this.kind = n;
        this.record = eventRecord;
        this.owner = appContainer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AppMeasurement measurement = this.owner.measurement;
                measurement.checkStarted();
                measurement.registerApp(this.record);
                return;
            }
            case 1: {
                AppContainer appContainer = this.owner;
                appContainer.measurement.checkStarted();
                appContainer.measurement.resetApp(this.record);
                return;
            }
            case 2: {
                AppContainer appContainer = this.owner;
                appContainer.measurement.checkStarted();
                AppMeasurement measurement = appContainer.measurement;
                measurement.getMetrics().checkThread();
                measurement.verifyState();
                EventRecord eventRecord = this.record;
                // The record and its name must be present before the queue is touched, because the
                // name scopes the per-app loop below.
                Checks.checkNotNull(eventRecord);
                String appId = eventRecord.name;
                Checks.checkNotEmpty(appId);
                if (measurement.getFlags().isEnabled(null, Constants.processQueueEnabled)) {
                    boolean byTime = measurement.getFlags().isEnabled(null, Constants.processQueueByTime);
                    int i = 0;
                    if (byTime) {
                        measurement.getClock().getClass();
                        long now = System.currentTimeMillis();
                        int maxRuns = measurement.getFlags().getInt(null, Constants.processQueueMaxRuns);
                        measurement.getFlags();
                        // In time mode only entries older than the flag window are processed; for
                        // example, a clock of 100000 and a window of 30000 give a cutoff of 70000.
                        long cutoff = now - (Long) Constants.processQueueWindow.get(null);
                        // Calls processQueue until it returns false or maxRuns calls have been
                        // made. With maxRuns 3 and results true, true, false it makes three calls,
                        // and with maxRuns 0 it makes none.
                        for (; i < maxRuns && measurement.processQueue(null, cutoff); i++) {}
                    } else {
                        measurement.getFlags();
                        long maxRuns = ((Integer) Constants.processQueueMaxAppRuns.get(null)).intValue();
                        // Per-app mode passes the app id and a cutoff of 0, bounded by its own run
                        // limit.
                        for (; i < maxRuns && measurement.processQueue(appId, 0L); i++) {}
                    }
                    if (measurement.getFlags().isEnabled(null, Constants.processQueueFinish)) {
                        measurement.finishProcessing();
                    }
                }
                return;
            }
            default: {
                AppContainer appContainer = this.owner;
                appContainer.measurement.checkStarted();
                AppMeasurement measurement = appContainer.measurement;
                measurement.getMetrics().checkThread();
                measurement.verifyState();
                EventRecord eventRecord = this.record;
                Checks.checkNotEmpty(eventRecord.name);
                // registerApp runs before startApp for the same record.
                measurement.registerApp(eventRecord);
                measurement.startApp(eventRecord);
                return;
            }
        }
    }
}
