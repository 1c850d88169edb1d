package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// remote measurement service (ServiceCallTask kinds 5 and 6).
public interface MeasurementService {
    List getTriggerUris(Bundle options, AppInfo appInfo) throws RemoteException;

    byte[] bundleEvent(EventParcel event, String appId) throws RemoteException;
}
