package com.ixvetia.flickrphotoviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
 * Adapter class for GridView containing downloaded photos.
 */
public class PhotoGridAdapter extends BaseAdapter {

	//#region Constants.
	
	public static final String LOADING_COMPLETE = "flickrphotoviewer.photogrid.completed";
	
	//#endregion
	
    //#region Fields..

	private int m_size;
	private ImageLoader m_downloader;
	private Context m_context;
	private NewPhotosProvider m_provider;
	private DisplayImageOptions m_imageOptions;
	
	//#endregion
	
	//#region Constructor.
	
	/**
	 * Creates a new instance of {@link PhotoGridAdapter}.
	 * @param context
	 *            the context.
	 */
	public PhotoGridAdapter(Context context) {

		this.m_context = context;
		// Side of the square cells, the same value NewFragment uses as the column width.
		this.m_size = (int) Utils.calculateGridSide(this.m_context);	
		this.m_downloader = ImageLoader.getInstance();
		this.m_provider = NewPhotosProvider.getInstance();
		
		this.m_imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_preview)
			.showImageForEmptyUri(R.drawable.image_preview)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		
		File cacheDir = StorageUtils.getCacheDirectory(this.m_context);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.m_context)
			.memoryCache(new LRULimitedMemoryCache(this.m_provider.getPageSize()))
			.diskCache(new UnlimitedDiscCache(cacheDir))
			.diskCacheFileCount(500)
			.build();
		// This configures the shared ImageLoader instance that FavoritesPagerAdapter also uses.
		this.m_downloader.init(config);
	}

	//#endregion
	
	//#region Properties.
	
	/**
	 * Gets value indicates whether there are more photos to load or not.
	 * @return true if there are more photos, otherwise false.
	 */
	public boolean hasMore() {

		return this.m_provider.hasMore();
	}

	/**
	 * Loads more photos.
	 */
	public void loadMore() {

		this.m_provider.loadMore(this.m_context, LOADING_COMPLETE);
	}
	
	/**
	 * Gets value indicates whether the loading process is executing or not.
	 * @return true if executing, otherwise false.
	 */
	public boolean isLoading() {

		return this.m_provider.isLoading();
	}

	
	/**
	 * Gets the amount of displayed items.
	 * @return the count of items.
	 */
	@Override
	public int getCount() {

		// One extra cell for the loading placeholder while more photos remain. For example, 50
		// loaded photos with a total of 200 gives 51 cells.
		int count = this.m_provider.getCount();
		if (this.m_provider.hasMore()) {
			count++;
		}
		
		return count;
	}

	/**
	 * Gets item at the position.
	 * @param position
	 *            the position.
	 * @return the item.
	 */
	@Override
	public Object getItem(int position) {

		// The last cell maps to null while more remain; getView shows a loading placeholder for
		// it.
		return this.m_provider.hasMore() && position == this.getCount() - 1 ? null : this.m_provider.getItem(position);
	}

	/**
	 * Gets an item ID.
	 * @param i the position.
	 * @return 0
	 */
	@Override
	public long getItemId(int i) {

		return 0;
	}

	/**
	 * Gets view for the position.
	 * @param position
	 *            the position.
	 * @param convertView
	 *            the view to use.
	 * @param parent
	 *            view parent.
	 * @return the view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {

			LayoutInflater li = LayoutInflater.from(this.m_context);
			v = li.inflate(R.layout.photo_grid_item, parent, false);
			// Size is set only on inflation; recycled views keep it.
			v.setLayoutParams(new AbsListView.LayoutParams(this.m_size, this.m_size));
		}

		Photo p = (Photo)this.getItem(position);
		// A recycled view may have shown either kind of cell, so each setup resets the visibility
		// of all three children.
		if (p == null) { // if 'Load More' item.	
			this.setupLoadingView(v);	
		}
		else {
			this.setupOrdinaryView(p, v);
		}

		return v;
	}
	
	//#endregion
	
	//#region Helpers.

	/**
	 * Setup 'Load More' layout.
	 * @param v view to setup.
	 */
	private void setupLoadingView(View v) {
		 ((ProgressBar)v.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
		 ImageView iv = (ImageView)v.findViewById(R.id.photoPreview);
		 // INVISIBLE rather than GONE keeps the cell's layout unchanged.
		 iv.setVisibility(View.INVISIBLE);
		 TextView tv = (TextView)v.findViewById(R.id.caption);
		 tv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Setup 'Photo' layout.
	 * @param photo photo to use.
	 * @param v view to setup.
	 */
	private void setupOrdinaryView(Photo photo, View v) {
		
		((ProgressBar)v.findViewById(R.id.loading)).setVisibility(View.GONE);
		 
		ImageView iv = (ImageView)v.findViewById(R.id.photoPreview);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setVisibility(View.VISIBLE);
		// resetViewBeforeLoading and the loading placeholder clear the image a recycled view
		// showed before the new one arrives.
		this.m_downloader.displayImage(photo.getSmallUrl(), iv, this.m_imageOptions);
		
		TextView tv = (TextView)v.findViewById(R.id.caption);
		tv.setText(photo.getTitle());	
		tv.setVisibility(View.VISIBLE);
	}
	
	//#endregion
}
