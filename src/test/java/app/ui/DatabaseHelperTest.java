package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rti.business.NotificationDataSource;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("test_prefs", 0);
    }

    private DatabaseHelper openPreferences() {
        DatabaseHelper helper = new DatabaseHelper(context, 1);
        helper.open();
        return helper;
    }

    @Test
    public void committedValuesOutliveTheSharedPreferencesAndUncommittedOnesDoNot() {
        DatabaseHelper helper = openPreferences();
        helper.saveInt(prefs, "font_size", 3, true);
        helper.saveString(prefs, "user", "ani@example.com", true);
        helper.saveBoolean(prefs, "sound", false, true);
        helper.saveInt(prefs, "tab", 5, false);
        helper.saveString(prefs, "user", "budi@example.com", true);   // an update, not a second row
        helper.close();

        prefs.edit().clear().commit();
        helper = openPreferences();
        assertEquals(3, helper.loadInt(prefs, "font_size", 1));
        assertEquals("budi@example.com", helper.loadString(prefs, "user", ""));
        assertFalse(helper.loadBoolean(prefs, "sound", true));
        assertEquals(1, helper.loadInt(prefs, "tab", 1));
        // what was read back from the database is cached in the SharedPreferences again
        assertEquals(3, prefs.getInt("font_size", 0));
        Cursor rows = helper.database.rawQuery("SELECT COUNT(*) FROM PREFERENCES WHERE PREFERENCES_KEY = 'user'", null);
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
        rows.close();
        helper.close();
    }

    @Test
    public void removeValueForgetsTheKeyInBothStores() {
        DatabaseHelper helper = openPreferences();
        helper.saveString(prefs, "session", "abc", true);
        helper.removeValue(prefs, "session");
        assertFalse(prefs.contains("session"));
        assertEquals("none", helper.loadString(prefs, "session", "none"));
        assertEquals("", helper.getDbValue("session"));
        helper.close();
    }

    @Test
    public void upgradeToVersionFourKeepsTheNotificationsAndAddsAnEmptyLink() {
        NotificationDataSource old = new NotificationDataSource(context);   // the version 3 "Notification" database
        old.openDB();
        old.insertNotif("2024-01-02 09:00", "Alert", "BBCA above 9000");
        old.insertNotif("2024-01-03 09:00", "News", "Market opens higher");
        java.util.LinkedList<rti.business.NotificationRecord> list = new java.util.LinkedList<>();
        old.getAllNotif(list);
        old.updateNotif(list.get(0).notif_id, 1);
        old.closeDB();

        DatabaseHelper helper = new DatabaseHelper(context, 0);
        helper.open();
        Cursor c = helper.database.rawQuery("SELECT NOTIF_HEADER, NOTIF_READ, NOTIF_LINK FROM NOTIFICATION ORDER BY NOTIF_DATE DESC", null);
        assertEquals(2, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("News", c.getString(0));
        assertEquals(1, c.getInt(1));
        assertEquals("", c.getString(2));
        assertTrue(c.moveToNext());
        assertEquals("Alert", c.getString(0));
        assertEquals(0, c.getInt(1));
        c.close();
        helper.close();
    }
}
