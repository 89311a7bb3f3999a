package com.ixvetia.flickrphotoviewer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import flickr.FlickrServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does, under Robolectric, against the Flickr stand-in: the launcher,
 * then the screen it opens. Prints what the screen shows and writes it to target/start-screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        FlickrServer.start();
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(ads).getNextStartedActivity();
        System.out.println("The ad screen opened " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GridView grid = (GridView)main.findViewById(R.id.gridview);
        // Lets the photo list and then the thumbnails arrive, as the host's main loop would.
        for (int i = 0; i < 100 && (NewPhotosProvider.getInstance().getCount() == 0 || i < 30); i++)
        {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ActionBar actionBar = main.getSupportActionBar();
        for (int i = 0; i < actionBar.getTabCount(); i++)
            System.out.println("Tab: " + actionBar.getTabAt(i).getText());
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println("Cell " + i + ": " + ((TextView)grid.getChildAt(i).findViewById(R.id.caption)).getText());

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream png = new FileOutputStream("target/start-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        System.out.println("Screen written to target/start-screen.png");
    }
}
