/*
 * Stores string, int and boolean settings in two layers: SharedPreferences as the fast layer and a
 * SQLite key/value table as backup. getValue reads SharedPreferences first. On a miss it reads the
 * table and copies any value it finds into SharedPreferences without writing it back. putValue
 * always writes SharedPreferences and touches the table only when commitDB is true. openDB must be
 * called before any method that reaches the table.
 */
package rti.business;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PreferencesDataSource extends SQLiteOpenHelper
{
	// Database Information
	private static final String DATABASE_NAME = "Preferences";
	private static final int DATABASE_VERSION = 3;
	
	// Table PREFERENCES
	private final String TABLE_PREFERENCES = "PREFERENCES";
	/**
	 * This index is not unique and the table has no key constraint; putValue keeps one row per key
	 * by checking before it inserts.
	 */
	private final String INDEX_PREFERENCES = TABLE_PREFERENCES + "_IDX";
	private final String PREFERENCES_KEY = "PREFERENCES_KEY";
	private final String PREFERENCES_VALUE = "PREFERENCES_VALUE";
	// Create Table Preferences
	private final String CREATE_TABLE_PREFERENCES = "CREATE TABLE " + TABLE_PREFERENCES + " ( " + PREFERENCES_KEY + " TEXT NOT NULL,"
			+ " " + PREFERENCES_VALUE + " TEXT NOT NULL )";
	// Create Index Preferences
	private final String CREATE_INDEX_PREFERENCES = "CREATE INDEX " + INDEX_PREFERENCES + " ON " + TABLE_PREFERENCES + "( "
			+ PREFERENCES_KEY + " )";
	// Database Conn
	private SQLiteDatabase database;
	
	public PreferencesDataSource(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CREATE_TABLE_PREFERENCES);
		db.execSQL(CREATE_INDEX_PREFERENCES);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	
	}
	
	// ----------------------------------------------------------- //
	
	public void openDB() throws SQLException
	{
		database = this.getWritableDatabase();
	}
	
	public void closeDB()
	{
		this.close();
	}
	
	// ----------------------------------------------------------- //
	
	private void insertPreferences(String key, String value)
	{
		ContentValues values = new ContentValues();
		
		values.put(PREFERENCES_KEY, key);
		values.put(PREFERENCES_VALUE, value);
		
		database.insert(TABLE_PREFERENCES, null, values);
	}
	
	private void updatePreferences(String key, String value)
	{
		ContentValues values = new ContentValues();
		
		values.put(PREFERENCES_VALUE, value);
		
		// Updates every row with this key; the key is bound as a parameter, not concatenated.
		database.update(TABLE_PREFERENCES, values, PREFERENCES_KEY + " = ?", new String[] { String.valueOf(key) });
	}
	
	private void deletePreferences(String key)
	{
		database.delete(TABLE_PREFERENCES, PREFERENCES_KEY + " = ?", new String[] { String.valueOf(key) });
	}
	
	// ----------------------------------------------------------- //
	
	private String getPreferences(String key)
	{
		String query = "SELECT " + PREFERENCES_VALUE + " FROM " + TABLE_PREFERENCES + " WHERE " + PREFERENCES_KEY
				+ " = ?";
		// String.valueOf turns a null key into the text "null".
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(key) });
		// An empty string means no row was found, so a stored empty value is treated the same as a
		// missing one everywhere in this class.
		String value = "";
		
		if (cursor.moveToFirst())
		{
			value = cursor.getString(0);
		}
		
		cursor.close();
		
		return value;
	}
	
	// ----------------------------------------------------------- //
	
	public String getValue(SharedPreferences sharedPreferences, String key, String defaultValue)
	{
		if (sharedPreferences.contains(key))
			return sharedPreferences.getString(key, defaultValue);
		
		else
		{
			String value = getPreferences(key);
			
			if (!value.equals(""))
			{
				defaultValue = value;
				// Copies the value with commitDB false, so the value just read from the table is
				// not written back to it.
				this.putValue(sharedPreferences, key, value, false);
			}
		}
		return defaultValue;
	}
	
	public int getValue(SharedPreferences sharedPreferences, String key, int defaultValue)
	{
		if (sharedPreferences.contains(key))
			return sharedPreferences.getInt(key, defaultValue);
		
		else
		{
			String value = getPreferences(key);
			
			if (!value.equals(""))
			{
				// Integer.parseInt throws NumberFormatException if the stored text is not a whole
				// number.
				defaultValue = Integer.parseInt(value);
				this.putValue(sharedPreferences, key, defaultValue, false);
			}
		}
		return defaultValue;
	}
	
	public boolean getValue(SharedPreferences sharedPreferences, String key, boolean defaultValue)
	{
		if (sharedPreferences.contains(key))
			return sharedPreferences.getBoolean(key, defaultValue);
		
		else
		{
			String value = getPreferences(key);
			
			if (!value.equals(""))
			{
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text becomes false.
				defaultValue = Boolean.parseBoolean(value);
				this.putValue(sharedPreferences, key, defaultValue, false);
			}
		}
		return defaultValue;
	}
	
	// ----------------------------------------------------------- //
	
	public void putValue(SharedPreferences sharedPreferences, String key, String value, boolean commitDB)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// apply() writes in the background, so the change is visible in memory at once but the
		// disk write happens later.
		editor.apply();
		
		if (commitDB)
		{
			// Checks for an existing row first, then updates it or inserts a new one, which keeps
			// the table to one row per key.
			if (!getPreferences(key).equals(""))
				updatePreferences(key, value);
			else
				insertPreferences(key, value);
		}
	}
	
	public void putValue(SharedPreferences sharedPreferences, String key, int value, boolean commitDB)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
		
		if (commitDB)
		{
			if (!getPreferences(key).equals(""))
				updatePreferences(key, value + "");
			else
				insertPreferences(key, value + "");
		}
	}
	
	public void putValue(SharedPreferences sharedPreferences, String key, boolean value, boolean commitDB)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
		
		if (commitDB)
		{
			if (!getPreferences(key).equals(""))
				updatePreferences(key, value + "");
			else
				insertPreferences(key, value + "");
		}
	}
	
	public void remove(SharedPreferences sharedPreferences, String key)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.apply();
		
		// Deletes the key from both layers, so a later getValue cannot bring it back from the
		// table.
		deletePreferences(key);
	}
}
