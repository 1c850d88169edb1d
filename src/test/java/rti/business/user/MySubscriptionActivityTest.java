package rti.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;
import subscription.SubscriptionBridge;

@RunWith(RobolectricTestRunner.class)
public class MySubscriptionActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void showsTheAccountsSubscriptionPageFromTheDrawer() throws Exception {
        Application1 app = Application1.instance;
        app.loggedIn = true;
        app.userId = "demo@example.com";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_my_subscription));
        Intent next = shadowOf(main).getNextStartedActivity();
        MySubscriptionActivity my = Robolectric.buildActivity(MySubscriptionActivity.class, next).setup().get();
        assertEquals("My Subscription", my.getTitle().toString());

        ShadowWebView web = shadowOf(my.webView);
        String url = app.accountsUrl + "/my_subscription.jsp?email=demo@example.com&store=Google";
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(new String(new URL(url).openStream().readAllBytes()).contains("Account: demo@example.com"));
        assertEquals("demo@example.com", ((SubscriptionBridge) web.getJavascriptInterface("Google")).get_userid());
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(my.webView, url, null);
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_subscription_progress).getVisibility());
        client.onPageFinished(my.webView, url);
        assertEquals(View.GONE, my.findViewById(R.id.my_subscription_progress).getVisibility());
    }
}
