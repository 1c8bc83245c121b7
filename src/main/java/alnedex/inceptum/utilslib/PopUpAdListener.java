/*
 * Turns banner events from the ads SDK into PopUpAds scheduling. A load cancels pending hides and
 * shows the overlay after 3000 ms, and an opened ad hides it.
 */
package alnedex.inceptum.utilslib;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

class PopUpAdListener extends AdListener {

	final PopUpAds ads;

	PopUpAdListener(PopUpAds ads) {
		this.ads = ads;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		if (ads.debug)
			Log.e("PopUpAds", "onReceiveAd");
		ads.handler.removeCallbacks(ads.hideAdRunnable);
		ads.handler.postDelayed(ads.addAdRunnable, 3000);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		if (ads.debug)
			Log.e("PopUpAds", "AdMob error: " + errorCode);
		// Code 2 while online starts the ad-block path: a saved adBlocking true shows the dialog,
		// otherwise the hosts file is scanned. Code 3 only cancels a pending show, and other codes
		// hide the ad only when offline.
		if (ads.isNetworkConnected()
				&& errorCode == 2) {
			final boolean adBlocking = PreferenceManager.getDefaultSharedPreferences(
					ads.getApplicationContext()).getBoolean("adBlocking", false);
			if (adBlocking) {
				ads.showAdsUnavailableDialog();
			} else {
				if (ads.debug)
					Log.e("PopUpAds", "No root, no adblocking registered - go check hosts");
				ads.startHostsCheck();
			}
		} else if (errorCode == 3)
			ads.handler.removeCallbacks(ads.addAdRunnable);
		else if (!ads.isNetworkConnected())
			ads.handler.post(ads.hideAdRunnable);
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		if (ads.debug)
			Log.d("PopUpAds", "onAdOpened");
		ads.hideAdRunnable.run();
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}
}
