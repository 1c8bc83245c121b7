/*
 * Hides the ad: it pauses the banner, cancels any other pending hide, plays the slide-down
 * animation on the frame, and posts CleanUpRunnable 1000 ms later to remove the window and finish
 * PopUpAds.
 */
package alnedex.inceptum.utilslib;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HideAdRunnable implements Runnable {

	final PopUpAds ads;

	HideAdRunnable(PopUpAds ads) {
		this.ads = ads;
	}

	@SuppressLint("Wakelock")
	@Override
	public void run() {
		if (ads.debug)
			Log.e("PopUpAds", "hideAd");
		if (ads.adView != null)
			ads.adView.pause();
		ads.handler.removeCallbacks(this);
		Animation an = AnimationUtils.loadAnimation(ads.getApplicationContext(),
				AnimResources.slide_down);
		// setFillAfter holds the frame at its slid-down position until cleanup; if no animation
		// loads, cleanUp runs at once.
		if (an != null) {
			an.setFillAfter(true);
			if (ads.adContainer != null)
				ads.adContainer.findViewById(ViewIds.frame).startAnimation(an);
		} else
			ads.cleanUp();
		ads.handler.postDelayed(new CleanUpRunnable(this), 1000);
	}
}
