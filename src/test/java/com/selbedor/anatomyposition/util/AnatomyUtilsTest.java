/*
 * Checks, under Robolectric with a MainActivity as context, the intents AnatomyUtils starts and
 * its title lookups. next reads the last started intent and, for a chooser, the intent it wraps,
 * so the store, mail and share checks read the same inner intent either way. The mapping test ties
 * ids 13 to 20 and indexes 0 to 7 to the eight titles, and shows that id 21 and index 8 fall back
 * to the first title.
 */
package com.selbedor.anatomyposition.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selbedor.anatomyposition.R;
import com.selbedor.anatomyposition.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnatomyUtilsTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private static Intent next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // A chooser carries the real intent under EXTRA_INTENT; unwrapping it lets each check read
        // the same fields.
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void startsTheStoreMailAndShareIntents() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        AnatomyUtils.openPlayStore(a);
        assertEquals(STORE + "com.selbedor.anatomyposition", next(a).getDataString());
        // openPlayStoreApp builds the store page for whatever package name it is given.
        AnatomyUtils.openPlayStoreApp(a, "org.example.other");
        assertEquals(STORE + "org.example.other", next(a).getDataString());
        AnatomyUtils.openDiseasesDictionary(a);
        assertEquals(STORE + "com.medical.diseasesdictionary", next(a).getDataString());
        // openDiseasesDictionary and openDiseasesDictionaryStore both lead to the same store page
        // here.
        AnatomyUtils.openDiseasesDictionaryStore(a);
        assertEquals(STORE + "com.medical.diseasesdictionary", next(a).getDataString());

        AnatomyUtils.sendEmail(a);
        Intent mail = next(a);
        assertEquals("text/html", mail.getType());
        assertEquals(a.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        AnatomyUtils.shareApp(a);
        // The share text is the share string, a space and a newline, then this app's store page.
        assertEquals(a.getString(R.string.content_share_app_new) + " \n" + STORE + "com.selbedor.anatomyposition",
                next(a).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mapsIdsAndIndexesToTitlesAndRanges() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] titles = a.getResources().getStringArray(R.array.title_position);
        for (int i = 0; i < 8; i++) {
            // Ids are offset by 13: id 13 gives the first title and id 20 the eighth.
            assertEquals(titles[i], AnatomyUtils.getTitleById(a, 13 + i));
            assertEquals(titles[i], AnatomyUtils.getTitleByIndex(a, i));
        }
        // Inputs just past the range fall back to the first title: id 21 and index 8.
        assertEquals(titles[0], AnatomyUtils.getTitleById(a, 21));
        assertEquals(titles[0], AnatomyUtils.getTitleByIndex(a, 8));
        // Index 8, one past the last position, gives the range {0, 0}.
        assertArrayEquals(new int[]{0, 0}, AnatomyUtils.getPageRange(8));
    }
}
