/*
 * Checks that the start list shows the eight position titles and then Favorites. It also checks
 * that a position row starts AnatoPositionActivity with that row's index. With an empty store, the
 * Favorites row must start nothing and show the no-favorites toast.
 */
package com.selbedor.anatomyposition.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.selbedor.anatomyposition.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsThePositionsAndFavorites() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.getListView();
        // Eight position rows from title_position plus the Favorites row.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(activity.getResources().getStringArray(R.array.title_position)[7], list.getAdapter().getItem(7));
        assertEquals(activity.getString(R.string.favorites), list.getAdapter().getItem(8));

        // Robolectric records the started intent instead of running it, so its target and extras
        // can be read back.
        list.performItemClick(null, 3, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnatoPositionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("current_mode", -1));

        // No favorite stored: the favorites screen would have no entry to show.
        list.performItemClick(null, 8, 8);
        // A null next intent means the tap started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_favorites), ShadowToast.getTextOfLatestToast());
    }
}
