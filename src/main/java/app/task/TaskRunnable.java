/*
 * Runs one of many unrelated jobs through a single Runnable. The constructor stores a target, two
 * arguments and a kind code. `run` switches on the code and casts the target and arguments to the
 * types that job needs. The network jobs (kinds 2 to 5) open a performance-instrumented HTTP
 * connection with the application's connect timeout and read the whole response. They hand results
 * back by posting `FocusRunnable` or another runnable to a main-looper Handler, or by writing to
 * local preferences and the watchlist database. Kinds 13 to 16 size table columns or a trend bar
 * from a view's measured width. Kind 12 starts emoji metadata loading, and any unmatched kind logs
 * a personalization assignment.
 */
package app.task;

import app.ui.DatabaseHelper;
import app.ui.ResultInfo;
import app.ui.ScheduledTask;
import app.ui.StartupTasks;
import app.ui.TableRowAdapter;
import app.ui.WatchlistDatabase;

import app.tasks.NumberFormatter;

import app.stock.ui.ColumnHolderA;
import app.stock.ui.ColumnSizeA;
import app.stock.ui.TradeRowHolder;
import app.stock.ui.OrderRowHolder;
import app.stock.ui.ColumnSizeB;
import app.stock.ui.RowHolder2;
import app.stock.ui.QuoteTableAdapter;
import app.stock.ui.Quote;

import analytics.AnalyticsLogger;
import analytics.AnalyticsProvider;
import assignment.AssignmentState;
import app.emoji.FontProviderHandler;
import compat.EmojiConfigHolder;
import config.PersonalizationConfig;
import emoji.FontRequestCallbackWrapper;
import emoji.FontRequestResult;
import app.tasks2.FocusRunnable;
import app.json.JsonUtil;
import personalization.ArmAssignmentTask;
import subscription.BillingListener;
import app.util.FormatUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.perf.transport.TransportManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.NewsStoryHTMLActivity;
import rti.business.R;
import rti.business.StartScreenActivity;
import rti.business.user.LoginActivity;

