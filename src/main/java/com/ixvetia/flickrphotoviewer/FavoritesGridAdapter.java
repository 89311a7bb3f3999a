/*
 * Binds each favorites row to a grid cell. The photo column holds a serialized Photo that
 * Utils.stringToObject turns back into an object, and its small image URL and title fill the cell.
 * Images load through the ImageLoader singleton, which the constructor configures with memory and
 * disk caches before any cell is bound.
 */
package com.ixvetia.flickrphotoviewer;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.flickrjandroid.photos.Photo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Adapter for showing grid of images. Image details are got from data provided through cursor.
 */
public class FavoritesGridAdapter extends CursorAdapter
{
    private Context m_context;
    private DisplayImageOptions m_imageOptions;
    private ImageLoader m_downloader;
    /**
     * Side length of every square cell, truncated to int from the computed grid side.
     */
    private int m_size;

    public FavoritesGridAdapter(Context context)
    {
        // Starts without a cursor; FavoritesFragment supplies one through swapCursor when its
        // loader finishes.
        super(context, null);

        m_context = context;
        m_downloader = ImageLoader.getInstance();
        m_size = (int)Utils.calculateGridSide(m_context);

        // The placeholder drawable shows while loading and for empty URLs. Resetting the view
        // before loading keeps a reused cell from briefly showing its previous photo.
        m_imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_preview)
                .showImageForEmptyUri(R.drawable.image_preview)
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        // Disk cache
        File cacheDirectory = StorageUtils.getCacheDirectory(m_context);
        // The disk cache lives in the app cache directory chosen by StorageUtils.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(m_context)
                .memoryCache(new LRULimitedMemoryCache(25))
                .discCache(new UnlimitedDiscCache(cacheDirectory))
                .diskCacheFileCount(500)
                .build();
        // The singleton is configured here, before bindView first calls displayImage.
        m_downloader.init(config);
    }

    // Implementation of CursorAdapter abstract methods.
    
    @Override
    public void bindView(View v, Context context, Cursor c)
    {
        // The column index comes from the adapter's cursor, while the value is read from c.
        // CursorAdapter passes its own cursor, already moved to the row being bound.
        Cursor cursor = getCursor();
        int photoColumn = cursor.getColumnIndex(Favorites.COLUMN_NAME_PHOTO);
        String photoAsString = c.getString(photoColumn);
        Photo photo = (Photo)Utils.stringToObject(photoAsString);
        setupView(photo, v);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.favorites_grid_item, parent, false);
        // Fixed square layout params make each cell match the column width the fragment sets on
        // the grid.
        v.setLayoutParams(new AbsListView.LayoutParams(m_size, m_size));
        bindView(v, context, cursor);
        return v;
    }

    private void setupView(Photo photo, View v)
    {
        // Each bind hides the spinner and shows the preview and caption, whatever visibility the
        // layout starts with.
        ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.loading);
        progressBar.setVisibility(View.GONE);

        ImageView iv = (ImageView)v.findViewById(R.id.photoPreview);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setVisibility(View.VISIBLE);
        m_downloader.displayImage(photo.getSmallUrl(), iv, m_imageOptions);

        TextView tv = (TextView)v.findViewById(R.id.caption);
        tv.setText(photo.getTitle());
        tv.setVisibility(View.VISIBLE);
    }
}
