package com.ixvetia.flickrphotoviewer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.googlecode.flickrjandroid.interestingness.InterestingnessInterface;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photos.PhotoList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Provides photo data from {@link PhotoList} to {@link PhotoGridAdapter}.
 */
public class NewPhotosProvider 
{
	//#region Fields.
	
	private int m_pageSize;	
	private int m_pageIndex;
	
	private int m_position;
	
	private ArrayList<Photo> m_photos;
	
	private int m_total;
	
	private LoadMoreTask m_task;
	
	/**
	 * volatile together with the double check below ensures one instance is shared across threads.
	 * That instance holds the loaded photos and scroll position across screen recreation.
	 */
	private static volatile NewPhotosProvider m_instance;
	
	//#endregion
	
	//#region Constructor.
	
	/**
	 * Gets instance of provider.
	 * @return provider.
	 */
	public static NewPhotosProvider getInstance() {

		if (NewPhotosProvider.m_instance == null) {
      
        	synchronized (NewPhotosProvider.class) {
        		
        		if (NewPhotosProvider.m_instance == null) {
            	
        			NewPhotosProvider.m_instance = new NewPhotosProvider();
        		}
        	}
       	}
       
		return NewPhotosProvider.m_instance;
	}

	/**
	 * Creates a new instance of {@link NewPhotosProvider}.
	 */
	protected NewPhotosProvider()
	{
		this.m_pageSize = 25;
	
		this.m_pageIndex = 0;
	
		this.m_position = 0;
	
		this.m_photos = new ArrayList<Photo>(this.m_pageSize);

		// Starting the total at one page makes hasMore true before the first load; the server's
		// total replaces it after each successful fetch.
		this.m_total = this.m_pageSize;
	}
	
	//#endregion
	
	//#region Properties.
	
	/**
	 * Gets the amount of loaded photos.
	 * @return the count of photos.
	 */
	public int getCount() {
		
		return this.m_photos.size();
	}

	/**
	 * Gets size of page to load.
	 * @return size of page.
	 */
	public int getPageSize() {
	
		return this.m_pageSize;
	}

	/**
	 * Gets photo object at the position.
	 * @param position position.
	 * @return photo if position is correct, otherwise null.
	 */
	public Object getItem(int position) {

		// An out-of-range position yields null, which PhotoGridAdapter treats as its placeholder
		// cell.
		if (position < 0 || this.m_photos.size() <= position) {
			return null;
		} else {
			return this.m_photos.get(position);
		}
	}

	/**
	 * Gets saved position of photos.
	 * @return the position.
	 */
	public int getPosition() {

		return this.m_position;
	}
	
	/**
	 * Sets saved position of photos.
	 * @param value the position.
	 */
	public void setPosition(int value) {

		this.m_position = value;
	}

	/**
	 * Gets value indicates whether the loading process is executing or not.
	 * @return true if executing, otherwise false.
	 */
	public boolean isLoading() {

		// A task counts as loading until FINISHED, including while still PENDING.
		return this.m_task != null && this.m_task.getStatus() != AsyncTask.Status.FINISHED;
	}

	/**
	 * Gets value indicates whether there are more photos to load or not.
	 * @return true if there are more photos, otherwise false.
	 */
	public boolean hasMore() {

		return this.m_photos.size() < this.m_total;
	}
	
	//#endregion

	//#region Actions.
	
	/**
	 * Loads more photos.
	 * @param context context to use.
	 * @param notification notification to invoke after loading complete.
	 */
	public void loadMore(Context context, String notification) {

		// Asks for the page that holds the next photo not yet loaded: with a page size of 25 and a
		// total of 60 the index goes 1, 2, 3, and a failed load asks for the same page again.
		this.m_pageIndex = this.m_photos.size() / this.m_pageSize + 1;

		this.m_task = new LoadMoreTask(context, notification);
		this.m_task.execute();
	}
	
	//#endregion
	
	/**
	 * Asynchronous task to download photos.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, PhotoList> {

		Context m_context;
		
		String m_notification;
		
		/**
		 * Creates a new instance of {@link LoadMoreTask}.
		 * @param context context to use.
		 * @param notification notification to invoke after loading complete.
		 */
		public LoadMoreTask(Context context, String notification) {

			this.m_context = context;
			this.m_notification = notification;
		}

		@Override
		protected PhotoList doInBackground(Void... params) {

			PhotoList photos = this.getPhotoList();

			// If recent photos cannot be retrieved, sleep thread for a second.
			if (photos == null) {
				
				try {
					
					// A failed fetch still ends with the completion broadcast. The pause keeps
					// isLoading true for a second, spacing out retries triggered by scrolling.
					Thread.sleep(1000);
					
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}

			return photos;
		}

		@Override
		protected void onPostExecute(PhotoList photos) {

			// The list changes only here, on the main thread, right before the broadcast that
			// makes the adapters show the new photos.
			if (photos != null) {
				
				for (Photo photo : photos) {
					
					NewPhotosProvider.this.m_photos.add(photo);
				}
				
				// Once the loaded count reaches this total, hasMore turns false and no further
				// loads start.
				NewPhotosProvider.this.m_total = photos.getTotal();
			}
			LocalBroadcastManager.getInstance(this.m_context).sendBroadcastSync(new Intent(this.m_notification));
			// Releases the context once the broadcast is sent.
			this.m_context = null;
		}

		/**
		 * Gets recent photos.
		 * @return a list of recent photos.
		 */
		private PhotoList getPhotoList() {
			
			InterestingnessInterface iif = ApiHelper.getInterestingInterface();
			Set<String> extras = new HashSet<String>();
			extras.add("tags");
			// "geo" supplies the GeoData that PhotoMapActivity reads.
			extras.add("geo");
			extras.add("owner_name");
			extras.add("views");
			PhotoList photos = null;
			
			try {
				
				photos = iif.getList((String) null, extras, NewPhotosProvider.this.m_pageSize, NewPhotosProvider.this.m_pageIndex);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			return photos;
		}
	}
}
