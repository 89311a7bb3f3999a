/*
 * Stand-in for the ad service's fullscreen ad (no such SDK is served). A request reports, on the
 * main thread, a received ad when the device has a network connection and an error when it has
 * none; showing reports at once that the ad finished. No ad is fetched or drawn.
 */
package com.ivengo.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class Interstitial
{
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private DefaultInterstitialListener m_listener = new DefaultInterstitialListener();

    public Interstitial(AdType type)
    {
    }

    public void setInterstitialListener(DefaultInterstitialListener listener)
    {
        m_listener = listener;
    }

    public void loadRequest(Request request)
    {
        ConnectivityManager manager = (ConnectivityManager)AdManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        m_handler.post(new Runnable()
        {
            public void run()
            {
                if (online)
                    m_listener.onInterstitialReceiveAd(Interstitial.this);
                else
                    m_listener.onInterstitialFailWithError(Interstitial.this, new Error());
            }
        });
    }

    public void showFromActivity(Activity activity)
    {
        m_handler.post(new Runnable()
        {
            public void run()
            {
                m_listener.onInterstitialDidFinishAd(Interstitial.this);
            }
        });
    }
}
