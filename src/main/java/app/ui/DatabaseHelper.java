/*
 * Stores app settings in two places, SharedPreferences and a PREFERENCES key-value table in
 * SQLite, and also defines the schema of a NOTIFICATION table. The load methods read
 * SharedPreferences first and fall back to the table, copying any table value back into
 * SharedPreferences. The save methods always write SharedPreferences and write the table only when
 * asked. open() must run before any method that touches the table, because database is set only
 * there. The type field picks which schema onCreate and onUpgrade handle.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * 0 selects the NOTIFICATION schema. Any other value selects PREFERENCES in onCreate and skips
     * the upgrade step in onUpgrade.
     */
    public final int type;
    public SQLiteDatabase database;

    public DatabaseHelper(Context context, String string) {
        // A suffix gives a separate file per name: "Preferences" + "X" opens PreferencesX at
        // schema version 3.
        super(context, "Preferences".concat(string), null, 3);
        type = 1;
    }

    public DatabaseHelper(Context context, int i) {
        // Type 1 opens Preferences at version 3. Every other type opens Notification at version 4,
        // so a device holding an older Notification file runs onUpgrade.
        super(context, i == 1 ? "Preferences" : "Notification", null, i == 1 ? 3 : 4);
        this.type = i;
    }

    private void migrate(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }

    public String getDbValue(String str) {
        Cursor rawQuery = this.database.rawQuery("SELECT PREFERENCES_VALUE FROM PREFERENCES WHERE PREFERENCES_KEY = ?", new String[]{String.valueOf(str)});
        // No matching row gives "", and the callers treat an empty stored value the same as a
        // missing key.
        String string = rawQuery.moveToFirst() ? rawQuery.getString(0) : "";
        rawQuery.close();
        return string;
    }

    public int loadInt(SharedPreferences sharedPreferences, String str, int i) {
        if (sharedPreferences.contains(str)) {
            return sharedPreferences.getInt(str, i);
        }
        // Example: a key absent from SharedPreferences with table value "42" parses to 42, is
        // copied into SharedPreferences without rewriting the table, and is returned. A
        // non-numeric value makes parseInt throw NumberFormatException.
        String dbValue = getDbValue(str);
        if (!dbValue.equals("")) {
            int parseInt = Integer.parseInt(dbValue);
            saveInt(sharedPreferences, str, parseInt, false);
            return parseInt;
        }
        return i;
    }

    public String loadString(SharedPreferences sharedPreferences, String str, String str2) {
        if (sharedPreferences.contains(str)) {
            return sharedPreferences.getString(str, str2);
        }
        String dbValue = getDbValue(str);
        if (dbValue.equals("")) {
            return str2;
        }
        saveString(sharedPreferences, str, dbValue, false);
        return dbValue;
    }

    public boolean loadBoolean(SharedPreferences sharedPreferences, String str, boolean z) {
        if (sharedPreferences.contains(str)) {
            return sharedPreferences.getBoolean(str, z);
        }
        String dbValue = getDbValue(str);
        if (!dbValue.equals("")) {
            // Boolean.parseBoolean never throws. Any text other than a case-insensitive "true"
            // becomes false.
            boolean parseBoolean = Boolean.parseBoolean(dbValue);
            saveBoolean(sharedPreferences, str, parseBoolean, false);
            return parseBoolean;
        }
        return z;
    }

    public void insertDbValue(String str, String str2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("PREFERENCES_KEY", str);
        contentValues.put("PREFERENCES_VALUE", str2);
        // The table has no unique constraint on PREFERENCES_KEY, so the save methods look for an
        // existing row before calling this, which keeps them from adding a second row for a key.
        this.database.insert("PREFERENCES", null, contentValues);
    }

    public void open() {
        this.database = getWritableDatabase();
    }

    public void saveInt(SharedPreferences sharedPreferences, String str, int i, boolean z) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(str, i);
        edit.apply();
        // With the persist flag set, saving 5 under a key that already has a row updates that row
        // to "5". A key with no row gets a new row instead.
        if (z) {
            if (!getDbValue(str).equals("")) {
                updateDbValue(str, i + "");
                return;
            }
            insertDbValue(str, i + "");
        }
    }

    public void saveLong(SharedPreferences sharedPreferences, String str, long j, boolean z) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(str, j);
        edit.apply();
        if (z) {
            if (!getDbValue(str).equals("")) {
                updateDbValue(str, j + "");
                return;
            }
            insertDbValue(str, j + "");
        }
    }

    public void saveString(SharedPreferences sharedPreferences, String str, String str2, boolean z) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(str, str2);
        edit.apply();
        if (z) {
            if (!getDbValue(str).equals("")) {
                updateDbValue(str, str2);
                return;
            }
            insertDbValue(str, str2);
        }
    }

    public void saveBoolean(SharedPreferences sharedPreferences, String str, boolean z, boolean z2) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(str, z);
        edit.apply();
        if (z2) {
            if (!getDbValue(str).equals("")) {
                updateDbValue(str, z + "");
                return;
            }
            insertDbValue(str, z + "");
        }
    }

    public void removeValue(SharedPreferences sharedPreferences, String str) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(str);
        edit.apply();
        // The table row is deleted whether or not the key was ever persisted there, and matching
        // zero rows is not an error.
        this.database.delete("PREFERENCES", "PREFERENCES_KEY = ?", new String[]{String.valueOf(str)});
    }

    public void updateDbValue(String str, String str2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("PREFERENCES_VALUE", str2);
        this.database.update("PREFERENCES", contentValues, "PREFERENCES_KEY = ?", new String[]{String.valueOf(str)});
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        switch (this.type) {
            case 0:
                sQLiteDatabase.execSQL("CREATE TABLE NOTIFICATION ( NOTIF_ID INTEGER PRIMARY KEY AUTOINCREMENT, NOTIF_DATE TEXT NOT NULL, NOTIF_HEADER TEXT NOT NULL, NOTIF_STORY TEXT NOT NULL, NOTIF_READ INTEGER DEFAULT 0, NOTIF_LINK TEXT )");
                return;
            default:
                // The index on PREFERENCES_KEY serves the key lookups that every load, save and
                // remove performs.
                sQLiteDatabase.execSQL("CREATE TABLE PREFERENCES ( PREFERENCES_KEY TEXT NOT NULL, PREFERENCES_VALUE TEXT NOT NULL )");
                sQLiteDatabase.execSQL("CREATE INDEX PREFERENCES_IDX ON PREFERENCES( PREFERENCES_KEY )");
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        switch (this.type) {
            case 0:
                // Rebuilds the table with the current schema. The old table is renamed first to
                // free the name, its rows are copied with NOTIF_LINK set to '', and only then is
                // the old copy dropped.
                sQLiteDatabase.execSQL("ALTER TABLE NOTIFICATION RENAME TO tmp_NOTIFICATION");
                sQLiteDatabase.execSQL("CREATE TABLE NOTIFICATION ( NOTIF_ID INTEGER PRIMARY KEY AUTOINCREMENT, NOTIF_DATE TEXT NOT NULL, NOTIF_HEADER TEXT NOT NULL, NOTIF_STORY TEXT NOT NULL, NOTIF_READ INTEGER DEFAULT 0, NOTIF_LINK TEXT )");
                sQLiteDatabase.execSQL("INSERT INTO NOTIFICATION( NOTIF_ID,NOTIF_DATE,NOTIF_HEADER, NOTIF_STORY, NOTIF_READ, NOTIF_LINK ) SELECT NOTIF_ID,NOTIF_DATE,NOTIF_HEADER, NOTIF_STORY, NOTIF_READ, '' FROM tmp_NOTIFICATION");
                sQLiteDatabase.execSQL("DROP TABLE tmp_NOTIFICATION");
                return;
            default:
        }
    }
}
