package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import app.ui.DatabaseHelper;
import app.ui.LocationHelper;
import app.ui.StartupTasks;

/** What the main screen reports after login: J33 push token, J34 location, J35 usage log. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartupReportsTest.DeviceGeocoder.class)
public class StartupReportsTest {
    /** The device's geocoder: every point lies at this address. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Jl. Jend. Sudirman Kav. 1");
            address.setLocality("Jakarta Pusat");
            address.setAdminArea("DKI Jakarta");
            address.setPostalCode("10220");
            address.setCountryName("Indonesia");
            return Collections.singletonList(address);
        }
    }

    Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "reports@example.com";
    }

    private String serverToken() {
        return StartupTasks.postDeviceId(Application1.instance.accountsUrl + "/get_fcm_token.jsp");
    }

    private void lastFcmCheck(String day) {
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM", Locale.ENGLISH);
        month.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        DatabaseHelper db = new DatabaseHelper(context, "_check_fcm");
        db.open();
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_fcm_reg), Context.MODE_PRIVATE);
        db.saveString(prefs, context.getString(R.string.pref_check_fcm_token), month.format(new Date()), true);
        db.saveString(prefs, context.getString(R.string.pref_fcm_token_key), day, true);
        db.close();
    }

    @Test
    public void afterLoginThePushTokenIsRegisteredWithTheServer() throws Exception {
        Application1.instance.deviceId = "device-fcm-new";
        Robolectric.buildActivity(MainActivity.class).setup();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(StandIn.idleUntil(() -> serverToken().equals(token)));
    }

    @Test
    public void theServersTokenIsCheckedOnceADayAndRegisteredAgainWhenEmpty() throws Exception {
        Application1.instance.deviceId = "device-fcm-lost";
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        // checked today already: no check, though the server holds no token for this device
        lastFcmCheck(day.format(new Date()));
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EMPTY", serverToken());

        // last checked yesterday: the check finds EMPTY and the token is sent again
        lastFcmCheck(day.format(new Date(System.currentTimeMillis() - 86400000L)));
        Robolectric.buildActivity(MainActivity.class).setup();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(StandIn.idleUntil(() -> serverToken().equals(token)));
    }

    @Test
    public void afterLoginTheDevicesPlaceIsReportedWithTheSessionReference() throws Exception {
        Application1.instance.deviceId = "device-gps";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        LocationManager locations = (LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        main.setup();
        assertTrue(StandIn.idleUntil(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty()));

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-6.2);
        here.setLongitude(106.82);
        shadowOf(locations).simulateLocation(here);
        String reference = Application1.instance.pendingToken;
        assertTrue(StandIn.idleUntil(() -> StandIn.serverLog().contains("save_location.jsp {location=Jl. Jend. Sudirman Kav. 1\n"
                + "Jakarta Pusat\nDKI Jakarta\n10220\nIndonesia, reference=" + reference + "}")));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theStartupsLocationHelperHoldsNoServiceToDisconnectOrRelease() {
        LocationHelper helper = new LocationHelper(context, true);
        helper.disconnect();
        helper.releaseAll();
        assertTrue(helper.connected); // it may still ask the user to turn location on
    }

    @Test
    public void withoutLocationPermissionNoPlaceIsAskedFor() throws Exception {
        Application1.instance.deviceId = "device-no-gps";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        LocationManager locations = (LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        main.setup();
        assertTrue(StandIn.idleUntil(() -> !Application1.instance.pendingToken.equals("")));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Application1.instance.refreshing); // the session's polls started: the location step is past
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void changingTheTabLogsTheMenuWithTheServer() throws Exception {
        Application1.instance.deviceId = "device-usage";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(6, false);
        Pattern logged = Pattern.compile("log_activity.jsp \\{[^}]*deviceId=device-usage, menu=Currencies, reference=[^,]*, userid=reports@example.com\\}");
        assertTrue(StandIn.idleUntil(() -> logged.matcher(StandIn.serverLog()).find()));
    }
}
