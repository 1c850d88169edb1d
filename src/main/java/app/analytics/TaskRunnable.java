/*
 * Runs one of three app actions on the owner's AppMeasurement, chosen by kind and each after
 * checkStarted. Kind 0 starts the app, kind 1 loads its info after thread and state checks, and
 * any other kind updates it.
 */
package app.analytics;

import util.Checks;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public EventRecord record;
    public AppContainer owner;

    /**
     * Leaves record and owner null, so both must be set before run.
     */
    public TaskRunnable() {
        this.kind = 0;
    }

    public TaskRunnable(AppContainer appContainer, EventRecord eventRecord, int n) {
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
                measurement.startApp(this.record);
                return;
            }
            case 1: {
                AppContainer appContainer = this.owner;
                appContainer.measurement.checkStarted();
                AppMeasurement measurement = appContainer.measurement;
                measurement.getMetrics().checkThread();
                measurement.verifyState();
                EventRecord eventRecord = this.record;
                Checks.checkNotEmpty(eventRecord.name);
                // The returned info is not used, so the call runs only for its effects.
                measurement.getAppInfo(eventRecord);
                return;
            }
            default: {
                AppContainer appContainer = this.owner;
                appContainer.measurement.checkStarted();
                appContainer.measurement.updateApp(this.record);
                return;
            }
        }
    }
}
