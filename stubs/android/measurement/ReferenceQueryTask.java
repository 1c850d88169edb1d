package measurement;

import java.util.concurrent.atomic.AtomicReference;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): a
// service query whose answer goes into a reference (ServiceCallTask kind 3).
public final class ReferenceQueryTask {
    public final ServiceConnector connector;
    public final AtomicReference reference;
    public final String first;
    public final String second;
    public final AppInfo appInfo;

    public ReferenceQueryTask(ServiceConnector connector, AtomicReference reference, String first, String second, AppInfo appInfo) {
        this.connector = connector;
        this.reference = reference;
        this.first = first;
        this.second = second;
        this.appInfo = appInfo;
    }
}
