/*
 * Stand-in for the ad service's listener base class (no such SDK is served): each callback does
 * nothing, so that subclasses override only the ones they need.
 */
package com.ivengo.ads;

public class DefaultInterstitialListener
{
    public void onInterstitialReceiveAd(Interstitial interstitial) {}

    public void onInterstitialFailWithError(Interstitial interstitial, Error error) {}

    public void onInterstitialDidFinishAd(Interstitial interstitial) {}

    public void onInterstitialSkipAd(Interstitial interstitial) {}
}
