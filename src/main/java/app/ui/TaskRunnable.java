/*
 * Runs one of many small jobs, chosen by taskId, against a target object that each branch casts to
 * its own type, so a task built with the wrong target fails with ClassCastException when it runs.
 * Most branches are single UI calls, such as restoring sensor-driven orientation, restarting a
 * chart loader or running a stored callback. Others do blocking work and so must run off the main
 * thread: a quote download that schedules its next run, a category download with retries, the
 * emoji font load, and writes of pending session data to storage. The network branches hand their
 * results to the main thread by posting DispatchRunnable on the main Looper.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import rti.business.Application1;
import rti.business.alert.AlertActivity;
import rti.business.ifx.ForexChartActivity;
import rti.business.ifx.ForexDetailActivity;
import rti.business.ifx.IndicesChartActivity;
import rti.business.ifx.IndicesDetailActivity;
import rti.business.ifx.MetalChartActivity;
import rti.business.ifx.MetalDetailActivity;
import rti.business.stock.StockActivity;
import rti.business.stock.StockChartActivity;
import rti.business.stock.StockNumOfShareChartActivity;
import rti.business.user.DeleteAccountActivity;
import rti.business.user.LoginActivity;
import rti.business.user.MyProfileActivity;

import app.activity.RunnableHolder;
import app.emoji.FontProviderHandler;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.fragment.app.Fragment;
import app.json.JsonUtil;
import app.session.SessionData;
import app.stock.ui.ChartPeriodFragment;
import app.stock.ui.DispatchRunnable;
import app.stock.ui.StockRowFragment;
import app.stock.ui.SpinnerPageFragment;
import app.stock.ui.StockListFragment;
import app.stock.ui.StockPagerAdapter;
import app.stock.ui.WebChartFragment;
import app.storage.KeyValueMap;
import app.storage.MetadataStore;
import app.session.CustomKeys;
import app.task.PushReceiver;
import app.task.UiUpdateTask;
import app.tasks.NumberFormatter;
import app.util.FormatUtil;
import subscription.DeleteAccountJsInterface;
import subscription.ProfileBridge;

public final class TaskRunnable implements Runnable {
    /**
     * Any value with no matching case, including a negative one, falls through to the default
     * branch, which writes pending keys.
     */
    public final int taskId;
    public final Object target;

    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Loads the emoji font for the handler and reports the result to its callback: onLoaded with
     * the built MetadataRepo, or onFailed with whatever was thrown, including a non-zero fetch
     * result code. cleanup runs after either outcome.
     */
    private void loadEmojiFont() {
        FontProviderHandler handler = (FontProviderHandler) target;
        synchronized (handler.lock) {
            // With no callback set, nothing is fetched and cleanup is not called.
            if (handler.callback == null) {
                return;
            }
        }
        try {
            FontsContractCompat.FontInfo fontRequestResult = handler.fetchFont();
            int n = fontRequestResult.getResultCode();
            if (n == 2) {
                synchronized (handler.lock) {
                }
            }
            // Only result code 0 goes on. Any other code becomes an exception, so the outer catch
            // reports it through onFailed.
            if (n != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + n + ")");
            }
            MetadataRepo emojiMetadataResult;
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = handler.context;
                FontsContractCompat.FontInfo[] fontRequestResults = new FontsContractCompat.FontInfo[]{fontRequestResult};
                Typeface typeface2 = TypefaceCompat.createFromFontInfo(context, null, fontRequestResults, 0);
                // MetadataRepo.create needs both the typeface and a memory-mapped buffer of the
                // same font file, and either one being null stops the load.
                ByteBuffer mappedByteBuffer = TypefaceCompatUtil.mmap(handler.context, null, fontRequestResult.getUri());
                if (mappedByteBuffer == null || typeface2 == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                // Each Trace.beginSection is matched by exactly one endSection on both the normal
                // and the throwing path. The inner catch closes its own section before rethrowing
                // to the outer one.
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    emojiMetadataResult = MetadataRepo.create(typeface2, mappedByteBuffer);
                } catch (Throwable throwable) {
                    Trace.endSection();
                    throw throwable;
                }
                Trace.endSection();
            } catch (Throwable throwable) {
                Trace.endSection();
                throw throwable;
            }
            Trace.endSection();
            // The callback is read again under the lock when the result is delivered, so a
            // callback cleared during the load receives nothing.
            synchronized (handler.lock) {
                EmojiCompat.MetadataRepoLoaderCallback alertSearch = handler.callback;
                if (alertSearch != null) {
                    alertSearch.onLoaded(emojiMetadataResult);
                }
            }
            handler.cleanup();
        } catch (Throwable throwable) {
            // Any Throwable, errors included, reaches this path. It mirrors the success path: it
            // reads the callback under the lock and then calls cleanup.
            synchronized (handler.lock) {
                EmojiCompat.MetadataRepoLoaderCallback alertSearch = handler.callback;
                if (alertSearch != null) {
                    alertSearch.onFailed(throwable);
                }
            }
            handler.cleanup();
        }
    }

    @Override
    public final void run() {
        String userId = null;
        Map keys = null;
        boolean isRefreshing = false;
        switch (this.taskId) {
            case 0:
                ((WatchlistFragment) ((SettingsSpinnerListener) this.target).owner).startRefreshTask(((WatchlistFragment) ((SettingsSpinnerListener) this.target).owner).refreshPending);
                break;
            case 1:
                ((AlertActivity) ((PushReceiver) this.target).host).executedList.setSelectionAfterHeaderView();
                break;
            case 2: {
                // Dispatches pause once nothing is resumed, then stop once nothing is started.
                androidx.lifecycle.B_2 owner = (androidx.lifecycle.B_2) this.target;
                if (owner.p == 0) {
                    owner.q = true;
                    owner.t.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                }
                if (owner.o == 0 && owner.q) {
                    owner.t.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                    owner.r = true;
                }
                break;
            }
            case 3:
                ((androidx.activity.ComponentActivity) this.target).invalidateOptionsMenu();
                break;
            case 4: {
                RunnableHolder holder = (RunnableHolder) this.target;
                Runnable runnable = holder.runnable;
                // The stored runnable runs at most once: it is cleared after running, and a null
                // field makes this branch do nothing. If the runnable throws, the field is not
                // cleared.
                if (runnable == null) break;
                runnable.run();
                holder.runnable = null;
                break;
            }
            case 5:
                ((androidx.activity.FullyDrawnReporter) this.target).fullyDrawnReported();
                break;
            case 6:
                ((com.google.android.material.timepicker.e_2) this.target).m();
                break;
            case 7:
                loadEmojiFont();
                break;
            // 4 is ActivityInfo.SCREEN_ORIENTATION_SENSOR, which lets the device sensor choose the
            // orientation again. The other orientation branches use the same value.
            case 8:
                ((ForexChartActivity) ((OrientationChangeListener) this.target).owner).setRequestedOrientation(4);
                break;
            case 9: {
                ForexDetailActivity activity = (ForexDetailActivity) this.target;
                activity.startLoader(activity.pendingIndex, true);
                break;
            }
            case 10:
                ((IndicesChartActivity) ((OrientationChangeListener) this.target).owner).setRequestedOrientation(4);
                break;
            case 11: {
                IndicesDetailActivity activity = (IndicesDetailActivity) this.target;
                activity.startLoader(activity.pendingIndex, true);
                break;
            }
            case 12:
                ((MetalChartActivity) ((OrientationChangeListener) this.target).owner).setRequestedOrientation(4);
                break;
            case 13: {
                MetalDetailActivity activity = (MetalDetailActivity) this.target;
                activity.startChartLoader(activity.pendingPosition, true);
                break;
            }
            // Fetches one quote snapshot while the activity is visible, then schedules
            // DispatchTask 10 on a new Timer after refreshInterval. A run that finds the activity
            // not visible makes no request and schedules nothing.
            case 14: {
                StockActivity activity = (StockActivity) this.target;
                if (activity.visible) {
                    // With selectedIndex 1 no request is made, but the next run is still
                    // scheduled.
                    if (activity.selectedIndex != 1) {
                        try {
                            String urlStr = Application1.instance.baseUrl + "/" + activity.getString(2131886573);
                            HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(urlStr).openConnection());
                            httpURLConnection.setDoInput(true);
                            httpURLConnection.setDoOutput(true);
                            httpURLConnection.setUseCaches(false);
                            httpURLConnection.setConnectTimeout(Application1.instance.connectTimeout);
                            Application1 application1 = Application1.instance;
                            // st is 0 only when premiumGate and subscribed are both true, and 1
                            // otherwise. auth is the current time in milliseconds as decimal text,
                            // Base64-encoded with flag 2 (NO_WRAP), so no line break is appended.
                            httpURLConnection.setRequestProperty("st", "" + (application1.premiumGate && application1.subscribed ? 0 : 1));
                            httpURLConnection.setRequestProperty("userid", Application1.instance.userId);
                            httpURLConnection.setRequestProperty("auth",
                                    Base64.encodeToString(("" + System.currentTimeMillis()).getBytes(), 2));
                            httpURLConnection.setRequestProperty("di", Application1.instance.generateToken());
                            httpURLConnection.setRequestMethod("POST");
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
                            HashMap params = new HashMap<>();
                            params.put("code", activity.symbol);
                            outputStreamWriter.write(Application1.buildQuery(params));
                            outputStreamWriter.flush();
                            outputStreamWriter.close();
                            // Binary quote snapshot: header byte, refresh interval, then the quote fields.
                            DataInputStream dataInputStream = new DataInputStream(httpURLConnection.getInputStream());
                            // The stream has no field names, so every read below must keep this
                            // order and type. One read too many or too few shifts all later fields
                            // or ends in EOFException.
                            dataInputStream.readByte();
                            // This is set before any quote field is parsed, so a stream that fails
                            // later still changes the delay for the next run. A failure before
                            // this read keeps the previous interval.
                            activity.refreshInterval = dataInputStream.readShort();
                            LinkedHashMap values = new LinkedHashMap<>();
                            values.put("LASTc", dataInputStream.readByte());
                            values.put("LAST", dataInputStream.readInt());
                            // The suffix is read before the prefix. PCT wraps the formatted
                            // percentage in both, while CHG gets only the prefix.
                            String suffix = dataInputStream.readUTF();
                            String prefix = dataInputStream.readUTF();
                            values.put("PCT", prefix + NumberFormatter.format(dataInputStream.readUTF(), dataInputStream.readDouble()) + suffix);
                            values.put("CHG", prefix + dataInputStream.readInt());
                            String volumeFormat = dataInputStream.readUTF();
                            // A format containing a space is split at its first space. For
                            // example, "0.00 K" formats the number with "0.00" and then appends "
                            // K", space included.
                            if (volumeFormat.contains(" ")) {
                                values.put("VOL",
                                        NumberFormatter.format(volumeFormat.substring(0, volumeFormat.indexOf(" ")), dataInputStream.readDouble())
                                        + volumeFormat.substring(volumeFormat.indexOf(" ")));
                            } else {
                                values.put("VOL", NumberFormatter.format(volumeFormat, dataInputStream.readDouble()));
                            }
                            values.put("FREQ", dataInputStream.readInt());
                            String valueFormat = dataInputStream.readUTF();
                            if (valueFormat.contains(" ")) {
                                values.put("VAL",
                                        NumberFormatter.format(valueFormat.substring(0, valueFormat.indexOf(" ")), dataInputStream.readDouble())
                                        + valueFormat.substring(valueFormat.indexOf(" ")));
                            } else {
                                values.put("VAL", NumberFormatter.format(valueFormat, dataInputStream.readDouble()));
                            }
                            String json = JsonUtil.toJson(values);
                            values.clear();
                            JSONObject jSONObject = new JSONObject(json);
                            // selectedIndex is checked again after the request, so switching to
                            // index 1 while the request was in flight drops this result.
                            if (activity.selectedIndex != 1) {
                                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(activity, 0, jSONObject));
                                int index = activity.selectedIndex;
                                // The chart page gets the snapshot too, but only at index 2 and
                                // only when the fragment stored there is a ChartPeriodFragment.
                                if (index == 2) {
                                    Fragment fragment = (Fragment) activity.pagerAdapter.fragmentsByPosition.get(index);
                                    if (fragment instanceof ChartPeriodFragment) {
                                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable((ChartPeriodFragment) fragment, 1, jSONObject));
                                    }
                                }
                            }
                            dataInputStream.close();
                        } catch (Throwable throwable) {
                            // Any failure, including a parse error, is only printed, and the
                            // reschedule below still happens.
                            throwable.printStackTrace();
                        }
                    }
                    // The delay is in milliseconds and is the value last read from the stream. A
                    // negative value makes Timer.schedule throw IllegalArgumentException.
                    new Timer().schedule(new DispatchTask(10, activity), activity.refreshInterval);
                }
                break;
            }
            case 15:
                ((StockPagerAdapter) this.target).activity.setRequestedOrientation(4);
                break;
            case 16:
                ((StockChartActivity) ((OrientationChangeListener) this.target).owner).setRequestedOrientation(4);
                break;
            case 17: {
                SpinnerPageFragment fragment = (SpinnerPageFragment) this.target;
                // The loop exists only for retries. A successful download reaches the break after
                // the catch and ends the task, and shutdownRequested stops further attempts.
                while (!Application1.instance.shutdownRequested) {
                    try {
                        HashMap params = new HashMap<>();
                        params.put("code", fragment.activity.symbol);
                        params.put("type", "Category");
                        HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(fragment.getDataUrl()).openConnection());
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setConnectTimeout(Application1.instance.connectTimeout);
                        Application1 application1 = Application1.instance;
                        httpURLConnection.setRequestProperty("st", "" + (application1.premiumGate && application1.subscribed ? 0 : 1));
                        httpURLConnection.setRequestProperty("userid", Application1.instance.userId);
                        httpURLConnection.setRequestProperty("auth",
                                Base64.encodeToString(("" + System.currentTimeMillis()).getBytes(), 2));
                        httpURLConnection.setRequestProperty("di", Application1.instance.generateToken());
                        httpURLConnection.setRequestMethod("POST");
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
                        outputStreamWriter.write(Application1.buildQuery(params));
                        outputStreamWriter.flush();
                        outputStreamWriter.close();
                        DataInputStream dataInputStream = new DataInputStream(httpURLConnection.getInputStream());
                        LinkedList list = new LinkedList<>();
                        // Each record starts with a marker byte. 2 ends the list, and any other
                        // value is followed by one UTF category name, so the bytes 1,"A",1,"B",2
                        // yield two rows.
                        while (dataInputStream.readByte() != 2) {
                            Map row = new LinkedHashMap<>();
                            row.put("Category", dataInputStream.readUTF());
                            list.add(row);
                        }
                        String json = JsonUtil.toJson(list);
                        list.clear();
                        // The JSON array text is posted as DispatchRunnable kind 2 to the main
                        // Looper, and this counts as success even when the list is empty.
                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(fragment, 2, json));
                        dataInputStream.close();
                    } catch (Exception e) {
                        StringWriter stringWriter = new StringWriter();
                        FormatUtil.printStackTrace(stringWriter, e);
                        stringWriter.toString();
                        // Retries only while the app is in the foreground.
                        if (Application1.instance.inForeground) {
                            try {
                                // An interrupted sleep, or a failure while in the background,
                                // falls through to the break and gives up on the download.
                                Thread.sleep(500L);
                                continue;
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case 18: {
                StockListFragment stockListFragment = (StockListFragment) this.target;
                RecordListAdapter symbolListAdapter = stockListFragment.adapter;
                // Takes the adapter's last record, resets the sort fields, copies the record's
                // number and viewType into the filter fields, then reloads the list.
                NewsItem classicFBinfo = (NewsItem) symbolListAdapter.getItem(((LinkedList) symbolListAdapter.records).size() - 1);
                if (classicFBinfo != null) {
                    stockListFragment.sortKey = "";
                    stockListFragment.sortOrder = " ";
                    stockListFragment.filterKey = "" + classicFBinfo.number;
                    stockListFragment.filterOrder = classicFBinfo.viewType;
                    stockListFragment.selectedGroup = "Y";
                    stockListFragment.loadList();
                }
                break;
            }
            case 19:
                ((StockNumOfShareChartActivity) ((OrientationChangeListener) this.target).owner).setRequestedOrientation(4);
                break;
            case 20: {
                WebChartFragment fragment = (WebChartFragment) this.target;
                // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so the sheet opens only in
                // portrait, and only while the fragment is added, resumed and has the chart
                // enabled.
                if (fragment.isAdded() && fragment.getResources().getConfiguration().orientation == 1 && fragment.resumed && fragment.chartEnabled) {
                    StockRowFragment bottomSheet = new StockRowFragment(0);
                    bottomSheet.rowHelper = fragment;
                    // The sheet is kept in childPage and points back at the fragment through
                    // rowHelper. setCancelable(false) stops the user from dismissing it with back
                    // or an outside touch.
                    fragment.childPage = bottomSheet;
                    bottomSheet.setCancelable(false);
                    fragment.childPage.show(fragment.activity.getSupportFragmentManager(), "ModalBottomSheet");
                }
                break;
            }
            case 21: {
                DeleteAccountActivity deleteAccountActivity = ((DeleteAccountJsInterface) this.target).activity;
                DeleteAccountActivity.clearUserData(deleteAccountActivity);
                break;
            }
            case 22: {
                int n = LoginActivity.DEFAULT_FLAG;
                ((LoginActivity) this.target).onText("");
                break;
            }
            case 23: {
                ProfileBridge profileBridge = (ProfileBridge) this.target;
                // Steps run in a fixed order: clear the in-memory login, save a true flag under a
                // resource-named key, close the database, cancel scheduled work, start
                // UiUpdateTask, then open LoginActivity with CHG_PWD before calling
                // finishActivities.
                Application1.instance.loggedIn = false;
                MyProfileActivity myProfileActivity = profileBridge.activity;
                DatabaseHelper databaseHelper = new DatabaseHelper(myProfileActivity, 1);
                databaseHelper.open();
                SharedPreferences sharedPreferences = myProfileActivity.getSharedPreferences(myProfileActivity.getString(2131886475), 0);
                // The final true also writes the table row, so loadBoolean can still recover the
                // value from the table if SharedPreferences lacks the key.
                databaseHelper.saveBoolean(sharedPreferences, myProfileActivity.getString(2131886483), true, true);
                databaseHelper.close();
                Application1.instance.cancelScheduled();
                new Thread(new UiUpdateTask(false, myProfileActivity, "")).start();
                Intent intent = new Intent(myProfileActivity, LoginActivity.class);
                intent.putExtra("CHG_PWD", true);
                myProfileActivity.startActivity(intent);
                Application1.instance.finishActivities();
                break;
            }
            case 24: {
                SessionData sessionData = (SessionData) this.target;
                // The mark flags a userId that has not been saved yet. It is read and cleared
                // together under the lock, so two runs cannot both take the same pending value,
                // and the storage write then happens outside the lock.
                synchronized ((AtomicMarkableReference) sessionData.userIdRef) {
                    if (((AtomicMarkableReference) sessionData.userIdRef).isMarked()) {
                        userId = (String) ((AtomicMarkableReference) sessionData.userIdRef).getReference();
                        ((AtomicMarkableReference) sessionData.userIdRef).set(userId, false);
                        isRefreshing = true;
                    }
                }
                if (isRefreshing) {
                    ((MetadataStore) sessionData.store).writeUserId(sessionData.sessionId, userId);
                }
                break;
            }
            default: {
                CustomKeys billingManager = (CustomKeys) this.target;
                ((AtomicReference) billingManager.pendingTask).set(null);
                synchronized (billingManager) {
                    // When pendingMap is marked, its values are copied under the map's own lock
                    // into an unmodifiable snapshot, and the mark is cleared while the same map
                    // object stays in place. writeKeys then runs outside both locks with that
                    // snapshot. Nothing is written when the mark was not set.
                    if (((AtomicMarkableReference) billingManager.pendingMap).isMarked()) {
                        KeyValueMap keyValueMap = (KeyValueMap) ((AtomicMarkableReference) billingManager.pendingMap).getReference();
                        synchronized (keyValueMap) {
                            keys = Collections.unmodifiableMap(new HashMap<>(keyValueMap.values));
                        }
                        AtomicMarkableReference pendingMap = (AtomicMarkableReference) billingManager.pendingMap;
                        pendingMap.set((KeyValueMap) pendingMap.getReference(), false);
                    }
                }
                if (keys != null) {
                    SessionData sessionData = (SessionData) billingManager.store;
                    ((MetadataStore) sessionData.store).writeKeys(sessionData.sessionId, keys, billingManager.source);
                }
            }
        }
    }
}
