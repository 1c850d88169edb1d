package measurement;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): the
// source of an automatic event; controller logs it (ServiceCallTask default case).
public class EventSource {
    public EventController controller;
}
