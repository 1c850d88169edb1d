package measurement;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): one
// event as sent to the service (ServiceCallTask kinds 2, 6 and default).
public final class EventParcel {
}
