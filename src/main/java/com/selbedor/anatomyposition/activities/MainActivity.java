/*
 * Builds the start list from the eight titles AnatomyUtils returns plus a Favorites row, and
 * routes a tap by its row index. Rows 0 to 7 open AnatoPositionActivity with that index as
 * "current_mode". The last row opens AnatoPositionFavoritedActivity at favorite index 0 only when
 * the store holds a favorite, and shows a toast otherwise. hasFavorites makes, opens, fills and
 * closes its own DatabaseHelper on each tap.
 */
package com.selbedor.anatomyposition.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.selbedor.anatomyposition.R;
import com.selbedor.anatomyposition.database.DatabaseHelper;
import com.selbedor.anatomyposition.util.AnatomyUtils;

import java.util.ArrayList;

/**
 * Start screen: the eight position titles, then a Favorites row.
 */
public class MainActivity extends ListActivity {
    /**
     * Sets both how many title rows are built and where the Favorites row sits, so row 8 is
     * Favorites and onListItemClick splits rows on this value.
     */
    private static final int POSITION_COUNT = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < POSITION_COUNT; i++) {
            rows.add(AnatomyUtils.getTitleByIndex(this, i));
        }
        rows.add(getString(R.string.favorites));
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (position < POSITION_COUNT) {
            startActivity(new Intent(this, AnatoPositionActivity.class).putExtra("current_mode", position));
        } else if (hasFavorites()) {
            startActivity(new Intent(this, AnatoPositionFavoritedActivity.class).putExtra("anato_position", 0));
        } else {
            // The favorites screen needs at least one entry.
            Toast.makeText(this, R.string.no_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasFavorites() {
        DatabaseHelper db = new DatabaseHelper(this);
        db.open();
        // Fills the store on the first run, so the query works even before any other screen has
        // opened it; on later runs it returns at once.
        db.createDatabase();
        boolean any = !db.getFavorites().isEmpty();
        db.close();
        return any;
    }
}
