package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.WebBridge;

/** What the main screen shows by itself after start: the promo pop-up (J32) and the rating prompt (J31). */
@RunWith(RobolectricTestRunner.class)
public class MainPromptsTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "demo@example.com";
    }

    @Test
    public void promoPopUpShowsANewPageUntilTheUserTicksDontShowAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = main.popupWebView;
        assertTrue(StandIn.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null));
        String url = Application1.instance.baseUrl + "/promo.html";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertTrue(main.popupWindow.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, main.popupCheckBox.getVisibility());

        // the page's bridge: the user id, and a link it names opens outside the app
        WebBridge bridge = (WebBridge) shadowOf(page).getJavascriptInterface(Application1.instance.platform);
        assertEquals("demo@example.com", bridge.get_userid());
        bridge.open_link("https://promo.vendor.example/offer");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("https://promo.vendor.example/offer"));
        assertEquals("https://promo.vendor.example/offer", shadowOf(main).getNextStartedActivity().getDataString());

        main.popupCheckBox.performClick(); // "don't show again"
        assertFalse(main.popupWindow.isShowing());

        // the next start gets the same page from the server: no pop-up
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(1000); // the config request on the local stand-in
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again.popupWebView).getLastLoadedUrl());
    }

    private static AlertDialog shownSaying(String message) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void ratingPromptFromTheServerOpensThePlayStore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the version check a second after start
        // the start's login re-check may show its own dialog beside it: look for the rating prompt among those shown
        String rate = "Enjoying RTI Business? Please rate us on Google Play.";
        assertTrue(StandIn.idleUntil(() -> shownSaying(rate) != null));
        AlertDialog ask = shownSaying(rate);
        assertEquals(rate, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
