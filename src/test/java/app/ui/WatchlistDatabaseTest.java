package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchlistDatabaseTest {
    private Context context;
    private WatchlistDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (db != null) {
            db.close();
        }
    }

    private WatchlistDatabase open() {
        db = new WatchlistDatabase(context);
        db.reloadAfterUpgrade();
        return db;
    }

    private LinkedList<ResultInfo> categories() {
        LinkedList<ResultInfo> list = new LinkedList<>();
        db.loadCategories(list);
        return list;
    }

    private LinkedList<String> symbols(int categoryId) {
        LinkedList<String> list = new LinkedList<>();
        db.loadSymbols(categoryId, list);
        return list;
    }

    @Test
    public void categoriesAreAddedInOrderRenamedAndDeletedWithTheirSymbols() {
        open();
        assertTrue(db.addCategory("Banks"));
        assertTrue(db.addCategory("Mining"));
        LinkedList<ResultInfo> list = categories();
        assertEquals(2, list.size());
        assertEquals("Banks", list.get(0).message);
        assertEquals("Mining", list.get(1).message);
        int banks = list.get(0).code;
        int mining = list.get(1).code;

        assertTrue(db.renameCategory("Finance", banks));
        assertEquals("Finance", categories().get(0).message);
        assertEquals("", db.findCategoryName("Banks"));

        db.addSymbol(banks, 1, "BBCA");
        db.addSymbol(mining, 1, "ANTM");
        assertTrue(db.deleteCategory("Finance", banks));
        assertEquals(1, categories().size());
        assertEquals(mining, categories().get(0).code);
        assertTrue(symbols(banks).isEmpty());
        assertEquals(Arrays.asList("ANTM"), symbols(mining));
    }

    @Test
    public void symbolsAreKeptPerCategoryOnceEachInPositionOrder() {
        open();
        db.addCategory("A");
        db.addCategory("B");
        int a = categories().get(0).code;
        int b = categories().get(1).code;

        assertTrue(db.addSymbol(a, 2, "TLKM"));
        assertTrue(db.addSymbol(a, 1, "BBRI"));
        assertTrue(db.addSymbol(a, 3, "ASII"));
        assertTrue(db.addSymbol(a, 4, "BBRI"));   // already there: not added twice
        assertTrue(db.addSymbol(b, 1, "BBRI"));   // another category may hold it too
        assertEquals(Arrays.asList("BBRI", "TLKM", "ASII"), symbols(a));
        assertEquals(Arrays.asList("BBRI"), symbols(b));

        // reorder: move ASII to the top
        db.updateSymbolPosition(a, 0, "ASII");
        assertEquals(Arrays.asList("ASII", "BBRI", "TLKM"), symbols(a));

        assertTrue(db.deleteSymbol("BBRI", a));
        assertEquals(Arrays.asList("ASII", "TLKM"), symbols(a));
        assertEquals(Arrays.asList("BBRI"), symbols(b));

        LinkedHashMap<String, LinkedList<String>> all = new LinkedHashMap<>();
        db.loadAllSymbols(all);
        assertEquals(Arrays.asList("" + a, "" + b), new LinkedList<>(all.keySet()));
        assertEquals(Arrays.asList("ASII", "TLKM"), all.get("" + a));
    }

    @Test
    public void reorderSymbolsRenumbersPositionsFromOne() {
        open();
        db.addCategory("A");
        int a = categories().get(0).code;
        db.addSymbol(a, 30, "TLKM");
        db.addSymbol(a, 10, "BBRI");
        db.addSymbol(a, 20, "ASII");

        db.reorderSymbols("SYMBOL_CODE", a);   // alphabetical, renumbered 1..3
        assertEquals(Arrays.asList("ASII", "BBRI", "TLKM"), symbols(a));
        db.addSymbol(a, 4, "UNVR");          // the next free position goes last
        assertEquals(Arrays.asList("ASII", "BBRI", "TLKM", "UNVR"), symbols(a));
    }

    @Test
    public void upgradeFromVersionTwoKeepsWatchlistsAndNumbersSymbolsInInsertOrder() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Watchlist"), null);
        old.execSQL("CREATE TABLE CATEGORY ( CATEGORY_ID INTEGER PRIMARY KEY AUTOINCREMENT, CATEGORY_NAME TEXT NOT NULL )");
        old.execSQL("CREATE TABLE SYMBOL ( CATEGORY_ID INTEGER, SYMBOL_ID INTEGER PRIMARY KEY AUTOINCREMENT, SYMBOL_CODE TEXT NOT NULL )");
        old.execSQL("INSERT INTO CATEGORY (CATEGORY_NAME) VALUES ('Old list')");
        old.execSQL("INSERT INTO SYMBOL (CATEGORY_ID, SYMBOL_CODE) VALUES (1, 'TLKM'), (1, 'ASII'), (1, 'BBRI')");
        old.setVersion(2);
        old.close();

        open();
        assertEquals("Old list", categories().get(0).message);
        assertEquals(Arrays.asList("TLKM", "ASII", "BBRI"), symbols(1));
        db.addSymbol(1, 4, "UNVR");
        db.updateSymbolPosition(1, 0, "BBRI");
        assertEquals(Arrays.asList("BBRI", "TLKM", "ASII", "UNVR"), symbols(1));
    }
}
