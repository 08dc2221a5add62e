/*
 * Wraps a private SQLite file, anatomy.db, whose entries table holds the app's entries. open must
 * run before any other call. createDatabase fills the file while its user version is 0, and
 * getItems turns rows, ordered by id, into AnatomyItem objects. A favorite is the text flag in the
 * favorite column, which updateFavorite writes and getFavorites matches against "1". Callers make,
 * open and close their own helper, and all of them reach the same file.
 */
package com.selbedor.anatomyposition.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selbedor.anatomyposition.model.AnatomyItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The entries store: one table, made and filled from assets/entries.sql the first time
 * createDatabase runs on this device.
 */
public class DatabaseHelper {
    private static final String DATABASE_NAME = "anatomy.db";
    /**
     * The order matters: getItems reads the columns by index 0 to 4 in this order, which is the
     * order of the AnatomyItem constructor's arguments.
     */
    private static final String[] COLUMNS = {"id", "title", "resource_name", "favorite", "background_name"};

    private Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public void open() {
        // Opening the same name again reaches the same data, so a favorite written through one
        // helper is seen by the next.
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Runs the bundled script once; version 1 marks a database that already holds the entries, so
     * stored favorites are kept.
     */
    public void createDatabase() {
        // setVersion(1) runs inside the transaction below, so a fill that fails keeps version 0,
        // and the next call runs the script again.
        if (database.getVersion() != 0) {
            return;
        }

        String script;
        try (Scanner scanner = new Scanner(context.getAssets().open("entries.sql"), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // asset as one token.
            script = scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        database.beginTransaction();
        try {
            // The script is split at every semicolon, so a semicolon inside a quoted value would
            // cut that statement in two; blank pieces, such as the one after the last semicolon,
            // are skipped.
            for (String statement : script.split(";")) {
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement);
                }
            }
            database.setVersion(1);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public ArrayList<AnatomyItem> getAllItems() {
        return getItems(null, null);
    }

    public ArrayList<AnatomyItem> getFavorites() {
        return getItems("favorite = ?", new String[]{"1"});
    }

    public void updateFavorite(int id, String favorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", favorite);
        // The id is passed as a bound argument; an id with no row updates nothing and raises no
        // error.
        database.update("entries", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void close() {
        database.close();
    }

    private ArrayList<AnatomyItem> getItems(String selection, String[] selectionArgs) {
        ArrayList<AnatomyItem> items = new ArrayList<>();
        // Ordering by id gives favorites in id order, for example 40 before 1500, whatever order
        // they were marked in.
        Cursor cursor = database.query("entries", COLUMNS, selection, selectionArgs, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                items.add(new AnatomyItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
