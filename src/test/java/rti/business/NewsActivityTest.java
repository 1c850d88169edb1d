package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.NewsItem;
import app.ui.SearchFragment;
import app.ui.SearchFragment2;
import app.ui.SearchFragment2Test;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    static SearchFragment shown(NewsActivity news, String type) {
        return (SearchFragment) news.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchFragment && type.equals(((SearchFragment) f).searchType)).findFirst().get();
    }

    @Test
    public void newsTabOpensTheCategoriesAndEachListsItsHeadlines() throws Exception {
        SearchFragment2 tab = SearchFragment2Test.openNewsTab();
        tab.rootView.findViewById(R.id.search_reset).performClick();
        Intent intent = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("tab", -1));

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        androidx.viewpager.widget.ViewPager pager = news.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("CA", pager.getAdapter().getPageTitle(2));
        SearchFragment all = shown(news, "ALL");
        assertTrue(StandIn.idleUntil(() -> all.resultAdapter.getCount() == 8));
        assertEquals("IHSG closes 0.71% higher", ((NewsItem) all.resultAdapter.getItem(0)).headline);

        // corporate-action news ("CA", asked for as type RTI)
        pager.setCurrentItem(2);
        StandIn.idleUntil(() -> false);
        SearchFragment ca = shown(news, "CA");
        assertTrue(StandIn.idleUntil(() -> ca.resultAdapter.getCount() == 4));
        assertEquals("SMGR: bonus share announcement", ((NewsItem) ca.resultAdapter.getItem(0)).headline);
    }
}
