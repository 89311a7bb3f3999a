/*
 * Checks MainActivity's two tabs, how it keeps one fragment per tab across recreation, and which
 * screen name the analytics tracker holds. freshStart resets process-wide state before each test.
 * Each test idles the main looper after a tab change so that fragment transactions and resumes
 * have run before anything is asserted.
 */
package com.ixvetia.flickrphotoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Before
    public void setUp() throws Exception
    {
        TestSupport.freshStart();
    }

    @Test
    public void showsTwoTabsWithTheNewFragmentInRoot()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(2, actionBar.getTabCount());
        assertEquals(activity.getString(R.string.new_photos), actionBar.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.saved_photos), actionBar.getTabAt(1).getText());
        // At start the New tab's fragment sits in the root container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof NewFragment);
    }

    @Test
    public void selectedTabComesBackAfterRecreationWithOneFragmentPerTag()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ActionBar actionBar = controller.get().getSupportActionBar();
        // Selecting 1, 0 and then 1 again makes both tab fragments exist and leaves the saved tab
        // selected, with newTab hidden rather than removed.
        actionBar.selectTab(actionBar.getTabAt(1));
        actionBar.selectTab(actionBar.getTabAt(0));
        actionBar.selectTab(actionBar.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();

        // After recreation, the restored fragments and the tab the activity selects must not add a
        // second copy of either fragment.
        MainActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("newTab").isHidden());
        assertFalse(fragments.findFragmentByTag("savedTab").isHidden());
        // Exactly two children under root means one view per tag and no duplicate from the
        // restore.
        assertEquals(2, ((ViewGroup)activity.findViewById(R.id.root)).getChildCount());
    }

    @Test
    public void trackerHoldsTheScreenLastResumed()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tracker is the application's single instance, so its "&cd" value shows which
        // fragment resumed last: NewFragment at start.
        assertEquals("NewFragment", FlickrPhotoViewerApplication.getAppTracker(activity).get("&cd"));
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.selectTab(actionBar.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to the saved tab resumes FavoritesFragment, which replaces the value.
        assertEquals("FavoritesFragment", FlickrPhotoViewerApplication.getAppTracker(activity).get("&cd"));
    }
}
