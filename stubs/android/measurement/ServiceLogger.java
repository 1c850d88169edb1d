package measurement;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// service connector's log, by level (ServiceCallTask kinds 2, 5 and 6).
public abstract class ServiceLogger {
    public LogChannel warn;
    public LogChannel error;
}
