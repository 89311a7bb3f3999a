/*
 * Tests the pager's menu actions on the first photo, "Sea view". Share, save and set-as each write
 * the file named in setUp, the title with its space as '+', under external storage. Each action
 * refuses with wait_for_photo until the image has arrived. The map item opens PhotoMapActivity,
 * and it is offered only for photos that have a place. openPager finds the page's ImageView by its
 * large-URL tag, and can wait until that view holds a BitmapDrawable, the sign the download
 * finished.
 */
package com.ixvetia.flickrphotoviewer;

import static com.ixvetia.flickrphotoviewer.TestSupport.choose;
import static com.ixvetia.flickrphotoviewer.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.googlecode.flickrjandroid.photos.GeoData;
import com.googlecode.flickrjandroid.photos.Photo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest
{
    private MainActivity m_main;
    private Photo m_photo;
    private File m_file;

    @Before
    public void setUp() throws Exception
    {
        TestSupport.freshStart();
        m_main = TestSupport.openMain();
        m_photo = (Photo)NewPhotosProvider.getInstance().getItem(0);
        m_file = new File(new File(Environment.getExternalStorageDirectory(), "FlickrPhotoViewer"), "Sea+view.jpg");
    }

    /** Opens the pager at the first photo, "Sea view", as a tap on its cell does. */
    private BigPhotoActivity openPager(boolean waitForImage) throws Exception
    {
        BigPhotoActivity pager = TestSupport.openPager(m_main, 0);
        // Pager pages carry their photo's large URL as a view tag, which is how the first photo's
        // image view is found.
        ImageView image = (ImageView)pager.getPager().findViewWithTag(Utils.getLargeUrl(pager, m_photo));
        if (waitForImage)
            waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        return pager;
    }

    @Test
    public void shareWritesThePhotoCopiesItsUrlAndOffersIt() throws Exception
    {
        BigPhotoActivity pager = openPager(true);
        choose(pager, R.string.menu_share);
        String url = Utils.getLargeUrl(pager, m_photo);

        assertTrue(m_file.length() > 0);
        // Share also copies the photo's large URL to the clipboard.
        assertEquals(url, ((ClipboardManager)pager.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // The chooser wraps an ACTION_SEND of image/jpeg whose stream is the written file and
        // whose text is the same URL.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(pager.getString(R.string.share_photo_dlg_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(m_file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveWritesThePhotoAndHasItScanned() throws Exception
    {
        BigPhotoActivity pager = openPager(true);
        choose(pager, R.string.menu_save);

        assertTrue(m_file.length() > 0);
        assertEquals(pager.getString(R.string.photo_saved), ShadowToast.getTextOfLatestToast());
        // After writing the file, save asks the media scanner to index its path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(m_file.getPath()));

        // A photo wider than JPEG allows can't be written, and the save says so.
        SavePhotoAction.getSaver(Bitmap.createBitmap(70000, 1, Bitmap.Config.RGB_565), m_photo.getTitle()).execute(pager);
        // The 70000-pixel-wide bitmap fails to compress, so the saver reports failed_to_save_photo
        // instead of photo_saved.
        assertEquals(pager.getString(R.string.failed_to_save_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsWritesThePhotoAndMakesItTheWallpaper() throws Exception
    {
        BigPhotoActivity pager = openPager(true);
        choose(pager, R.string.menu_set_as);

        assertTrue(m_file.length() > 0);
        assertEquals(pager.getString(R.string.wallpaper_changed), ShadowToast.getTextOfLatestToast());
        // Set-as leaves a bitmap on the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(pager)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void eachActionWaitsForThePhotoToLoad() throws Exception
    {
        // Pausing the process-wide ImageLoader keeps the image from arriving, so every action
        // meets a page without a photo. It is resumed at the end.
        ImageLoader.getInstance().pause();
        BigPhotoActivity pager = openPager(false);
        for (int item : new int[] { R.string.menu_share, R.string.menu_save, R.string.menu_set_as })
        {
            ShadowToast.reset();
            choose(pager, item);
            assertEquals(pager.getString(R.string.wait_for_photo), ShadowToast.getTextOfLatestToast());
        }
        // No action wrote the file or started a chooser while the photo was missing.
        assertFalse(m_file.exists());
        assertNull(shadowOf(pager).getNextStartedActivity());
        ImageLoader.getInstance().resume();
    }

    @Test
    public void mapShowsThePhotosPlaceAndUpClosesIt() throws Exception
    {
        BigPhotoActivity pager = openPager(false);
        choose(pager, R.string.menu_map);
        PhotoMapActivity map = Robolectric.buildActivity(PhotoMapActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get();

        GeoData geo = m_photo.getGeoData();
        // The coordinates are widened to double and then turned into text, to match how the map's
        // text gives the marker and camera position.
        String place = (double)geo.getLatitude() + ", " + (double)geo.getLongitude();
        assertEquals(m_photo.getTitle(), map.getSupportActionBar().getTitle());
        assertEquals("Marker at " + place + "\nCamera at " + place,
                ((TextView)map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString());
        // Up from the map finishes it, and Up from the pager below does the same.
        shadowOf(map).clickMenuItem(android.R.id.home);
        assertTrue(map.isFinishing());

        // The third photo has no place, so its menu offers no map.
        pager.getPager().setCurrentItem(2);
        MenuBuilder menu = new MenuBuilder(pager);
        pager.onPrepareOptionsMenu(menu);
        // A null item means onPrepareOptionsMenu left the map entry out for this page.
        assertNull(menu.findItem(R.string.menu_map));
        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertTrue(pager.isFinishing());
    }
}
