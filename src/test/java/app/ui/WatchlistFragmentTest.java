package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;
import rti.business.alert.AlertSetActivity;
import rti.business.stock.StockActivity;

@RunWith(RobolectricTestRunner.class)
public class WatchlistFragmentTest {
    static final List<String> MY_WATCHLIST = Arrays.asList("ASII", "UNVR", "BBCA", "GGRM", "TLKM", "HMSP", "SMGR", "KLBF", "UNTR");

    MainActivity main;
    WatchlistFragment tab;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    // a logged-in user opens the Watchlist tab
    @Before
    public void openTab() throws Exception {
        Application1.instance.userId = "demo@example.com";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.get().viewPager.setCurrentItem(4);
        main = controller.start().postCreate(null).resume().visible().get();
        StandIn.idleUntil(() -> ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(4) != null);
        tab = (WatchlistFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(4);
        assertTrue(StandIn.idleUntil(() -> !shownCodes().isEmpty()));
    }

    // the codes of the rows as the list draws them
    List<String> shownCodes() {
        List<String> codes = new ArrayList<>();
        if (tab == null) return codes;
        for (int i = 0; i < tab.symbolAdapter.getCount(); i++) {
            View row = tab.symbolAdapter.getView(i, null, tab.listView);
            codes.add(((TextView) row.findViewById(R.id.rate_item_tv1)).getText().toString());
        }
        return codes;
    }

    @Test
    public void tabShowsTheCategoryQuotesInTheChosenSortAndKeepsRefreshing() throws Exception {
        assertEquals("My Watchlist", tab.categorySpinner.getSelectedItem());
        assertTrue(MY_WATCHLIST.containsAll(shownCodes()));

        tab.sortSpinner.setSelection(1); // "a Code"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> {
            List<String> codes = shownCodes();
            List<String> sorted = new ArrayList<>(codes);
            sorted.sort(null);
            return codes.size() > 1 && codes.equals(sorted);
        }));

        tab.categorySpinner.setSelection(1); // "Banking"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> shownCodes().equals(Arrays.asList("BBCA", "BBNI", "BBRI", "BMRI"))));
        // the quotes are asked again while the tab shows
        RetryingPostTask first = tab.refreshTask;
        assertTrue(first.repeating);
    }

    @Test
    public void myOrderExplainsDraggingOnceWhenTold() throws Exception {
        tab.sortSpinner.setSelection(0);
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.watchlist_no_sort_warn)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tab.sortColumn);
    }

    @Test
    public void rowOpensTheStockOnlyForPremiumUsers() throws Exception {
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = false;
        tab.listView.performItemClick(null, 0, 0);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\nStock feature is for PREMIUM users\n", shadowOf(gate).getMessage().toString());

        Application1.instance.subscribed = true;
        String first = shownCodes().get(0);
        tab.listView.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getStringExtra("symbol"));
    }

    @Test
    public void rowMenuSetsAnAlertForTheSymbol() throws Exception {
        String first = shownCodes().get(0);
        MenuItem setAlert = rowMenu().findItem(5);
        tab.onContextItemSelected(setAlert);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getStringExtra("symbol"));
        assertEquals("Create", next.getStringExtra("mode"));
    }

    @Test
    public void rowMenuMovesTheSymbolToAnotherWatchlist() throws Exception {
        String first = shownCodes().get(0);
        tab.onContextItemSelected(rowMenu().findItem(4));
        AlertDialog move = ShadowAlertDialog.getLatestAlertDialog();
        ListView lists = move.findViewById(R.id.list_1);
        lists.getAdapter().getView(1, null, lists).findViewById(R.id.checkedText_060f).performClick(); // "Banking"
        move.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> !shownCodes().isEmpty() && !shownCodes().contains(first)));
        assertTrue(tab.symbolsByCategory.get("" + ((ResultInfo) tab.categories.get(1)).code).toString().contains(first));
    }

    // the menu a long press on the first row opens
    Menu rowMenu() {
        RoboMenu menu = new RoboMenu(main);
        ContextMenu contextMenu = (ContextMenu) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ContextMenu.class}, (proxy, method, args) -> method.invoke(menu, args));
        tab.onCreateContextMenu(contextMenu, tab.listView, new AdapterView.AdapterContextMenuInfo(null, 0, 0));
        return menu;
    }
}
