/*
 * Tests NewPhotosProvider's paging against the FlickrServer, through the grid, the pager and
 * direct loads. A page holds 25 photos, and while more remain the adapters show one extra trailing
 * item: 26 after the first page, 51 after the second. Other tests cover a failed image download,
 * loading every page without repeats, and recovery once a load has failed. freshStart returns the
 * served list, and each String[] in it holds the id at 0, the title at 5 and space-separated tags
 * at 6.
 */
package com.ixvetia.flickrphotoviewer;

import static com.ixvetia.flickrphotoviewer.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.flickrjandroid.photos.Photo;

import flickr.FlickrServer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewPhotosTest
{
    private List<String[]> m_served;

    @Before
    public void setUp() throws Exception
    {
        m_served = TestSupport.freshStart().getPhotos();
    }

    @Test
    public void gridFillsWithTheFirstPageAndScrollingBringsTheNext() throws Exception
    {
        // openMain has already waited for 26 items: the 25 photos of the first page plus the
        // trailing item.
        GridView grid = (GridView)TestSupport.openMain().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++)
            assertEquals(m_served.get(i)[5], ((TextView)grid.getChildAt(i).findViewById(R.id.caption)).getText().toString());
        for (int i = 0; i < 25; i++)
            assertEquals(m_served.get(i)[5], ((Photo)grid.getItemAtPosition(i)).getTitle());

        // Selecting position 25, the trailing item, brings in the second page. That makes 50
        // photos plus the trailing item, 51 in all.
        grid.setSelection(25);
        waitUntil(() -> grid.getCount() == 51);
        assertEquals(m_served.get(25)[5], ((Photo)grid.getItemAtPosition(25)).getTitle());
        // The trailing item at position 50 is not a photo, so getItemAtPosition returns null.
        assertNull(grid.getItemAtPosition(50));
    }

    @Test
    public void tappedCellOpensThePagerWithTitleAndTagsAndThePagerGrows() throws Exception
    {
        MainActivity main = TestSupport.openMain();
        int tapped = 0;
        // Picks the first photo whose tags contain a space, meaning at least two tags, so the
        // subtitle's ", " join is tested.
        while (!m_served.get(tapped)[6].contains(" "))
            tapped++;
        BigPhotoActivity pager = TestSupport.openPager(main, tapped);

        assertEquals(m_served.get(tapped)[5], pager.getSupportActionBar().getTitle());
        assertEquals(m_served.get(tapped)[6].replace(" ", ", "), pager.getSupportActionBar().getSubtitle());

        ViewPager viewPager = pager.getPager();
        // Moving to page 24 of the 25 loaded pages makes the pager fetch the next page, so its
        // adapter grows from 26 to 51.
        viewPager.setCurrentItem(24);
        waitUntil(() -> viewPager.getAdapter().getCount() == 51);
        // The spinner page that stood at 25 while the page loaded now shows photo 25.
        assertNotNull(viewPager.findViewWithTag(Utils.getLargeUrl(pager, (Photo)NewPhotosProvider.getInstance().getItem(25))));
        viewPager.setCurrentItem(45);
        // Once every served photo is loaded, the count equals the served size with no trailing
        // page, so nothing more is asked for.
        waitUntil(() -> viewPager.getAdapter().getCount() == m_served.size());
        assertEquals(m_served.get(45)[5], pager.getSupportActionBar().getTitle());
    }

    @Test
    public void pagerShowsTheFailureWhenAnImageCannotLoad() throws Exception
    {
        MainActivity main = TestSupport.openMain();
        // With http.proxyPort at 1, the pager's image download fails, and the page shows the
        // failure_io toast and the download_error drawable.
        System.setProperty("http.proxyPort", "1");
        BigPhotoActivity pager = TestSupport.openPager(main, 0);
        waitUntil(() -> pager.getString(R.string.failure_io).equals(ShadowToast.getTextOfLatestToast()));
        ImageView image = (ImageView)pager.getPager().findViewById(R.id.image);
        assertEquals(R.drawable.download_error, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The error icon is no photo to save.
        TestSupport.choose(pager, R.string.menu_save);
        assertEquals(pager.getString(R.string.wait_for_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesFollowEachOtherToTheLastPhotoWithoutRepeats() throws Exception
    {
        // Loads page after page until hasMore turns false, with each load waiting until the
        // provider stops loading.
        NewPhotosProvider provider = TestSupport.loadNextPage();
        while (provider.hasMore())
            TestSupport.loadNextPage();
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < provider.getCount(); i++)
            ids.add(((Photo)provider.getItem(i)).getId());
        assertEquals(m_served.size(), provider.getCount());
        // A set of ids as large as the count means no photo was added twice across page
        // boundaries.
        assertEquals(m_served.size(), ids.size());
    }

    @Test
    public void unreachableServerAddsNothingAndALaterLoadSucceeds() throws Exception
    {
        // A failed load adds no photos but keeps hasMore true, so the app can try again.
        System.setProperty("http.proxyPort", "1");
        NewPhotosProvider provider = TestSupport.loadNextPage();
        assertEquals(0, provider.getCount());
        assertTrue(provider.hasMore());

        FlickrServer.start();
        // After FlickrServer.start, the next load brings the first page of 25, starting at the
        // first served id.
        TestSupport.loadNextPage();
        assertEquals(25, provider.getCount());
        assertEquals(m_served.get(0)[0], ((Photo)provider.getItem(0)).getId());
    }
}
