/*
 * Runs one of many small deferred actions, chosen by the integer type and applied to the two
 * operands held in first and second, so one Runnable class can be posted to executors, handlers,
 * views and dispatchers for unrelated jobs. Each constructor fixes type and fills the operands.
 * Their expected runtime classes differ per case, and run casts them to match, so a mismatched
 * pair fails with ClassCastException. Cases 1, 6 and 10 may repost this same instance, keeping its
 * operands for the next run, and case 6 replaces second as it works through a queue. Only type 0
 * has its own toString.
 */
package app.tasks;

import app.lifecycle.ActivityCallbacks;

import app.billing.ApiConnection;
import app.billing.BillingClient;
import app.billing.ParserOwner;
import app.billing.ResponseResult;
import app.billing.ResultListener;
import app.billing.ResultPosterSimple;

import app.coroutines.Dispatcher;
import app.coroutines.ExceptionHandlers;

import app.view.ViewUtils;

import app.dispatch.TaskQueue;

import app.messenger.FragmentCallbacks;
import app.messenger.MessengerConnection;

import app.common.AccountAccessor;
import app.common.AccountAccessorProxy;
import app.common.AccountResponse;
import app.common.BinderStub;
import app.common.Checks;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.cloudmessaging.zzt;
import com.google.android.gms.internal.measurement.Q1_2;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.play_billing.A_2;
import com.google.android.gms.internal.play_billing.D_2;
import com.google.android.gms.internal.play_billing.U_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.material.behavior.SwipeDismissBehavior;

import app.operations.Operation;
import app.operations.OperationController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.measurement.ConditionalProperty;
import app.measurement.ConsentType;
import app.measurement.DelayedTask;
import app.measurement.EventParcel;
import app.measurement.ListItemClickListener;
import app.measurement.Logger;
import app.measurement.MeasurementFrontend;
import app.measurement.MeasurementPrefs;
import app.measurement.MeasurementRuntime;
import app.measurement.MeasurementService;
import app.measurement.MeasurementUtils;
import app.measurement.QuoteListScreen;
import app.measurement.ServiceConnectionState;
import app.measurement.ServiceConnector;
import app.measurement.TriggerUri;
import app.measurement.UserProperty;
import app.measurement.WorkerHost;

import app.context.EmptyContext;

import app.taskapi.ContinuationCallback;
import app.taskapi.ContinuationHandler;
import app.taskapi.FailureListener;
import app.taskapi.PendingTask;
import app.taskapi.TaskCallback;
import app.taskapi.TaskExecutors;

import app.executors.DirectExecutor;
import app.futures.FutureUtils;
import app.callbacks.MeasurementCallback;
import app.fonts.FontCallback;
import app.version.FontLoader;
import app.widget.DragHelper;
import subscription.BillingListener;
import app.threads.ThreadChecks;
import app.text.ObjectDescriber;
import app.connection.ConnectionStatus;
import app.signin.SignInHandler;
import app.auth.SignInResult;
import app.client.ApiClient;
import app.components.Component;

public final class TaskRunnable implements Runnable {
    /**
     * Primary operand, cast per case: for example the measurement callback in case 0, the task
     * queue in case 6 or the continuation callback in case 18.
     */
    public Object first;
    // Selects which task this runnable performs.
    public final int type;
    /**
     * Secondary operand. It is not final because case 6 overwrites it with each task taken from
     * the queue, so a redispatched run resumes at that task.
     */
    public Object second;

    /**
     * Builds a type 12 runnable with both operands null. The caller must set first to the list of
     * trigger URIs and second to the MeasurementFrontend before it runs: case 12 always
     * dereferences second, and dereferences first on API 30 and above.
     */
    public TaskRunnable() {
        this.type = 12;
    }

