package com.ixvetia.flickrphotoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void showsTwoTabsWithTheNewFragmentInRoot()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(2, actionBar.getTabCount());
        assertEquals(activity.getString(R.string.new_photos), actionBar.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.saved_photos), actionBar.getTabAt(1).getText());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof NewFragment);
    }
}
