/*
 * Checks the store against the bundled script. A first open fills 1579 entries with ids 1 to 1579
 * in order, and reopening through createDatabase keeps the favorites set before close.
 */
package com.selbedor.anatomyposition.database;

import static org.junit.Assert.assertEquals;

import com.selbedor.anatomyposition.model.AnatomyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * Each call makes a new helper on the same file, as the screens do; the second call finds
     * version 1 and skips the script.
     */
    private static DatabaseHelper openStore() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.open();
        db.createDatabase();
        return db;
    }

    @Test
    public void fillsTheEntriesOnceAndKeepsTheFavorites() {
        DatabaseHelper db = openStore();
        ArrayList<AnatomyItem> items = db.getAllItems();
        // Ids start at 1, so the item at index i has id i + 1; index 1457, for example, is id
        // 1458.
        assertEquals(1579, items.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(i + 1, items.get(i).getId());
        }
        assertEquals("position_7", items.get(1457).getResourceName());
        assertEquals("bg_position_6", items.get(1456).getBackgroundName());

        db.updateFavorite(1500, "1");
        db.updateFavorite(40, "1");
        db.close();

        db = openStore();
        ArrayList<AnatomyItem> favorites = db.getFavorites();
        assertEquals(2, favorites.size());
        // Favorites come back in id order, so 40 is first even though it was marked second.
        assertEquals(40, favorites.get(0).getId());
        assertEquals("1", favorites.get(1).getFavorite());
        db.updateFavorite(40, "0");
        // Setting 40 to "0" drops it from the favorites query, which leaves 1500 first.
        assertEquals(1500, db.getFavorites().get(0).getId());
        db.close();
    }
}
