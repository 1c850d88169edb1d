/*
 * Base for components that must be initialized exactly once. It counts both creations and
 * completed initializations on the shared AppMeasurement.
 */
package app.analytics;

public abstract class InitializableComponent
extends ComponentBase {
    public boolean initialized;

    public InitializableComponent(AppMeasurement appMeasurement) {
        super(appMeasurement);
        appMeasurement.createdComponents++;
    }

    public final void ensureInitialized() {
        if (this.initialized) {
            return;
        }
        throw new IllegalStateException("Not initialized");
    }

    public final void initialize() {
        if (!this.initialized) {
            this.onInitialize();
            // If onInitialize throws, neither the count nor the flag changes, so initialize may be
            // called again. The boolean result of onInitialize is ignored.
            this.app.initializedComponents++;
            this.initialized = true;
            return;
        }
        throw new IllegalStateException("Can't initialize twice");
    }

    public abstract boolean onInitialize();
}
