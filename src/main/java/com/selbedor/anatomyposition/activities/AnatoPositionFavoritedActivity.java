/*
 * Shows the same pager screen as the mode-based viewer, but its pages are the entries the database
 * reports as favorites, read once in onCreate. Each page's raw resource id is resolved from the
 * entry's resource name when the page is built, and the action bar background follows the current
 * entry. Because the entries list is never reloaded, favoriteFlags records toggles made during
 * this screen, and the menu toggle and updateFavoriteIcon combine it with the stored value from
 * the snapshot. An entry unfavorited here stays as a page until the activity is created again.
 */
package com.selbedor.anatomyposition.activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selbedor.anatomyposition.R;
import com.selbedor.anatomyposition.ads.AdManager;
import com.selbedor.anatomyposition.model.AnatomyItem;
import com.selbedor.anatomyposition.database.DatabaseHelper;
import com.selbedor.anatomyposition.util.AnatomyUtils;
import com.selbedor.anatomyposition.view.ExtendedViewPager;
import com.selbedor.anatomyposition.view.Scrollable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AnatoPositionFavoritedActivity extends BaseActivity {
    private int position = 0;
    private int originalId = 0;
    private int currentIndex = 0;
    private int pageCount;

    private ExtendedViewPager viewPager;
    private TextView titleView;
    private Button backButton;
    private Button nextButton;
    private Menu optionsMenu;
    private MenuItem favoriteMenuItem;

    private boolean[] favoriteFlags;
    private DatabaseHelper favoritesDb;
    private ArrayList<AnatomyItem> entries;
    private AdManager adManager;

    public static BitmapDrawable loadDrawable(final Context context, int resId) throws IOException {
        final Resources res = context.getResources();

        try (InputStream inputStream = res.openRawResource(resId)) {
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));

            return new BitmapDrawable(res, bitmap);
        }
    }

    /**
     * This reads the in-memory snapshot, not the database, so it reports the value stored when the
     * screen opened.
     */
    private boolean isFavorite(int index) {
        String favorite = entries.get(index).getFavorite();
        return (favorite != null && favorite.equalsIgnoreCase("1"));
    }

    private void bindViews() {
        titleView = findViewById(R.id.tvTitle);
        nextButton = findViewById(R.id.btNext);
        backButton = findViewById(R.id.btBack);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.anato_activity;
    }

    /**
     * Opens the database and calls createDatabase. onDestroy closes the helper.
     */
    private void initFavoritesDb() {
        favoritesDb = new DatabaseHelper(this);
        favoritesDb.open();
        favoritesDb.createDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("anato_position", 0);
            originalId = extras.getInt("id_original", 0);
        }

        currentIndex = position;
        adManager = new AdManager(this);
        bindViews();
        initFavoritesDb();

        // The favorites are read once, and their count fixes the number of pages. The list must
        // not be empty and the incoming position must index into it, since it is read right below.
        entries = favoritesDb.getFavorites();
        pageCount = entries.size();

        // Every listed entry starts out marked as still favorited for this session.
        favoriteFlags = new boolean[pageCount];
        for (int i = 0; i < pageCount; i++) {
            favoriteFlags[i] = true;
        }

        // Only the starting entry's flag is then taken from its stored value. For example, an
        // entry stored as "1" keeps true.
        String favorite = entries.get(currentIndex).getFavorite();
        if (favorite != null && favorite.equalsIgnoreCase("1")) {
            favoriteFlags[currentIndex] = true;
        } else {
            favoriteFlags[currentIndex] = false;
        }

        // The background is chosen per entry by name rather than per mode.
        String bgName = entries.get(position).getBackgroundName();
        Drawable d = AnatomyUtils.getItemBackground(this, bgName);
        getActionBarHelper().setBackground(d);

        // display title
        titleView.setText(entries.get(position).getTitle());

        // hide back button if there is no position before first page
        if (position <= 0) {
            backButton.setVisibility(View.INVISIBLE);
        }

        // hide next button if there is no position after last page
        if (position >= pageCount - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        viewPager.setAdapter(new FavoritedPageAdapter());
        viewPager.setCurrentItem(position);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentIndex is set first because the title, icon and background code below all
                // read it.
                currentIndex = position;

                // display title
                titleView.setText(entries.get(currentIndex).getTitle());

                // hide next button if there is no position after last page
                if (position >= pageCount - 1) {
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }

                // hide back button if there is no position before first page
                if (position > 0) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.INVISIBLE);
                }

                // This sets the icon from the snapshot through the kept menu. updateFavoriteIcon
                // then applies the session flag too, but only once favoriteMenuItem has been set
                // by a menu tap.
                AnatomyUtils.setFavoriteIcon(optionsMenu, isFavorite(position));
                updateFavoriteIcon();

                String bgName = entries.get(currentIndex).getBackgroundName();
                Drawable d = AnatomyUtils.getItemBackground(getApplicationContext(), bgName);
                getActionBarHelper().setBackground(d);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null && viewPager.getCurrentItem() + 1 < pageCount) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }

                // The position field only tracks button moves. Unlike the mode-based screen, no
                // ads are tied to it here.
                if (position + 1 < pageCount) {
                    position++;
                } else {
                    return;
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null && viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }

                if (position > 0) {
                    position--;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        // The icon for the first page shown comes from the snapshot value of the entry the screen
        // was opened at.
        AnatomyUtils.setFavoriteIcon(menu, isFavorite(position));
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (favoritesDb != null) {
            favoritesDb.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        favoriteMenuItem = item;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.ic_favorite:
                // Unfavorites only when the snapshot says "1" and the session flag is still true;
                // otherwise it writes "1". For example, tapping a favorite sets its flag to false
                // and stores "0". A second tap fails the flag test, so it stores "1" and sets the
                // flag back to true.
                if (isFavorite(currentIndex) && favoriteFlags[currentIndex]) {
                    favoriteFlags[currentIndex] = false;
                    favoritesDb.updateFavorite(entries.get(currentIndex).getId(), "0");
                    item.setIcon(R.drawable.ic_bookmark_non);
                } else {
                    favoriteFlags[currentIndex] = true;
                    favoritesDb.updateFavorite(entries.get(currentIndex).getId(), "1");
                    item.setIcon(R.drawable.ic_bookmarked);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the same two-part test as the menu toggle. It does nothing until
     * onOptionsItemSelected has stored a menu item.
     */
    private void updateFavoriteIcon() {
        if (isFavorite(currentIndex) && favoriteFlags[currentIndex]) {
            if (favoriteMenuItem == null) return;
            favoriteMenuItem.setIcon(R.drawable.ic_bookmarked);
        } else {
            if (favoriteMenuItem == null) return;
            favoriteMenuItem.setIcon(R.drawable.ic_bookmark_non);
        }
    }

    class FavoritedPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count comes from the favorites snapshot, so it does not change when entries
            // are toggled.
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

            // Recycling the bitmap frees it as soon as the page leaves. A destroyed view is never
            // reused, and the pager builds a new one.
            Scrollable view = (Scrollable) object;
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                Bitmap bmp = bmpDrawable.getBitmap();
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View createPageView(ViewGroup container, int position) {
            Context context = container.getContext();

            // Get the bitmap associated to the page
            Scrollable image = new Scrollable(context);
            try {
                // The resource id is looked up by name every time a page is built. A name with no
                // matching raw resource gives 0, and the resulting exception is caught below,
                // leaving the page empty.
                image.setImageDrawable(loadDrawable(AnatoPositionFavoritedActivity.this,
                        getResources().getIdentifier(entries.get(position).getResourceName(), "raw", getPackageName())));
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.placeholder));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter must add the view to the container itself, and the view also serves as
            // the key object that isViewFromObject compares.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }
    }
}
