package rti.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import app.session.UiCallback;
import app.task.BillingManager;
import app.ui.AppLifecycleObserver;
import app.ui.BackgroundTask2;
import app.ui.BadgeDrawable;
import app.ui.PeriodicTask;
import app.ui.ResultInfo;
import app.ui.WatchlistDatabase;
import rti.business.user.LoginActivity;
import rti.business.user.MemberSubsActivity;

/**
 * The application: process-wide settings and state, reached as {@code Application1.instance}.
 */
public class Application1 extends Application implements Application.ActivityLifecycleCallbacks {

    public static Application1 instance;

    // servers (string resources in res/values/servers.xml)
    public String[] baseUrls;
    public String baseUrl;
    public String accountsUrl;
    public String fallbackUrl;
    public String paymentUrl;

    // timeouts and retry limits
    public int connectTimeout = 10000;
    public int retryCount = 3;
    public int maxAttempts = 3;
    public int bufferSize = 1000;
    public int pollInterval;

    // identity and session
    public String userId = "";
    public String user_account = "";
    public String deviceId = "";
    public String platform = "Google";
    public String countryCode = "";
    public String pendingToken = "";

    // login, premium gate and subscription
    public boolean loggedIn;
    public boolean premiumGate;
    public boolean subscribed;
    public boolean paid;
    public boolean updateProfile;
    public boolean cstEnabled;
    public boolean purchaseVerifying;
    public boolean analyticsEnabled;

    // billing
    public BillingManager billing;
    public boolean billingReady;
    public String[] productIds = {"rtibusiness_premium"};

    // stock code -> name
    public final HashMap<String, String> cache = new HashMap<>();
    public boolean symbolsLoaded;

    // lifecycle and state
    public Activity currentActivity;
    public final ArrayList<Activity> activities = new ArrayList<>();
    public boolean inForeground;
    public boolean shutdownRequested;
    public boolean unsupportedDevice;
    public boolean emulatorDialogShown;
    public boolean restartPending;
    public boolean loggedOut;
    public boolean logoutDialogShown;
    public long lastUpdate;
    public boolean syncPending;
    public boolean categorySyncPending;
    public boolean networkReady;
    public boolean locationStarted;
    public boolean refreshing;
    public boolean pollScheduled;
    public Handler mainHandler;
    public Handler timerHandler;
    public Runnable hideRunnable;
    public Runnable timerRunnable;
    public UiCallback uiCallback;
    public LayerDrawable badgeDrawable;

    // old screens: main pager and view options (saved in the preferences database)
    public ViewPager mainViewPager;
    public int market_period_type;
    public int market_investor_period_type;
    public int market_investor_market_type;
    public int stock_period_type;
    public int stock_market_depth_type;
    public int stock_price_vol_freq_type;
    public int stock_financial_growth;
    public int stock_financial_growth_cum;
    public int watchlist_type;
    public int watchlist_sort_type;
    public boolean refresh_watchlist;
    public boolean watchlist_query_symbol;

    public static Application1 getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        baseUrls = getResources().getStringArray(R.array.server_base_urls);
        baseUrl = baseUrls[0];
        accountsUrl = getString(R.string.server_accounts_url);
        fallbackUrl = getString(R.string.server_alert_url);
        paymentUrl = getString(R.string.server_payment_url);
        countryCode = Locale.getDefault().getCountry();

        mainHandler = new Handler(Looper.getMainLooper());
        timerHandler = new Handler(Looper.getMainLooper());
        hideRunnable = new PeriodicTask(this, 0);
        timerRunnable = new PeriodicTask(this, 1);

        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));
    }

    // x-www-form-urlencoded body: k=v&k=v
    public static String buildQuery(HashMap<?, ?> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return result.toString();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.toUpperCase().startsWith(manufacturer.toUpperCase()))
            return capitalize(model);
        else
            return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0)
            return "";

        char first = s.charAt(0);
        if (Character.isUpperCase(first))
            return s;
        else
            return Character.toUpperCase(first) + s.substring(1);
    }

    // value of the "di" request header
    public String generateToken() {
        return Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP);
    }

    // activity log (menu or screen name)
    public void submitAsync(String menu) {
        new Thread(new BackgroundTask2(this, menu, 2)).start();
    }

    // stock-view log
    public void refreshAsync(String code) {
        new Thread(new BackgroundTask2(this, code, 1)).start();
    }

    // subscription screen, or the login screen when nobody is logged in
    public void openAccountScreen(Activity activity) {
        if (loggedIn)
            activity.startActivity(new Intent(activity, MemberSubsActivity.class));
        else
            activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void finishActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    // stops the session polls started after login
    public void cancelScheduled() {
        refreshing = false;
        pollScheduled = false;
        if (mainHandler != null)
            mainHandler.removeCallbacks(hideRunnable);
        if (timerHandler != null)
            timerHandler.removeCallbacks(timerRunnable);
    }

    public void setBadgeCount(int count) {
        if (badgeDrawable == null) return;

        BadgeDrawable badge;
        Drawable reuse = badgeDrawable.findDrawableByLayerId(R.id.ic_badge);
        if (reuse instanceof BadgeDrawable)
            badge = (BadgeDrawable) reuse;
        else
            badge = new BadgeDrawable(this);

        badge.text = Integer.toString(count);
        badge.visible = count > 0;
        badgeDrawable.mutate();
        badgeDrawable.setDrawableByLayerId(R.id.ic_badge, badge);
        badgeDrawable.invalidateSelf();
    }

    public void openNotificationSettings(Context context, String channelId) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            if (channelId != null) {
                intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            } else {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // sends the local watchlist (categories and symbols) to the server after it changed
    public void uploadWatchlist() {
        if (!categorySyncPending || userId.equals("")) return;
        categorySyncPending = false;

        final JSONArray categories = new JSONArray();
        final JSONArray symbols = new JSONArray();
        try {
            WatchlistDatabase db = new WatchlistDatabase(this);
            db.reloadAfterUpgrade();
            LinkedList categoryList = new LinkedList();
            db.loadCategories(categoryList);
            for (Object item : categoryList) {
                ResultInfo category = (ResultInfo) item;
                JSONObject obj = new JSONObject();
                obj.put("CATEGORY_ID", category.code);
                obj.put("CATEGORY_NAME", category.message);
                categories.put(obj);

                LinkedList symbolList = new LinkedList();
                db.loadSymbols(category.code, symbolList);
                JSONArray symbol = new JSONArray();
                for (int i = 0; i < symbolList.size(); i++) {
                    JSONObject s = new JSONObject();
                    s.put("CATEGORY_ID", category.code);
                    s.put("SYMBOL_CODE", symbolList.get(i));
                    s.put("SYMBOL_POS", i + 1);
                    symbol.put(s);
                }
                JSONObject group = new JSONObject();
                group.put("CATEGORY_ID", category.code);
                group.put("SYMBOL", symbol);
                symbols.put(group);
            }
            db.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("action", "ADDEDIT");
        params.put("category", categories.toString());
        params.put("symbol", symbols.toString());
        params.put("device", deviceId);
        final String url = baseUrl + "/" + getString(R.string.watchlist_api_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(connectTimeout);
                    conn.setRequestMethod("POST");
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(buildQuery(params));
                    writer.flush();
                    writer.close();
                    conn.getInputStream().close();
                } catch (Throwable e) {
                    e.printStackTrace();
                    categorySyncPending = true;
                }
            }
        }).start();
    }

    // Application.ActivityLifecycleCallbacks: the activity on screen and the open activities
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
