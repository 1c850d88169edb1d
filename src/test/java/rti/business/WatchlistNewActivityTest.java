package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.ui.MainPagerAdapter;
import app.ui.WatchlistFragment;

@RunWith(RobolectricTestRunner.class)
public class WatchlistNewActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void aNewWatchlistJoinsTheTabAndTakesThePickedSymbols() throws Exception {
        Application1.instance.userId = "newlist@example.com";
        // the code -> name list the start screen loads
        Application1.instance.cache.put("BBCA", "Bank Central Asia Tbk.");
        Application1.instance.cache.put("BBRI", "Bank Rakyat Indonesia (Persero) Tbk.");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.get().viewPager.setCurrentItem(4);
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        assertTrue(StandIn.idleUntil(() -> ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(4) != null));
        WatchlistFragment tab = (WatchlistFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(4);
        assertTrue(StandIn.idleUntil(() -> tab.dataReady));

        assertTrue(main.toolbar.getMenu().findItem(R.id.watchlist_new).isVisible());
        main.onOptionsItemSelected(main.toolbar.getMenu().findItem(R.id.watchlist_new));
        Intent newIntent = shadowOf(main).getNextStartedActivity();
        WatchlistNewActivity create = Robolectric.buildActivity(WatchlistNewActivity.class, newIntent).setup().get();
        ((EditText) create.findViewById(R.id.newList_input)).setText("Tech");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        shadowOf(main).receiveResult(newIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tech", tab.categorySpinner.getAdapter().getItem(tab.categorySpinner.getCount() - 1));

        // the new watchlist opens the symbol picker at once
        Intent addIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchlistAddActivity.class.getName(), addIntent.getComponent().getClassName());
        assertEquals("Tech", addIntent.getStringExtra("category"));
        WatchlistAddActivity add = Robolectric.buildActivity(WatchlistAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.input_search)).setText("BB");
        ListView found = add.findViewById(R.id.list_view);
        found.performItemClick(null, 0, 0);
        found.performItemClick(null, 1, 1);
        add.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(WatchlistEditActivityTest.localWatchlists().endsWith(";Tech=BBCA,BBRI;"));
    }

    @Test
    public void aNameMustNotBeEmptyAndKeepsOnlyPlainCharacters() {
        WatchlistNewActivity create = Robolectric.buildActivity(WatchlistNewActivity.class).setup().get();
        EditText name = create.findViewById(R.id.newList_input);
        name.setText("My #1 @list");
        assertEquals("My 1 list", name.getText().toString());

        name.setText("");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Watchlist name cannot be empty", shadowOf(empty).getMessage().toString());
        assertTrue(!create.isFinishing());
    }

    @Test
    public void thePickerHoldsAtMostTwentySymbols() {
        Application1.instance.cache.put("BMRI", "Bank Mandiri (Persero) Tbk.");
        ArrayList<String> twenty = new ArrayList<>();
        for (int i = 0; i < 20; i++) twenty.add("S" + i);
        Intent intent = new Intent(Application1.instance, WatchlistAddActivity.class)
                .putExtra("category", "My Watchlist").putStringArrayListExtra("symbol", twenty);
        WatchlistAddActivity add = Robolectric.buildActivity(WatchlistAddActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.input_search)).setText("BMRI");
        ((ListView) add.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        TextView limit = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Maximum 20 symbol reached.", limit.getText().toString());
        assertEquals(20, add.returnSymbols.size());
    }
}
