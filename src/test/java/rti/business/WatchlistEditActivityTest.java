package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.MainPagerAdapter;
import app.ui.ResultInfo;
import app.ui.SearchItem;
import app.ui.WatchlistDatabase;
import app.ui.WatchlistFragment;
import app.ui.WatchlistItem;
import rti.business.user.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class WatchlistEditActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    // the symbols of each local category, in order: "name=A,B;name2=..."
    static String localWatchlists() {
        WatchlistDatabase db = new WatchlistDatabase(Application1.instance);
        db.reloadAfterUpgrade();
        LinkedList categories = new LinkedList();
        db.loadCategories(categories);
        StringBuilder out = new StringBuilder();
        for (Object c : categories) {
            LinkedList symbols = new LinkedList();
            db.loadSymbols(((ResultInfo) c).code, symbols);
            out.append(((ResultInfo) c).message).append('=').append(String.join(",", symbols)).append(';');
        }
        db.close();
        return out.toString();
    }

    static String serverCopy(String user) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Application1.instance.baseUrl + "/"
                + Application1.instance.getString(R.string.watchlist_api_url)).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("userid=" + user + "&action=QUERY&device=test").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static WatchlistEditActivity editWith(int symbols) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < symbols; i++) list.add("S" + i);
        Intent intent = new Intent(Application1.instance, WatchlistEditActivity.class)
                .putExtra("categorySize", 2).putExtra("category", "My Watchlist").putStringArrayListExtra("symbol", list);
        return Robolectric.buildActivity(WatchlistEditActivity.class, intent).setup().get();
    }

    // the user picks a search result in the edit screen
    static void pickSearchResult(WatchlistEditActivity edit, String code) {
        SearchItem found = new SearchItem();
        found.symbol = code;
        found.name = code;
        ((LinkedList) edit.searchAdapter.records).add(found);
        ListView results = edit.findViewById(R.id.record_view);
        results.performItemClick(null, 0, 0);
    }

    @Test
    public void editFromTheRowMenuAddsASymbolKeptLocallyAndUploaded() throws Exception {
        Application1.instance.userId = "new@example.com";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.get().viewPager.setCurrentItem(4);
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        assertTrue(StandIn.idleUntil(() -> {
            WatchlistFragment f = (WatchlistFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(4);
            return f != null && f.symbolAdapter.getCount() > 0;
        }));
        WatchlistFragment tab = (WatchlistFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(4);

        // long press a row, "Edit My Watchlist"
        RoboMenu menu = new RoboMenu(main);
        ContextMenu contextMenu = (ContextMenu) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ContextMenu.class}, (proxy, method, args) -> method.invoke(menu, args));
        tab.onCreateContextMenu(contextMenu, tab.listView, new AdapterView.AdapterContextMenuInfo(null, 0, 0));
        assertEquals("Edit My Watchlist", menu.findItem(1).getTitle().toString());
        tab.onContextItemSelected(menu.findItem(1));
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchlistEditActivity.class.getName(), editIntent.getComponent().getClassName());

        WatchlistEditActivity edit = Robolectric.buildActivity(WatchlistEditActivity.class, editIntent).setup().get();
        pickSearchResult(edit, "BMRI");
        edit.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(edit.isFinishing());
        shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(localWatchlists().matches("^My Watchlist=[^;]*BMRI;.*"));

        // back on the tab: the change goes to the server
        controller.pause().stop().restart().resume();
        assertTrue(StandIn.idleUntil(() -> {
            try {
                return serverCopy("new@example.com").matches("(?s).*\"CATEGORY_NAME\":\"My Watchlist\",\"SYMBOL\":\\[[^\\]]*BMRI.*");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void aWatchlistHoldsAtMostTwentySymbols() {
        WatchlistEditActivity edit = editWith(20);
        pickSearchResult(edit, "BMRI");
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Maximum 20 symbol reached.", shadowOf(limit).getMessage().toString());
        assertEquals(20, edit.symbolAdapter.items.size());
    }

    @Test
    public void atStartTheServerCopyReplacesTheLocalWatchlists() throws Exception {
        Application1.instance.userId = "demo@example.com";
        WatchlistDatabase db = new WatchlistDatabase(Application1.instance);
        db.reloadAfterUpgrade();
        db.addCategory("Old");
        db.close();
        // as after a successful log in (LoginActivity -> StartScreenActivity.proceed -> launch)
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new StartScreenActivity().launch(login, false, false, null);
        assertTrue(StandIn.idleUntil(() -> !Application1.instance.syncPending));
        assertEquals("Banks=BBCA,BBRI,BMRI,BBNI;Mining=ADRO,PTBA,ANTM;", localWatchlists());
    }
}
