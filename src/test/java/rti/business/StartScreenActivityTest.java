package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.DatabaseHelper;

import rti.business.user.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** The launcher screen, once its server probe asked for the location and the user allowed it. */
    static StartScreenActivity startWithLocationAllowed() throws InterruptedException {
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // the server probe ends with the location permission request
        assertTrue(StandIn.idleUntil(() -> shadowOf(start).getLastRequestedPermission() != null));
        start.onRequestPermissionsResult(StartScreenActivity.REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        return start;
    }

    @Test
    public void newUserAcceptsTheTermsAtTheirEndAndReachesTheLoginScreen() throws Exception {
        StartScreenActivity start = startWithLocationAllowed();
        // the server's terms are newer than the (never) accepted ones: the terms page loads
        assertTrue(StandIn.idleUntil(() -> start.termsWebView.getTag() != null));
        shadowOf(start.termsWebView).getWebViewClient().onPageFinished(start.termsWebView, start.termsWebView.getUrl());
        assertEquals(View.VISIBLE, start.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.view_0461).getVisibility());

        start.termsWebView.scrollTo(0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(StandIn.idleUntil(() -> start.findViewById(R.id.view_0461).getVisibility() == View.VISIBLE));
        assertFalse(start.acceptButton.isEnabled());
        start.acceptCheckBox.performClick();
        assertTrue(start.acceptButton.isEnabled());
        start.acceptButton.performClick();

        assertTrue(StandIn.idleUntil(() -> {
            Intent next = shadowOf(start).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        }));
    }

    @Test
    public void returningUserWhoChoseToStayLoggedInGoesStraightToTheMainScreen() throws Exception {
        // what an earlier good login with remember-me and an accepted terms page left in the preferences DB
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(context, 1);
        db.open();
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_default), Context.MODE_PRIVATE);
        db.saveString(prefs, context.getString(R.string.prefs_login_mail), "Demo@example.com", true);
        db.saveString(prefs, context.getString(R.string.prefs_login_pwd), "demo123", true);
        db.saveBoolean(prefs, context.getString(R.string.prefs_remember_me), true, true);
        db.close();
        DatabaseHelper terms = new DatabaseHelper(context, "_check_termCond");
        terms.open();
        terms.saveInt(context.getSharedPreferences(context.getString(R.string.pref_terms_id), 0), context.getString(R.string.pref_terms_id), 3, true);
        terms.close();

        StartScreenActivity start = startWithLocationAllowed();
        assertTrue(StandIn.idleUntil(() -> {
            Intent next = shadowOf(start).getNextStartedActivity();   // after the permission request's own
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        }));
        assertEquals("demo@example.com", Application1.instance.userId);
        assertTrue(Application1.instance.loggedIn);
    }
}
