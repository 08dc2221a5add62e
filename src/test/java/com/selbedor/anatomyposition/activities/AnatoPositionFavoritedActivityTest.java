/*
 * Walks the whole favorites path: bookmarks set on two position screens, the start screen's
 * Favorites row, and the favorites pager that shows them. It checks that this pager has one page
 * per favorite in id order, colours the toolbar by each entry's position, and writes removing and
 * re-adding a bookmark straight to the store.
 */
package com.selbedor.anatomyposition.activities;

import static com.selbedor.anatomyposition.activities.Screens.bookmarked;
import static com.selbedor.anatomyposition.activities.Screens.colorAt;
import static com.selbedor.anatomyposition.activities.Screens.open;
import static com.selbedor.anatomyposition.activities.Screens.tapBookmark;
import static com.selbedor.anatomyposition.activities.Screens.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selbedor.anatomyposition.R;
import com.selbedor.anatomyposition.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnatoPositionFavoritedActivityTest {
    @Test
    public void browsesTheFavoritesMarkedInThePositions() {
        // Mark the first entry of positions 0 and 3, then open Favorites from the start screen.
        tapBookmark(open(AnatoPositionActivity.class, "current_mode", 0));
        tapBookmark(open(AnatoPositionActivity.class, "current_mode", 3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 8 is the Favorites row, after the eight positions; with favorites stored, it starts
        // the favorites screen instead of showing a toast.
        main.getListView().performItemClick(null, 8, 8);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AnatoPositionFavoritedActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric records the intent without starting it, so the screen is built here from the
        // extra the intent carries, which falls back to -1 if missing.
        AnatoPositionFavoritedActivity a = open(AnatoPositionFavoritedActivity.class, "anato_position",
                started.getIntExtra("anato_position", -1));
        TextView title = a.findViewById(R.id.tvTitle);
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Two favorites, 733 from position 0 and 1163 from position 3, in id order.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Entry 733", title.getText().toString());
        assertEquals(a.getColor(R.color.bg_position_0), colorAt(a, toolbar(a)));
        assertTrue(bookmarked(a));

        a.findViewById(R.id.btNext).performClick();
        assertEquals("Entry 1163", title.getText().toString());
        assertEquals(a.getColor(R.color.bg_position_3), colorAt(a, toolbar(a)));
        assertTrue(bookmarked(a));

        DatabaseHelper db = new DatabaseHelper(a);
        db.open();
        tapBookmark(a);
        assertFalse(bookmarked(a));
        // Removing the bookmark clears 1163 in the store at once, which leaves one favorite.
        assertEquals(1, db.getFavorites().size());
        tapBookmark(a);
        assertTrue(bookmarked(a));
        // After it is marked again, 1163 comes second, behind 733, because favorites are read in
        // id order.
        assertEquals(1163, db.getFavorites().get(1).getId());
        db.close();

        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
