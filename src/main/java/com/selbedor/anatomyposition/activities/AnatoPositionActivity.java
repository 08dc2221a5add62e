/*
 * Shows a swipeable series of full-screen images for one mode, with a title, back and next
 * buttons, a favorite toggle in the menu, and occasional interstitial ads. onCreate reads the mode
 * and start page from the intent extras and opens the database, which fills the shared static
 * AnatomyUtils.items list. It then builds parallel arrays of resource names, titles and entry ids
 * from the mode's page range and resolves each name to a raw resource id. The pager adapter
 * decodes each page's image when the page is created and recycles the bitmap when the page is
 * destroyed. Page changes update the title, the button visibility, currentIndex and the favorite
 * icon.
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
import com.selbedor.anatomyposition.database.DatabaseHelper;
import com.selbedor.anatomyposition.util.AnatomyUtils;
import com.selbedor.anatomyposition.view.ExtendedViewPager;
import com.selbedor.anatomyposition.view.Scrollable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AnatoPositionActivity extends BaseActivity {
    private int position = 0;
    private int mode = 0;
    private int originalId = 0;
    private int currentIndex = 0;
    private int[] pageResIds;
    private int[] pageRange;
    private int[] entryIds;
    private int pageCount;

    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    private ExtendedViewPager viewPager;
    private TextView titleView;
    private Button backButton;
    private Button nextButton;
    private Menu optionsMenu;
    private MenuItem favoriteMenuItem;

    private String[] pageNames;
    private String[] pageTitles;
    private DatabaseHelper favoritesDb;
    private AdManager adManager;

    /**
     * Opens the raw resource, decodes it through a buffered stream and wraps the bitmap in a
     * drawable tied to the app resources. Try-with-resources closes the stream even when decoding
     * throws, and an IOException from closing it reaches the caller.
     */
    public static BitmapDrawable loadDrawable(final Context context, int resId) throws IOException {
        final Resources res = context.getResources();

        try (InputStream inputStream = res.openRawResource(resId)) {
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));

            return new BitmapDrawable(res, bitmap);
        }
    }

    /**
     * Reloads the whole item list from the database on every call, so a value just written by
     * updateFavorite is seen at once. The page index is mapped to a list slot through
     * entryIds[index] - 1, so item ids must be 1-based and match their list positions. Only "1",
     * in any case, counts as a favorite; null or any other value does not.
     */
    private boolean isFavorite(int index) {
        AnatomyUtils.items = favoritesDb.getAllItems();
        String favorite = AnatomyUtils.items.get(entryIds[index] - 1).getFavorite();

        return (favorite != null && favorite.equalsIgnoreCase("1"));
    }

    /**
     * Fills pageNames, pageTitles and entryIds, one slot per page, from AnatomyUtils.items over
     * the half-open range [pageRange[0], pageRange[1]). The arrays are sized by pageCount, so
     * onCreate must set pageCount to the number of items kept before this runs.
     */
    private void populatePageData() {
        pageNames = new String[pageCount];
        pageTitles = new String[pageCount];
        entryIds = new int[pageCount];

        int index;
        // In modes 2 and 7 the listed item indices are skipped and index counts only the kept
        // items, so page i is no longer item pageRange[0] + i.
        if (mode == 2) {
            index = 0;
            for (int i = pageRange[0]; i < pageRange[1]; i ++) {
                if (i == 1101
                        || i == 1102
                        || i == 1103
                        || i == 1104
                        || i == 1105
                        || i == 1106
                        || i == 1107
                        || i == 1108
                        || i == 1109
                        || i == 1110
                        || i == 1111
                        || i == 1112
                        || i == 1113) {
                    // these entries are not shown in this mode
                } else {
                    pageNames[index] = AnatomyUtils.items.get(i).getResourceName();
                    pageTitles[index] = AnatomyUtils.items.get(i).getTitle();
                    entryIds[index] = AnatomyUtils.items.get(i).getId();
                    index++;
                }
            }
        } else if (mode == 7) {
            index = 0;
            for (int i = pageRange[0]; i < pageRange[1]; i ++) {
                if (i == 1505
                        || i == 1506
                        || i == 1507
                        || i == 1508
                        || i == 1509
                        || i == 1510
                        || i == 1511
                        || i == 1512
                        || i == 1513
                        || i == 1514
                        || i == 1515
                        || i == 1516
                        || i == 1517
                        || i == 1518
                        || i == 1519
                        || i == 1520
                        || i == 1521
                        || i == 1522
                        || i == 1523
                        || i == 1524
                        || i == 1525
                        || i == 1526) {
                    // these entries are not shown in this mode
                } else {
                    pageNames[index] = AnatomyUtils.items.get(i).getResourceName();
                    pageTitles[index] = AnatomyUtils.items.get(i).getTitle();
                    entryIds[index] = AnatomyUtils.items.get(i).getId();
                    index++;
                }
            }
        } else {
            // In every other mode pages map one-to-one onto the range. For example, a range of
            // [10, 15) gives five pages, with page 0 being item 10.
            for (int i = pageRange[0]; i < pageRange[1]; i ++) {
                pageNames[i - pageRange[0]] = AnatomyUtils.items.get(i).getResourceName();
                pageTitles[i - pageRange[0]] = AnatomyUtils.items.get(i).getTitle();
                entryIds[i - pageRange[0]] = AnatomyUtils.items.get(i).getId();
            }
        }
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Because 0 % 5 == 0, leaving from the first page also shows an ad, as does leaving from
        // page 5, 10 and so on. The null check covers a back press before onCreate has created the
        // ad manager.
        if (currentIndex % 5 == 0 && adManager != null) {
            adManager.showInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getInt("current_mode", 0);
            position = extras.getInt("anato_position", 0);
            originalId = extras.getInt("id_original", 0);
        }

        bindViews();
        // The action bar background depends only on the mode, not on the page.
        getActionBarHelper().setBackground(AnatomyUtils.getModeBackground(this, mode));

        // This must run before populatePageData, because it loads AnatomyUtils.items, which that
        // method reads.
        initFavoritesDb();
        adManager = new AdManager(this);

        // Get mode-specific page range.
        pageRange = AnatomyUtils.getPageRange(mode);
        // For example, a range of {20, 45} gives 25 pages.
        pageCount = pageRange[1] - pageRange[0];

        // Modes 2 and 7 replace the range length with fixed counts. These must equal the number of
        // items populatePageData keeps after its skips.
        if (mode == 2) {
            pageCount = 66;
        } else if (mode == 7) {
            pageCount = 100;
        }

        // currentIndex tracks the page shown and is what the favorite toggle and the back-press ad
        // check read.
        currentIndex = position;

        populatePageData();

        pageResIds = new int[pageCount];
        for (int i = 0; i < pageCount; i++) {
            // getIdentifier returns 0 when no raw resource has that name. openRawResource then
            // throws, and createPageView catches the exception and leaves that page without an
            // image.
            pageResIds[i] = getResources().getIdentifier(pageNames[i], "raw", getPackageName());
        }

        // display title
        titleView.setText(pageTitles[position]);

        // hide back button if there is no position before first page
        if (position <= 0) {
            backButton.setVisibility(View.INVISIBLE);
        }

        // hide next button if there is no position after last page
        if (position >= pageResIds.length - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        viewPager.setAdapter(new PageAdapter());
        viewPager.setCurrentItem(position);

        // The listener's position parameter shadows the field. Swipes update currentIndex but not
        // the position field, which only the buttons move.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // display title
                titleView.setText(pageTitles[position]);

                // hide next button if there is no position after last page
                if (position >= pageResIds.length - 1) {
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

                currentIndex = position;
                // optionsMenu is null until onCreateOptionsMenu runs, and setFavoriteIcon ignores
                // a null menu.
                setFavoriteIcon(optionsMenu, isFavorite(position));
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving the pager fires onPageSelected, which updates the title, the buttons and
                // the favorite icon.
                if (viewPager != null && viewPager.getCurrentItem() + 1 < pageResIds.length) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }

                // The position field stops at the last page, so the ad checks below run only when
                // it actually advances.
                if (position + 1 < pageCount) {
                    position++;
                } else {
                    return;
                }

                // Ads are tied to the page reached in modes 1 and 7. For example, in mode 1 a move
                // from page 7 to page 8 shows one.
                if (mode == 1) {
                    if (position == 8 || position == 23) {
                        adManager.showInterstitial();
                    }
                } else if (mode == 7) {
                    if (position == 17 || position == 43 || position == 53) {
                        adManager.showInterstitial();
                    }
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
        // The menu is kept so that onPageSelected can update the favorite icon later.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        // This uses the position field, the page the pager was opened at, so the icon matches the
        // first page shown.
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
                // Flips the stored flag between "0" and "1" for the current page's entry and swaps
                // the icon directly. Because isFavorite rereads the database, the next check sees
                // the new value.
                if (isFavorite(currentIndex)) {
                    favoritesDb.updateFavorite(entryIds[currentIndex], "0");
                    item.setIcon(R.drawable.ic_bookmark_non);
                } else {
                    favoritesDb.updateFavorite(entryIds[currentIndex], "1");
                    item.setIcon(R.drawable.ic_bookmarked);
                }
                break;
        }

        // The favorite case breaks out to here, so super also gets to handle it.
        return super.onOptionsItemSelected(item);
    }

    public void setFavoriteIcon(Menu menu, boolean favorite) {
        if (menu != null) {
            if (favorite) {
                menu.findItem(R.id.ic_favorite).setIcon(R.drawable.ic_bookmarked);
            } else {
                menu.findItem(R.id.ic_favorite).setIcon(R.drawable.ic_bookmark_non);
            }
        }
    }

    /**
     * Opens the database, calls createDatabase, then stores every item in the shared static list
     * that populatePageData and isFavorite read. onDestroy closes the helper.
     */
    public void initFavoritesDb() {
        favoritesDb = new DatabaseHelper(this);
        favoritesDb.open();
        favoritesDb.createDatabase();

        AnatomyUtils.items = favoritesDb.getAllItems();
    }

    /**
     * There is one page per resolved resource id, and each page is a Scrollable that holds a
     * single decoded image.
     */
    class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageResIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

            // The bitmap is recycled as soon as the page leaves, so a destroyed page view is never
            // shown again, and the pager builds a fresh one through instantiateItem.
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
            // The page view itself serves as the key object returned by instantiateItem.
            return view == object;
        }

        public View createPageView(ViewGroup container, int position) {
            Context context = container.getContext();

            // Get the bitmap associated to the page
            Scrollable image = new Scrollable(context);
            // If memory runs out, the placeholder image is shown instead. Any other failure, such
            // as a missing resource, leaves the view empty.
            try {
                image.setImageDrawable(loadDrawable(AnatoPositionActivity.this, pageResIds[position]));
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.placeholder));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter must add the view to the container itself before returning it as the
            // page key.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }
    }
}
