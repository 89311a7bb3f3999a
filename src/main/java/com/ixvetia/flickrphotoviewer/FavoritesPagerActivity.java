/*
 * Pages through favorite photos using the same cursor query as the favorites grid, opening at the
 * position passed in the intent. Each loader result replaces the adapter's cursor, and an empty
 * result closes the activity, so removing the last favorite leaves the pager. The intent position
 * is used only on the first load; later reloads keep the page currently shown. getCurrentPhoto
 * decodes the photo from the cursor row of the last selected page.
 */
package com.ixvetia.flickrphotoviewer;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import com.googlecode.flickrjandroid.photos.Photo;

/**
 * Pager activity for favorite images. Adapter is intended to register for DB updates to automatically load
 * new data.
 */
public class FavoritesPagerActivity extends PhotoPagerActivity implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener
{
    private static final String LOG_KEY = FavoritesPagerActivity.class.getSimpleName();
    
    private FavoritesPagerAdapter m_adapter;
    /**
     * Last page reported by onPageSelected; it stays 0 until a selection arrives.
     */
    private int m_lastSelectedPosition;
    /**
     * Position from the intent; set to -1 once the first load has used it.
     */
    private int m_initialPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);

        m_initialPosition = getIntent().getExtras().getInt(PhotoPositionKey);
        m_lastSelectedPosition = 0;

        m_adapter = new FavoritesPagerAdapter(this);
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(m_adapter);
        pager.setOnPageChangeListener(this);

        // The adapter and page listener are set before the loader starts, since onLoadFinished
        // relies on both.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.trackEvent(this, LOG_KEY);
    }

    protected Photo getCurrentPhoto()
    {
        Photo photo;
        Cursor c = m_adapter.getCursor();
        if (c == null)
            photo = null;
        else
        {
            // Moves the adapter's cursor to the last selected row and deserializes its photo
            // column, as the grid adapter does.
            c.moveToPosition(m_lastSelectedPosition);
            int photoColumn = c.getColumnIndex(Favorites.COLUMN_NAME_PHOTO);
            String photoAsString = c.getString(photoColumn);
            photo = (Photo)Utils.stringToObject(photoAsString);
        }
        return photo;
    }

    protected ViewPager getPager() { return (ViewPager)findViewById(R.id.pager); }

    /**
     * Implement LoaderCallbacks methods.
     */
    
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args)
    {
        return FavoritesContentProvider.createLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        // An empty result, such as after the last favorite is removed, ends the activity.
        if (cursor.getCount() == 0)
            finish();
        else
        {
            int position = m_initialPosition;
            // On the first load, an intent value of 3 opens page 3 and m_initialPosition becomes
            // -1. A later reload then sees -1 and stays on the pager's current item.
            m_initialPosition = -1;
            m_adapter.changeCursor(cursor);
            ViewPager pager = (ViewPager)findViewById(R.id.pager);
            if (position == -1)
                position = pager.getCurrentItem();
            cursor.moveToPosition(position);
            int currentPosition = pager.getCurrentItem();
            pager.setCurrentItem(position);
            // Selecting the page already shown triggers no onPageSelected callback, so the menu is
            // refreshed here instead.
            if (position == currentPosition)
                updateMenuForCurrentPage();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        m_adapter.changeCursor(null);
    }

    /**
     * Implement OnPageChangeListener interface.
     */
   
    public void onPageScrollStateChanged(int state) {}
    
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    public void onPageSelected(int position)
    {
        // Recorded even without a cursor, so getCurrentPhoto uses this row once data arrives.
        m_lastSelectedPosition = position;
        Cursor c = m_adapter.getCursor();
        if (c != null)
        {
            // The cursor is positioned on the selected row before the menu is updated; without a
            // cursor, no update happens.
            c.moveToPosition(position);
            updateMenuForCurrentPage();
        }
    }
}
