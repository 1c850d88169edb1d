package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.ui.AppLifecycleObserver;
import app.ui.DatabaseHelper;
import rti.business.user.LoginActivity;

/** J2b the twice-a-day login re-check; J3 device/session registration: update answer, blocked setup, one device per user. */
@RunWith(RobolectricTestRunner.class)
public class SessionChecksTest {
    Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedInOnWifi() {
        savePassword("demo123");
        Application1.instance.userId = "demo@example.com";
        Application1.instance.deviceId = "SRV-DEVICE-A";
        Application1.instance.loggedIn = true;
        Application1.instance.lastUpdate = System.currentTimeMillis();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    // remember-me login as LoginActivity saves it
    private void savePassword(String password) {
        DatabaseHelper db = new DatabaseHelper(context, 1);
        db.open();
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_default), Context.MODE_PRIVATE);
        db.saveString(prefs, context.getString(R.string.prefs_login_mail), "demo@example.com", true);
        db.saveString(prefs, context.getString(R.string.prefs_login_pwd), password, true);
        db.saveBoolean(prefs, context.getString(R.string.prefs_remember_me), true, true);
        db.close();
    }

    private void saveLastCheck(String halfDay) {
        DatabaseHelper db = new DatabaseHelper(context, "_check_login");
        db.open();
        db.saveString(context.getSharedPreferences(context.getString(R.string.pref_check), Context.MODE_PRIVATE), context.getString(R.string.pref_login_time), halfDay, true);
        db.close();
    }

    /** Idles the main looper in steps of the given length (fake time) until the condition holds, up to n steps. */
    private static boolean within(int steps, Duration step, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static AlertDialog dialogSaying(String message) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void loginReCheckRunsOncePerHalfDayAndLogsOutAfterAPasswordChange() throws Exception {
        savePassword("old-password");   // the password was changed elsewhere since this device logged in
        SimpleDateFormat halfDay = new SimpleDateFormat("yyyyMMdda", Locale.ENGLISH);
        halfDay.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        String changed = "Your password has been changed. Please login again.";

        saveLastCheck(halfDay.format(new Date()));   // already checked in this half of the day
        Robolectric.buildActivity(MainActivity.class).create();
        assertFalse(within(20, Duration.ofMillis(200), () -> dialogSaying(changed) != null));

        saveLastCheck("20000101PM");                 // the next start, in a later half-day
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(within(50, Duration.ofMillis(200), () -> dialogSaying(changed) != null));
        dialogSaying(changed).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("CHG_PWD", false));
        assertFalse(Application1.instance.loggedIn);
    }

    @Test
    public void leavingForTheBackgroundEndsTheSessionAndComingBackStartsFromTheLauncher() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        AppLifecycleObserver process = new AppLifecycleObserver(Application1.instance);
        process.onStart(main);
        assertTrue(within(50, Duration.ofMillis(200), () -> !Application1.instance.pendingToken.isEmpty()));
        process.onStop(main);                        // main is still open: the session is told "background"
        assertTrue(within(50, Duration.ofMillis(200), () -> Application1.instance.pendingToken.isEmpty()));
        process.onStart(main);
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartScreenActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aLoginOnASecondDeviceLogsThisOneOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        new AppLifecycleObserver(Application1.instance).onStart(main);   // the app comes to the foreground
        assertTrue(within(50, Duration.ofMillis(200), () -> !Application1.instance.pendingToken.isEmpty()));
        // the session check runs every 10 s: alone on the account, nothing happens
        assertFalse(within(3, Duration.ofSeconds(5), () -> dialogSaying("\nYou have been logout\n") != null));

        HttpURLConnection other = (HttpURLConnection) new URL(Application1.instance.baseUrl + "/" + context.getString(R.string.login)).openConnection();
        other.setDoOutput(true);
        try (OutputStream body = other.getOutputStream()) {
            body.write("userid=demo%40example.com&deviceId=SRV-DEVICE-B&store=Google".getBytes());
        }
        assertTrue(other.getInputStream().read() != -1);

        assertTrue(within(15, Duration.ofSeconds(1), () -> dialogSaying("\nYou have been logout\n") != null));
        dialogSaying("\nYou have been logout\n").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Application1.instance.loggedIn);
    }

    @Test
    public void aNewerReleaseOfTheUsersStoreMustBeInstalled() throws Exception {
        Application1.instance.platform = "Huawei";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        String update = "\nNew Version 5.7.0 is available. Update Now?\n";
        assertTrue(within(50, Duration.ofMillis(200), () -> dialogSaying(update) != null));
        AlertDialog dialog = dialogSaying(update);
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());   // forced: no Cancel
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=rti.business", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void anEmulatorIsToldItCannotRunAndIsReported() throws Exception {
        System.setProperty("ro.kernel.qemu", "1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
            String blocked = "This app cannot run on this setup.";
            assertTrue(within(50, Duration.ofMillis(200), () -> dialogSaying(blocked) != null));
            dialogSaying(blocked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
            assertFalse(Application1.instance.loggedIn);
            assertTrue(StandIn.idleUntil(() -> StandIn.serverLog().contains("blkemul.jsp {deviceInfo=BOARD:")));
        } finally {
            System.clearProperty("ro.kernel.qemu");
        }
    }
}
