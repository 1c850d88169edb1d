package rti.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.ArrayList;

import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.MainPagerAdapter;
import rti.business.stock.StockActivity;
import rti.business.user.LoginActivity;

/** A user's way in on a 360 x 740 dp phone, by touch: terms, login, each main tab, a list row and the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneScreensTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void eachScreenOnTheWayInShowsItsControlsWithinTheScreenAndTheyTakeATouch() throws Exception {
        StartScreenActivity start = StartScreenActivityTest.startWithLocationAllowed();
        assertTrue(StandIn.idleUntil(() -> start.termsWebView.getTag() != null));
        shadowOf(start.termsWebView).getWebViewClient().onPageFinished(start.termsWebView, start.termsWebView.getUrl());
        start.termsWebView.scrollTo(0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(StandIn.idleUntil(() -> start.acceptButton.isShown()));
        checkControls(start);
        tap(start, start.acceptCheckBox);
        tap(start, start.acceptButton);
        assertTrue(StandIn.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        checkControls(login);
        ((EditText) login.findViewById(R.id.emailInput)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("demo123");
        tap(login, login.findViewById(R.id.submitBtn));
        Intent[] next = new Intent[1];
        assertTrue(StandIn.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName())));
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = mainScreen.get();
        for (int i = 0; i < main.viewPager.getAdapter().getCount(); i++) {
            showTab(main, i);
            checkControls(main);
        }
        // a watchlist row opens its stock, a premium screen: the test subscribes by its own call
        Application1.instance.subscribed = true;
        showTab(main, 4);
        ListView rows = main.findViewById(R.id.watchlist_listview);
        assertTrue(StandIn.idleUntil(() -> rows.getChildCount() > 0));
        tap(main, rows.getChildAt(0));
        assertTrue(StandIn.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(StockActivity.class.getName())));
        ActivityController<StockActivity> stock = Robolectric.buildActivity(StockActivity.class, next[0]).setup();
        checkControls(stock.get());
        stock.pause().stop().destroy();   // its refreshes end with it

        ArrayList<View> menuButton = new ArrayList<>();
        main.toolbar.findViewsWithText(menuButton, main.toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tap(main, menuButton.get(0));   // the drawer's button
        assertTrue(StandIn.idleUntil(() -> frame(main) && main.drawerLayout.isDrawerOpen(GravityCompat.START)));
        checkControls(main.navigationView);
        mainScreen.pause().stop().destroy();
    }

    /** Swipes the tab strip to the tab's title and taps it; its page comes into view. */
    static void showTab(MainActivity main, int index) throws InterruptedException {
        View tab = ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(index);
        for (int f = 0; f < 25; f++) {   // the strip ends its scroll to the last tab
            frame(main);
        }
        main.tabLayout.scrollTo(tab.getLeft() - (main.tabLayout.getWidth() - tab.getWidth()) / 2, 0);
        tap(main, tab);
        MainPagerAdapter adapter = (MainPagerAdapter) main.viewPager.getAdapter();
        assertTrue(adapter.getPageTitle(index).toString(), StandIn.idleUntil(() -> frame(main) && main.currentTab == index
                && adapter.fragmentAt(index).getView() != null && adapter.fragmentAt(index).getView().getLeft() == main.viewPager.getScrollX()));
    }

    /** No frames are drawn here: advance the clock a frame and run the pager's and drawer's scroll animations. */
    static boolean frame(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        main.viewPager.computeScroll();
        main.tabLayout.computeScroll();
        main.drawerLayout.computeScroll();
        return true;
    }

    /** A finger down and up at the view's centre; the view must be what takes it. */
    static void tap(Activity activity, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        assertTrue(name(view) + " is not under a touch at its centre", reaches(root, view, x, y));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // a list clicks its row once the press shows
    }

    static void checkControls(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        checkControls(activity.getWindow().getDecorView());
    }

    /** Each shown control lies inside the screen (or a scrolling list), is not 0 px and is the topmost view at its centre. */
    static void checkControls(View root) {
        View window = root.getRootView();
        check(window, root, false);
    }

    private static void check(View window, View view, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton || view instanceof Spinner || view instanceof WebView;
        if (control) {
            // Robolectric's WebView measures nothing: the room it is given is its parent's
            View room = view instanceof WebView ? (View) view.getParent() : view;
            assertTrue(name(view) + " is 0 px", room.getWidth() > 0 && room.getHeight() > 0);
            int[] at = new int[2];
            room.getLocationInWindow(at);
            float x = at[0] + room.getWidth() / 2f;
            float y = at[1] + room.getHeight() / 2f;
            assertTrue(name(view) + " is off the screen", scrolled || x >= 0 && x < window.getWidth() && y >= 0 && y < window.getHeight());
            if (!scrolled && room == view) {
                assertTrue(name(view) + " is covered", reaches(window, view, x, y));
            }
        }
        if (view instanceof ViewPager) {   // only the page in view
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    check(window, pager.getChildAt(i), scrolled);
                }
            }
        } else if (view instanceof ViewGroup && !(view instanceof AbsListView && ((AbsListView) view).getAdapter() == null)) {
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof AbsListView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(window, ((ViewGroup) view).getChildAt(i), scrolls);
            }
        }
    }

    /** Whether a touch at (x, y) lands on the view or inside it, or on the list that takes its rows' touches. */
    private static boolean reaches(View window, View view, float x, float y) {
        View hit = topmostAt(window, x, y);
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == hit) {
                return v instanceof AdapterView;
            }
        }
        return false;
    }

    private static View topmostAt(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = topmostAt(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.hasOnClickListeners() || view instanceof ViewGroup && view.getBackground() != null ? view : null;
    }

    private static String name(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }
}
