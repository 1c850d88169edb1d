package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.NewsStoryHTMLActivity;
import rti.business.R;
import rti.business.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchFragment2Test {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Logs in the way LoginActivity leaves the app, opens the main screen and its News tab, and waits for the first page. */
    public static SearchFragment2 openNewsTab() throws Exception {
        Application1.instance.loggedIn = true;
        Application1.instance.userId = "demo@example.com";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(8);
        StandIn.idleUntil(() -> false);
        SearchFragment2 tab = (SearchFragment2) ((MainPagerAdapter) main.viewPager.getAdapter()).fragmentAt(8);
        assertTrue(StandIn.idleUntil(() -> tab.adapter.getCount() > 0));
        return tab;
    }

    static String headline(SearchFragment2 tab, int row) {
        return ((NewsItem) tab.adapter.getItem(row)).headline;
    }

    @Test
    public void newsTabPagesWithMoreAndATapOpensTheStory() throws Exception {
        SearchFragment2 tab = openNewsTab();
        assertEquals(8, tab.adapter.getCount());
        assertEquals("IHSG closes 0.71% higher", headline(tab, 0));
        // the list shows the headlines one under another, not one at a time
        ListView list = tab.rootView.findViewById(R.id.search_list);
        assertTrue(list.getLastVisiblePosition() >= 2);

        tab.rootView.findViewById(R.id.search_list_add_footer_tv1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(StandIn.idleUntil(() -> tab.adapter.getCount() == 16));
        assertEquals("IHSG closes 0.71% higher", headline(tab, 0));
        assertEquals("Antam gold sales up 20%", headline(tab, 2));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent story = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(NewsStoryHTMLActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(16, story.getStringArrayListExtra("uniqueNoList").size());
        assertEquals("1019", story.getStringArrayListExtra("uniqueNoList").get(1));
        assertEquals(1, story.getIntExtra("position", -1));
    }

    @Test
    public void keywordSearchListsOnlyMatchingNewsAndAnEmptyKeywordIsIgnored() throws Exception {
        SearchFragment2 tab = openNewsTab();
        EditText input = tab.searchInput;
        TextView condition = tab.rootView.findViewById(R.id.search_condition);
        tab.rootView.findViewById(R.id.search_icon).performClick();
        assertEquals("", condition.getText().toString());

        input.setText("rupiah");
        tab.rootView.findViewById(R.id.search_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Search: rupiah", condition.getText().toString());
        assertTrue(StandIn.idleUntil(() -> tab.adapter.getCount() == 2));
        assertEquals("Rupiah weakens past 16,300 per dollar", headline(tab, 0));
        assertEquals("Bank Indonesia keeps rate at 6.25%", headline(tab, 1));
    }
}
