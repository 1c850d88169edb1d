package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numeric resource ids written in the code resolve to the resources their callers expect. */
@RunWith(RobolectricTestRunner.class)
public class LiteralIdsTest {
    @Test
    public void literalLayoutIdsAndStringsResolveToWhatTheirCallersUse() {
        Context context = RuntimeEnvironment.getApplication();
        // FeedbackActivity: setContentView(2131492897), then its toolbar and rating spinner by literal id
        View feedback = LayoutInflater.from(context).inflate(2131492897, null);
        assertTrue(feedback.findViewById(2131297685) instanceof Toolbar);
        assertTrue(feedback.findViewById(2131296623) instanceof Spinner);
        // StartupTask2: the code list path is string 2131886574
        assertEquals(context.getString(R.string.stock_list), context.getString(2131886574));
        // QuoteResponseHandler's performance block ids are the ids the layouts name perform_pct_<period>
        assertEquals(2131297208, context.getResources().getIdentifier("perform_pct_1D", "id", context.getPackageName()));
    }
}
