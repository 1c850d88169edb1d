/*
 * Wraps a location-settings check and the teardown of a bound service connection. The constructor
 * used decides what the three shared Object fields hold: the Context one stores a LocationManager,
 * a SettingsClient and a built LocationSettingsRequest, and the ServiceClient one stores empty
 * HashMaps. checkLocationSettings casts these fields to the location types, disconnect uses the
 * stored ServiceClient, and releaseAll clears the maps.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Parcel;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

import callbacks.FailureDispatcher;
import callbacks.SuccessDispatcher;
import connection.ServiceClient;
import connection.ServiceProxy;

public final class LocationHelper {

    public boolean connected;
    public final Object context;

    // hold either the location objects or, with the client constructor, plain maps
    public final Object settingsClient;
    public final Object settingsRequest;
    public final Object locationManager;

    /**
     * Starts disconnected, with the client kept in context so that disconnect can reach its
     * service.
     */
    public LocationHelper(ServiceClient client) {
        connected = false;
        settingsClient = new HashMap();
        settingsRequest = new HashMap();
        locationManager = new HashMap();
        context = client;
    }

    /**
     * checkLocationSettings casts context to Activity when GPS is off, so that path needs an
     * Activity here.
     */
    public LocationHelper(Context context, boolean connected) {
        this.context = context;
        this.connected = connected;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(context);

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(100);
        // Intervals are in milliseconds: updates are wanted every 10 s, and never faster than one
        // per 2 s.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(2000L);

        settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
    }

    /**
     * Answers true at once when the GPS provider is enabled; otherwise the answer comes later
     * through listeners tied to the activity, which the Tasks API drops once that activity stops.
     */
    public void checkLocationSettings(BooleanCallback handler) {
        if(((LocationManager) locationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)) {      // OK to go!
            handler.onResult(true);
        } else {
            Task task = ((SettingsClient) this.settingsClient).checkLocationSettings((LocationSettingsRequest) settingsRequest);
            Activity activity = (Activity)context;
            task.addOnSuccessListener(activity, new SuccessDispatcher(12, handler));
            task.addOnFailureListener(activity, new FailureDispatcher(this, 5, handler));
        }
    }

    public void disconnect() {
        // Does nothing unless the connected flag is set and the instance was built with a
        // ServiceClient.
        if(connected && context instanceof ServiceClient) {
            ServiceClient client = (ServiceClient) context;
            if (!client.isConnected()) {
                throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
            } else {
                ServiceProxy proxy = (ServiceProxy) client.getService();
                // The parcel carries the interface token and then an int 0, sent with code 12;
                // connected is cleared only after transact returns, so a throw leaves it true.
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(proxy.descriptor);
                parcel.writeInt(0);
                proxy.transact(parcel, 12);
                connected = false;
            }
        }
    }

    public void releaseAll() {
        // Only the ServiceClient constructor stores maps, so an instance built with a Context has
        // nothing to clear.
        if (!(settingsClient instanceof HashMap)) return; // built with a context: no listeners are held
        // Each map is locked while it is walked and cleared, so code synchronizing on the same map
        // never sees it half-emptied.
        synchronized((HashMap) settingsClient) {
            Iterator iterator = ((HashMap) settingsClient).values().iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    ((HashMap) settingsClient).clear();
                    break;
                }

                iterator.next(); // values of a library listener type this build does not have
            }
        }
        synchronized((HashMap) locationManager) {
            Iterator iterator = ((HashMap) locationManager).values().iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    ((HashMap) locationManager).clear();
                    break;
                }
                iterator.next(); // values of a library listener type this build does not have
            }
        }
        synchronized((HashMap) settingsRequest) {
            Iterator iterator = ((HashMap) settingsRequest).values().iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    ((HashMap) settingsRequest).clear();
                    break;
                }
                iterator.next(); // values of a library listener type this build does not have
            }
        }
    }
}
