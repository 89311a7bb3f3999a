package com.ixvetia.flickrphotoviewer;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application object; it holds the app's one Google Analytics tracker.
 */
public class FlickrPhotoViewerApplication extends Application
{
    private static final String TrackingId = "YOUR_GOOGLE_ANALYTICS_TRACKING_ID";

    private Tracker m_tracker;

    /**
     * Gets the application's tracker, creating it on first use.
     * @param activity any activity of this application.
     * @return the tracker.
     */
    public static synchronized Tracker getAppTracker(Activity activity)
    {
        FlickrPhotoViewerApplication application = (FlickrPhotoViewerApplication)activity.getApplication();
        if (application.m_tracker == null)
            application.m_tracker = GoogleAnalytics.getInstance(application).newTracker(TrackingId);
        return application.m_tracker;
    }
}
