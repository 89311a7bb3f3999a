package com.ixvetia.flickrphotoviewer;

import android.util.Log;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.REST;
import com.googlecode.flickrjandroid.interestingness.InterestingnessInterface;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Static-only factory for Flickr API objects; the private constructor blocks instances.
 */
public class ApiHelper
{
    private static final String ApiKey = "YOUR_FLICKR_API_KEY";
    private static final String ApiSecret = "YOUR_FLICKR_API_SECRET";
    private static final String LOG_KEY = ApiHelper.class.getSimpleName();

    private ApiHelper() {}

    /**
     * Creates Flickr API helper object. NULL is returned in case of exceptions.
     * @return API helper object.
     */
    private static Flickr getFlickr()
    {
        // A new Flickr client is built on every call. Callers must handle null, which means the
        // REST setup threw ParserConfigurationException.
        Flickr flickr = null;
        try
        {
            flickr = new Flickr(ApiKey, ApiSecret, new REST());
        }
        catch (ParserConfigurationException ex)
        {
            Log.e(LOG_KEY, "Failed to initialize Flickr API helper", ex);
        }
        return flickr;
    }

    /**
     * Returns object intended for reading 'interesting' photos. NULL is returned in case of exceptions.
     * @return 'interesting' photos reader object.
     */
    public static InterestingnessInterface getInterestingInterface()
    {
        Flickr flickr = ApiHelper.getFlickr();
        // Null propagates here, so callers of getInterestingInterface must check for it too.
        return flickr == null ? null : flickr.getInterestingnessInterface();
    }
}
