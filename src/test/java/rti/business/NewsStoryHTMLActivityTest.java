package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.SearchFragment2;
import app.ui.SearchFragment2Test;

@RunWith(RobolectricTestRunner.class)
public class NewsStoryHTMLActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Taps headline `row` of the news tab and opens the story screen that tap starts. */
    static NewsStoryHTMLActivity tapHeadline(int row) throws Exception {
        SearchFragment2 tab = SearchFragment2Test.openNewsTab();
        android.widget.ListView list = tab.rootView.findViewById(R.id.search_list);
        list.performItemClick(null, row, row);
        Intent intent = shadowOf(tab.activity).getNextStartedActivity();
        return Robolectric.buildActivity(NewsStoryHTMLActivity.class, intent).setup().get();
    }

    static View page(NewsStoryHTMLActivity story, int position) {
        return story.pagerAdapter.pageViews.get(story.pagerAdapter.pageKeys.indexOf("" + position));
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void storyShowsWithItsNeighboursAndSwipingLoadsTheNext() throws Exception {
        NewsStoryHTMLActivity story = tapHeadline(1);
        assertTrue(StandIn.idleUntil(() -> !text(page(story, 0), R.id.txtHeadline).isEmpty()
                && !text(page(story, 1), R.id.txtHeadline).isEmpty() && !text(page(story, 2), R.id.txtHeadline).isEmpty()));
        // text story
        View shown = page(story, 1);
        assertEquals("Banking shares lift index in afternoon", text(shown, R.id.txtHeadline));
        assertEquals("2024-06-14 14:55:00", text(shown, R.id.txtDateTime));
        assertEquals("BBCA and BBRI lifted the composite index in afternoon trade.", text(shown, R.id.news_item_detail));
        assertEquals(1, story.pagerAdapter.getPageNumber(story.viewPager.getCurrentItem()));
        // HTML story
        WebView web = page(story, 0).findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>0.71%</b>"));

        story.viewPager.setCurrentItem(story.viewPager.getCurrentItem() + 1);
        assertTrue(StandIn.idleUntil(() -> story.pagerAdapter.getCount() == 4 && !text(page(story, 3), R.id.txtHeadline).isEmpty()));
        assertEquals("Trade surplus narrows in May", text(page(story, 3), R.id.txtHeadline));
    }

    @Test
    public void fontSizeAndLineSpacingAreKeptForTheNextStory() throws Exception {
        NewsStoryHTMLActivity story = tapHeadline(1);
        assertEquals(18, story.fontSize);
        assertEquals(2, story.lineSpacingLevel);
        // the story's menu offers the text settings
        assertEquals("Text size", ((androidx.appcompat.widget.Toolbar) story.findViewById(R.id.toolbar_full)).getMenu().findItem(R.id.action_size).getTitle().toString());
        shadowOf(story).clickMenuItem(R.id.action_size);
        story.sizeDialog.findViewById(R.id.font_large).performClick();
        story.sizeDialog.findViewById(R.id.spacing_line_small).performClick();

        NewsStoryHTMLActivity next = Robolectric.buildActivity(NewsStoryHTMLActivity.class, story.getIntent()).setup().get();
        assertEquals(19, next.fontSize);
        assertEquals(1, next.lineSpacingLevel);
    }

    @Test
    public void rtiStoryTurnsLandscapeAndLandscapeIsFullScreen() throws Exception {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        NewsStoryHTMLActivity story = tapHeadline(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, story.getRequestedOrientation());
        assertEquals(0, story.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RuntimeEnvironment.setQualifiers("+land");
        story.onConfigurationChanged(story.getResources().getConfiguration());
        assertNotEquals(0, story.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
