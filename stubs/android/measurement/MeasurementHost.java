package measurement;

import android.content.Context;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// measurement host: its context and service connector (ServiceCallTask kinds 2, 3 and 4).
public abstract class MeasurementHost {
    public Context context;

    public abstract ServiceConnector connector();
}
