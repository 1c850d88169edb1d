package rti.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchlistDataSourceTest {
    @Test
    public void categoriesAndSymbolsAreKeptInOrderAndExportedGroupedByCategory() throws Exception {
        WatchlistDataSource db = new WatchlistDataSource(RuntimeEnvironment.getApplication());
        db.openDB();
        assertTrue(db.insertCategory("Banks"));
        assertTrue(db.insertCategory("Mining"));
        LinkedList<WatchlistDataSource.CategoryRecord> cats = new LinkedList<>();
        db.getAllCategory(cats);
        int banks = cats.get(0).category_id;
        int mining = cats.get(1).category_id;
        assertEquals("Mining", cats.get(1).category_name);

        db.insertSymbol(banks, "BBRI", 2);
        db.insertSymbol(banks, "BBCA", 1);
        db.insertSymbol(mining, "ANTM", 1);
        db.insertSymbol(mining, "PTBA", 2);
        assertTrue(db.updateSymbol(mining, "PTBA", 0));   // move PTBA to the top
        assertTrue(db.updateCategory(banks, "Finance"));
        LinkedList<String> symbols = new LinkedList<>();
        db.getAllSymbol(mining, symbols);
        assertEquals(Arrays.asList("PTBA", "ANTM"), symbols);

        JSONArray categories = new JSONArray(db.jsonCategory());
        assertEquals("Finance", categories.getJSONObject(0).getString("CATEGORY_NAME"));
        JSONArray groups = new JSONArray(db.jsonSymbol());
        assertEquals(2, groups.length());
        JSONObject first = groups.getJSONObject(0);
        assertEquals(banks, first.getInt("CATEGORY_ID"));
        assertEquals("BBCA", first.getJSONArray("SYMBOL").getJSONObject(0).getString("SYMBOL_CODE"));
        assertEquals("BBRI", first.getJSONArray("SYMBOL").getJSONObject(1).getString("SYMBOL_CODE"));
        assertEquals("PTBA", groups.getJSONObject(1).getJSONArray("SYMBOL").getJSONObject(0).getString("SYMBOL_CODE"));

        db.reOrderPos(mining, "SYMBOL_CODE");
        db.getAllSymbol(mining, symbols);
        assertEquals(Arrays.asList("ANTM", "PTBA"), symbols);

        assertTrue(db.deleteSymbol(banks, "BBRI"));
        assertTrue(db.deleteCategory(mining, "Mining"));
        db.getAllSymbol(mining, symbols);
        assertTrue(symbols.isEmpty());
        db.getAllCategory(cats);
        assertEquals(1, cats.size());
        assertFalse(new JSONArray(db.jsonSymbol()).toString().contains("BBRI"));
        db.closeDB();
    }
}
