/*
 * Tests favorites from end to end: starring in the pager, the Saved tab's grid, and the favorites
 * pager. setUp resets the process-wide objects, keeps the photo list the FlickrServer serves, and
 * opens the main screen with its first page loaded. star() writes a row the way these tests expect
 * the app to: the photo id plus the whole Photo serialized by Utils.objectToString. starIcon()
 * reads which drawable resource the star item's icon came from. savedGrid() switches to the second
 * tab and returns the grid of the "savedTab" fragment.
 */
package com.ixvetia.flickrphotoviewer;

import static com.ixvetia.flickrphotoviewer.TestSupport.choose;
import static com.ixvetia.flickrphotoviewer.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.googlecode.flickrjandroid.photos.Photo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest
{
    private List<String[]> m_served;
    private ContentResolver m_resolver;
    private MainActivity m_main;

    @Before
    public void setUp() throws Exception
    {
        // In each served String[], index 0 is the photo id, 5 the title and 6 the tags separated
        // by spaces, as the assertions below compare them.
        m_served = TestSupport.freshStart().getPhotos();
        m_resolver = RuntimeEnvironment.getApplication().getContentResolver();
        m_main = TestSupport.openMain();
    }

    private static Photo photo(int position)
    {
        return (Photo)NewPhotosProvider.getInstance().getItem(position);
    }

    private void star(Photo photo)
    {
        ContentValues values = new ContentValues();
        values.put(Favorites.COLUMN_NAME_ENTRY_ID, photo.getId());
        values.put(Favorites.COLUMN_NAME_PHOTO, Utils.objectToString(photo));
        m_resolver.insert(FavoritesContentProvider.CONTENT_URI, values);
    }

    private static int starIcon(PhotoPagerActivity activity)
    {
        // A fresh MenuBuilder on each call makes the icon reflect whatever onPrepareOptionsMenu
        // decides right now.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onPrepareOptionsMenu(menu);
        return shadowOf(menu.findItem(R.string.menu_star).getIcon()).getCreatedFromResId();
    }

    private GridView savedGrid()
    {
        ActionBar actionBar = m_main.getSupportActionBar();
        // Tab 1 is the saved tab. Idling lets the tab's fragment transaction run before the
        // fragment is looked up by tag.
        actionBar.selectTab(actionBar.getTabAt(1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (GridView)m_main.getSupportFragmentManager().findFragmentByTag("savedTab").getView().findViewById(R.id.gridview);
    }

    @Test
    public void starInThePagerAddsThenRemovesThePhoto() throws Exception
    {
        BigPhotoActivity pager = TestSupport.openPager(m_main, 3);
        // Favorites are looked up by CONTENT_ITEM_URI plus the Flickr photo id, so this URI finds
        // photo 3's row if one exists.
        Uri item = Uri.parse(FavoritesContentProvider.CONTENT_ITEM_URI + photo(3).getId());
        assertEquals(R.drawable.menu_star_off, starIcon(pager));

        // The first choice stars the photo: a row appears whose photo column deserializes to photo
        // 3's title, and the icon turns on.
        choose(pager, R.string.menu_star);
        Cursor cursor = m_resolver.query(item, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(photo(3).getTitle(), ((Photo)Utils.stringToObject(cursor.getString(cursor.getColumnIndex("photo")))).getTitle());
        assertEquals(R.drawable.menu_star_on, starIcon(pager));

        // Choosing again removes the row and turns the icon off.
        choose(pager, R.string.menu_star);
        assertEquals(0, m_resolver.query(item, null, null, null, null).getCount());
        assertEquals(R.drawable.menu_star_off, starIcon(pager));
    }

    @Test
    public void savedTabShowsTheStarredPhotosNewestFirstAndFollowsChanges() throws Exception
    {
        GridView grid = savedGrid();
        View warning = ((View)grid.getParent()).findViewById(R.id.grid_warning_view);
        // With no favorites, the grid is gone and the warning view shows in its place.
        waitUntil(() -> warning.getVisibility() == View.VISIBLE && grid.getVisibility() == View.GONE);

        star(photo(0));
        star(photo(1));
        // Checking both counts makes sure the adapter has the two rows and the grid has also laid
        // out views for them.
        waitUntil(() -> grid.getCount() == 2 && grid.getChildCount() == 2);
        assertEquals(View.GONE, warning.getVisibility());
        // Photo 1 was starred last yet sits at position 0, so the grid shows the newest favorite
        // first.
        assertEquals(photo(1).getTitle(), ((TextView)grid.getChildAt(0).findViewById(R.id.caption)).getText().toString());
        assertEquals(photo(0).getTitle(), ((TextView)grid.getChildAt(1).findViewById(R.id.caption)).getText().toString());

        // Deleting through the resolver rather than the UI shows the grid follows changes to the
        // provider itself.
        m_resolver.delete(Uri.parse(FavoritesContentProvider.CONTENT_ITEM_URI + photo(1).getId()), null, null);
        waitUntil(() -> grid.getCount() == 1);
        m_resolver.delete(Uri.parse(FavoritesContentProvider.CONTENT_ITEM_URI + photo(0).getId()), null, null);
        waitUntil(() -> warning.getVisibility() == View.VISIBLE && grid.getVisibility() == View.GONE);
    }

    @Test
    public void tappedSavedPhotoOpensItsPagerWhichClosesWithTheLastFavourite() throws Exception
    {
        int position = 0;
        // Picks the first photo with at least two tags, so the subtitle check covers the ", "
        // join.
        while (photo(position).getTags().size() < 2)
            position++;
        Photo tapped = photo(position);
        Photo other = photo(position + 1);
        star(tapped);
        star(other);
        GridView grid = savedGrid();
        waitUntil(() -> grid.getCount() == 2);
        // These tests use http.proxyPort 1 to make HTTP fetches fail. Setting it only after the
        // grid has its rows from the database leaves just the pager's image downloads to fail.
        System.setProperty("http.proxyPort", "1");
        // Newest first puts `other` at position 0 and `tapped` at position 1, so this taps
        // `tapped`.
        grid.performItemClick(null, 1, 0);
        FavoritesPagerActivity pager = Robolectric.buildActivity(FavoritesPagerActivity.class, shadowOf(m_main).getNextStartedActivity()).setup().get();
        ActionBar actionBar = pager.getSupportActionBar();
        waitUntil(() -> tapped.getTitle().equals(String.valueOf(actionBar.getTitle())));
        // The subtitle is the served tags with each space replaced by ", ".
        assertEquals(m_served.get(position)[6].replace(" ", ", "), actionBar.getSubtitle());
        assertEquals(R.drawable.menu_star_on, starIcon(pager));
        // Both pages' photos fail to download, and the error icon is no photo to share.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        choose(pager, R.string.menu_share);
        assertEquals(pager.getString(R.string.wait_for_photo), ShadowToast.getTextOfLatestToast());

        // Unstarring the shown favorite moves the pager to the one left, `other`, while the
        // activity stays open. Unstarring that last favorite then finishes it.
        choose(pager, R.string.menu_star);
        waitUntil(() -> other.getTitle().equals(String.valueOf(actionBar.getTitle())));
        assertFalse(pager.isFinishing());
        choose(pager, R.string.menu_star);
        waitUntil(pager::isFinishing);
    }
}
