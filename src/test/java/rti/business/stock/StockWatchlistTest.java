package rti.business.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.LinkedList;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.ResultInfo;
import app.ui.WatchlistDatabase;
import rti.business.Application1;
import rti.business.R;
import rti.business.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StockWatchlistTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void theOverviewIconAddsTheStockToThePickedWatchlist() throws Exception {
        Application1.instance.subscribed = true;
        WatchlistDatabase db = new WatchlistDatabase(Application1.instance);
        db.reloadAfterUpgrade();
        db.addCategory("Banks");
        db.addCategory("Mining");
        db.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("symbol", "BBCA");
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        assertTrue(StandIn.idleUntil(() -> ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(1)).getView() != null));

        ((Fragment) stock.pagerAdapter.fragmentsByPosition.get(1)).getView().findViewById(R.id.btnWatchlist_0555).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) pick.findViewById(R.id.aList)).performItemClick(null, 1, 1); // "Mining"
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Added to Watchlist", ShadowToast.getTextOfLatestToast());

        db.reloadAfterUpgrade();
        LinkedList categories = new LinkedList();
        db.loadCategories(categories);
        LinkedList symbols = new LinkedList();
        db.loadSymbols(((ResultInfo) categories.get(1)).code, symbols);
        db.close();
        assertEquals("[BBCA]", symbols.toString());
    }
}
