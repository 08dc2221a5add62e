/*
 * Static helpers that turn a position 0..7, or an id 13..20, into a title string, a fixed pair of
 * numbers and a colour background. Other helpers fire intents to open store pages, write a
 * feedback email, share the app, and swap the favourite menu icon. The only method that calls
 * another is getModeBackground, which builds a resource name and hands it to getItemBackground.
 * Titles and backgrounds are read again from the given Context on every call.
 */
package com.selbedor.anatomyposition.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.selbedor.anatomyposition.R;
import com.selbedor.anatomyposition.model.AnatomyItem;

import java.util.ArrayList;

public class AnatomyUtils {
    /**
     * Shared mutable state for other code; getPageRange's parameter shadows this field, so nothing
     * in this class reads it.
     */
    public static int position = 0;
    /**
     * Starts empty, and nothing in this class adds to it or reads it.
     */
    public static ArrayList<AnatomyItem> items = new ArrayList<>();

    // Ids 13..20 map to the eight position titles; anything else falls back to the first.
    public static String getTitleById(Context context, int id) {
        // Each branch loads the whole title array and takes one entry at id minus 13, so id 16
        // gives element 3.
        if (id == 13) {
            return context.getResources().getStringArray(R.array.title_position)[0];
        } else if (id == 14) {
            return context.getResources().getStringArray(R.array.title_position)[1];
        } else if (id == 15) {
            return context.getResources().getStringArray(R.array.title_position)[2];
        } else if (id == 16) {
            return context.getResources().getStringArray(R.array.title_position)[3];
        } else if (id == 17) {
            return context.getResources().getStringArray(R.array.title_position)[4];
        } else if (id == 18) {
            return context.getResources().getStringArray(R.array.title_position)[5];
        } else if (id == 19) {
            return context.getResources().getStringArray(R.array.title_position)[6];
        } else if (id == 20) {
            return context.getResources().getStringArray(R.array.title_position)[7];
        }
        return context.getResources().getStringArray(R.array.title_position)[0];
    }

    /**
     * Opens the store details page for this app's own package name, as an ACTION_VIEW intent on a
     * web link.
     */
    public static void openPlayStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }

    /**
     * Same store page, built for whatever package name the caller passes in.
     */
    public static void openPlayStoreApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    /**
     * Both branches look up the same favourite item and only the drawable differs; a null menu
     * leaves everything as it is.
     */
    public static void setFavoriteIcon(Menu menu, boolean checked) {
        if (menu != null) {
            MenuItem item;
            int icon;
            if (checked) {
                item = menu.findItem(R.id.ic_favorite);
                icon = R.drawable.ic_bookmarked;
            } else {
                item = menu.findItem(R.id.ic_favorite);
                icon = R.drawable.ic_bookmark_non;
            }
            item.setIcon(icon);
        }
    }

    /**
     * Returns a new {start, end} array, for example {1080, 1159} for position 2. Neighbouring
     * positions share a bound: 1080 ends position 1 and starts position 2. Any other position
     * returns the array's default {0, 0}.
     */
    public static int[] getPageRange(int position) {
        int[] r = new int[2];
        if (position == 0) {
            r[0] = 732;
            r[1] = 932;
            return r;
        } else if (position == 1) {
            r[0] = 1030;
            r[1] = 1080;
            return r;
        } else if (position == 2) {
            r[0] = 1080;
            r[1] = 1159;
            return r;
        } else if (position == 3) {
            r[0] = 1162;
            r[1] = 1199;
            return r;
        } else if (position == 4) {
            r[0] = 1201;
            r[1] = 1285;
            return r;
        } else if (position == 5) {
            r[0] = 1285;
            r[1] = 1380;
            return r;
        } else if (position == 6) {
            r[0] = 1380;
            r[1] = 1457;
            return r;
        } else if (position == 7) {
            r[0] = 1457;
            r[1] = 1579;
            return r;
        } else {
            return r;
        }
    }

    /**
     * Picks the title straight by index, so it matches getTitleById with id equal to index plus
     * 13; -1 or 8 falls back to element 0.
     */
    public static String getTitleByIndex(Context context, int index) {
        if (index == 0) {
            return context.getResources().getStringArray(R.array.title_position)[0];
        } else if (index == 1) {
            return context.getResources().getStringArray(R.array.title_position)[1];
        } else if (index == 2) {
            return context.getResources().getStringArray(R.array.title_position)[2];
        } else if (index == 3) {
            return context.getResources().getStringArray(R.array.title_position)[3];
        } else if (index == 4) {
            return context.getResources().getStringArray(R.array.title_position)[4];
        } else if (index == 5) {
            return context.getResources().getStringArray(R.array.title_position)[5];
        } else if (index == 6) {
            return context.getResources().getStringArray(R.array.title_position)[6];
        } else if (index == 7) {
            return context.getResources().getStringArray(R.array.title_position)[7];
        } else {
            return context.getResources().getStringArray(R.array.title_position)[0];
        }
    }

    /**
     * The action bar background of positions 0..7, the one whose name that position's entries
     * store.
     */
    public static Drawable getModeBackground(Context context, int mode) {
        // Mode 3, for example, asks getItemBackground for the colour named bg_position_3.
        return getItemBackground(context, "bg_position_" + mode);
    }

    // Resolves a background name stored with an entry to its colour resource.
    public static Drawable getItemBackground(Context context, String name) {
        // The name is resolved at run time as a colour in this app's package. getIdentifier
        // returns 0 when no such colour exists, and getDrawable then throws
        // Resources.NotFoundException.
        return context.getResources().getDrawable(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    /**
     * Opens the store page of one fixed other package; the next method starts an identical intent.
     */
    public static void openDiseasesDictionary(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.medical.diseasesdictionary")));
    }

    public static void openDiseasesDictionaryStore(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.medical.diseasesdictionary")));
    }

    /**
     * The chooser offers a send intent with one fixed recipient, the app name as subject and an
     * empty body.
     */
    public static void sendEmail(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/html");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@apps.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, "");
        context.startActivity(Intent.createChooser(i, ""));
    }

    /**
     * The body is the share-text resource, then a space and a newline, then this app's store link.
     */
    public static void shareApp(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = context.getResources().getString(R.string.content_share_app_new) + " \n" + ("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
