/*
 * Stores notifications in a single SQLite table through SQLiteOpenHelper. openDB must run before
 * insertNotif, updateNotif, deleteNotif or getAllNotif, because each of them uses the database
 * field that openDB sets. getAllNotif refills a list the caller owns, newest date text first, with
 * each record's check flag left false.
 */
package rti.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;

public class NotificationDataSource extends SQLiteOpenHelper
{
	// Database Information
	private static final String DATABASE_NAME = "Notification";
	private static final int DATABASE_VERSION = 3;
	
	// Table NOTIFICATION
	private final String TABLE_NOTIFICATION = "NOTIFICATION";
	private final String NOTIF_ID = "NOTIF_ID";
	private final String NOTIF_DATE = "NOTIF_DATE";
	private final String NOTIF_HEADER = "NOTIF_HEADER";
	private final String NOTIF_STORY = "NOTIF_STORY";
	private final String NOTIF_READ = "NOTIF_READ";
	// Create Table NOTIFICATION
	private final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE " + TABLE_NOTIFICATION + " ( " + NOTIF_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " " + NOTIF_DATE + " TEXT NOT NULL," + " " + NOTIF_HEADER + " TEXT NOT NULL," + " " + NOTIF_STORY + " TEXT NOT NULL,"
			+ " " + NOTIF_READ + " INTEGER DEFAULT 0 )";
	// Database Conn
	private SQLiteDatabase database;
	
	public NotificationDataSource(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file does not exist yet. New rows take an autoincrement id
		// and NOTIF_READ defaults to 0, which means unread.
		db.execSQL(CREATE_TABLE_NOTIFICATION);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	
	}
	
	// ----------------------------------------------------------- //
	
	public void openDB() throws SQLException
	{
		// Opens or creates the database in writable mode and keeps it for the data methods below.
		database = this.getWritableDatabase();
	}
	
	public void closeDB()
	{
		// Closes the helper's database; openDB must run again before any further data call.
		this.close();
	}
	
	// ----------------------------------------------------------- //
	
	public void insertNotif(String date, String header, String story)
	{
		ContentValues values = new ContentValues();
		
		values.put(NOTIF_DATE, date);
		values.put(NOTIF_HEADER, header);
		values.put(NOTIF_STORY, story);
		
		database.insert(TABLE_NOTIFICATION, null, values);
	}
	
	public void updateNotif(int id, int read)
	{
		ContentValues values = new ContentValues();
		
		values.put(NOTIF_READ, read);
		
		// The integer id is concatenated into the WHERE clause, and read is stored as given (the
		// adapter treats 1 as read).
		database.update(TABLE_NOTIFICATION, values, NOTIF_ID + " = " + id, null);
	}
	
	public void deleteNotif(String del_id)
	{
		// del_id is placed inside IN (...) as given. For example "3,5,9" becomes NOTIF_ID IN
		// (3,5,9).
		database.delete(TABLE_NOTIFICATION, NOTIF_ID + " IN (" + del_id + ")", null);
	}
	
	public void getAllNotif(LinkedList<NotificationRecord> notifArray)
	{
		// Clearing first makes the list mirror the table; if the table is empty, the list stays
		// empty.
		notifArray.clear();
		
		String query = "SELECT " + NOTIF_ID + ", " + NOTIF_DATE + ", " + NOTIF_HEADER
				+ ", " + NOTIF_STORY + ", " + NOTIF_READ
				+ " FROM " + TABLE_NOTIFICATION
				+ " ORDER BY " + NOTIF_DATE + " DESC";
		Cursor cursor = database.rawQuery(query, null);
		
		if (cursor.moveToFirst())
		{
			do
			{
				NotificationRecord rs = new NotificationRecord();
				
				// The column indexes follow the SELECT column order.
				rs.notif_id = cursor.getInt(0);
				rs.notif_date = cursor.getString(1);
				rs.notif_header = cursor.getString(2);
				rs.notif_story = cursor.getString(3);
				rs.notif_read = cursor.getInt(4);
				
				notifArray.add(rs);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
	}
}
