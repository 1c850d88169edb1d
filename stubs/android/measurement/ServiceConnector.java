package measurement;

import base.ServiceUtils;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// connection to the measurement service (ServiceCallTask kinds 2 to 6).
public abstract class ServiceConnector {
    public MeasurementService service;

    public abstract void checkOnWorkerThread();

    public abstract void checkInitialized();

    public abstract ServiceUtils utils();

    public abstract ServiceLogger logger();

    public abstract void runWhenConnected(Object task);

    public abstract AppInfo buildAppInfo(boolean forceDefaults);

    public abstract void onServiceCalled();
}
