package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (the ad service is not rebuilt here). AdView calls
 * onAdLoaded when an ad has loaded and onAdFailedToLoad with an error code when it has not;
 * onAdOpened, onAdClosed and onAdLeftApplication are never called by the stand-in.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
