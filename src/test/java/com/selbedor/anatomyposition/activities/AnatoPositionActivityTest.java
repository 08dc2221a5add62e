/*
 * Drives AnatoPositionActivity under Robolectric with native graphics, opened through Screens.open
 * either by position ("current_mode") or by favorite index ("anato_position"). The tests check the
 * pager's page count and titles, the back and next buttons at the ends, the toolbar and page
 * colours, the bookmark as stored in the database, the lines the ad stub logs, and the up arrow.
 * The last test checks that a horizontal drag moves a wide image before it turns the page. Small
 * helpers find views by id or by where they are laid out.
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

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selbedor.anatomyposition.R;
import com.selbedor.anatomyposition.database.DatabaseHelper;
import com.selbedor.anatomyposition.view.ExtendedViewPager;
import com.selbedor.anatomyposition.view.Scrollable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnatoPositionActivityTest {
    private static String title(AnatoPositionActivity a) {
        return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
    }

    private static ExtendedViewPager pager(AnatoPositionActivity a) {
        return a.findViewById(R.id.view_pager);
    }

    private static boolean shown(AnatoPositionActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Finds a page by where it is laid out rather than by child order: the page at an index has
     * its left edge at index times the pager width, so page 1 starts one pager width in.
     */
    private static Scrollable page(ExtendedViewPager pager, int index) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
                return (Scrollable) pager.getChildAt(i);
            }
        }
        throw new AssertionError("page " + index + " is not laid out");
    }

    @Test
    public void browsesAPositionWithoutItsSkippedEntries() {
        AnatoPositionActivity a = open(AnatoPositionActivity.class, "current_mode", 2);
        ExtendedViewPager pager = pager(a);
        // Position 2 covers entries 1081 to 1159, which is 79 entries; leaving out the 13 entries
        // 1102 to 1114 gives 66 pages.
        assertEquals(66, pager.getAdapter().getCount());
        assertEquals("Entry 1081", title(a));
        assertFalse(shown(a, R.id.btBack));
        // The bar takes position 2's background and the page position 2's image.
        assertEquals(a.getColor(R.color.bg_position_2), colorAt(a, toolbar(a)));
        assertEquals(Color.rgb(253, 216, 53), colorAt(a, page(pager, 0)));

        a.findViewById(R.id.btNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Entry 1082", title(a));
        assertTrue(shown(a, R.id.btBack));

        // Entries 1102..1114 (indexes 1101..1113) are left out.
        pager.setCurrentItem(20);
        // Index 20 is entry 1081 + 20 = 1101, the last entry before the gap, so index 21 jumps to
        // 1115.
        assertEquals("Entry 1101", title(a));
        pager.setCurrentItem(21);
        assertEquals("Entry 1115", title(a));
        // The last index, 65, shows entry 1159 and hides the next button.
        pager.setCurrentItem(65);
        assertEquals("Entry 1159", title(a));
        assertFalse(shown(a, R.id.btNext));
    }

    @Test
    public void marksAFavoriteThatOutlivesTheScreen() {
        // Position 0 opens on entry 733, so the tap below stores id 733 as the one favorite.
        AnatoPositionActivity a = open(AnatoPositionActivity.class, "current_mode", 0);
        assertFalse(bookmarked(a));
        tapBookmark(a);
        assertTrue(bookmarked(a));
        // This helper reads the same anatomy.db file that the activity writes to.
        DatabaseHelper db = new DatabaseHelper(a);
        db.open();
        assertEquals(733, db.getFavorites().get(0).getId());

        // Moving away and back shows that the icon follows the flag of the current entry.
        pager(a).setCurrentItem(1);
        assertFalse(bookmarked(a));
        pager(a).setCurrentItem(0);
        assertTrue(bookmarked(a));
        a.finish();

        // A new screen reads the flag from the store, so the mark outlives finish().
        AnatoPositionActivity again = open(AnatoPositionActivity.class, "current_mode", 0);
        assertTrue(bookmarked(again));
        tapBookmark(again);
        assertFalse(bookmarked(again));
        // The earlier helper sees the removal at once, because both work on the same file.
        assertTrue(db.getFavorites().isEmpty());
        db.close();
    }

    @Test
    public void asksForInterstitials() {
        // Leaving a screen opened by position logs one interstitial request; leaving one opened by
        // favorite index logs none, so the count stays at 1.
        open(AnatoPositionActivity.class, "current_mode", 0).onBackPressed();
        assertEquals(1, ShadowLog.getLogsForTag("AdManager").size());
        open(AnatoPositionActivity.class, "anato_position", 1).onBackPressed();
        assertEquals(1, ShadowLog.getLogsForTag("AdManager").size());

        AnatoPositionActivity a = open(AnatoPositionActivity.class, "current_mode", 1);
        // Seven taps reach index 7 and add no request; the eighth tap, which reaches index 8, adds
        // one.
        for (int i = 0; i < 7; i++) {
            a.findViewById(R.id.btNext).performClick();
        }
        assertEquals(1, ShadowLog.getLogsForTag("AdManager").size());
        a.findViewById(R.id.btNext).performClick();
        assertEquals(8, pager(a).getCurrentItem());
        assertEquals(2, ShadowLog.getLogsForTag("AdManager").size());
    }

    @Test
    public void upArrowReturns() {
        AnatoPositionActivity a = open(AnatoPositionActivity.class, "current_mode", 0);
        // Sends the up arrow's menu id as a tap would, which must finish the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    /**
     * Sends a down event, four evenly spaced moves 10 ms apart and an up event, then runs queued
     * main-looper work so page changes settle; from 200 to 100, the moves pass x = 175, 150, 125
     * and 100.
     */
    private static void drag(ExtendedViewPager pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++) {
            float x = fromX + (toX - fromX) * step / 4;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the horizontal translation of the image matrix, which Scrollable sets to -offset for
     * an image wider than its page.
     */
    private static float imageLeft(Scrollable image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void dragsAWideImageBeforeTurningThePage() {
        AnatoPositionActivity a = open(AnatoPositionActivity.class, "anato_position", 1);
        ExtendedViewPager pager = pager(a);
        Scrollable image = page(pager, 1);
        // Compares the aspect ratios by cross-multiplying: the image is relatively wider than the
        // page, so once scaled to the page height it overflows the width and can move.
        assertTrue(image.getDrawable().getIntrinsicWidth() * image.getHeight()
                > image.getWidth() * image.getDrawable().getIntrinsicHeight());
        assertEquals(0, imageLeft(image), 0);

        // Left edge shown: a drag to the left moves the image, one to the right brings it back.
        drag(pager, 200, 100);
        assertEquals(1, pager.getCurrentItem());
        // A drag of 100 px to the left moves the image by 100 px and keeps the page; the tolerance
        // of 1 covers rounding.
        assertEquals(-100, imageLeft(image), 1);
        drag(pager, 100, 200);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, imageLeft(image), 1);

        // At the edge the same drag turns the page.
        drag(pager, 100, 200);
        // With the offset back at 0, Scrollable.scrollBy reports that the image can't move right
        // any further, so the same drag now takes the pager back to page 0.
        assertEquals(0, pager.getCurrentItem());
    }
}
