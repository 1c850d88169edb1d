package measurement;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// app's identity sent with service calls (ServiceCallTask kinds 3, 4 and 5).
public final class AppInfo {
}
