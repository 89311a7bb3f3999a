package com.ixvetia.flickrphotoviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.GridView;

import com.ivengo.ads.AdManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import flickr.FlickrServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: a fresh start of the app's process-wide objects, the Flickr stand-in, and
 * a wait that runs the main loop, as the device's would, until a condition holds.
 */
final class TestSupport
{
    static FlickrServer freshStart() throws Exception
    {
        clearStatic(NewPhotosProvider.class, "m_instance");
        clearStatic(LocalBroadcastManager.class, "mInstance");
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        AdManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        return FlickrServer.start();
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception
    {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the main screen and waits for the New tab's first page. */
    static MainActivity openMain() throws InterruptedException
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView)main.findViewById(R.id.gridview);
        waitUntil(() -> grid.getCount() == 26 && grid.getChildCount() > 0);
        return main;
    }

    /** Taps the New tab's cell at the position and opens the pager it asks for. */
    static BigPhotoActivity openPager(MainActivity main, int position)
    {
        ((GridView)main.findViewById(R.id.gridview)).performItemClick(null, position, 0);
        return Robolectric.buildActivity(BigPhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Chooses the menu item through the window's options panel, as a tap on it does. */
    static void choose(Activity activity, int item)
    {
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
    }

    /** Loads the provider's next page, as the New tab does when it opens or scrolls. */
    static NewPhotosProvider loadNextPage() throws InterruptedException
    {
        NewPhotosProvider provider = NewPhotosProvider.getInstance();
        provider.loadMore(RuntimeEnvironment.getApplication(), PhotoGridAdapter.LOADING_COMPLETE);
        waitUntil(() -> !provider.isLoading());
        return provider;
    }
}