    @Override
    public final void run() {
        // Values outside 0 to 19 fall to the default branch, which treats the operands as a
        // success continuation.
        switch (this.type) {
            case 0:
                MeasurementCallback callback = (MeasurementCallback) this.first;
                Future<Void> future = (Future) this.second;
                try {
                    // Only a normal return from getDone reaches the recording step. An
                    // ExecutionException hands its cause to onFailure, runtime exceptions and
                    // errors are handed over as they are, and in each of these cases the run ends.
                    FutureUtils.getDone((TaskFuture) future);
                } catch (ExecutionException executionException) {
                    callback.onFailure(executionException.getCause());
                    return;
                } catch (RuntimeException runtimeException) {
                    callback.onFailure(runtimeException);
                    return;
                } catch (Error error) {
                    callback.onFailure(error);
                    return;
                }
                MeasurementFrontend frontend = (MeasurementFrontend) callback.frontend;
                frontend.checkOnWorkerThread();
                // The config flag decides whether a finished registration is recorded. When it is
                // off, no timestamp is stored for the trigger, so case 12 may queue it again on a
                // later enumeration.
                boolean registrationEnabled = ((MeasurementRuntime) frontend.runtime).config.getFlag(null, ListItemClickListener.TRIGGER_URI_FLAG);
                TriggerUri triggerUri = (TriggerUri) callback.triggerUri;
                if (registrationEnabled) {
                    MeasurementFrontend registeringFrontend = (MeasurementFrontend) callback.frontend;
                    // Reads, updates and writes back the whole per-source timestamp map, so the
                    // stored time for this source becomes the trigger's timestamp. Case 12
                    // compares against these times to skip URIs that were already registered.
                    SparseArray<Long> timestamps = registeringFrontend.getPrefs().getTriggerTimestamps();
                    timestamps.put(triggerUri.source, Long.valueOf(triggerUri.timestamp));
                    registeringFrontend.getPrefs().setTriggerTimestamps(timestamps);
                    // Clears the pending flag and sets the retry count back to 1 before asking
                    // registerNextTrigger to move on.
                    frontend.triggerRegistrationPending = false;
                    frontend.triggerRetryCount = 1;
                    frontend.getLogger().verbose.logValue("Successfully registered trigger URI", triggerUri.uri);
                    frontend.registerNextTrigger();
                    return;
                }
                // Without the flag the pending flag is still cleared and registerNextTrigger is
                // still called, so the remaining queued triggers keep advancing.
                frontend.triggerRegistrationPending = false;
                frontend.registerNextTrigger();
                frontend.getLogger().verbose.logValue("registerTriggerAsync ran. uri", triggerUri.uri);
                return;
            case 1:
                // Drives a swipe-dismiss settle. While the behavior's drag helper reports
                // continueSettling as true, this runnable reposts itself for the view's next
                // animation frame. A null helper or a finished settle ends the chain.
                SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.first;
                DragHelper dragHelper = swipeDismissBehavior.o;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    WeakHashMap viewRegistry = ViewUtils.registry;
                    ((View) this.second).postOnAnimation(this);
                    return;
                }
                return;
            case 2:
                // Detaches the lifecycle callbacks in first from the Application in second.
                ActivityCallbacks activityCallbacks = (ActivityCallbacks) this.first;
                ((Application) this.second).unregisterActivityLifecycleCallbacks(activityCallbacks);
                return;
            case 3:
                // Reports a fixed error result: it is passed to logResult with the codes 24 and 9,
                // then delivered unchanged to the ResultListener in first together with U_2.s.
                BillingClient billingClient = (BillingClient) this.second;
                billingClient.getClass();
                ResponseResult timeoutResult = ParserOwner.ERROR_RESULT;
                billingClient.logResult(24, 9, timeoutResult);
                A_2 unusedValue = D_2.p;
                ((ResultListener) this.first).onResult(timeoutResult, U_2.s);
                return;
            case 4:
                // Same error path for a query. After logResult with 24 and 7, the BillingListener
                // in first gets the error result with a new empty list, so it sees no items rather
                // than null.
                BillingClient queryClient = (BillingClient) this.second;
                queryClient.getClass();
                ResponseResult queryResult = ParserOwner.ERROR_RESULT;
                queryClient.logResult(24, 7, queryResult);
                ArrayList emptyResults = new ArrayList<>();
                ((BillingListener) this.first).onResult(queryResult, emptyResults);
                return;
            case 5:
                // The Typeface in first is delivered only if the FontLoader in second still has a
                // callback; otherwise the result is dropped.
                FontCallback fontCallback = (FontCallback) ((FontLoader) this.second).callback;
                if (fontCallback != null) {
                    fontCallback.onTypefaceRetrieved((Typeface) this.first);
                    return;
                }
                return;
            case 6:
                // Drains the TaskQueue in first, starting with the task already in second. A task
                // that throws is passed to ExceptionHandlers and the loop goes on, so one failure
                // does not stop the rest. The loop returns when nextTask yields null.
                int runCount = 0;
                do {
                    try {
                        ((Runnable) this.second).run();
                    } catch (Throwable throwable) {
                        ExceptionHandlers.handle(throwable, EmptyContext.INSTANCE);
                    }
                    TaskQueue taskQueue = (TaskQueue) this.first;
                    Runnable nextTask = taskQueue.nextTask();
                    if (nextTask != null) {
                        this.second = nextTask;
                        // runCount counts the tasks run in this pass and reaches 16 after the
                        // sixteenth. Since it only grows from there, every later task asks the
                        // dispatcher again whether it wants the queue.
                        int nextCount = runCount + 1;
                        if (nextCount < 16) {
                            runCount = nextCount;
                        } else {
                            // After 16 tasks in a row, hand the queue back to the dispatcher if it wants it.
                            Dispatcher dispatcher = taskQueue.dispatcher;
                            if (dispatcher.isDispatchNeeded()) {
                                // This runnable is dispatched with second already holding the next
                                // task, so the next run continues from that task rather than
                                // repeating the last one.
                                dispatcher.dispatch(taskQueue, this);
                                return;
                            } else {
                                runCount = nextCount;
                            }
                        }
                        continue;
                    } else {
                        return;
                    }
                } while (runCount != 0);
                return;
            case 7:
                // Times out one messenger request, whose id comes from the callbacks in first.
                MessengerConnection connection = (MessengerConnection) this.second;
                int requestId = ((FragmentCallbacks) this.first).requestId;
                // The lookup and removal run under the connection's monitor, so they form one step
                // for any other code that synchronizes on the connection. If the id is no longer
                // pending, nothing happens.
                synchronized (connection) {
                    FragmentCallbacks request = (FragmentCallbacks) connection.pendingRequests.get(requestId);
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        connection.pendingRequests.remove(requestId);
                        // The request is failed with a timeout exception. checkIdle is called
                        // after the removal, so it sees the reduced set of pending requests.
                        request.fail(new zzt("Timed out waiting for response", null));
                        connection.checkIdle();
                    }
                }
                return;
            case 8:
                SignInHandler signInHandler = (SignInHandler) this.first;
                SignInResult signInResult = (SignInResult) this.second;
                ConnectionStatus signInStatus = signInResult.status;
                // Status code 0 counts as success, here and for the account response; any other
                // status is passed to onConnectionFailed.
                boolean succeeded = signInStatus.code == 0;
                ApiConnection apiConnection = signInHandler.connection;
                if (succeeded) {
                    AccountResponse accountResponse = signInResult.accountResponse;
                    // On a successful sign-in the account response must be present.
                    Checks.checkNotNull(accountResponse);
                    ConnectionStatus accountStatus = accountResponse.status;
                    if (accountStatus.code != 0) {
                        String statusText = String.valueOf(accountStatus);
                        Exception failure = new Exception();
                        // A sign-in that succeeded but whose account resolution failed is logged
                        // at wtf level. It fails the connection with the account status and
                        // disconnects the sign-in client before returning.
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(statusText), failure);
                        apiConnection.onConnectionFailed(accountStatus);
                        signInHandler.client.disconnect();
                        return;
                    }
                    IBinder binder = accountResponse.accountAccessor;
                    AccountAccessor accountAccessor = null;
                    // A null binder leaves the accessor null, which leads to the failure branch
                    // below.
                    if (binder != null) {
                        int stubCode = BinderStub.code;
                        // queryLocalInterface returns the local object when the binder lives in
                        // this process; otherwise the binder is wrapped in an
                        // AccountAccessorProxy.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        accountAccessor = localInterface instanceof AccountAccessor ? (AccountAccessor) localInterface
                                : new AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 3);
                    }
                    Set scopes = signInHandler.scopes;
                    apiConnection.getClass();
                    // Both the accessor and the scopes are required. They are stored on the
                    // connection, and attached to the client at once only if the connection is
                    // already connected.
                    if (accountAccessor != null && scopes != null) {
                        apiConnection.accountAccessor = accountAccessor;
                        apiConnection.scopes = scopes;
                        if (apiConnection.connected) {
                            ((ApiClient) apiConnection.client).attachAccount(accountAccessor, scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        // When either is null, the connection fails with a new
                        // ConnectionStatus(4).
                        apiConnection.onConnectionFailed(new ConnectionStatus(4));
                    }
                } else {
                    apiConnection.onConnectionFailed(signInStatus);
                }
                // Every path through this case, including the early return above, ends by
                // disconnecting the sign-in client.
                signInHandler.client.disconnect();
                return;
            case 9:
                // Forgets the operation in second by removing it from both the pending and the
                // running collections of the controller.
                OperationController operationController = (OperationController) this.first;
                operationController.pendingOperations.remove((Operation) this.second);
                operationController.runningOperations.remove((Operation) this.second);
                return;
            case 10:
                ((WorkerHost) this.second).verifyState();
                if (ThreadChecks.isMainThread()) {
                    ((WorkerHost) this.second).getWorker().post(this);
                    return;
                }
                DelayedTask delayedTask = (DelayedTask) this.first;
                // A scheduledTime of 0 means nothing is scheduled. Zeroing it before execute means
                // that another run of this instance, without rescheduling in between, finds 0 and
                // does nothing.
                boolean wasScheduled = delayedTask.scheduledTime != 0;
                delayedTask.scheduledTime = 0L;
                if (wasScheduled) {
                    ((DelayedTask) this.first).execute();
                    return;
                }
                return;
            case 11:
                b0_2 resultReceiver = (b0_2) this.second;
                // Obtains the service connector through the dynamite service in first and checks
                // the worker thread and initialization. It then passes runOrQueue a
                // ResultPosterSimple built from the app info and the receiver in second.
                ServiceConnector serviceConnector = ((AppMeasurementDynamiteService) this.first).a.getServiceConnector();
                serviceConnector.checkOnWorkerThread();
                serviceConnector.checkInitialized();
                serviceConnector.runOrQueue(new ResultPosterSimple(serviceConnector, serviceConnector.getAppInfo(false), resultReceiver, 13, false));
                return;
            case 12:
                MeasurementFrontend triggerFrontend = (MeasurementFrontend) this.second;
                triggerFrontend.checkOnWorkerThread();
                // Below API 30 the list is ignored and nothing is queued.
                if (Build.VERSION.SDK_INT >= 30) {
                    SparseArray<Long> storedTimestamps = triggerFrontend.getPrefs().getTriggerTimestamps();
                    List<TriggerUri> triggerUris = (List<TriggerUri>) this.first;
                    for (TriggerUri pendingUri : triggerUris) {
                        int source = pendingUri.source;
                        // A URI is queued when its source has no stored timestamp or the stored
                        // one is older. For example, with 100 stored for source 2, a source 2 URI
                        // with timestamp 100 is skipped and one with 150 is queued. Case 0 writes
                        // these timestamps after a recorded registration.
                        if (!storedTimestamps.contains(source) || storedTimestamps.get(source).longValue() < pendingUri.timestamp) {
                            triggerFrontend.getPendingTriggers().add(pendingUri);
                        }
                    }
                    // Called once after the loop, even when nothing was added.
                    triggerFrontend.registerNextTrigger();
                    return;
                }
                return;
            case 13:
                MeasurementFrontend clearingFrontend = (MeasurementFrontend) this.first;
                // Clears a conditional property described by the Bundle in second; the bundle must
                // be present and carry a non-empty name.
                clearingFrontend.checkOnWorkerThread();
                clearingFrontend.checkInitialized();
                Bundle bundle = (Bundle) this.second;
                Checks.checkNotNull(bundle);
                String propertyName = bundle.getString("name");
                Checks.checkNotEmpty(propertyName);
                MeasurementRuntime runtime = (MeasurementRuntime) clearingFrontend.runtime;
                // With measurement disabled, only a warning is logged and nothing is sent.
                if (!runtime.isEnabled()) {
                    clearingFrontend.getLogger().warning.logMessage("Conditional property not cleared since app measurement is disabled");
                    return;
                }
                // The user property takes its name from the bundle; its other fields are fixed
                // values.
                UserProperty userProperty = new UserProperty(0L, null, propertyName, "");
                EventParcel expiredEvent;
                try {
                    MeasurementUtils utils = clearingFrontend.getUtils();
                    bundle.getString("app_id");
                    // The expired event is built from the bundle's expired_event_name,
                    // expired_event_params and creation_timestamp. If createEvent rejects them
                    // with IllegalArgumentException, the whole clear is dropped without logging.
                    expiredEvent = utils.createEvent(bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true);
                } catch (IllegalArgumentException ignored) {
                    return;
                }
                // The conditional property copies the bundle's app_id, creation_timestamp, active
                // flag, trigger event name, trigger timeout and time to live, and is handed to the
                // service connector.
                ConditionalProperty conditionalProperty = new ConditionalProperty(bundle.getString("app_id"), "", userProperty, bundle.getLong("creation_timestamp"), bundle.getBoolean("active"), bundle.getString("trigger_event_name"), null, bundle.getLong("trigger_timeout"), null, bundle.getLong("time_to_live"), expiredEvent);
                runtime.getServiceConnector().setConditionalProperty(conditionalProperty);
                return;
            case 14:
                // Looks up the current session id for the receiver in second.
                MeasurementFrontend sessionFrontend = (MeasurementFrontend) this.first;
                Component sessionComponent = sessionFrontend.getComponent();
                Long sessionId = null;
                // The id stays null without analytics storage consent, when the session has
                // expired at the current wall-clock time, or when the stored id is 0.
                if (!sessionComponent.getPrefs().getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    sessionComponent.getLogger().debug.logMessage("Analytics storage consent denied; will not get session id");
                } else {
                    MeasurementPrefs prefs = sessionComponent.getPrefs();
                    ((MeasurementRuntime) sessionComponent.runtime).clock.getClass();
                    if (!prefs.isSessionExpired(System.currentTimeMillis()) && sessionComponent.getPrefs().sessionIdPref.get() != 0L) {
                        sessionId = Long.valueOf(sessionComponent.getPrefs().sessionIdPref.get());
                    }
                }
                MeasurementRuntime sessionRuntime = (MeasurementRuntime) sessionFrontend.runtime;
                b0_2 sessionReceiver = (b0_2) this.second;
                // A found id goes back through the utils' returnLong. Otherwise f is called with
                // null, and a RemoteException from that call is logged rather than thrown.
                if (sessionId != null) {
                    MeasurementUtils sessionUtils = sessionRuntime.utils;
                    MeasurementRuntime.requireUtils(sessionUtils);
                    sessionUtils.returnLong(sessionReceiver, sessionId);
                    return;
                }
                try {
                    sessionReceiver.f(null);
                    return;
                } catch (RemoteException remoteException) {
                    Logger logger = sessionRuntime.logger;
                    MeasurementRuntime.requireLogger(logger);
                    logger.error.logValue("getSessionId failed with exception", remoteException);
                    return;
                }
            case 15:
                // Installs the MeasurementCallback in second as the frontend's event interceptor.
                AppMeasurementDynamiteService dynamiteService = (AppMeasurementDynamiteService) this.first;
                MeasurementCallback eventInterceptor = (MeasurementCallback) this.second;
                MeasurementFrontend interceptorFrontend = dynamiteService.a.frontend;
                MeasurementRuntime.requireFrontend(interceptorFrontend);
                interceptorFrontend.checkOnWorkerThread();
                interceptorFrontend.checkInitialized();
                // Setting the same interceptor again, or setting one when none is set, passes.
                // Replacing a different existing interceptor reaches checkState with a false
                // condition.
                if (eventInterceptor != interceptorFrontend.eventInterceptor) {
                    Checks.checkState("EventInterceptor already set.", interceptorFrontend.eventInterceptor == null);
                }
                interceptorFrontend.eventInterceptor = eventInterceptor;
                return;
            case 16:
                // Runs under the state's monitor. connecting is cleared first, and the service is
                // adopted only if the connector is not already connected, so a later connection
                // callback leaves the existing service in place.
                synchronized (((ServiceConnectionState) this.first)) {
                    ((ServiceConnectionState) this.first).connecting = false;
                    ServiceConnectionState connectionState = (ServiceConnectionState) this.first;
                    if (!connectionState.connector.isConnected()) {
                        connectionState.connector.getLogger().verbose.logMessage("Connected to remote service");
                        ServiceConnector connector = ((ServiceConnectionState) this.first).connector;
                        MeasurementService service = (MeasurementService) this.second;
                        connector.checkOnWorkerThread();
                        connector.service = service;
                        // The service is stored before the idle timer starts and runPendingTasks
                        // is called, so those pending tasks run with the service already set.
                        connector.startIdleTimer();
                        connector.runPendingTasks();
                    }
                }
                return;
            case 17:
                // Adds the Runnable in first to the screen's pending list, after checking setup
                // and the worker thread. The list is created on first use, and then the screen
                // processes it.
                QuoteListScreen quoteListScreen = (QuoteListScreen) this.second;
                quoteListScreen.checkSetup();
                quoteListScreen.getWorker().checkOnWorkerThread();
                if (quoteListScreen.pendingTasks == null) {
                    quoteListScreen.pendingTasks = new ArrayList();
                }
                quoteListScreen.pendingTasks.add((Runnable) this.first);
                quoteListScreen.processPendingTasks();
                return;
            case 18:
                // Runs a continuation on the task in second and links the outcome of the task it
                // returns to the callback.
                ContinuationCallback continuationCallback = (ContinuationCallback) this.first;
                PendingTask continuationTask;
                try {
                    // A RuntimeExecutionException whose cause is an Exception sets that cause on
                    // resultTask; any other cause keeps the wrapper, and other exceptions are set
                    // as they are. Unlike the default branch, there is no separate cancellation
                    // path here.
                    continuationTask = (PendingTask) continuationCallback.continuation.then((PendingTask) this.second);
                } catch (RuntimeExecutionException runtimeExecutionException) {
                    if (runtimeExecutionException.getCause() instanceof Exception) {
                        continuationCallback.resultTask.setException((Exception) runtimeExecutionException.getCause());
                        return;
                    } else {
                        continuationCallback.resultTask.setException(runtimeExecutionException);
                        return;
                    }
                } catch (Exception continuationException) {
                    continuationCallback.resultTask.setException(continuationException);
                    return;
                }
                // A null returned task fails the callback through onFailure with a
                // NullPointerException.
                if (continuationTask == null) {
                    continuationCallback.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                // Registering the callback as success, failure and cancel listener on the direct
                // executor forwards whichever way the returned task ends.
                DirectExecutor directExecutor = TaskExecutors.DIRECT;
                continuationTask.addOnSuccessListener(directExecutor, continuationCallback);
                continuationTask.addOnFailureListener(directExecutor, continuationCallback);
                continuationTask.addOnCanceledListener(directExecutor, continuationCallback);
                return;
            case 19:
                TaskCallback taskCallback = (TaskCallback) this.first;
                // The listener is read and called under the target's monitor, and a listener
                // cleared to null means the failure is not delivered. The task's exception must be
                // non-null here.
                synchronized (taskCallback.target) {
                    FailureListener failureListener = (FailureListener) taskCallback.listener;
                    if (failureListener != null) {
                        Exception taskException = ((PendingTask) this.second).getException();
                        Checks.checkNotNull(taskException);
                        failureListener.onFailure(taskException);
                    }
                }
                return;
            default:
                // Applies the ContinuationHandler held in the callback's target to the result of
                // the task in second.
                TaskCallback successCallback = (TaskCallback) this.first;
                PendingTask resultTask;
                try {
                    resultTask = ((ContinuationHandler) successCallback.target).apply(((PendingTask) this.second).getResult());
                } catch (RuntimeExecutionException executionFailure) {
                    if (executionFailure.getCause() instanceof Exception) {
                        successCallback.onFailure((Exception) executionFailure.getCause());
                        return;
                    } else {
                        successCallback.onFailure(executionFailure);
                        return;
                    }
                } catch (CancellationException cancellationException) {
                    successCallback.onCanceled();
                    return;
                } catch (Exception applyException) {
                    successCallback.onFailure(applyException);
                    return;
                }
                // As in case 18, a null returned task is reported as a NullPointerException
                // failure.
                if (resultTask == null) {
                    successCallback.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                // The callback then listens for success, failure and cancellation of the returned
                // task on the direct executor.
                DirectExecutor callbackExecutor = TaskExecutors.DIRECT;
                resultTask.addOnSuccessListener(callbackExecutor, successCallback);
                resultTask.addOnFailureListener(callbackExecutor, successCallback);
                resultTask.addOnCanceledListener(callbackExecutor, successCallback);
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 0:
                // Only type 0 has a custom description: an ObjectDescriber named after this class
                // that includes the callback in first. Other types fall back to Object.toString.
                ObjectDescriber describer = new ObjectDescriber(TaskRunnable.class.getSimpleName());
                Q1_2 valueHolder = new Q1_2(20, false);
                ((Q1_2) describer.tail).q = valueHolder;
                describer.tail = valueHolder;
                valueHolder.p = (MeasurementCallback) this.first;
                return describer.toString();
            default:
                return super.toString();
        }
    }

    /**
     * The argument order is second, type, first, unlike the next constructor, so swapping the two
     * operand arguments stores them in the wrong fields.
     */
    public TaskRunnable(Object second, int type, Object first) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    /**
     * Takes first, second and type in that order.
     */
    public TaskRunnable(Object first, Object second, int type, boolean flag) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes type 1, with the behavior as first and as second the view whose animation frames drive
     * the settle.
     */
    public TaskRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean flag) {
        this.type = 1;
        this.first = swipeDismissBehavior;
        this.second = view;
    }
}
