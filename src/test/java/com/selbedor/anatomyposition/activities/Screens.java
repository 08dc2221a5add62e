/*
 * Shared helpers for the activity tests. open builds an activity with one int extra and runs
 * pending main-looper work. The other helpers read the screen through the platform action bar, its
 * favorite menu item and a software drawing of the window. bookmarked compares constant states, so
 * it is true only while the item shows the ic_bookmarked drawable.
 */
package com.selbedor.anatomyposition.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

import com.selbedor.anatomyposition.R;

import org.robolectric.Robolectric;

/** Opens the pagers as the app does and reads what they show. */
class Screens {
    static <T extends Activity> T open(Class<T> type, String extra, int value) {
        T activity = Robolectric.buildActivity(type, new Intent().putExtra(extra, value)).setup().get();
        // Idling runs work posted during setup, so views and pages are in place before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Toolbar toolbar(Activity a) {
        // The action bar is looked up by the framework's "action_bar" id, because it is part of
        // the window's decor rather than the app's layout.
        return a.getWindow().getDecorView().findViewById(a.getResources().getIdentifier("action_bar", "id", "android"));
    }

    static MenuItem bookmark(Activity a) {
        return toolbar(a).getMenu().findItem(R.id.ic_favorite);
    }

    static void tapBookmark(Activity a) {
        // Runs the item's action as a tap would, without the menu having to be drawn.
        toolbar(a).getMenu().performIdentifierAction(R.id.ic_favorite, 0);
    }

    static boolean bookmarked(Activity a) {
        Drawable.ConstantState icon = bookmark(a).getIcon().getConstantState();
        return icon.equals(a.getDrawable(R.drawable.ic_bookmarked).getConstantState());
    }

    /** The colour drawn near the top of the view, halfway across, as the screen shows it. */
    static int colorAt(Activity a, View v) {
        View decor = a.getWindow().getDecorView();
        // Drawing the whole decor gives the pixel as the screen shows it, including anything drawn
        // over v.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return screen.getPixel(at[0] + v.getWidth() / 2, at[1] + 2);
    }
}
