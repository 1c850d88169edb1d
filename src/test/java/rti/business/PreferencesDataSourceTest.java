package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import app.ui.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesDataSourceTest {
    @Test
    public void committedValuesAreReadBackFromTheDatabaseTheNewHelperShares() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("test_prefs", 0);
        PreferencesDataSource db = new PreferencesDataSource(context);
        db.openDB();
        db.putValue(prefs, "sort", 2, true);
        db.putValue(prefs, "sort", 4, true);
        db.putValue(prefs, "lang", "id", true);
        db.putValue(prefs, "remember", true, true);
        db.putValue(prefs, "temp", "x", false);
        db.putValue(prefs, "gone", "y", true);
        db.remove(prefs, "gone");

        prefs.edit().clear().commit();
        assertEquals(4, db.getValue(prefs, "sort", 0));
        assertEquals("id", db.getValue(prefs, "lang", "en"));
        assertTrue(db.getValue(prefs, "remember", false));
        assertEquals("none", db.getValue(prefs, "temp", "none"));
        assertEquals("none", db.getValue(prefs, "gone", "none"));
        db.closeDB();

        DatabaseHelper helper = new DatabaseHelper(context, 1);
        helper.open();
        assertEquals("4", helper.getDbValue("sort"));
        assertEquals("id", helper.getDbValue("lang"));
        helper.close();
    }
}
