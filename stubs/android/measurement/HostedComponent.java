package measurement;

// Library code (Google Analytics for Firebase measurement, as R8 merged it into app/ui/ServiceCallTask): a
// component of the measurement host; owner is the host (ServiceCallTask kind 3).
public class HostedComponent {
    public Object owner;
}
