package rti.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.ui.AppLifecycleObserver;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;
import subscription.PaymentBridge;

@RunWith(RobolectricTestRunner.class)
public class MemberSubsActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "demo@example.com";
        Application1.instance.deviceId = "device-1";
    }

    @After
    public void noPurchase() {
        BillingClient.setPurchaseForTest(null);
    }

    static AlertDialog shown(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) return (AlertDialog) d;
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    // lets background answers arrive (about two seconds)
    static void settle() throws Exception {
        long start = System.currentTimeMillis();
        StandIn.idleUntil(() -> System.currentTimeMillis() - start > 2000);
    }

    static MemberSubsActivity plans(Intent intent) throws Exception {
        MemberSubsActivity subs = Robolectric.buildActivity(MemberSubsActivity.class, intent).setup().get();
        assertTrue(StandIn.idleUntil(() -> subs.findViewById(R.id.layoutLoadingPlans).getVisibility() == View.GONE));
        return subs;
    }

    @Test
    public void buysAPlanInTheStoreAndOpensTheGateOnlyForAVerifiedPurchase() throws Exception {
        Application1 app = Application1.instance;
        app.userId = "buyer@example.com";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_subscribe));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberSubsActivity.class.getName(), next.getComponent().getClassName());
        // the app comes to the foreground (ProcessLifecycleOwner is not started under Robolectric): billing connects
        new AppLifecycleObserver(app).onStart(main);
        StandIn.idleUntil(() -> app.billingReady);

        // J24: the server's plans, the total struck (server) beside the net offered (store price) and its saving
        MemberSubsActivity subs = plans(next);
        assertEquals("Google", subs.billingStore);
        assertEquals("1 Month", text(subs, R.id.tvPeriod1));
        assertEquals("IDR 99,000", text(subs, R.id.tvPrice1));
        assertEquals("3 Months", text(subs, R.id.tvPeriod2));
        assertEquals("Rp 297,000", text(subs, R.id.tvPrice2));
        assertTrue((((TextView) subs.findViewById(R.id.tvPrice2)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("IDR 267,000", text(subs, R.id.tvOldPrice2));
        assertEquals(" Save 10% ", text(subs, R.id.tvDiscountAmount2));
        assertEquals(5, ((LinearLayout) subs.findViewById(R.id.layoutAdditionalOptions)).getChildCount());

        // choosing a plan shows the auto-renewal notice and the Subscribe button
        subs.findViewById(R.id.optionLayout2).performClick();
        subs.optionLayout3.performClick();
        assertEquals(3, subs.selectedPlan);
        assertTrue(subs.optionRadio3.isChecked());
        assertFalse(((RadioButton) subs.findViewById(R.id.radioM6)).isChecked());
        assertTrue(text(subs, R.id.txtPeriod3).startsWith("We will automatically renew"));
        assertEquals(View.VISIBLE, subs.findViewById(R.id.btnGoToSearch).getVisibility());

        // the terms must be agreed first
        subs.findViewById(R.id.btnGoToSearch).performClick();
        assertTrue(shown("Please read and agree to the Terms of Service and Privacy Policy") != null);
        ((CheckBox) subs.findViewById(R.id.checkboxTnc)).setChecked(true);

        // the purchase flow ends unpaid: the gate stays closed
        subs.findViewById(R.id.btnGoToSearch).performClick();
        settle();
        assertFalse(app.subscribed);
        assertTrue(shown("Your transaction is successful.") == null);

        // a purchase set by this test: verified by the server (purchase_email_go.jsp), then re-checked (check_subscribe2.jsp)
        BillingClient.setPurchaseForTest(new Purchase("{\"orderId\":\"GPA.test-1\",\"productId\":\"" + app.productIds[0]
                + "\",\"purchaseToken\":\"test-token-1\"}", "test-signature"));
        subs.findViewById(R.id.btnGoToSearch).performClick();
        assertTrue(StandIn.idleUntil(() -> shown("Your transaction is successful.") != null));
        assertTrue(app.subscribed);
    }

    @Test
    public void paysOnThePaymentPageWhenTheStoreIsNotGoogle() throws Exception {
        Application1 app = Application1.instance;
        app.platform = "Huawei";
        MemberSubsActivity subs = plans(new Intent(app, MemberSubsActivity.class));
        assertEquals("Rp 99,000", text(subs, R.id.tvPrice1));
        subs.findViewById(R.id.optionLayout2).performClick();
        ((CheckBox) subs.findViewById(R.id.checkboxTnc)).setChecked(true);
        subs.findViewById(R.id.btnGoToSearch).performClick();
        assertTrue(StandIn.idleUntil(() -> shadowOf(subs).peekNextStartedActivity() != null));
        Intent pay = shadowOf(subs).getNextStartedActivity();
        String params = pay.getStringExtra("params");
        assertTrue(params.startsWith("email=demo@example.com&period=3m&price=267000&order="));

        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(app.paymentUrl + "?" + params, web.getLastLoadedUrl());
        PaymentBridge bridge = (PaymentBridge) web.getJavascriptInterface("Huawei");
        assertEquals("demo@example.com", bridge.get_userid());
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(page.webView, web.getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.payment_progress).getVisibility());
        client.onPageFinished(page.webView, web.getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.payment_progress).getVisibility());
        bridge.onload("<html></html>");

        // a wallet link goes to the wallet app; other links stay in the page
        assertTrue(client.shouldOverrideUrlLoading(page.webView, request("gopay://payment?order=1")));
        assertEquals("gopay://payment?order=1", shadowOf(page).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(page.webView, request(app.paymentUrl + "?step=2")));

        // leaving re-checks the subscription: nothing paid, the gate stays closed
        page.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(page.isFinishing());
        settle();
        assertFalse(app.subscribed);
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void remindsOfTheEndOfAVerifiedSubscriptionWhenTheAppComesToTheForeground() throws Exception {
        Application1 app = Application1.instance;
        app.userId = "renewer@example.com";
        // a one-month store purchase with a token made by this test, verified by the server
        assertEquals("s-act", http(app.accountsUrl + "/purchase_email_go.jsp",
                "pT=test-token-2&e=renewer@example.com&p=premium_1m&a=99000&cur=IDR&prc=99000"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(app.subscribed);

        new AppLifecycleObserver(app).onStart(main);
        assertTrue(StandIn.idleUntil(() -> shown("Your subscription ends on 14 Jul 2024. Renew now for Rp99,000.") != null));
        assertTrue(app.subscribed);
        shown("Your subscription ends on").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MemberSubsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
