/*
 * Stores watchlists in SQLite: CATEGORY rows hold an id and a name, and SYMBOL rows hold a
 * category id, a code and a display position. Each method reopens the shared database handle
 * through getWritableDatabase when it is closed. The insert, rename, update and delete methods
 * then report success by reading the row back with findCategoryName or findSymbolCode.
 * reloadAfterUpgrade must run first, because the other methods call isOpen on the handle before
 * assigning it. After a schema upgrade, it also renumbers each category's symbols from 1 to n.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public final class WatchlistDatabase extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on an existing file that has a lower
     * version.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Shared handle for every query; it stays null until reloadAfterUpgrade assigns it.
     */
    public SQLiteDatabase database;
    /**
     * Set by onUpgrade and cleared by reloadAfterUpgrade once the positions have been renumbered.
     */
    public boolean upgradePending;

    public WatchlistDatabase(Context context) {
        super(context, "Watchlist", (SQLiteDatabase.CursorFactory) null, DATABASE_VERSION);
        upgradePending = false;
    }

    /**
     * Returns name itself when a category with exactly that name exists, and "" otherwise. Any
     * error, including a null handle, is printed and also gives "", so a failure looks the same as
     * a missing row.
     */
    public final String findCategoryName(String name) {
        String sql = "SELECT CATEGORY_NAME FROM CATEGORY WHERE CATEGORY_NAME = ?";
        String result = "";
        try {
            if (!database.isOpen()) {
                database = getWritableDatabase();
            }

            if (database.isOpen()) {
                Cursor cursor = this.database.rawQuery(sql, new String[] {name});
                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }

                cursor.close();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Same lookup for a symbol code within one category, returning the code or "".
     */
    public final String findSymbolCode(String name, int categoryId) {
        String sql = "SELECT SYMBOL_CODE FROM SYMBOL WHERE CATEGORY_ID = " + categoryId + " AND SYMBOL_CODE = ?";
        String result = "";
        try {
            if (!database.isOpen()) {
                database = getWritableDatabase();
            }

            if (database.isOpen()) {
                Cursor cursor = database.rawQuery(sql, new String[] {name});
                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }

                cursor.close();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Sets the name of categoryId, then reports whether any category now carries that name, not
     * necessarily this id. Renaming a missing id to a name that another category already uses
     * still returns true.
     */
    public final boolean renameCategory(String name, int categoryId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("CATEGORY_NAME", name);
        if (!database.isOpen()) {
            database = getWritableDatabase();
        }

        if (database.isOpen()) {
            String whereClause = app.util.FormatUtil.concat("CATEGORY_ID = ", categoryId);
            database.update("CATEGORY", contentValues, whereClause, null);
        }

        return findCategoryName(name).equals(name);
    }

    /**
     * Writes SYMBOL_POS for the code in that category; the result only says whether the code
     * exists there, not whether the position changed.
     */
    public final boolean updateSymbolPosition(int categoryId, int position, String symbolCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SYMBOL_POS", position);

        if (!database.isOpen()) {
            database = getWritableDatabase();
        }
        if (database.isOpen()) {
            String whereClause = "CATEGORY_ID = " + categoryId + " AND SYMBOL_CODE = ?";
            database.update("SYMBOL", contentValues, whereClause, new String[] {symbolCode});
        }

        return findSymbolCode(symbolCode, categoryId).equals(symbolCode);
    }

    /**
     * Clears resultList and fills it with one ResultInfo per category in id order, with code
     * holding CATEGORY_ID and message holding CATEGORY_NAME.
     */
    public final void loadCategories(LinkedList resultList) {
        ResultInfo result;
        resultList.clear();
        String categoryQuery = "SELECT CATEGORY_ID, CATEGORY_NAME" + " FROM CATEGORY" + " ORDER BY CATEGORY_ID";

        if (!database.isOpen()) {
            database = getWritableDatabase();
        }

        if (database.isOpen()) {
            Cursor cursor = this.database.rawQuery(categoryQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    result = new ResultInfo();
                    result.code = 0;
                    result.message = "";
                    result.code = cursor.getInt(0);
                    result.message = cursor.getString(1);

                    resultList.add(result);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
    }

    /**
     * Clears resultList and fills it with the category's symbol codes ordered by SYMBOL_POS; rows
     * with equal positions, such as the zeros written by onUpgrade, come back in no guaranteed
     * order.
     */
    public final void loadSymbols(int categoryId, LinkedList resultList) {
        resultList.clear();
        String symbolQuery = "SELECT SYMBOL_ID, SYMBOL_CODE, SYMBOL_POS"
                + " FROM SYMBOL"
                + " WHERE CATEGORY_ID = " + categoryId
                + " ORDER BY SYMBOL_POS";
        if (!database.isOpen()) {
            database = getWritableDatabase();
        }

        if (database.isOpen()) {
            Cursor cursor = this.database.rawQuery(symbolQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    resultList.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
    }

    /**
     * Maps each category id, as a string, to its list of codes; LinkedHashMap keeps the id order
     * that loadCategories produced.
     */
    public final void loadAllSymbols(LinkedHashMap resultMap) {
        resultMap.clear();
        LinkedList categories = new LinkedList();
        loadCategories(categories);
        for (Object category : categories) {
            ResultInfo categoryInfo = (ResultInfo) category;
            LinkedList symbols = new LinkedList();

            String categoryId = "" + categoryInfo.code;
            // The list goes into the map before it is filled; loadSymbols fills that same object,
            // so the map entry ends up holding the codes.
            resultMap.put(categoryId, symbols);
            loadSymbols(categoryInfo.code, symbols);
        }
    }

    /**
     * Inserts without checking for an existing name, so the same name can appear twice; returns
     * true whenever some category with that name exists afterwards.
     */
    public final boolean addCategory(String categoryName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("CATEGORY_NAME", categoryName);
        if (!database.isOpen()) {
            database = getWritableDatabase();
        }

        if (database.isOpen()) {
            database.insert("CATEGORY", null, contentValues);
        }

        return findCategoryName(categoryName).equals(categoryName);
    }

    /**
     * Inserts only when the code is not yet in the category, so adding the same code twice leaves
     * one row; both calls return true, because the existing row is found.
     */
    public final boolean addSymbol(int categoryId, int symbolPosition, String symbolName) {
        LinkedList symbols = new LinkedList();
        loadSymbols(categoryId, symbols);
        if (symbols.contains(symbolName) != true) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("CATEGORY_ID", categoryId);
            contentValues.put("SYMBOL_CODE", symbolName);
            contentValues.put("SYMBOL_POS", symbolPosition);
            if (!database.isOpen()) {
                database = getWritableDatabase();
            }

            if (database.isOpen()) {
                database.insert("SYMBOL", null, contentValues);
            }
        }

        symbols.clear();
        return findSymbolCode(symbolName, categoryId).equals(symbolName);
    }

    /**
     * getWritableDatabase creates or upgrades the file on first open, and that is when onUpgrade
     * can set upgradePending, so the flag is tested only afterwards.
     */
    public final void reloadAfterUpgrade() {
        database = getWritableDatabase();
        if (upgradePending) {
            LinkedList categories = new LinkedList();
            loadCategories(categories);
            for (Object objCategory : categories) {
                // Ordering by SYMBOL_ID renumbers the symbols in insertion order, replacing the
                // zeros left by onUpgrade.
                reorderSymbols("SYMBOL_ID", ((ResultInfo) objCategory).code);
            }

            upgradePending = false;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CATEGORY ( CATEGORY_ID INTEGER PRIMARY KEY AUTOINCREMENT, CATEGORY_NAME TEXT NOT NULL )");
        db.execSQL("CREATE TABLE SYMBOL ( CATEGORY_ID INTEGER, SYMBOL_ID INTEGER PRIMARY KEY AUTOINCREMENT, SYMBOL_CODE TEXT NOT NULL, SYMBOL_POS INTEGER NOT NULL )");
        db.execSQL("CREATE INDEX SYMBOL_IDX ON SYMBOL( CATEGORY_ID, SYMBOL_CODE )");
    }

    // Rebuilds both tables with all symbol positions set to 0; they are renumbered on the next reloadAfterUpgrade().
    @Override
    public final void onUpgrade(SQLiteDatabase db, int caller, int upgrade) {
        // The index goes first because SQLite index names are global and the index would follow
        // the renamed table, which would make the CREATE INDEX in onCreate fail.
        db.execSQL("DROP INDEX IF EXISTS SYMBOL_IDX");
        // Renaming keeps the old rows while onCreate builds fresh tables under the original names.
        db.execSQL("ALTER TABLE CATEGORY RENAME TO tmp_CATEGORY");
        db.execSQL("ALTER TABLE SYMBOL RENAME TO tmp_SYMBOL");
        onCreate(db);
        // Ids are copied explicitly so that each symbol's CATEGORY_ID still points at its
        // category.
        db.execSQL("INSERT INTO CATEGORY( CATEGORY_ID,CATEGORY_NAME ) SELECT CATEGORY_ID,CATEGORY_NAME FROM tmp_CATEGORY");
        db.execSQL("INSERT INTO SYMBOL( CATEGORY_ID,SYMBOL_ID,SYMBOL_CODE, SYMBOL_POS ) SELECT CATEGORY_ID,SYMBOL_ID,SYMBOL_CODE, 0 FROM tmp_SYMBOL");
        db.execSQL("DROP TABLE tmp_CATEGORY");
        db.execSQL("DROP TABLE tmp_SYMBOL");
        upgradePending = true;
    }

    /**
     * Deletes the category row, decides success by whether any category still has categoryName,
     * then deletes the category's symbols whatever that result. A second category with the same
     * name makes it return false even though this one was removed.
     */
    public final boolean deleteCategory(String categoryName, int categoryId) {
        if (!database.isOpen()) {
            database = getWritableDatabase();
        }
        if (database.isOpen()) {
            String whereClause = "CATEGORY_ID = " + categoryId;
            database.delete("CATEGORY", whereClause, null);
        }

        boolean success = findCategoryName(categoryName).equals("");
        if (database.isOpen()) {
            String whereClause = "CATEGORY_ID = " + categoryId;
            database.delete("SYMBOL", whereClause, null);
        }

        return success;
    }

    /**
     * Returns true once the code is absent from the category; because findSymbolCode also returns
     * "" on errors, a failed lookup counts as success too.
     */
    public final boolean deleteSymbol(String symbolName, int categoryId) {
        if (!database.isOpen()) {
            database = getWritableDatabase();
        }
        if (database.isOpen()) {
            String whereClause = "CATEGORY_ID = " + categoryId + " AND SYMBOL_CODE = ?";
            database.delete("SYMBOL", whereClause, new String[] {symbolName});
        }

        return findSymbolCode(symbolName, categoryId).equals("");
    }

    /**
     * order is placed into ORDER BY unchanged, so it must be a valid column expression. Codes are
     * read in that order and given positions 1 to n; for example, with order SYMBOL_ID, rows with
     * ids 4, 9 and 12 get 1, 2 and 3.
     */
    public final void reorderSymbols(String order, int categoryId) {
        LinkedList result = new LinkedList();
        String query = 
                "SELECT SYMBOL_ID, SYMBOL_CODE, SYMBOL_POS" + 
                " FROM SYMBOL" + 
                " WHERE CATEGORY_ID = " + categoryId + 
                " ORDER BY " + order;

        if (!database.isOpen()) {
            database = getWritableDatabase();
        }
        
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
            int position = 0;
            for (Object objSymbol : result) {
                String symbolCode = (String) objSymbol;
                // The pre-increment makes the first position 1; each call runs its own UPDATE and
                // a read-back query.
                updateSymbolPosition(categoryId, ++position, symbolCode);
            }
        }
    }
}
