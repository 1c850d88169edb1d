package measurement;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// event logger (ServiceCallTask default case).
public abstract class EventController {
    public abstract EventFactory eventFactory();

    public abstract Object clock();

    public abstract void logEvent(EventParcel event, String appId);
}
