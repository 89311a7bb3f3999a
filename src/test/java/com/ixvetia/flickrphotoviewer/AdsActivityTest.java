/*
 * Checks that AdsActivity always hands on to MainActivity, both with a network and without one.
 * Each test begins with TestSupport.freshStart, which resets the app's process-wide objects.
 * nextScreen runs the main looper before it reads which activity was started.
 */
package com.ixvetia.flickrphotoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest
{
    @Before
    public void setUp() throws Exception
    {
        TestSupport.freshStart();
    }

    /**
     * Idling first lets work posted to the main thread run before the started intent is read.
     * Robolectric takes that intent off its queue, so each call sees only the starts made since
     * the last call.
     */
    private static String nextScreen(ActivityController<AdsActivity> controller)
    {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startWithNetworkReachesMainActivityOnEveryResume()
    {
        ActivityController<AdsActivity> controller = Robolectric.buildActivity(AdsActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextScreen(controller));
        // Back from the main screen leaves the app rather than returning to another ad.
        assertTrue(controller.get().isFinishing());
        // The first start was already consumed, so a second MainActivity intent after pause and
        // resume proves a fresh start on each resume.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), nextScreen(controller));
    }

    @Test
    public void startWithoutNetworkReachesMainActivity()
    {
        ConnectivityManager manager = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadowed ConnectivityManager reports having no
        // connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), nextScreen(Robolectric.buildActivity(AdsActivity.class).setup()));
    }
}
