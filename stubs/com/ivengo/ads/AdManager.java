/*
 * Stand-in for the ad service's SDK entry point (no such SDK is served). It only keeps the context
 * that interstitials use to see whether the device is online; it draws and fetches no ad.
 */
package com.ivengo.ads;

import android.content.Context;

public class AdManager
{
    private static final AdManager m_instance = new AdManager();

    private Context m_context;

    public static AdManager getInstance()
    {
        return m_instance;
    }

    public boolean isInitialized()
    {
        return m_context != null;
    }

    public void initialize(Context context)
    {
        m_context = context.getApplicationContext();
    }

    Context getContext()
    {
        return m_context;
    }
}
