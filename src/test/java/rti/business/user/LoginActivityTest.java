package rti.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.emailInput)).setText(email);
        ((TextView) login.findViewById(R.id.passwordInput)).setText(password);
        login.findViewById(R.id.submitBtn).performClick();
        return login;
    }

    private static String dialogMessage() throws InterruptedException {
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void goodLoginReachesTheMainScreen() throws Exception {
        LoginActivity login = login("demo@example.com", "demo123");
        assertTrue(StandIn.idleUntil(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        }));
        assertEquals("demo@example.com", Application1.instance.userId);
        assertTrue(Application1.instance.loggedIn);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreFlagged() throws Exception {
        LoginActivity login = login("demo@example.com", "wrong");
        assertEquals("Invalid e-mail or password.", dialogMessage());
        assertEquals("", ((TextView) login.findViewById(R.id.passwordInput)).getText().toString());

        LoginActivity empty = login("", "");
        assertEquals("Please fill Email", ((TextView) empty.findViewById(R.id.emailInput)).getError().toString());
        assertEquals("Please fill Password", ((TextView) empty.findViewById(R.id.passwordInput)).getError().toString());
    }

    @Test
    public void inactiveAccountOffersToResendTheActivationMail() throws Exception {
        login("new@example.com", "new789");
        assertTrue(dialogMessage().contains("not activated"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != offer));
        assertEquals("An activation e-mail has been sent to new@example.com.", dialogMessage());
    }

    @Test
    public void recentPasswordResetLocksTheLogin() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.prefs_default), Context.MODE_PRIVATE).edit()
                .putLong(context.getString(R.string.prefs_pwd_reset_tstamp), System.currentTimeMillis()).commit();
        login("demo@example.com", "demo123");
        assertEquals("\nPlease wait 10 minutes before logging in again.\n", dialogMessage());
    }

    @Test
    public void eachLinkOpensWhatItsIdSays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPwdTv).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPwdActivity.class.getName(), forgot.getComponent().getClassName());
        login.findViewById(R.id.registerTv).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        login.findViewById(R.id.googleTv).performClick();
        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().contains("helpdesk"));

        // the pages they open
        WebView forgotPage = Robolectric.buildActivity(ForgotPwdActivity.class, forgot).setup().get().findViewById(R.id.webView);
        assertEquals(Application1.instance.accountsUrl + "/forgot_pwd.html", shadowOf(forgotPage).getLastLoadedUrl());
        WebView registerPage = Robolectric.buildActivity(RegisterActivity.class, register).setup().get().findViewById(R.id.webView);
        assertEquals(Application1.instance.accountsUrl + "/register.jsp", shadowOf(registerPage).getLastLoadedUrl());
        for (WebView page : new WebView[]{forgotPage, registerPage}) {   // their loading bars go when the page is in
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        }
    }
}
