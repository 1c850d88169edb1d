package measurement;

import com.google.android.gms.internal.measurement.b0_2;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): a
// service query whose answer goes to a receiver (ServiceCallTask kind 4).
public final class ResultQueryTask {
    public final ServiceConnector connector;
    public final String first;
    public final String second;
    public final AppInfo appInfo;
    public final b0_2 receiver;

    public ResultQueryTask(ServiceConnector connector, String first, String second, AppInfo appInfo, b0_2 receiver) {
        this.connector = connector;
        this.first = first;
        this.second = second;
        this.appInfo = appInfo;
        this.receiver = receiver;
    }
}
