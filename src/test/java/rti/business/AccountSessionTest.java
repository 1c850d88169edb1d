package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.AppLifecycleObserver;
import app.ui.DatabaseHelper;
import rti.business.user.DeleteAccountActivity;
import rti.business.user.LoginActivity;
import rti.business.user.MyProfileActivity;
import rti.business.user.PersonalDetailsActivity;

/** J3 idle logout, J4 logout from the drawer, J26 my profile / change password, J27 personal details, J28 delete account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void loggedIn() {
        // the state LoginActivity and StartScreenActivity leave behind after a good login with remember-me
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(context, 1);
        db.open();
        android.content.SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.prefs_default), Context.MODE_PRIVATE);
        db.saveString(prefs, context.getString(R.string.prefs_login_mail), "demo@example.com", true);
        db.saveString(prefs, context.getString(R.string.prefs_login_pwd), "demo123", true);
        db.saveBoolean(prefs, context.getString(R.string.prefs_remember_me), true, true);
        db.close();
        Application1.instance.userId = "demo@example.com";
        Application1.instance.loggedIn = true;
        Application1.instance.lastUpdate = System.currentTimeMillis();
        // created only: the drawer is what these jobs use; the tabs are laid out and loaded by their own tests
        main = Robolectric.buildActivity(MainActivity.class).create().get();
    }

    private View drawerItem(int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    @Test
    public void logoutFromTheDrawerOpensTheLoginScreen() {
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();   // on screen, so that it is taken down as it goes
        main = shown.get();
        drawerItem(R.id.nav_logout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(Application1.instance.loggedIn);
        shown.destroy();
    }

    @Test
    public void twentyMinutesWithoutNavigationEndTheSession() throws Exception {
        Application1.instance.loggedIn = false;
        Application1.instance.lastUpdate = 0;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new AppLifecycleObserver(Application1.instance).onStart(login);   // the app comes to the foreground
        assertTrue(StandIn.idleUntil(() -> Application1.instance.lastUpdate > 0));   // the idle clock is held on the login screen
        ((TextView) login.findViewById(R.id.emailInput)).setText("demo@example.com");
        ((TextView) login.findViewById(R.id.passwordInput)).setText("demo123");
        login.findViewById(R.id.submitBtn).performClick();
        assertTrue(StandIn.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null && Application1.instance.loggedIn));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).create().get();

        Application1.instance.lastUpdate -= 1200 * 1000L;   // 1200 seconds without navigation (the check reads the wall clock)
        assertTrue(StandIn.idleUntil(() -> main.isFinishing()));
        assertFalse(Application1.instance.loggedIn);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the login screen says why
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertEquals("\nYour session has timed out\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void myProfileShowsTheProfilePageAndChangingThePasswordLogsOut() {
        drawerItem(R.id.nav_my_profile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, next).setup().get();
        String accounts = Application1.instance.accountsUrl;
        assertEquals(accounts + "/my_profile.jsp?email=demo@example.com", shadowOf(profile.webView).getLastLoadedUrl());
        shadowOf(profile).clickMenuItem(R.id.optPwdMenuOpt);
        assertEquals(accounts + "/change_pwd.jsp?email=demo@example.com", shadowOf(profile.webView).getLastLoadedUrl());

        // the page's bridge after a password change
        new subscription.ProfileBridge(profile).chgpwd("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("CHG_PWD", false));
        assertFalse(Application1.instance.loggedIn);
    }

    @Test
    public void anAccountMarkedForAProfileUpdateIsShownThePersonalDetailsPage() throws Exception {
        Application1.instance.userId = "trader@example.com";
        new AppLifecycleObserver(Application1.instance).onStart(main);   // the app comes to the foreground: the subscription check
        assertTrue(StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        PersonalDetailsActivity page = Robolectric.buildActivity(PersonalDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(Application1.instance.accountsUrl + "/personal_details.jsp?email=trader@example.com", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());   // its loading bar goes
    }

    @Test
    public void deletingTheAccountClearsTheSavedLoginAndOpensTheLoginScreen() {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_delete_account));
        Intent next = shadowOf(main).getNextStartedActivity();
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();
        WebView page = delete.findViewById(R.id.webView);
        assertEquals(Application1.instance.accountsUrl + "/delete_account.jsp", shadowOf(page).getLastLoadedUrl());

        new subscription.DeleteAccountJsInterface(delete).delacc("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Application1.instance.loggedIn);
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(context, 1);
        db.open();
        String saved = db.loadString(context.getSharedPreferences(context.getString(R.string.prefs_default), Context.MODE_PRIVATE),
                context.getString(R.string.prefs_login_mail), "");
        db.close();
        assertEquals("", saved);
    }

    @Test
    public void leavingWithBackAfterTheDeletionWasConfirmedLogsOut() {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_delete_account));
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        new subscription.DeleteAccountJsInterface(delete).onload("");   // the page that confirms the deletion
        delete.onBackPressed();
        assertFalse(Application1.instance.loggedIn);
        assertEquals(LoginActivity.class.getName(), shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
    }
}
