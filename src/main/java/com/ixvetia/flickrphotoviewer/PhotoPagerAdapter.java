/*
 * Supplies ViewPager pages for the photos held by the NewPhotosProvider singleton, loading each
 * page's image with Universal Image Loader. While the provider reports more photos, one extra
 * trailing page shows only a spinner; getItemPosition lets that page be rebuilt after
 * notifyDataSetChanged. Each loaded ImageView is tagged with its URL, which is how
 * PhotoPagerActivity later finds the shown bitmap, and destroyItem cancels pending loads for pages
 * that leave the pager.
 */
package com.ixvetia.flickrphotoviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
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

public class PhotoPagerAdapter extends PagerAdapter {

	private Context m_context;

	private NewPhotosProvider m_provider;

	private ImageLoader m_imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions m_displayOptions;

	public PhotoPagerAdapter(Context context) {
		m_context = context;
		m_provider = NewPhotosProvider
				.getInstance();

		// Images are decoded with an integer sample factor and as RGB_565, two bytes per pixel, to
		// save memory; they are cached on disk and fade in over 300 ms.
		m_displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getItemPosition(Object object) {
		ImageView imageView = (ImageView) ((View) object).findViewById(R.id.image);
		// The spinner-only placeholder holds neither a URL tag nor an image; it is built again
		// after a data change, so the photo loaded for its position shows.
		return imageView.getTag() == null && imageView.getDrawable() == null ? POSITION_NONE
				: POSITION_UNCHANGED;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = ((View) object);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		if (imageView != null) {
			m_imageLoader.cancelDisplayTask(imageView);
		}
		container.removeView(view);
	}

	@Override
	public void finishUpdate(ViewGroup container) {

	}

	@Override
	public int getCount() {
		// With 20 photos and more to come the count is 21, and position 20 is the spinner page.
		int count = m_provider.getCount();
		if (m_provider.hasMore()) {
			count++;
		}
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View imageLayout = inflater.inflate(R.layout.photo_pager_item,
				container, false);
		final ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);

		Photo item = null;
		// Only the trailing placeholder position skips the provider; in the example above,
		// position 20 gets no item and goes to the spinner branch.
		if (!m_provider.hasMore()
				|| position != (getCount() - 1)) {
			item = (Photo) m_provider.getItem(position);
		}
		
		if (item == null) {
			spinner.setVisibility(View.VISIBLE);
			container.addView(imageLayout, 0);
		} else {
			String url = Utils.getLargeUrl(m_context, item);
			// This tag is the link PhotoPagerActivity uses to find the shown image.
			imageView.setTag(url);
			m_imageLoader.displayImage(url, imageView,
					m_displayOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// IO and out-of-memory failures get their own messages; every other
							// failure type falls back to the unknown message.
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

							Toast.makeText(m_context, message,
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);
							imageView.setImageResource(R.drawable.download_error);
							// Without its URL tag the error icon is not taken for the photo
							// by share, save or set as wallpaper.
							imageView.setTag(null);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});
			container.addView(imageLayout, 0);
		}

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is identified by the very layout view that instantiateItem returned.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved; pages are rebuilt from the provider.
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

}