/**
 * A {@link Runnable} that carries out one of several jobs, chosen by {@code kind},
 * on the given target and arguments.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the job in `run`: 0 to 16 each pick a case, and any other value, negative ones
     * included, falls to the personalization default branch.
     */
    public final int kind;
    /**
     * Object the job acts on; its required type depends on `kind`, and a wrong type fails with
     * ClassCastException at the cast in that branch.
     */
    public final Object target;
    /**
     * First job argument, cast per `kind`; in the layout jobs it is the row holder whose measured
     * view supplies the width.
     */
    public final Object firstArg;
    /**
     * Second job argument, cast per `kind`; in the layout jobs it carries the size or quote values
     * that scale the width.
     */
    public final Object secondArg;

    /**
     * Nothing is checked here, and `kind` comes last. A mismatched target or argument type only
     * shows up when `run` executes the chosen branch.
     */
    public TaskRunnable(Object target, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Each case returns on its own, so no branch falls through into the next except the
        // deliberately grouped kinds 7 to 9.
        switch (this.kind) {
            case 0: {
                NotificationReceiver receiver = (NotificationReceiver) this.target;
                Intent intent = (Intent) this.firstArg;
                TaskCompletionSource callback = (TaskCompletionSource) this.secondArg;
                // The finally block completes the task source with null whether `handleIntent`
                // returns or throws, so anyone waiting on its task is always released. An
                // exception still leaves `run` after the result is set.
                try {
                    receiver.handleIntent(intent);
                    return;
                } finally {
                    callback.setResult(null);
                }
            }
            case 1: {
                SessionManager sessionManager = (SessionManager) this.target;
                Context context = (Context) this.firstArg;
                // The session manager, context and untouched second argument are handed straight
                // to `SessionManager.b`.
                SessionManager.b(sessionManager, context, this.secondArg);
                return;
            }
            case 2: {
                MainActivity mainActivity = (MainActivity) this.target;
                String str = (String) this.firstArg;
                // The helper is used here only to read the previously stored popup URL from the
                // "popup_save" preferences.
                DatabaseHelper prefsHelper = (DatabaseHelper) this.secondArg;
                try {
                    // The connection is wrapped for performance monitoring before use; the request
                    // is a plain read with no body.
                    HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(str).openConnection());
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(false);
                    httpURLConnection.setUseCaches(false);
                    // Only the connect timeout is set from the application; the read below blocks
                    // until the server closes the stream.
                    httpURLConnection.setConnectTimeout(Application1.instance.connectTimeout);
                    InputStream inputStream = httpURLConnection.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream);
                    // Copies the response one byte at a time through the writer into the in-memory
                    // buffer until `read` returns -1.
                    while (true) {
                        int read = inputStream.read();
                        if (read == -1) {
                            break;
                        }
                        outputStreamWriter.write(read);
                    }
                    // The writer buffers internally, so without this flush the last characters may
                    // never reach the byte buffer and the JSON would be cut short.
                    outputStreamWriter.flush();
                    JSONObject jSONObject = new JSONObject(byteArrayOutputStream.toString());
                    // `isNull` is true both for a missing "url" key and an explicit JSON null, so
                    // either case ends the job without touching the activity.
                    if (!jSONObject.isNull("url")) {
                        // `getInt` throws when "timerClose" is missing or not numeric. The catch
                        // below then ends the job, so no popup is posted.
                        mainActivity.popupCloseTimer = jSONObject.getInt("timerClose");
                        String url = jSONObject.getString("url");
                        prefsHelper.open();
                        // The stored URL is the one last shown. A popup is posted only when the
                        // server URL differs from it, so the same popup is not offered twice.
                        String savedUrl = prefsHelper.loadString(mainActivity.getSharedPreferences("popup_save", 0), "popup_save", "");
                        prefsHelper.close();
                        if (!savedUrl.equals(url)) {
                            // The popup work goes to the main looper as `FocusRunnable` kind 10
                            // carrying the new URL, keeping view changes on the UI thread.
                            new Handler(Looper.getMainLooper()).post(new FocusRunnable(mainActivity, 10, url));
                        }
                    }
                    inputStream.close();
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
            }
            case 3: {
                NewsStoryHTMLActivity newsActivity = (NewsStoryHTMLActivity) this.target;
                String str = (String) this.firstArg;
                HashMap hashMap = (HashMap) this.secondArg;
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(str).openConnection());
                    httpURLConnection.setDoInput(true);
                    // Output is enabled because this request is a POST whose form body is built
                    // from the supplied map.
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setConnectTimeout(Application1.instance.connectTimeout);
                    Application1 app = Application1.instance;
                    // "st" is sent as 0 only when both `premiumGate` and `subscribed` are true.
                    // For example, `premiumGate` true with `subscribed` false sends 1.
                    httpURLConnection.setRequestProperty("st", "" + (app.premiumGate && app.subscribed ? 0 : 1));
                    httpURLConnection.setRequestProperty("userid", Application1.instance.userId);
                    // "auth" carries the current time in milliseconds as decimal text,
                    // Base64-encoded; it changes with every request.
                    httpURLConnection.setRequestProperty("auth", Base64.encodeToString(("" + System.currentTimeMillis()).getBytes(), 2));
                    httpURLConnection.setRequestProperty("di", Application1.instance.generateToken());
                    httpURLConnection.setRequestMethod("POST");
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
                    outputStreamWriter.write(Application1.buildQuery(hashMap));
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    DataInputStream dataInputStream = new DataInputStream(httpURLConnection.getInputStream());
                    // The three leading bytes are format selectors consumed, in this order, by the
                    // `readField` calls for VW, SOURCE and the attachment.
                    byte readByte = dataInputStream.readByte();
                    byte readByte2 = dataInputStream.readByte();
                    byte readByte3 = dataInputStream.readByte();
                    // The story id is read as an int and turned into text; every `readField` call
                    // receives it alongside its selector byte.
                    String storyId = "" + dataInputStream.readInt();
                    // Dates are formatted in the fixed GMT+7 zone with English locale, independent
                    // of the device's own zone and language.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
                    // Reads must follow the exact order the server writes fields. Reading any
                    // field out of turn shifts every later read and misparses the rest. The linked
                    // map keeps that same order for iteration.
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    linkedHashMap.put("POS", "" + dataInputStream.readInt());
                    linkedHashMap.put("VW", NumberFormatter.readField(storyId, dataInputStream, readByte));
                    linkedHashMap.put("HEAD", dataInputStream.readUTF());
                    // The long is taken as milliseconds since the epoch, as `Date(long)` expects,
                    // then printed as "yyyy-MM-dd HH:mm:ss".
                    linkedHashMap.put("DATE", simpleDateFormat.format(new Date(dataInputStream.readLong())));
                    linkedHashMap.put("SOURCE", NumberFormatter.readField(storyId, dataInputStream, readByte2));
                    linkedHashMap.put("STORY", dataInputStream.readUTF());
                    String attachment = NumberFormatter.readField(storyId, dataInputStream, readByte3);
                    // A single space from `readField` stands for no attachment and is turned into
                    // an empty URL_ATTACH value.
                    if (attachment.equals(" ")) {
                        linkedHashMap.put("URL_ATTACH", "");
                    } else {
                        linkedHashMap.put("URL_ATTACH", attachment);
                    }
                    String json = JsonUtil.toJson(linkedHashMap);
                    // The map is serialized first, so the main-thread `FocusRunnable` kind 14
                    // receives a finished JSON string.
                    new Handler(Looper.getMainLooper()).post(new FocusRunnable(newsActivity, 14, json));
                    // Clearing after posting is harmless because the posted runnable holds only
                    // the serialized string, not the map.
                    linkedHashMap.clear();
                    dataInputStream.close();
                    return;
                } catch (Exception e) {
                    // On any failure, including a short or malformed stream, nothing is posted to
                    // the activity and the job just ends.
                    StringWriter stringWriter = new StringWriter();
                    FormatUtil.printStackTrace(stringWriter, e);
                    stringWriter.toString();
                    return;
                }
            }
            case 4: {
                StartScreenActivity startScreen = (StartScreenActivity) this.target;
                WatchlistDatabase watchlistDb = (WatchlistDatabase) this.firstArg;
                // This list is filled by `loadCategories` with the freshly written categories and
                // emptied again once the symbols are stored.
                LinkedList linkedList = (LinkedList) this.secondArg;
                // Retry loop: each failed attempt is retried after 500 ms while the application is
                // in the foreground. A failure in the background ends the job, and success returns
                // at once.
                while (true) {
                    try {
                        HashMap hashMap2 = new HashMap();
                        hashMap2.put("userid", Application1.instance.userId);
                        // The form body sends the user id, the fixed action QUERY and the device
                        // id.
                        hashMap2.put("action", "QUERY");
                        hashMap2.put("device", Application1.instance.deviceId);
                        // The endpoint is the application's base URL joined with the path held in
                        // the `watchlist_api_url` string resource.
                        HttpURLConnection httpURLConnection2 = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(Application1.instance.baseUrl + "/" + startScreen.appContext.getString(R.string.watchlist_api_url)).openConnection());
                        httpURLConnection2.setDoInput(true);
                        httpURLConnection2.setDoOutput(true);
                        httpURLConnection2.setUseCaches(false);
                        httpURLConnection2.setConnectTimeout(Application1.instance.connectTimeout);
                        httpURLConnection2.setRequestMethod("POST");
                        OutputStreamWriter outputStreamWriter2 = new OutputStreamWriter(httpURLConnection2.getOutputStream());
                        outputStreamWriter2.write(Application1.buildQuery(hashMap2));
                        outputStreamWriter2.flush();
                        outputStreamWriter2.close();
                        InputStream inputStream = httpURLConnection2.getInputStream();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        while (true) {
                            int read = inputStream.read();
                            if (read == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(read);
                        }
                        // Unlike the other network jobs, this response is decoded explicitly as
                        // UTF-8 before parsing.
                        String response = byteArrayOutputStream.toString("UTF-8");
                        LinkedList categoryNames = new LinkedList();
                        LinkedHashMap symbolsByCategory = new LinkedHashMap();
                        try {
                            // Expected shape is an array of objects, each with CATEGORY_NAME and a
                            // SYMBOL array of objects carrying SYMBOL_CODE.
                            JSONArray jSONArray = new JSONArray(response);
                            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                categoryNames.add(jSONArray.getJSONObject(i2).getString("CATEGORY_NAME"));
                            }
                            // Second pass collects each category's symbol codes under its array
                            // index as a string key, e.g. the first category's list is stored
                            // under "0".
                            for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                                JSONArray symbolArray = jSONArray.getJSONObject(i3).getJSONArray("SYMBOL");
                                LinkedList symbols = new LinkedList();
                                for (int i4 = 0; i4 < symbolArray.length(); i4++) {
                                    symbols.add(symbolArray.getJSONObject(i4).getString("SYMBOL_CODE"));
                                }
                                symbolsByCategory.put("" + i3, symbols);
                            }
                        } catch (Throwable th2) {
                            // Any parse error, even after some names were collected, empties the
                            // name list so the stored watchlist is left untouched.
                            categoryNames.clear();
                        }
                        // An empty array also keeps the existing watchlist, since only a non-empty
                        // category list triggers the rewrite.
                        if (!categoryNames.isEmpty()) {
                            watchlistDb.reloadAfterUpgrade();
                            // The database is reopened for writing if it was closed, and each
                            // delete runs only when it is actually open.
                            if (!watchlistDb.database.isOpen()) {
                                watchlistDb.database = watchlistDb.getWritableDatabase();
                            }
                            if (watchlistDb.database.isOpen()) {
                                // All categories and then all symbols are removed before
                                // reinsertion, so the server list fully replaces the local one.
                                watchlistDb.database.delete("CATEGORY", null, null);
                            }
                            if (!watchlistDb.database.isOpen()) {
                                watchlistDb.database = watchlistDb.getWritableDatabase();
                            }
                            if (watchlistDb.database.isOpen()) {
                                watchlistDb.database.delete("SYMBOL", null, null);
                            }
                            for (Object categoryName : categoryNames) {
                                watchlistDb.addCategory((String) categoryName);
                            }
                            // Category i of the reloaded list gets the symbols parsed for array
                            // index i. The database must return categories in the order their
                            // names were added, or symbols land under the wrong category.
                            watchlistDb.loadCategories(linkedList);
                            for (int i5 = 0; i5 < linkedList.size(); i5++) {
                                LinkedList symbols = (LinkedList) symbolsByCategory.get("" + i5);
                                if (symbols != null) {
                                    for (int i6 = 0; i6 < symbols.size(); i6++) {
                                        Application1 app = Application1.instance;
                                        // Before symbols are loaded every code is kept. Once
                                        // `symbolsLoaded` is true, only codes present in the
                                        // application cache are stored.
                                        if (!app.symbolsLoaded || app.cache.containsKey(symbols.get(i6))) {
                                            // Positions are 1-based: the first kept code of a
                                            // category gets position 1, the second 2, counted by
                                            // the index in the parsed list.
                                            watchlistDb.addSymbol(((ResultInfo) linkedList.get(i5)).code, i6 + 1, (String) symbols.get(i6));
                                        }
                                    }
                                }
                            }
                            watchlistDb.close();
                            linkedList.clear();
                        }
                        // The pending-sync flag is cleared on every completed request, including
                        // empty or unparsable responses; only a thrown failure skips it.
                        Application1.instance.syncPending = false;
                        inputStream.close();
                        return;
                    } catch (Throwable th3) {
                        th3.printStackTrace();
                        if (Application1.instance.inForeground) {
                            try {
                                Thread.sleep(500);
                            } catch (Throwable th4) {
                                th4.printStackTrace();
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
            case 5: {
                StartScreenActivity startScreen = (StartScreenActivity) this.target;
                Activity activity = (Activity) this.firstArg;
                LoginActivity login = (LoginActivity) this.secondArg;
                // `z` stays true unless a usable id is stored, and true selects the fallback path
                // after the request.
                boolean z = true;
                try {
                    // The platform value is appended as the query string of `get_id.jsp`; the
                    // request has no body.
                    HttpURLConnection httpURLConnection3 = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(Application1.instance.baseUrl + "/" + "get_id.jsp?" + Application1.instance.platform).openConnection());
                    httpURLConnection3.setDoInput(true);
                    httpURLConnection3.setDoOutput(false);
                    httpURLConnection3.setUseCaches(false);
                    httpURLConnection3.setConnectTimeout(Application1.instance.connectTimeout);
                    InputStream inputStream2 = httpURLConnection3.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                    OutputStreamWriter outputStreamWriter4 = new OutputStreamWriter(byteArrayOutputStream2);
                    while (true) {
                        int read2 = inputStream2.read();
                        if (read2 == -1) {
                            break;
                        }
                        outputStreamWriter4.write(read2);
                    }
                    outputStreamWriter4.flush();
                    String uniqueId = byteArrayOutputStream2.toString();
                    // A response that is empty or only whitespace counts as a failure and leaves
                    // `z` true.
                    if (!uniqueId.trim().equals("") && !uniqueId.equals(" ")) {
                        DatabaseHelper prefsHelper = new DatabaseHelper(activity, 1);
                        prefsHelper.open();
                        // The id is saved under "PREF_UNIQUE_ID" before `applyUniqueId`, so the
                        // stored copy exists when the screen acts on it.
                        prefsHelper.saveString(activity.getSharedPreferences("PREF_UNIQUE_ID", 0), "PREF_UNIQUE_ID", uniqueId, true);
                        prefsHelper.close();
                        startScreen.applyUniqueId(uniqueId);
                        z = false;
                    }
                    inputStream2.close();
                } catch (Throwable th5) {
                    th5.printStackTrace();
                    // Any network or storage error takes the fallback path, even if the id was
                    // already saved.
                    z = true;
                }
                if (z) {
                    // With a login screen, the fallback turns the auto-login setting on and posts
                    // `app.ui.TaskRunnable` kind 22 on the main thread. Without one, a
                    // `ScheduledTask` runs after 500 ms, but only while in the foreground.
                    if (login != null) {
                        DatabaseHelper prefsHelper = new DatabaseHelper(login.loginActivity, 1);
                        prefsHelper.open();
                        prefsHelper.saveBoolean(login.loginActivity.getSharedPreferences(login.loginActivity.getString(R.string.setting_prefs_name), 0), login.loginActivity.getString(R.string.setting_prefs_auto_login_status), true, true);
                        prefsHelper.close();
                        // This is a different class that shares this one's simple name, so it is
                        // written fully qualified.
                        new Handler(Looper.getMainLooper()).post(new app.ui.TaskRunnable(22, login));
                    } else if (Application1.instance.inForeground) {
                        new Timer().schedule(new ScheduledTask(startScreen, activity, 1), 500);
                    }
                }
                return;
            }
            case 6: {
                StartupTasks startupTasks = (StartupTasks) this.target;
                SharedPreferences sharedPreferences = (SharedPreferences) this.firstArg;
                String str3 = (String) this.secondArg;
                // `getClass` here only forces a NullPointerException early when the target is
                // null.
                startupTasks.getClass();
                DatabaseHelper prefsHelper = new DatabaseHelper(startupTasks.activity, "_check_fcm");
                prefsHelper.open();
                // The given string is saved in the given preferences under the key named by the
                // `pref_check_fcm_token` resource.
                prefsHelper.saveString(sharedPreferences, startupTasks.activity.getString(R.string.pref_check_fcm_token), str3, true);
                prefsHelper.close();
                return;
            }
            case 7:
            case 8:
            case 9:
                // firebase-perf TransportManager.log(TraceMetric / NetworkRequestMetric / GaugeMetric, app state)
                ((TransportManager) this.target).log(this.firstArg, this.secondArg);
                return;
            case 10:
                // Play's purchase flow for one offer of a product; a flow that cannot open goes to purchaseCallback
                ((BillingManager) this.target).launchPurchase((ProductDetails) this.firstArg, (String) this.secondArg);
                return;
            case 11:
                // the subscription products (type "subs") with these ids, answered to the listener
                ((BillingManager) this.target).queryProducts((String[]) this.firstArg, (BillingListener) this.secondArg);
                return;
            case 12:
                initEmojiCompat();
                return;
            case 13:
                resizeSymbolColumn();
                return;
            case 14:
                resizeCategoryColumn();
                return;
            case 15:
                resizeHeaderColumn();
                return;
            case 16:
                updateTrendBar();
                return;
            default:
                ArmAssignmentTask armAssignmentTask = (ArmAssignmentTask) this.target;
                String str8 = (String) this.firstArg;
                PersonalizationConfig personalizationConfig = (PersonalizationConfig) this.secondArg;
                // Logging needs an analytics provider plus non-empty personalization metadata and
                // config values; otherwise the job does nothing.
                AssignmentState state = armAssignmentTask.assignmentState;
                AnalyticsProvider analyticsProvider = (AnalyticsProvider) ((Provider) state.analyticsProvider).get();
                if (analyticsProvider != null && personalizationConfig.personalizationMetadata.length() >= 1 && personalizationConfig.configValues.length() >= 1) {
                    // Metadata is looked up by the key in the first argument; a key without
                    // metadata logs nothing.
                    JSONObject jSONObject = personalizationConfig.personalizationMetadata.optJSONObject(str8);
                    if (jSONObject != null) {
                        String optString = jSONObject.optString("choiceId");
                        String str9 = "";
                        // An empty choiceId logs nothing and records nothing.
                        if (!optString.isEmpty()) {
                            // Under the map's lock, a choice equal to the recorded one for this
                            // key returns without logging. Otherwise it is recorded before
                            // logging. E.g. key recorded with "c1" skips "c1" but logs and stores
                            // "c2".
                            synchronized (state.assignments) {
                                if (optString.equals(((Map) state.assignments).get(str8))) {
                                    return;
                                }
                                ((Map) state.assignments).put(str8, optString);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("arm_key", str8);
                            // Missing values fall back to an empty string, and a missing armIndex
                            // to -1.
                            bundle.putString("arm_value", personalizationConfig.configValues.optString(str8, str9));
                            bundle.putString("personalization_id", jSONObject.optString("personalizationId", str9));
                            bundle.putInt("arm_index", jSONObject.optInt("armIndex", -1));
                            bundle.putString("group", jSONObject.optString("group", str9));
                            AnalyticsLogger logger = (AnalyticsLogger) analyticsProvider;
                            // Two events are sent per new choice: one with the full assignment
                            // details, then one carrying only the choice id.
                            logger.logEvent("fp", "personalization_assignment", bundle);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("_fpid", optString);
                            logger.logEvent("fp", "_fpc", bundle2);
                        }
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Sizes one trade row's footer title from the detail row's measured width, after centring the
     * category title layout over it. A width of 0, meaning not yet laid out, changes nothing.
     */
    private final void resizeCategoryColumn() {
        TradeRowHolder holder = (TradeRowHolder) this.firstArg;
        ColumnSizeB size = (ColumnSizeB) this.secondArg;
        Activity activity = ((TableRowAdapter) this.target).activity;
        try {
            int width = holder.detailRow.getWidth();
            if (width > 0) {
                LinearLayout titleLayout = (LinearLayout) activity.findViewById(R.id.id_trade_cat_title_detail_layout);
                TextView tv = new TextView(activity);
                if (titleLayout != null) {
                    Rect bounds = new Rect();
                    String str = activity.getString(R.string.msg_header_cat) + "/" + activity.getString(R.string.msg_footer_cat);
                    tv.getPaint().getTextBounds(str, 0, str.length(), bounds);
                    int padding;
                    // The title text is centred by left padding. With width 300 and a text width
                    // of 120, the padding is (300-120)/2 = 90. When the text is as wide as the
                    // row, the width of "99" is used instead.
                    if (width > bounds.width()) {
                        padding = (width - bounds.width()) / 2;
                    } else {
                        tv.getPaint().getTextBounds("99", 0, 2, bounds);
                        padding = bounds.width();
                    }
                    titleLayout.setPadding(padding, 0, 0, 0);
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(-2, -2);
                    layoutParams.gravity = 8388611;
                    titleLayout.setLayoutParams(layoutParams);
                }
                // The column takes value/maxValue of the row width, rounded to nearest. Width 300,
                // value 25, maxValue 100 gives 75. A maxValue of 0 yields Integer.MAX_VALUE for
                // positive values and 0 when value is also 0.
                int columnWidth = (int) ((((double) width) * size.value) / size.maxValue + 0.5d);
                // Any positive value gets at least 2 pixels. Width 300, value 1, maxValue 400
                // rounds to 1 and is raised to 2; a zero value stays 0.
                if (size.value > 0 && columnWidth < 2) {
                    columnWidth = 2;
                }
                holder.footerTitle.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -2));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sizing as the trade row, but for an order row holder and the layout with id
     * `id_trds_cat_title_detail_layout`.
     */
    private final void resizeHeaderColumn() {
        OrderRowHolder holder = (OrderRowHolder) this.firstArg;
        ColumnSizeB size = (ColumnSizeB) this.secondArg;
        Activity activity = ((TableRowAdapter) this.target).activity;
        try {
            int width = holder.detailRow.getWidth();
            if (width > 0) {
                LinearLayout titleLayout = (LinearLayout) activity.findViewById(R.id.id_trds_cat_title_detail_layout);
                TextView tv = new TextView(activity);
                if (titleLayout != null) {
                    Rect bounds = new Rect();
                    String str = activity.getString(R.string.msg_header_cat) + "/" + activity.getString(R.string.msg_footer_cat);
                    tv.getPaint().getTextBounds(str, 0, str.length(), bounds);
                    int padding;
                    if (width > bounds.width()) {
                        padding = (width - bounds.width()) / 2;
                    } else {
                        tv.getPaint().getTextBounds("99", 0, 2, bounds);
                        padding = bounds.width();
                    }
                    titleLayout.setPadding(padding, 0, 0, 0);
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(-2, -2);
                    layoutParams.gravity = 8388611;
                    titleLayout.setLayoutParams(layoutParams);
                }
                int columnWidth = (int) ((((double) width) * size.value) / size.maxValue + 0.5d);
                if (size.value > 0 && columnWidth < 2) {
                    columnWidth = 2;
                }
                holder.footerTitle.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -2));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same centring and proportional sizing, driven by the third cell's width and `thirdValue`.
     * The centred text is the symbol, abb and bid titles joined.
     */
    private final void resizeSymbolColumn() {
        ColumnHolderA holder = (ColumnHolderA) this.firstArg;
        ColumnSizeA size = (ColumnSizeA) this.secondArg;
        Activity activity = ((TableRowAdapter) this.target).activity;
        try {
            int width = holder.thirdCell.getWidth();
            if (width > 0) {
                LinearLayout panel = (LinearLayout) activity.findViewById(R.id.id_id_panel);
                TextView tv = new TextView(activity);
                if (panel != null) {
                    Rect bounds = new Rect();
                    String str = activity.getString(R.string.msg_title_symbol) + activity.getString(R.string.msg_title_abb) + "/" + activity.getString(R.string.msg_title_bid);
                    tv.getPaint().getTextBounds(str, 0, str.length(), bounds);
                    int padding;
                    if (width > bounds.width()) {
                        padding = (width - bounds.width()) / 2;
                    } else {
                        tv.getPaint().getTextBounds("99", 0, 2, bounds);
                        padding = bounds.width();
                    }
                    panel.setPadding(padding, 0, 0, 0);
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(-2, -2);
                    layoutParams.gravity = 8388611;
                    panel.setLayoutParams(layoutParams);
                }
                // Width 200, `thirdValue` 3, `maxValue` 8 gives 75 + 0.5, truncated to 75 pixels
                // for the third label.
                int columnWidth = (int) ((((double) width) * size.thirdValue) / size.maxValue + 0.5d);
                if (size.thirdValue > 0 && columnWidth < 2) {
                    columnWidth = 2;
                }
                holder.thirdLabel.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, -2));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a quote row's bar width and colour from the row's measured width. The quote fields used
     * depend on the adapter's `showAlternate` flag.
     */
    private final void updateTrendBar() {
        RowHolder2 holder = (RowHolder2) this.firstArg;
        QuoteTableAdapter adapter = (QuoteTableAdapter) this.target;
        // `getClass` only forces a NullPointerException early when the adapter is null.
        adapter.getClass();
        try {
            int width = holder.rowLayout.getWidth();
            if (width > 0) {
                Quote quote = (Quote) this.secondArg;
                int i = 0;
                try {
                    if (adapter.showAlternate) {
                        if (quote.volume > 0.0d) {
                            // Bar width is width times |changePctAlt| / |volume|, rounded. A
                            // volume of 0 or below leaves the bar at 0 width.
                            i = (int) ((((double) width) * Math.abs(quote.changePctAlt)) / Math.abs(quote.volume) + 0.5d);
                            if (quote.changePctAlt != 0.0d && i < 1) {
                                i = 1;
                            }
                        }
                    } else if (quote.price > 0.0d) {
                        // For example, width 200, changePct 1.5 and price 30 give 10 + 0.5,
                        // truncated to 10 pixels. A price of 0 or below leaves the bar at 0.
                        i = (int) ((((double) width) * Math.abs(quote.changePct)) / Math.abs(quote.price) + 0.5d);
                        // Any non-zero change gets at least a 1-pixel bar so it stays visible; a
                        // zero change keeps width 0.
                        if (quote.changePct != 0.0d && i < 1) {
                            i = 1;
                        }
                    }
                    holder.extraView.setLayoutParams(new LinearLayout.LayoutParams(i, -2));
                    // Colour follows the sign of the same change field used for the width:
                    // `colors[0]` for positive, `colors[1]` for negative, `colors[2]` for zero.
                    if (adapter.showAlternate) {
                        if (quote.changePctAlt > 0.0d) {
                            holder.extraView.setBackgroundColor(adapter.colors[0]);
                        } else if (quote.changePctAlt < 0.0d) {
                            holder.extraView.setBackgroundColor(adapter.colors[1]);
                        } else {
                            holder.extraView.setBackgroundColor(adapter.colors[2]);
                        }
                    } else if (quote.changePct > 0.0d) {
                        holder.extraView.setBackgroundColor(adapter.colors[0]);
                    } else if (quote.changePct < 0.0d) {
                        holder.extraView.setBackgroundColor(adapter.colors[1]);
                    } else {
                        holder.extraView.setBackgroundColor(adapter.colors[2]);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Starts emoji metadata loading through a font provider, using the given executor for
     * background work, and reports failure to the loader callback.
     */
    private final void initEmojiCompat() {
        EmojiConfigHolder configHolder = (EmojiConfigHolder) this.target;
        EmojiCompat.MetadataRepoLoaderCallback loaderCallback = (EmojiCompat.MetadataRepoLoaderCallback) this.firstArg;
        ThreadPoolExecutor executorService = (ThreadPoolExecutor) this.secondArg;
        configHolder.getClass();
        try {
            FontRequestResult fontRequest = FontRequestResult.create(configHolder.context);
            // No font request means no provider on the device. The throw routes that case into the
            // same failure handling as any other error.
            if (fontRequest != null) {
                FontProviderHandler fontProviderHandler = (FontProviderHandler) fontRequest.loader;
                // The executor is assigned under the handler's lock before `load`, so the loader's
                // work runs on the supplied pool.
                synchronized (fontProviderHandler.lock) {
                    fontProviderHandler.executor = executorService;
                }
                ((EmojiCompat.MetadataRepoLoader) fontRequest.loader).load(new FontRequestCallbackWrapper(loaderCallback, executorService));
                return;
            }
            throw new RuntimeException("EmojiCompat font provider not available on this device.");
        } catch (Throwable th) {
            // Every failure, including a missing provider, is reported to the callback, and the
            // executor is shut down so its threads do not linger.
            loaderCallback.onFailed(th);
            executorService.shutdown();
        }
    }
}
