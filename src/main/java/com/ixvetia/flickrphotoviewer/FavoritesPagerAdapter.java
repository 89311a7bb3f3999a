/*
 * Pages through favorite photos held in a cursor and shows one large image per page. changeCursor
 * swaps the cursor and tells the pager, and getCount reads the number of pages from the cursor.
 * instantiateItem moves the cursor to the page, turns the stored photo column back into a Photo,
 * and starts an asynchronous load of its large URL through the shared ImageLoader while a spinner
 * shows. destroyItem cancels that load before removing the page. Because getItemPosition returns
 * POSITION_NONE, every data change rebuilds all pages.
 */
package com.ixvetia.flickrphotoviewer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.googlecode.flickrjandroid.photos.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Pager adapter for all {@link FavoritesFragment}'s photos.
 */
public class FavoritesPagerAdapter extends PagerAdapter 
{
	//#region Fields.
	
	private Cursor m_cursor;
	/**
	 * Used to inflate pages, to resolve the large photo URL and to show failure toasts.
	 */
	private Context m_context;
	
	/**
	 * Caches on disk but not in memory, decodes with in-sample scaling and uses RGB_565, which
	 * takes 2 bytes per pixel instead of the 4 that ARGB_8888 uses.
	 */
	private DisplayImageOptions m_displayOptions;
	
	/**
	 * The same singleton that PhotoGridAdapter's constructor configures with init.
	 */
	private ImageLoader m_imageLoader = ImageLoader.getInstance();
	
	//#endregion
	
	//#region Constructor.
	
	public FavoritesPagerAdapter(Context context) {
		
		this.m_context = context;
		// With no cursor, getCount is 0 and instantiateItem returns null until changeCursor is
		// called.
		this.m_cursor = null;
		
		this.m_displayOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)) // fade-in for 300ms
			.build();
	}
	
	//#endregion
	
	//#region Properties.
	
	/**
	 * Gets the cursor with photos data.
	 * @return the cursor.
	 */
	public Cursor getCursor() {
		return this.m_cursor;
	}
	
	/**
	 * Changes photos data cursor.
	 * @param cursor the cursor.
	 */
	public void changeCursor(Cursor cursor) {
		
		// Only the reference is compared, so passing the same cursor object again does not notify
		// the pager.
		if (this.m_cursor != cursor) {
		
			this.m_cursor = cursor;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Gets the number of available photos.
	 * @return the number of photos.
	 */
	@Override
	public int getCount() {
		
		// A null cursor gives zero pages.
		return this.m_cursor == null ? 0 : this.m_cursor.getCount();
	}
	
	//#endregion
	
	//#region Overrides.
	
	@Override
	public int getItemPosition(Object object) {
		
		// Tells the pager that no existing page keeps its place, so after changeCursor every page
		// is destroyed and rebuilt from the new rows.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		// Cancel loading task.
		View layout = (View) object;
		// The object is the layout that instantiateItem returned.
		ImageView imageView = (ImageView) layout.findViewById(R.id.image);
		if (imageView != null) {
			
			// Stops a load that finishes late from writing into a page that is being removed.
			this.m_imageLoader.cancelDisplayTask(imageView);
		}
		
		// Remove pager view.
		container.removeView(layout);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page layout itself as its key, so a page matches its key
		// only when they are the same view.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		// Returns no page when no cursor is set.
		if (this.m_cursor == null) {
			return null;
		}
		
		// Create view.
		final View layout = ((LayoutInflater)this.m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photo_pager_item, view, false);
		final ImageView imageView = (ImageView) layout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.loading);	
		
		// Load image.
		this.m_cursor.moveToPosition(position);
		// Looked up on each call, so a new cursor's column order is respected.
		int photoIndex = this.m_cursor.getColumnIndex(Favorites.COLUMN_NAME_PHOTO);
		String photoData = this.m_cursor.getString(photoIndex);
		// The favorites column stores the Photo as a string, which Utils.stringToObject turns back
		// into an object.
		Photo photo = (Photo)Utils.stringToObject(photoData);
		String photoUrl = Utils.getLargeUrl(this.m_context, photo);
		// The URL stays on the view as its tag until onLoadingFailed clears it.
		imageView.setTag(photoUrl);
		this.m_imageLoader.displayImage(photoUrl, imageView, this.m_displayOptions, new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
				spinner.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
				// Only IO_ERROR and OUT_OF_MEMORY get their own message; every other failure type
				// keeps the unknown-failure text.
				int message = R.string.failure_unknown;
				
				switch (failReason.getType()) {
				case IO_ERROR:
					message = R.string.failure_io; 
					break;
				case OUT_OF_MEMORY:
					message = R.string.failure_memory;
					break;
				default:
					break;
				}
				
				Toast.makeText(m_context, message, Toast.LENGTH_SHORT).show();	
				spinner.setVisibility(View.GONE);	
				imageView.setImageResource(R.drawable.download_error);
				// Without its URL tag the error icon is not taken for the photo by share, save or
				// set as wallpaper.
				imageView.setTag(null);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
				spinner.setVisibility(View.GONE);		
			}
		});
		
		// Put view to a layout.
		view.addView(layout, 0);
		
		// This layout becomes the key that isViewFromObject and destroyItem receive.
		return layout;
	}
	
	//#endregion
}
