package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.CodeNameLoader;
import app.ui.SearchItem;
import rti.business.stock.StockActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private SearchActivity searchFor(String query) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        new CodeNameLoader(search, false).start();
        assertTrue(StandIn.idleUntil(() -> Application1.instance.symbolsLoaded));
        search.searchField.setText(query);
        return search;
    }

    @Test
    public void findsAStockByNameAndTheGateStopsAnUnsubscribedUser() throws Exception {
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = false;
        SearchActivity search = searchFor("central asia");
        ListView results = search.findViewById(R.id.search_result_list);
        assertEquals("BBCA", ((SearchItem) search.primaryAdapter.getItem(0)).symbol);

        results.performItemClick(null, 0, 0);
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\nStock feature is for PREMIUM users\n", shadowOf(gate).getMessage().toString());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        // the pick is remembered in the search history
        assertEquals("BBCA", search.getSharedPreferences(search.getString(R.string.pref_search_record2), Context.MODE_PRIVATE)
                .getString(search.getString(R.string.pref_search_record2), ""));
    }

    @Test
    public void aSubscribedUserOpensTheStockFoundByCode() throws Exception {
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = true;
        SearchActivity search = searchFor("tlkm");
        search.<ListView>findViewById(R.id.search_result_list).performItemClick(null, 0, 0);
        assertTrue(StandIn.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TLKM", next.getStringExtra("symbol"));
        assertTrue(search.isFinishing());
    }
}
