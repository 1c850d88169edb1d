package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rti.business.EIPODetailActivity;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.StandIn;

/** J16: the IPO tab lists the e-IPO books from the server; a row opens the detail (with the IPO price), its link the e-IPO site. */
@RunWith(RobolectricTestRunner.class)
public class IpoSearchFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void ipoTabListsTheBooksByCategoryAndOpensTheDetailAndTheSite() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(10);
        shadowOf(Looper.getMainLooper()).idle();
        IpoSearchFragment ipo = (IpoSearchFragment) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(10);
        assertTrue(StandIn.idleUntil(() -> ipo.adapterHolder.getCount() == 3));
        View row = ipo.adapterHolder.getView(0, null, ipo.rootView.findViewById(R.id.ipoSearchListView));
        assertEquals("Rukun Raharja Nusantara Tbk. (RAJA)", ((TextView) row.findViewById(R.id.label1_0138)).getText().toString());
        assertEquals("Rukun Raharja Nusantara Tbk.", ipo.cache.get("RAJA"));

        row.findViewById(R.id.value31_0137).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(EIPODetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("RAJA", detail.getStringExtra("symbol"));
        EIPODetailActivity book = Robolectric.buildActivity(EIPODetailActivity.class, detail).setup().get();
        TextView price = book.findViewById(R.id.value28_012d);
        assertTrue(StandIn.idleUntil(() -> "Rp 900".equals(price.getText().toString())));
        row.findViewById(R.id.actionButton_013c).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getData().toString().contains("raja"));

        // the category spinner asks again: only the listed book
        ipo.spinner.setSelection(3);
        assertTrue(StandIn.idleUntil(() -> ipo.adapterHolder.getCount() == 1));
        assertEquals("AWAN", ((RowItem) ipo.adapterHolder.getItem(0)).code);

        // the error panel asks again when tapped
        View error = ipo.rootView.findViewById(2131296553);
        error.setVisibility(View.VISIBLE);
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
    }
}
