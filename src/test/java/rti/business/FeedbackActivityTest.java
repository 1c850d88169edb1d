package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J30: the options menu's Feedback screen sends a rating and a message to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void sendPostsTheRatingAndMessageAndThanksTheUser() throws Exception {
        Application1.instance.userId = "demo@example.com";
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Spinner rating = feedback.findViewById(R.id.spinner_016f);
        assertEquals(4, rating.getCount());
        rating.setSelection(1);
        ((EditText) feedback.findViewById(R.id.editText_016e)).setText("Please add more metals.");
        shadowOf(feedback).clickMenuItem(R.id.feedback_send);

        assertTrue(feedback.isFinishing());
        assertEquals("Thank you. We appreciate your feedback!", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.idleUntil(() -> StandIn.serverLog().contains(
                "feedback.jsp {message=Please add more metals., rating=Good, userid=demo@example.com}")));
    }
}
