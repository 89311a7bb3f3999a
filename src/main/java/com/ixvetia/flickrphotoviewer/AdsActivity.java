package com.ixvetia.flickrphotoviewer;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.ivengo.ads.AdManager;
import com.ivengo.ads.AdType;
import com.ivengo.ads.DefaultInterstitialListener;
import com.ivengo.ads.Interstitial;
import com.ivengo.ads.Request;

/**
 * Shows a fullscreen interstitial whenever the activity resumes, then opens MainActivity once the
 * ad is finished or skipped.
 */
public class AdsActivity extends SherlockActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back to this screen requests another ad.
        startLoadingInterstitial();
    }

    // Callback methods for the ads library.
    private DefaultInterstitialListener m_listener = new DefaultInterstitialListener()
    {
        /**
         * Called when event of receiving interstitial raised. So we can show add at any time
         * @param interstitial
         */
        public void onInterstitialReceiveAd(Interstitial interstitial)
        {
            super.onInterstitialReceiveAd(interstitial);
            interstitial.showFromActivity(AdsActivity.this);
        }

        public void onInterstitialFailWithError(Interstitial interstitial, com.ivengo.ads.Error error)
        {
            super.onInterstitialFailWithError(interstitial, error);
            openActivity();
        }

        public void onInterstitialDidFinishAd(Interstitial interstitial)
        {
            super.onInterstitialDidFinishAd(interstitial);
            openActivity();
        }

        public void onInterstitialSkipAd(Interstitial interstitial)
        {
            super.onInterstitialSkipAd(interstitial);
            openActivity();
        }
    };

    /**
     * The SDK is initialized only once per process, but a new Interstitial and request are created
     * on every call.
     */
    private void startLoadingInterstitial()
    {
        // Initializing of the ads SDK.
        if (!AdManager.getInstance().isInitialized())
            AdManager.getInstance().initialize(this);

        // Starting the loading of interstitial ads.
        Interstitial interstitial = new Interstitial(AdType.BANNER_FULLSCREEN);
        interstitial.setInterstitialListener(m_listener);
        Request request = new Request();
        interstitial.loadRequest(request);
    }

    private void openActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Back from MainActivity then leaves the app instead of coming back here for another ad.
        finish();
    }
}
