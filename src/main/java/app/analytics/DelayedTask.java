/*
 * Delayed task whose kind decides what target is. Kind 0 flushes a ServiceTask and records the
 * elapsed time in persisted state. Any other kind starts an upload on an UploadService.
 */
package app.analytics;

import android.os.SystemClock;
import core.Component;

public final class DelayedTask extends BaseTask {
    public final int kind;
    public final Object target;

    /**
     * target must have the type its kind expects, otherwise runTask fails with a
     * ClassCastException.
     */
    public DelayedTask(Object object, AppServices appServices, int n) {
        super(appServices);
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void runTask() {
        switch (kind) {
            case 0: {
                ServiceTask serviceTask = (ServiceTask) target;
                serviceTask.component.checkThread();
                Component component = serviceTask.component;
                ((AppBase) component.base).clock.getClass();
                serviceTask.flush(false, false, SystemClock.elapsedRealtime());
                AppBase appBase = (AppBase) component.base;
                PersistedState state = appBase.getPersistedState();
                appBase.clock.getClass();
                // The clock is read again here, so the stored elapsed time can be slightly later
                // than the one passed to flush.
                state.updateElapsedTime(SystemClock.elapsedRealtime());
                return;
            }
            default: {
                UploadService uploadService = (UploadService) target;
                uploadService.ensureReady();
                uploadService.getLogger().debug.log("Starting upload from DelayedRunnable");
                uploadService.app.startUpload();
                return;
            }
        }
    }
}
