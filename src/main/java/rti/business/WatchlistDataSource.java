/*
 * Stores watchlists in a local SQLite database: a CATEGORY table of named lists and a SYMBOL table
 * of codes, each tied to a category id and to an integer position that sets display order. openDB
 * must run before any other query method, since every read and write goes through the database
 * field it sets. Inserts, updates and deletes check their effect by querying again through
 * checkCategory or checkSymbol and comparing the returned text. After a schema upgrade, openDB
 * renumbers every category's positions once through reOrderPos. Reads either fill collections the
 * caller passes in or return JSON text.
 */
package rti.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchlistDataSource extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper, which calls onUpgrade on an existing database the next time it
     * is opened after this number is raised.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "Watchlist";

    private final String TABLE_CATEGORY = "CATEGORY";
    private final String TABLE_SYMBOL = "SYMBOL";

    /**
     * Set by onUpgrade and cleared by openDB. getWritableDatabase runs onUpgrade during the open,
     * so the flag is true inside openDB only right after a migration.
     */
    private boolean upgrade;

    private final String INDEX_SYMBOL = "SYMBOL_IDX";

    private final String CATEGORY_ID = "CATEGORY_ID";
    private final String CATEGORY_NAME = "CATEGORY_NAME";
    private final String SYMBOL_ID = "SYMBOL_ID";
    private final String SYMBOL_CODE = "SYMBOL_CODE";
    public final String SYMBOL_POS = "SYMBOL_POS";
    private final String SYMBOL = "SYMBOL";

    private final String CREATE_TABLE_CATEGORY =
            "CREATE TABLE " + TABLE_CATEGORY + " (" + " "
                    + CATEGORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + CATEGORY_NAME + " TEXT NOT NULL" + " )";

    /**
     * CATEGORY_ID here is a plain integer with no constraint tying it to CATEGORY, so
     * deleteCategory has to remove a category's symbols itself.
     */
    private final String CREATE_TABLE_SYMBOL =
            "CREATE TABLE " + TABLE_SYMBOL + " (" + " "
                    + CATEGORY_ID + " INTEGER, "
                    + SYMBOL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SYMBOL_CODE + " TEXT NOT NULL, "
                    + SYMBOL_POS + " INTEGER NOT NULL" + " )";

    /**
     * Covers the category-plus-code filter used by checkSymbol, updateSymbol and deleteSymbol. It
     * is not unique, so the schema allows the same code twice in one category.
     */
    private final String CREATE_INDEX_SYMBOL =
            "CREATE INDEX " + INDEX_SYMBOL + " ON "
                    + TABLE_SYMBOL + "( "
                    + CATEGORY_ID + ", "
                    + SYMBOL_CODE + " )";

    private SQLiteDatabase database;

    public WatchlistDataSource(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        upgrade = false;
    }

    /**
     * Also called by onUpgrade to build the new tables under their original names.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_SYMBOL);
        db.execSQL(CREATE_INDEX_SYMBOL);
    }

    // Rebuild the tables, adding the SYMBOL_POS column to SYMBOL
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        String TABLE_CATEGORY_TEMP = "tmp_" + TABLE_CATEGORY;
        String TABLE_SYMBOL_TEMP = "tmp_" + TABLE_SYMBOL;

        // The index has to go first: a renamed table keeps its indexes, so SYMBOL_IDX would still
        // exist on tmp_SYMBOL and onCreate's CREATE INDEX of the same name would fail.
        db.execSQL("DROP INDEX IF EXISTS " + INDEX_SYMBOL);
        db.execSQL("ALTER TABLE " + TABLE_CATEGORY + " RENAME TO "
                + TABLE_CATEGORY_TEMP);
        db.execSQL("ALTER TABLE " + TABLE_SYMBOL + " RENAME TO "
                + TABLE_SYMBOL_TEMP);

        // Recreates CATEGORY, SYMBOL (now with SYMBOL_POS) and the index, while the renamed tables
        // still hold the old rows.
        this.onCreate(db);

        // CATEGORY_ID is copied explicitly so the old ids survive and existing symbols still point
        // to their categories.
        db.execSQL("INSERT INTO " + TABLE_CATEGORY + "( "
                + CATEGORY_ID + ","
                + CATEGORY_NAME + " )"
                + " SELECT " + CATEGORY_ID + ","
                + CATEGORY_NAME
                + " FROM " + TABLE_CATEGORY_TEMP);

        // Every migrated symbol gets position 0. openDB later replaces these with 1..n because the
        // upgrade flag is set.
        db.execSQL("INSERT INTO " + TABLE_SYMBOL + "( "
                + CATEGORY_ID + ","
                + SYMBOL_ID + ","
                + SYMBOL_CODE + ", "
                + SYMBOL_POS + " )"
                + " SELECT " + CATEGORY_ID + ","
                + SYMBOL_ID + ","
                + SYMBOL_CODE + ", "
                + "0"
                + " FROM " + TABLE_SYMBOL_TEMP);

        db.execSQL("DROP TABLE " + TABLE_CATEGORY_TEMP);
        db.execSQL("DROP TABLE " + TABLE_SYMBOL_TEMP);

        upgrade = true;
    }

    /**
     * getWritableDatabase opens or creates the file and runs onCreate or onUpgrade first. After an
     * upgrade, all positions are 0, so each category is renumbered in ascending SYMBOL_ID order.
     * For example, symbols with ids 7, 3 and 9 get positions 2, 1 and 3.
     */
    public void openDB() throws SQLException {
        this.database = this.getWritableDatabase();
        if (upgrade) {
            LinkedList<CategoryRecord> Category = new LinkedList<>();
            this.getAllCategory(Category);
            for (CategoryRecord category : Category)
                this.reOrderPos(category.category_id, SYMBOL_ID);
            upgrade = false;
        }
    }

    /**
     * SQLiteOpenHelper.close closes the database that getWritableDatabase opened. The database
     * field still refers to it, which is why the isOpen checks elsewhere then fail.
     */
    public void closeDB() {
        this.close();
    }

    /**
     * Returns true when any category with this name exists after the insert, including one that
     * was already there. If the database is closed, the insert is skipped, the lookup's query
     * throws inside checkCategory's try, and the result is false.
     */
    public boolean insertCategory(String name) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(CATEGORY_NAME, name);
        if (this.database.isOpen())
            this.database.insert(TABLE_CATEGORY, null, initialValues);
        return checkCategory(name).equals(name);
    }

    /**
     * The given position is stored as is. Other symbols' positions are not shifted, so callers
     * keep positions consistent, for example through reOrderPos.
     */
    public boolean insertSymbol(int category_id, String code, int position) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(CATEGORY_ID, category_id);
        initialValues.put(SYMBOL_CODE, code);
        initialValues.put(SYMBOL_POS, position);
        if (this.database.isOpen())
            this.database.insert(TABLE_SYMBOL, null, initialValues);
        return checkSymbol(category_id, code).equals(code);
    }

    /**
     * Renames by id, but the result only checks that some category now has the new name, not that
     * this row changed.
     */
    public boolean updateCategory(int category_id, String name) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(CATEGORY_NAME, name);
        this.database.update(TABLE_CATEGORY, updateValues, CATEGORY_ID + " = "
                + category_id, null);
        return checkCategory(name).equals(name);
    }

    /**
     * Only SYMBOL_POS changes, on every row of the category with this code. The result is true
     * whenever the code exists in the category, even if no value changed.
     */
    public boolean updateSymbol(int category_id, String code, int position) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(SYMBOL_POS, position);
        this.database.update(TABLE_SYMBOL, updateValues, CATEGORY_ID + " = "
                + category_id + " AND " + SYMBOL_CODE + " = ?", new String[]{String.valueOf(code)});
        return checkSymbol(category_id, code).equals(code);
    }

    /**
     * Symbols are removed only when no category with the given name remains after the row delete.
     * If another category shares the name, the symbols stay and the method returns false.
     */
    public boolean deleteCategory(int category_id, String name) {
        database.delete(TABLE_CATEGORY, CATEGORY_ID + " = "
                + category_id, null);
        boolean count = checkCategory(name).equals("");
        if (count)
            database.delete(TABLE_SYMBOL, CATEGORY_ID + " = "
                    + category_id, null);
        return count;
    }

    /**
     * Removes every row with this code in the category, and returns true once none is left.
     */
    public boolean deleteSymbol(int category_id, String code) {
        database.delete(TABLE_SYMBOL, CATEGORY_ID + " = "
                        + category_id + " AND "
                        + SYMBOL_CODE + " = ?", new String[]{String.valueOf(code)}
        );
        return checkSymbol(category_id, code).equals("");
    }

    /**
     * Clears categories only. SYMBOL rows are untouched and keep their category ids.
     */
    public void deleteAllCategory() {
        if (this.database.isOpen())
            this.database.delete(TABLE_CATEGORY, null, null);
    }

    public void deleteAllSymbol() {
        if (this.database.isOpen())
            this.database.delete(TABLE_SYMBOL, null, null);
    }

    /**
     * Returns the stored name equal to for_name, or "" when no row matches or the query throws,
     * for example on a closed database. The Throwable catch is what turns those failures into a
     * plain non-match.
     */
    private String checkCategory(String for_name) {
        String query = "SELECT " + CATEGORY_NAME +
                " FROM " + TABLE_CATEGORY +
                " WHERE " + CATEGORY_NAME + " = ?";
        String output = "";
        try {
            Cursor myCursor = database.rawQuery(query, new String[]{String.valueOf(for_name)});
            if (myCursor.moveToFirst()) {
                output = myCursor.getString(0);
            }
            myCursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Same lookup for a code within one category. The category id goes into the SQL as an integer,
     * and the code is bound as a parameter.
     */
    private String checkSymbol(int to_category, String for_code) {
        String query = "SELECT " + SYMBOL_CODE +
                " FROM " + TABLE_SYMBOL +
                " WHERE " + CATEGORY_ID + " = " + to_category +
                " AND " + SYMBOL_CODE + " = ?";
        String output = "";
        try {
            Cursor myCursor = database.rawQuery(query, new String[]{String.valueOf(for_code)});
            if (myCursor.moveToFirst()) {
                output = myCursor.getString(0);
            }
            myCursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * The list is cleared before the open check, so a closed database yields an empty list. Rows
     * come back in ascending CATEGORY_ID order.
     */
    public void getAllCategory(LinkedList<CategoryRecord> MyRec) {
        MyRec.clear();
        if (!this.database.isOpen()) return;
        String query = "SELECT " + CATEGORY_ID + ", " + CATEGORY_NAME +
                " FROM " + TABLE_CATEGORY +
                " ORDER BY " + CATEGORY_ID;
        Cursor myCursor = this.database.rawQuery(query, null);
        if (myCursor.moveToFirst()) {
            do {
                CategoryRecord temp = new CategoryRecord();
                temp.category_id = myCursor.getInt(0);
                temp.category_name = myCursor.getString(1);
                MyRec.add(temp);
            } while (myCursor.moveToNext());
        }
        myCursor.close();
    }

    /**
     * Keys are category ids as strings, in ascending id order because LinkedHashMap keeps
     * insertion order. Each value is filled by the per-category overload. For example, categories
     * 1 and 4 give {"1": [...], "4": [...]}, and empty categories still get an empty list.
     */
    public void getAllSymbol(LinkedHashMap<String, LinkedList<String>> MyLinkedHash) {
        MyLinkedHash.clear();
        LinkedList<CategoryRecord> Category = new LinkedList<>();
        this.getAllCategory(Category);
        for (CategoryRecord category : Category) {
            LinkedList<String> Symbol = new LinkedList<>();
            MyLinkedHash.put("" + category.category_id, Symbol);
            this.getAllSymbol(category.category_id, Symbol);
        }
    }

    /**
     * Only the code column is kept, in SYMBOL_POS order. Rows with equal positions have no defined
     * relative order in SQL.
     */
    public void getAllSymbol(int category_id, LinkedList<String> MyRec) {
        MyRec.clear();
        String query = "SELECT " + SYMBOL_ID + ", " + SYMBOL_CODE + ", " + SYMBOL_POS +
                " FROM " + TABLE_SYMBOL +
                " WHERE " + CATEGORY_ID + " = " + category_id +
                " ORDER BY " + SYMBOL_POS;
        if (database.isOpen()) {
            Cursor myCursor = database.rawQuery(query, null);
            if (myCursor.moveToFirst()) {
                do {
                    MyRec.add(myCursor.getString(1));
                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }
    }

    /**
     * The order argument is inserted into the SQL text as is, for example SYMBOL_ID or SYMBOL_POS.
     * The codes read in that order are then given positions 1..n through updateSymbol. Because
     * updateSymbol matches by code, rows sharing a code all end up with the index of that code's
     * last occurrence.
     */
    public void reOrderPos(int category_id, String order) {
        LinkedList<String> stock = new LinkedList<>();
        String query = "SELECT " + SYMBOL_ID + ", " + SYMBOL_CODE + ", " + SYMBOL_POS +
                " FROM " + TABLE_SYMBOL +
                " WHERE " + CATEGORY_ID + " = " + category_id +
                " ORDER BY " + order;
        Cursor myCursor = this.database.rawQuery(query, null);
        if (myCursor.moveToFirst()) {
            do {
                stock.add(myCursor.getString(1));
            } while (myCursor.moveToNext());
        }
        myCursor.close();

        int index = 0;
        for (String code : stock) {
            // Incremented before use, so positions start at 1. With codes A, B, C, the positions
            // become 1, 2 and 3.
            index++;
            this.updateSymbol(category_id, code, index);
        }
    }

    /**
     * Produces an array of objects keyed by the column names, such as
     * [{"CATEGORY_ID":1,"CATEGORY_NAME":"..."}]. An exception in the loop stops it and returns the
     * objects built so far.
     */
    public String jsonCategory() {
        JSONArray output = new JSONArray();
        String query = "SELECT " + CATEGORY_ID + ", " + CATEGORY_NAME +
                " FROM " + TABLE_CATEGORY +
                " ORDER BY " + CATEGORY_ID;
        Cursor myCursor = this.database.rawQuery(query, null);
        if (myCursor.moveToFirst()) {
            try {
                do {
                    JSONObject obj = new JSONObject();
                    obj.put(CATEGORY_ID, myCursor.getInt(0));
                    obj.put(CATEGORY_NAME, myCursor.getString(1));
                    output.put(obj);
                } while (myCursor.moveToNext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        myCursor.close();
        return output.toString();
    }

    /**
     * The query sorts by category and then position, so each category's rows arrive together and
     * one pass can group them. Rows (1,a), (1,b), (2,c) become
     * [{"CATEGORY_ID":1,"SYMBOL":[a,b]},{"CATEGORY_ID":2,"SYMBOL":[c]}]. Categories with no
     * symbols do not appear.
     */
    public String jsonSymbol() {
        JSONArray output = new JSONArray();
        String query = "SELECT " + CATEGORY_ID + ", " + SYMBOL_ID + ", " + SYMBOL_CODE + ", " + SYMBOL_POS +
                " FROM " + TABLE_SYMBOL +
                " ORDER BY " + CATEGORY_ID + ", " + SYMBOL_POS;
        Cursor myCursor = this.database.rawQuery(query, null);
        JSONArray symbol = new JSONArray();
        if (myCursor.moveToFirst()) {
            try {
                // -1 means no group has started yet, so the first row opens a group without
                // writing an empty one.
                int last_id = -1;
                do {
                    if (last_id != myCursor.getInt(0)) {
                        if (last_id != -1) {
                            JSONObject obj = new JSONObject();
                            obj.put(CATEGORY_ID, last_id);
                            obj.put(SYMBOL, symbol);
                            output.put(obj);
                        }
                        symbol = new JSONArray();
                        last_id = myCursor.getInt(0);
                    }
                    JSONObject obj = new JSONObject();
                    obj.put(CATEGORY_ID, myCursor.getInt(0));
                    obj.put(SYMBOL_ID, myCursor.getInt(1));
                    obj.put(SYMBOL_CODE, myCursor.getString(2));
                    obj.put(SYMBOL_POS, myCursor.getInt(3));
                    symbol.put(obj);
                } while (myCursor.moveToNext());
                // The loop only writes a group when the id changes, so the last group is written
                // here.
                if (last_id != -1) {
                    JSONObject obj = new JSONObject();
                    obj.put(CATEGORY_ID, last_id);
                    obj.put(SYMBOL, symbol);
                    output.put(obj);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        myCursor.close();
        return output.toString();
    }

    /**
     * Non-static inner class, so each instance needs an enclosing WatchlistDataSource.
     * getAllCategory creates and fills them.
     */
    public class CategoryRecord {
        public int category_id = 0;
        public String category_name = "";
    }

}
