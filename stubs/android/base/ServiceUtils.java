package base;

import com.google.android.gms.internal.measurement.b0_2;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// measurement utilities: the host and the delivery of bundled bytes to a receiver (ServiceCallTask kinds 2 and 6).
public abstract class ServiceUtils {
    public Object host;

    public abstract void deliverBytes(b0_2 receiver, byte[] data);
}
