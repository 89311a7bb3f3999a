/*
 * Shows the photos from the shared NewPhotosProvider in a grid through PhotoGridAdapter and loads
 * more pages as the user nears the end. A load starts on first creation, after view state is
 * restored, and from onScroll near the end; loadMoreIfPossible keeps loads from overlapping. A
 * finished load arrives as a local LOADING_COMPLETE broadcast that refreshes the grid. The first
 * visible position is stored in the provider singleton on pause and restored on resume, and a
 * tapped photo opens BigPhotoActivity at its position.
 */
package com.ixvetia.flickrphotoviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * New photos grid view fragment.
 */
public class NewFragment extends SherlockFragment implements AbsListView.OnScrollListener 
{
	//#region Constants.
	
	private static final String LOG_KEY = NewFragment.class.getSimpleName();
	
	//#endregion
	
    //#region Fields.

	private PhotoGridAdapter m_adapter;
	private GridView m_gridView;
	/**
	 * Stays non-null while registered; onDestroy unregisters it and clears it.
	 */
	private BroadcastReceiver m_receiver;
	
	//#endregion
	
	//#region Overrides.
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Creating the adapter also configures the shared ImageLoader.
		this.m_adapter = new PhotoGridAdapter(this.getActivity());
		
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.photo_grid, container, false);
		this.m_gridView = (GridView)view.findViewById(R.id.gridview);
		this.m_gridView.setAdapter(this.m_adapter);
		
		// Uses the same Utils.calculateGridSide value that the adapter uses for its square cells.
		int columnWidth = (int)Utils.calculateGridSide(this.getActivity());
		this.m_gridView.setColumnWidth(columnWidth);
		
		this.m_gridView.setOnScrollListener(this);
		
		this.m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Check if click on load more item.
				if (NewFragment.this.m_adapter.isLoading()) {
					
					// With 50 photos and more to come, the adapter count is 51, so position 50 is
					// the spinner cell.
					if (NewFragment.this.m_adapter.getCount() - 1 == position) {
						
						return;
					}
				} 
				
				Intent intent = new Intent(NewFragment.this.getActivity(), BigPhotoActivity.class);
				// The position indexes the provider's photo list.
				intent.putExtra(PhotoPagerActivity.PhotoPositionKey, position);
				
				NewFragment.this.getActivity().startActivity(intent);
			}
		});
		
		// The receiver is set up before the first load is requested.
		this.subscribeToBroadcasts();
		
		// With saved state, the provider singleton still holds the photos, so refreshing the
		// adapter is enough.
		if (savedInstanceState == null) {
		
			this.loadMoreIfPossible();
			
		} else {
			
			// If there is a saved instance, fill view with saved data.
			this.m_adapter.notifyDataSetChanged();
		}
		
		return view;
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
    	
    	super.onViewStateRestored(savedInstanceState);
    	
    	// This also runs on first creation, right after onCreateView has started a load; the
    	// isLoading check turns this second request into a no-op.
    	this.loadMoreIfPossible();
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// Start load in case of almost complete scrolling.
		if (visibleItemCount != 0) {
		
			// For example, with first 30, visible 12 and total 51, the sum is 30 + 12 + 10 = 52,
			// which is at least 51, so a load starts.
			boolean isLast = firstVisibleItem + visibleItemCount + 10 >= totalItemCount;
			if (isLast) {
				
				this.loadMoreIfPossible();
			}
		}
	}
	
	/**
	 * Performs a download if there are more photos and not loading now. 
	 */
	private void loadMoreIfPossible() {
		
		// No request is made when every photo is loaded or a load is already running.
		if (this.m_adapter.hasMore()) {
			
			if (!this.m_adapter.isLoading()) {
		
					this.m_adapter.loadMore();
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		int currentPosition = this.m_gridView.getFirstVisiblePosition();
		// The position is kept in the singleton so that it outlives this fragment and its grid.
		NewPhotosProvider.getInstance().setPosition(currentPosition);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// In case return from details.
		this.m_adapter.notifyDataSetChanged();
		
		// Wait on layout update.
		this.m_gridView.post(new Runnable() {
			
			@Override
			public void run() {
				
				int savedPosition = NewPhotosProvider.getInstance().getPosition();
				int count = NewFragment.this.m_gridView.getCount();
				
				// Restore saved position if it is still within the grid.
				if (count > savedPosition) {
					
					NewFragment.this.m_gridView.setSelection(savedPosition);
					
				} else {
					
					NewFragment.this.m_gridView.setSelection(0);
				}
			}
		});
		
		Utils.trackEvent(this.getActivity(), LOG_KEY);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		if (this.m_receiver != null) {
			
			// The receiver is unregistered from the same base-context manager it was registered
			// with.
			LocalBroadcastManager.getInstance(this.getActivity().getBaseContext()).unregisterReceiver(this.m_receiver);
			this.m_receiver = null;
		}
	}
	
	//#endregion
	
	//#region Helpers.
	
	/**
	 * Subscribes to broadcasts from adapter.
	 */
	private void subscribeToBroadcasts() {
		
		// Prevents a second registration when the view is created again.
		if (this.m_receiver != null) {
			return;
		}
		
		this.m_receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				NewFragment.this.m_adapter.notifyDataSetChanged();
			}
		};
		
		// PhotoGridAdapter passes this action to the provider, and the provider broadcasts it when
		// a load finishes.
		IntentFilter filter = new IntentFilter(PhotoGridAdapter.LOADING_COMPLETE);
		LocalBroadcastManager.getInstance(this.getActivity().getBaseContext()).registerReceiver(this.m_receiver, filter);
	}

	//#endregion
}
