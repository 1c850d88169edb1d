/*
 * Runs one of eight jobs chosen by mode, reusing four untyped fields differently in each. Mode 0
 * starts its own thread on construction, POSTs form parameters to a URL, and posts either the
 * response or a failure action to the main looper. Mode 1 closes a menu entry and then performs
 * the item's action. Mode 2 checks Google Play services and queues a mode 6 task that bundles an
 * event and always hands bytes to the receiver. Modes 3 and 4 queue query tasks, mode 5 fetches
 * trigger URIs under a lock and then notifies waiters, and the default mode builds an event and
 * logs it.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.MenuItem;

import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.material.datepicker.h;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import base.ServiceUtils;
import app.task.DelayedAction;
import com.google.android.gms.common.internal.Preconditions;
import app.tasks2.FocusRunnable;
import measurement.AppInfo;
import measurement.EventController;
import measurement.EventFactory;
import measurement.EventParcel;
import measurement.EventSource;
import measurement.HostedComponent;
import measurement.MeasurementHost;
import measurement.MeasurementService;
import measurement.ReferenceQueryTask;
import measurement.ResultQueryTask;
import measurement.ServiceConnector;
import menu.CascadingPopup;
import menu.MenuEntry;
import androidx.appcompat.view.menu.MenuBuilder;
import rti.business.Application1;

public final class ServiceCallTask implements Runnable {
    public final int mode;
    public final Object callback;
    public final Object argument;
    /**
     * This field is not final because mode 0 resets it to an empty string at the start of each
     * run.
     */
    public Object result;
    public final Object source;

    /**
     * Fields are assigned before the thread starts, so run already sees the URL, view and
     * parameters; the request begins before the constructor returns.
     */
    public ServiceCallTask(String url, LoginView view, HashMap parameters) {
        this.mode = 0;
        this.result = "";
        this.argument = url;
        this.callback = view;
        this.source = parameters;
        (new Thread(this)).start();
    }

    public ServiceCallTask(Object source, Object callback, String argument, String result, int which) {
        this.mode = which;
        this.callback = callback;
        this.argument = argument;
        this.result = result;
        this.source = source;
    }

    /**
     * This constructor sets mode 2. Event, name and receiver are stored so that branch can pass
     * them on to the mode 6 task it queues.
     */
    public ServiceCallTask(AppMeasurementDynamiteService service, b0_2 receiver, EventParcel event, String name) {
        this.mode = 2;
        this.result = receiver;
        this.callback = event;
        this.argument = name;
        this.source = service;
    }

    /**
     * This constructor sets mode 6, and the mode 2 branch uses it. The event goes into result and
     * the receiver into callback.
     */
    public ServiceCallTask(ServiceConnector connector, EventParcel event, String name, b0_2 receiver) {
        this.mode = 6;
        this.callback = receiver;
        this.argument = name;
        this.result = event;
        this.source = connector;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                LoginView view = (LoginView) this.callback;
                this.result = "";
                try {
                    // The connection is wrapped by Firebase Performance instrumentation before
                    // being cast to HttpURLConnection. Timeout and user id come from the
                    // application-wide instance.
                    URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL((String) this.argument).openConnection());
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    connection.setDoInput(true);
                    httpConnection.setDoOutput(true);
                    httpConnection.setUseCaches(false);
                    httpConnection.setConnectTimeout(Application1.instance.connectTimeout);
                    httpConnection.setRequestProperty("userid", Application1.instance.userId);
                    httpConnection.setRequestMethod("POST");
                    OutputStream stream = httpConnection.getOutputStream();
                    OutputStreamWriter innerWriter = new OutputStreamWriter(stream);
                    Application1 app = Application1.instance;
                    HashMap parameters = (HashMap) this.source;
                    app.getClass();
                    // The body is the parameter map encoded by Application1.buildQuery, and the
                    // writer is closed before the response is read.
                    innerWriter.write(Application1.buildQuery(parameters));
                    innerWriter.flush();
                    innerWriter.close();
                    InputStream inputInner = httpConnection.getInputStream();
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    // The response is read one byte at a time until read returns -1, then decoded
                    // as UTF-8.
                    while (true) {
                        int character = inputInner.read();
                        if (character == -1) {
                            break;
                        }
                        byteStream.write(character);
                    }
                    String response = byteStream.toString("UTF-8");
                    // Results go to the main looper because views may only be touched there; with
                    // a null view the response is discarded.
                    if (view != null) {
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        Runnable uiUpdate = new FocusRunnable(this, 8, response);
                        uiHandler.post(uiUpdate);
                    }

                }
                catch (Throwable failure) {
                    // Catching Throwable sends any failure, not only I/O errors, to the failure
                    // action.
                    failure.printStackTrace();
                    if (view != null) {
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        Runnable uiUpdate = new DelayedAction(13, this);
                        uiHandler.post(uiUpdate);
                    }
                }
                break;
            }

            case 1: {
                MenuEntry entry = (MenuEntry)this.argument;
                if (entry != null) {
                    // When an entry is given, closingImmediately on the CascadingPopup is raised
                    // only for the duration of close(false) and lowered right after.
                    h picker = (h) this.source;
                    ((CascadingPopup) picker.p).closingImmediately = true;
                    entry.menu.close(false);
                    ((CascadingPopup) picker.p).closingImmediately = false;
                }

                MenuItem item = (MenuItem)this.result;

                // The item's action is performed only when the item is enabled and has a submenu;
                // otherwise run returns without acting.
                if(!item.isEnabled()){
                    return;
                }

                if(!item.hasSubMenu()){
                    return;
                }

                ((MenuBuilder)this.callback).performItemAction(item, null, 4);
                break;
            }

            case 2: {
                AppMeasurementDynamiteService appMeasurementDynamiteService = (AppMeasurementDynamiteService)this.source;

                ServiceConnector connector = appMeasurementDynamiteService.a.connector();
                // Both checks run before any service work, on the connector's worker thread after
                // initialisation.
                connector.checkOnWorkerThread();
                connector.checkInitialized();

                ServiceUtils utils = connector.utils();
                int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(((MeasurementHost) utils.host).context, 12451000);
                b0_2 receiver = (b0_2)this.result;
                // A non-zero status means Play services are unavailable, so the receiver gets an
                // empty byte array instead of waiting.
                if(status != 0) {
                    connector.logger().warn.log("Not bundling data. Service unavailable or out of date");
                    connector.utils().deliverBytes(receiver, new byte[0]);
                    break;
                }

                EventParcel event = (EventParcel)this.callback;
                String name = (String)this.argument;
                // Otherwise bundling is deferred to a mode 6 task that runs once the connector is
                // connected.
                connector.runWhenConnected(new ServiceCallTask(connector, event, name, receiver));
                break;
            }

            case 3: {
                ServiceConnector connector = ((MeasurementHost) ((HostedComponent) this.source).owner).connector();

                connector.checkOnWorkerThread();
                connector.checkInitialized();
                // AppInfo is built here on the worker thread and passed to a ReferenceQueryTask,
                // which fills the given AtomicReference once the connector is connected.
                AppInfo appInfo = connector.buildAppInfo(false);
                String first = (String)this.argument;
                String second = (String)this.result;
                AtomicReference reference = (AtomicReference)this.callback;
                connector.runWhenConnected(new ReferenceQueryTask(connector, reference, first, second, appInfo));
                break;
            }

            case 4: {
                AppMeasurementDynamiteService appMeasurementDynamiteService2 = (AppMeasurementDynamiteService)this.source;

                ServiceConnector connector = appMeasurementDynamiteService2.a.connector();
                connector.checkOnWorkerThread();
                connector.checkInitialized();
                AppInfo appInfo = connector.buildAppInfo(false);
                String str7 = (String)this.argument;
                String str8 = (String)this.result;
                b0_2 receiver = (b0_2)this.callback;

                // Same pattern as mode 3, but the query task reports to the receiver instead of
                // filling a reference.
                connector.runWhenConnected(new ResultQueryTask(connector, str7, str8, appInfo, receiver));
                break;
            }

            case 5: {
                AtomicReference reference = (AtomicReference)this.argument;
                // notify requires holding the reference's monitor, which is why all the work
                // happens inside this block.
                synchronized(reference){
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        ServiceConnector connector = (ServiceConnector)this.source;
                        // When no service is bound, the reference is left unchanged and only an
                        // error is logged.
                        MeasurementService service = connector.service;
                        if(service != null) {
                            Preconditions.checkNotNull((AppInfo)this.result);
                            ((AtomicReference)this.argument).set(service.getTriggerUris((Bundle)this.callback, (AppInfo)this.result));
                            ((ServiceConnector)this.source).onServiceCalled();
                        } else {
                            connector.logger().error.log("Failed to get trigger URIs; not connected to service");
                        }
                    }
                    catch (RemoteException e) {
                        ((ServiceConnector)this.source).logger().error.logWithValue("Failed to get trigger URIs; remote exception", e);
                    }
                    finally {
                        ((AtomicReference)this.argument).notify();
                    }
                }
                break;
            }

            case 6: {
                b0_2 receiver = (b0_2)this.callback;
                ServiceConnector connector = (ServiceConnector)this.source;
                byte[] bundled = null;
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    MeasurementService service = connector.service;
                    // Returning here skips onServiceCalled, but the finally block still runs.
                    if (service == null) {
                        connector.logger().error.log("Discarding data. Failed to send event to service to bundle");
                        return;
                    }

                    // The connector is marked as called only after a successful bundle.
                    bundled = service.bundleEvent((EventParcel)this.result, (String)this.argument);
                    connector.onServiceCalled();
                }
                catch (RemoteException e) {
                    connector.logger().error.logWithValue("Failed to send event to the service to bundle", e);
                } finally {
                    // the receiver always gets an answer, null when nothing was bundled
                    connector.utils().deliverBytes(receiver, bundled);
                }
                break;
            }

            default: {
                EventSource eventSource = (EventSource)this.source;
                EventFactory factory = eventSource.controller.eventFactory();
                EventController controller = eventSource.controller;
                controller.clock().getClass();
                // The event is stamped with the wall-clock time and the "auto" origin, then logged
                // under the name held in argument.
                long currentTimeMillis = System.currentTimeMillis();
                Bundle extras = (Bundle)this.callback;

                EventParcel event = factory.createEvent((String)this.result, extras, "auto", currentTimeMillis, false);
                // A null event from the factory throws here before anything is logged.
                Preconditions.checkNotNull(event);
                controller.logEvent(event, (String)this.argument);
                break;
            }
        }
    }

    /**
     * This generic constructor takes its arguments in a different order from the one above:
     * source, argument, result, callback, then mode.
     */
    public ServiceCallTask(Object source, Object argument, Object result, Object callback, int mode) {
        this.mode = mode;
        this.source = source;
        this.argument = argument;
        this.result = result;
        this.callback = callback;
    }
}
