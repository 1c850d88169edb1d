package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rti.business.user.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreenActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void newUserAcceptsTheTermsAtTheirEndAndReachesTheLoginScreen() throws Exception {
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // the server probe ends with the location permission request
        assertTrue(StandIn.idleUntil(() -> shadowOf(start).getLastRequestedPermission() != null));
        start.onRequestPermissionsResult(StartScreenActivity.REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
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
}
