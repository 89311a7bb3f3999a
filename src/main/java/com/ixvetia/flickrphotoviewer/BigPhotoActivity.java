package com.ixvetia.flickrphotoviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.googlecode.flickrjandroid.photos.Photo;

/**
 * Activity for viewing selected photo as a page of paged collection of photos.
 */
public class BigPhotoActivity extends PhotoPagerActivity implements ViewPager.OnPageChangeListener
{
    private static final String LOG_KEY = BigPhotoActivity.class.getSimpleName();
    /**
     * Action passed to the provider's loadMore and listened for in subscribeToBroadcasts; both
     * sides must use this same string.
     */
    private static final String LOADING_COMPLETE = "flickrphotoviewer.photopager.completed";

    private NewPhotosProvider m_provider;
    private BroadcastReceiver m_receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);

        m_provider = NewPhotosProvider.getInstance();
        // Registered in onCreate and unregistered in onDestroy, so completed loads refresh the
        // pager only while this activity exists.
        subscribeToBroadcasts();

        // Getting position of selected photo.
        int position = getIntent().getExtras().getInt(PhotoPositionKey);

        // Creating pager for photos and setting selected photo as selected item in pager.
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // Read before setCurrentItem so it can be compared with the requested position below.
        int currentPosition = pager.getCurrentItem();
        pager.setCurrentItem(position);
        // In some scenarios, onPageSelected callback is not called because the position of new selected item is the same.
        if (position == currentPosition)
            onPageSelected(position);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.trackEvent(this, LOG_KEY);
    }

    public void onDestroy()
    {
        super.onDestroy();

        if (m_receiver != null)
        {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(m_receiver);
            m_receiver = null;
        }
    }

    /**
     * Implements OnPageChangeListener methods.
     */
   
    public void onPageScrollStateChanged(int state) {}
    
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * Pager positions index the shared provider list directly. For example, with 40 photos loaded,
     * selecting position 35 or later asks for more.
     */
    public void onPageSelected(int position)
    {
        // Photo provider must know which photo is currently viewed.
        m_provider.setPosition(position);
        // Menu must be updated to correctly show "add to favorite" button depending if this photo
        // is marked favorite or not.
        updateMenuForCurrentPage();

        // New photos are loaded when global list size is about to end.
        if (position + 5 >= m_provider.getCount())
            loadMoreIfPossible();
    }

    /**
     * Reads the pager's item rather than the provider position, though both are kept in step by
     * onPageSelected.
     */
    protected Photo getCurrentPhoto()
    {
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        int position = pager.getCurrentItem();
        // Currently selected photo is got from central photo provider.
        return (Photo)m_provider.getItem(position);
    }

    protected ViewPager getPager() { return (ViewPager)findViewById(R.id.pager); }

    private void loadMoreIfPossible()
    {
        // Skips the request when no more pages exist or a load is already running, so fast swiping
        // does not start duplicate loads.
        if (m_provider.hasMore() && !m_provider.isLoading())
            m_provider.loadMore(getBaseContext(), LOADING_COMPLETE);
    }

    private void subscribeToBroadcasts()
    {
        // This guard keeps a second call from registering a second receiver.
        if (m_receiver == null)
        {
            m_receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    ViewPager pager = (ViewPager)findViewById(R.id.pager);
                    // Refreshes the pager after a load completes so newly loaded photos become
                    // reachable pages.
                    pager.getAdapter().notifyDataSetChanged();
                }
            };
            IntentFilter filter = new IntentFilter(LOADING_COMPLETE);
            LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(m_receiver, filter);
        }
    }
}
