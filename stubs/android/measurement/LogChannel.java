package measurement;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): one
// log level (ServiceCallTask kinds 2, 5 and 6).
public interface LogChannel {
    void log(String message);

    void logWithValue(String message, Object value);
}
