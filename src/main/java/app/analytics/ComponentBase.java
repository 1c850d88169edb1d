/*
 * Base for components tied to an AppMeasurement and built on that measurement's base. Each getter
 * reads a service from the measurement and passes it to requireInitialized before returning it.
 */
package app.analytics;

import core.Component;

public abstract class ComponentBase
extends Component {
    public final AppMeasurement app;

    public ComponentBase(AppMeasurement appMeasurement) {
        super(appMeasurement.base);
        this.app = appMeasurement;
    }

    public final Uploader getUploader() {
        Uploader uploader = this.app.uploader;
        AppMeasurement.requireInitialized(uploader);
        return uploader;
    }

    public final Database getDatabase() {
        Database database = this.app.database;
        AppMeasurement.requireInitialized(database);
        return database;
    }

    public final Session getStorage() {
        Session session = this.app.session;
        AppMeasurement.requireInitialized(session);
        return session;
    }
}
