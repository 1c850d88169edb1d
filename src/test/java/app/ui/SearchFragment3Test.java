package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;

/** J17: the stock search tab lists the stocks with special notations, the monitoring-board ones apart. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragment3Test {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void notationTabListsTheNotedStocksAndTheMonitoringBoardOnes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(11);
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment3 search = (SearchFragment3) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(11);
        assertTrue(StandIn.idleUntil(() -> search.listAdapter != null && search.listAdapter.allRows.size() == 2));
        assertEquals(1, search.listAdapter.filteredRows.size());
        assertEquals("EXCL", ((RecordItem) search.listAdapter.filteredRows.get(0)).code);
        assertEquals("Bank Jago Tbk.", search.positionMap.get("ARTO"));

        // the ID tab switches the notations' language; the spinner then still switches to the board-monitoring list
        search.rootView.findViewById(R.id.tvTabLang2).performClick();
        assertEquals("id", search.listAdapter.languageCode);
        Spinner spinner = search.rootView.findViewById(R.id.spinnerSearch);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        assertTrue(search.listAdapter.showFiltered);
    }
}
