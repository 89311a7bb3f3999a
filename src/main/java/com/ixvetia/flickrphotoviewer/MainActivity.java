/*
 * Starting activity with two action-bar tabs, one for new photos and one for saved favorites. Each
 * tab has a TabListener that shows, finds or creates its fragment inside R.id.root. The listeners
 * are built in the constructor, so they exist before onCreate adds the tabs. The selected tab's
 * index is saved with the instance state and selected again on restore, and onResume reports the
 * screen through Utils.trackEvent.
 */
package com.ixvetia.flickrphotoviewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Flickr photo viewer starting activity.
 */
public class MainActivity extends SherlockFragmentActivity 
{
	//#region Constants.
	
	private static final String SavedTabIndexKey = "SavedTabIndex";
	
	/**
	 * The simple class name serves as the event name passed to Utils.trackEvent.
	 */
	private static final String LOG_KEY = MainActivity.class.getSimpleName();
	
	//#endregion

	//#region Fields.
	
	private TabListener<NewFragment> m_newTabListener;
	/**
	 * Each listener is also set as its tab's tag.
	 */
	private TabListener<FavoritesFragment> m_savedTabListener;

	//#endregion
	
	//#region Constructor.
	
	public MainActivity() {
		
		// The tags "newTab" and "savedTab" name the fragments in the fragment manager, so a
		// recreated activity can find the fragments it already added.
		this.m_newTabListener = new TabListener<NewFragment>(this, "newTab", NewFragment.class);
		this.m_savedTabListener = new TabListener<FavoritesFragment>(this, "savedTab", FavoritesFragment.class);
	}
	
	//#endregion
	
    //#region Overrides.
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        
        // set the tabs
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // The first tab added becomes selected, which makes the new-photos listener add its
        // fragment.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
		ActionBar.Tab tab = actionBar
				.newTab()
				.setText(R.string.new_photos)
				.setTabListener(this.m_newTabListener)
				.setTag(this.m_newTabListener);
		actionBar.addTab(tab);
		
		tab = actionBar
				.newTab()
				.setText(R.string.saved_photos)
				.setTabListener(this.m_savedTabListener)
				.setTag(this.m_savedTabListener);
		actionBar.addTab(tab);
    }
    
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	Utils.trackEvent(this, LOG_KEY);
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
    	
    	int selectedTab =  this.getSupportActionBar().getSelectedTab().getPosition();
    	outState.putInt(SavedTabIndexKey, selectedTab);
    	
		super.onSaveInstanceState(outState);
	}
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	// A bundle without this key reads as 0, which selects the first tab.
    	int savedTabIndex = savedInstanceState.getInt(SavedTabIndexKey);
    	if (savedTabIndex != -1) {
    		this.getSupportActionBar().setSelectedNavigationItem(savedTabIndex);
    	}
    }
    
    //#endregion
    
    /**
	 * Tab navigation listener.
	 * @param <T> fragment type.
	 */
	private static class TabListener<T extends Fragment> implements ActionBar.TabListener {
		
		/**
		 * Holds the fragment after its first selection; it starts null in each new listener
		 * instance.
		 */
		private Fragment m_fragment;
		private final SherlockFragmentActivity m_activity;
		private final String m_tag;
		private final Class<T> m_class;
		/**
		 * Nothing assigns this field except the constructor, which sets it to null, so fragments
		 * are created without arguments.
		 */
		private Bundle m_args;
		
		/**
		 * Creates a new instance of {@link TabListener}.
		 * @param activity current activity.
		 * @param tag fragment tag.
		 * @param clazz fragment class.
		 */
		public TabListener(SherlockFragmentActivity activity, String tag, Class<T> clazz) {
			
			this.m_activity = activity;
			this.m_tag = tag;
			this.m_class = clazz;
			this.m_args = null;
		}
		
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			
			// After the activity is recreated, the fragment manager may already hold a restored
			// fragment under this tag, although this listener's field is still null.
			Fragment fragment = this.m_activity.getSupportFragmentManager().findFragmentByTag(this.m_tag);
			
			if (this.m_fragment != null) {
				
				// Check if the fragment is already initialized.
				ft.show(this.m_fragment);
				
			} else if (fragment != null) {
				
				// The restored fragment is adopted, so a second copy is not added.
				this.m_fragment = fragment;
				ft.show(this.m_fragment);
				
			} else {
				
				// If not, instantiate and add it to the activity.
				this.m_fragment = Fragment.instantiate(this.m_activity, this.m_class.getName(), this.m_args);
				// The tag is stored with the fragment so that the lookup by tag finds it later.
				ft.add(R.id.root, this.m_fragment, this.m_tag);
			}
		}
		
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			
			// The fragment is hidden, not removed, so its view and state stay while another tab is
			// shown.
			if (this.m_fragment != null) {
				
				// Hide the fragment, because another one is being shown.
				ft.hide(this.m_fragment);
			}
		}

		/**
		 * Selecting the current tab again does nothing.
		 */
		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
