package connection;

import android.os.Parcel;

/**
 * Library remnant (play-services-location's binder proxy, merged by R8 into app.ui.LocationHelper): the remote
 * location service. Only the members LocationHelper.disconnect() uses.
 */
public abstract class ServiceProxy {
    public String descriptor;

    public abstract void transact(Parcel data, int code);
}
