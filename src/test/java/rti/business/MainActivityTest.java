package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import androidx.core.view.GravityCompat;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.ui.MainPagerAdapter;
import app.ui.WebPageFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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

    private MainActivity openOnTab(int tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(tab, false);
        StandIn.idleUntil(() -> main.currentTab == tab);
        return main;
    }

    @Test
    public void showsTheTwelveTabsAndEachTabOpens() throws Exception {
        MainActivity main = openOnTab(2);
        MainPagerAdapter adapter = (MainPagerAdapter) main.viewPager.getAdapter();
        String[] titles = {"Trade", "Technical Chart", "Market", "Market Watch", "Watchlist", "Ranking",
                "Currencies", "Metals", "News", "Calendar", "IPO", "Search"};
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], adapter.getPageTitle(i).toString());
            main.viewPager.setCurrentItem(i, false);
            int index = i;
            assertTrue(titles[i], StandIn.idleUntil(() -> adapter.fragmentAt(index).getView() != null));
            assertEquals(i, main.currentTab);
        }
    }

    @Test
    public void tradeTabLoadsTheBrokerPageWithHeadersAndBridgeWithoutSwipe() throws Exception {
        MainActivity main = openOnTab(0);
        WebView web = main.webView;
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/ol_trade_broker.jsp"));
        assertEquals(Application1.instance.generateToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("di"));
        assertNotNull(shadowOf(web).getJavascriptInterface(Application1.instance.platform));
        assertFalse(main.viewPager.swipeEnabled);
        // the back bar's text comes from the server
        TextView backBar = main.findViewById(R.id.txtOrderStatusText);
        assertTrue(StandIn.idleUntil(() -> backBar.getText().toString().equals(" Back to RTI Business")));
    }

    @Test
    public void chartTabBehindThePremiumGateShowsUpgradeAndLoadsNothing() throws Exception {
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = false;
        MainActivity main = openOnTab(1);
        WebPageFragment chart = (WebPageFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(1);
        assertEquals(View.VISIBLE, chart.rootView.findViewById(R.id.btnUpgrade).getVisibility());
        assertNull(shadowOf(chart.webView).getLastLoadedUrl());
        assertTrue(main.viewPager.swipeEnabled);
        // the panel's Subscribe button opens the subscription screen
        View subscribe = chart.rootView.findViewById(R.id.btnUpgrade).findViewById(R.id.back_button);
        assertTrue(subscribe.isShown());
        subscribe.performClick();
        assertEquals(rti.business.user.MemberSubsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chartTabForASubscriberLoadsTheChartWithoutSwipe() throws Exception {
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = true;
        MainActivity main = openOnTab(1);
        WebPageFragment chart = (WebPageFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(1);
        assertTrue(shadowOf(chart.webView).getLastLoadedUrl().endsWith("/tview_chart7.jsp?email=demo@example.com"));
        assertEquals(View.GONE, chart.rootView.findViewById(R.id.btnUpgrade).getVisibility());
        assertFalse(main.viewPager.swipeEnabled);
    }

    @Test
    public void backClosesTheDrawerFirstThenLeaves() throws Exception {
        MainActivity main = openOnTab(2);
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        main.getOnBackPressedDispatcher().onBackPressed();
        for (int i = 0; i < 20; i++) { // no frames are drawn here: run the drawer's close animation
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.drawerLayout.computeScroll();
        }
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionsMenuSharesTheServersTextAndOpensItsScreens() throws Exception {
        MainActivity main = openOnTab(2);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertTrue(StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Follow the Indonesian market"));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.feedback));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.helpdesk));
        assertEquals("https://helpdesk.vendor.example/app/", shadowOf(main).getNextStartedActivity().getDataString());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void optionsMenuEntriesLogTheirUseWithTheUser() throws Exception {
        MainActivity main = openOnTab(2);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.disclaimer));
        assertTrue(StandIn.idleUntil(() -> StandIn.serverLog().contains("log_activity.jsp {menu=Disclaimers, userid=demo@example.com}")));
    }

    @Test
    public void infoPagesRateAppAndMySubscriptionOpenTheirScreens() throws Exception {
        MainActivity main = openOnTab(2);
        String base = Application1.instance.baseUrl;
        Object[][] pages = {{R.id.disclaimer, DisclaimersActivity.class, R.id.wv_0628, "/disclaimer.html"},
                {R.id.termsConditions, TermsConditionsActivity.class, R.id.terms_text, "/terms_conditions.jsp"},
                {R.id.privacyPolicy, PrivacyPolicyActivity.class, R.id.policy_text, "/privacyPolicy.html"}};
        for (Object[] p : pages) {
            main.onOptionsItemSelected(new RoboMenuItem((Integer) p[0]));
            Intent next = shadowOf(main).getNextStartedActivity();
            android.app.Activity page = Robolectric.buildActivity((Class<? extends android.app.Activity>) p[1], next).setup().get();
            WebView web = page.findViewById((Integer) p[2]);
            assertEquals(base + p[3], shadowOf(web).getLastLoadedUrl());
            shadowOf(web).getWebViewClient().onPageFinished(web, base + p[3]);   // the page's loading bar goes
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.rateApp));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_my_subscription));
        assertEquals(rti.business.user.MySubscriptionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
