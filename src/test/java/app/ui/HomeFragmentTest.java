package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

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
import rti.business.stock.StockActivity;

/** J7: the ranking tab lists the server's ranking; the type is kept; a row opens the stock behind the premium gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    static HomeFragment open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(5);
    }

    @Test
    public void rankingListsStocksKeepsTheTypeAndOpensAStockForSubscribers() throws Exception {
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = true;
        HomeFragment ranking = open();
        assertTrue(StandIn.idleUntil(() -> ranking.dataAdapter.getCount() > 0));
        ListView list = ranking.rootView.findViewById(2131297035);
        String code = ((CardStyle) ranking.dataAdapter.getItem(0)).text;
        assertEquals(code, ((TextView) ranking.dataAdapter.getView(0, null, list).findViewById(R.id.char_text)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent stock = shadowOf(ranking.activity).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(code, stock.getStringExtra("symbol"));

        // without a subscription the row shows the premium dialog instead
        Application1.instance.subscribed = false;
        list.performItemClick(null, 0, 0);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\nStock feature is for PREMIUM users\n", shadowOf(gate).getMessage().toString());

        // the chosen type is the one the tab opens with next time
        ((Spinner) ranking.rootView.findViewById(2131297031)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((Spinner) open().rootView.findViewById(2131297031)).getSelectedItemPosition());
    }

    @Test
    public void foreignNetBuyAndSellRankByNetForeignValue() throws Exception {
        Application1.instance.premiumGate = true;
        Application1.instance.subscribed = true;
        HomeFragment ranking = open();
        Spinner type = ranking.rootView.findViewById(2131297031);
        type.setSelection(5);   // FNB: the largest net foreign buy first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> ranking.dataAdapter.getCount() > 0 && "BMRI".equals(((CardStyle) ranking.dataAdapter.getItem(0)).text)));
        type.setSelection(6);   // FNS: the largest net foreign sell first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StandIn.idleUntil(() -> ranking.dataAdapter.getCount() > 0 && "BBRI".equals(((CardStyle) ranking.dataAdapter.getItem(0)).text)));
    }
}
