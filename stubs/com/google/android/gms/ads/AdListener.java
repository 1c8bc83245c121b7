package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (the ad service is not rebuilt here). AdView calls a()
 * when an ad has loaded and onAdFailedToLoad with an error code when it has not; b() (opened),
 * c() (closed) and d() (left the app) are never called by the stand-in.
 */
public abstract class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
