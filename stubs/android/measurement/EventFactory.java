package measurement;

import android.os.Bundle;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): makes
// an event parcel (ServiceCallTask default case).
public interface EventFactory {
    EventParcel createEvent(String name, Bundle params, String origin, long timestamp, boolean checkParams);
}
