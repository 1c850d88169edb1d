package app.ui;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Parcel;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

import api.ApiClient;
import api.ClientOptions;
import api.ClientSettings;
import api.OptionDefaults;
import call.ApiCall;
import call.ApiFeature;
import callbacks.FailureDispatcher;
import callbacks.SuccessDispatcher;
import connection.ServiceClient;
import connection.ServiceProxy;
import exec.MainThreadExecutor;
import location.LocationApis;
import location.SettingsApiClient;
import location.SettingsCheckRequest;
import queue.ListenerQueue;
import tasks.ActivityListenerScope;
import tasks.DefaultExecutors;
import tasks.FailureCallback;
import tasks.ListenerEntry;
import tasks.PendingTask;
import tasks.SuccessCallback;

public final class LocationHelper {

    public boolean connected;
    public final Object context;

    // hold either the location objects or, with the client constructor, plain maps
    public final Object settingsClient;
    public final Object settingsRequest;
    public final Object locationManager;

    public LocationHelper(com.google.android.material.datepicker.h client) {
        connected = false;
        settingsClient = new HashMap();
        settingsRequest = new HashMap();
        locationManager = new HashMap();
        context = client;
    }

    public LocationHelper(Context context, boolean connected) {
        this.context = context;
        this.connected = connected;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ClientOptions options = OptionDefaults.EMPTY;
        ClientSettings settings = ClientSettings.DEFAULT;
        com.google.android.gms.internal.measurement.Q1_2 locationApi = LocationApis.SERVICE;
        settingsClient = new SettingsApiClient(context, locationApi, options, settings);

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.w = true;
        locationRequest.o = 100;
        LocationRequest.d(10000L);
        locationRequest.p = 10000L;
        if (!locationRequest.r) locationRequest.q = (long) (10000L / 6.0);
        LocationRequest.d(2000L);
        locationRequest.r = true;
        locationRequest.q = 2000L;

        ArrayList requests = new ArrayList();
        requests.add(locationRequest);

        settingsRequest = new SettingsCheckRequest(requests, false, false, null);
    }

    public void checkLocationSettings(BooleanCallback handler) {
        if(((LocationManager) locationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)) {      // OK to go!
            handler.onResult(true);
        } else {
            ApiClient settingsClient = (SettingsApiClient) this.settingsClient;

            ApiCall builder = new ApiCall();
            builder.enabled = true;
            builder.remoteCall = new com.google.android.material.datepicker.h(24, (SettingsCheckRequest) settingsRequest);
            builder.methodKey = 2426;
            PendingTask task = settingsClient.execute(0, new ApiCall(builder, (ApiFeature[])builder.features, builder.enabled, builder.methodKey));
            Activity activity = (Activity)context;
            SuccessDispatcher onSuccessListener = new SuccessDispatcher(12, handler);
            MainThreadExecutor executor = DefaultExecutors.MAIN;
            ListenerEntry successEntry = new ListenerEntry((Executor) executor, (SuccessCallback)onSuccessListener);
            ListenerQueue queue = task.listenerQueue;
            queue.add(successEntry);
            ActivityListenerScope.of(activity).register(successEntry);
            task.flushListeners();
            FailureDispatcher onFailureListener = new FailureDispatcher(this, 5, handler);
            ListenerEntry failureEntry = new ListenerEntry((Executor) executor, (FailureCallback)onFailureListener);
            queue.add(failureEntry);
            ActivityListenerScope.of(activity).register(failureEntry);
            task.flushListeners();
        }
    }

    public void disconnect() {
        if(connected) {
            com.google.android.material.datepicker.h client = (com.google.android.material.datepicker.h) context;
            if (!((ServiceClient)client.p).isConnected()) {
                throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
            } else {
                ServiceProxy proxy = (ServiceProxy)((ServiceClient)client.p).getService();
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(proxy.descriptor);
                parcel.writeInt(0);
                proxy.transact(parcel, 12);
                connected = false;
            }
        }
    }

    public void releaseAll() {
        synchronized((HashMap) settingsClient) {
            Iterator iterator = ((HashMap) settingsClient).values().iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    ((HashMap) settingsClient).clear();
                    break;
                }

                com.google.android.gms.internal.measurement.c2_2.y(iterator.next());
            }
        }
        synchronized((HashMap) locationManager) {
            Iterator iterator = ((HashMap) locationManager).values().iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    ((HashMap) locationManager).clear();
                    break;
                }
                com.google.android.gms.internal.measurement.c2_2.y(iterator.next());
            }
        }
        synchronized((HashMap) settingsRequest) {
            Iterator iterator = ((HashMap) settingsRequest).values().iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    ((HashMap) settingsRequest).clear();
                    break;
                }
                com.google.android.gms.internal.measurement.c2_2.y(iterator.next());
            }
        }
    }
}
