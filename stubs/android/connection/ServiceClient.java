package connection;

/**
 * Library remnant (play-services-location's client, merged by R8 into app.ui.LocationHelper): the bound
 * Google Play services connection. Only the members LocationHelper.disconnect() uses.
 */
public interface ServiceClient {
    boolean isConnected();

    Object getService();
}
