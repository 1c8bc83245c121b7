/*
 * Puts the loaded banner on screen as a bottom overlay window added through WindowManager, reading
 * and writing PopUpAds fields directly. PopUpAdListener posts it once a banner loads. If no banner
 * exists, it starts a load instead. While the keyguard is up, it retries after 5000 ms, and once
 * postponeCount passes 2 it hides the ad. After showing, it schedules the shared hide runnable for
 * 30000 ms later and records the show time in lastShownTime and in the "stamp" preference.
 */
package alnedex.inceptum.utilslib;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

class AdViewRunnable implements Runnable {

	final PopUpAds ads;

	AdViewRunnable(PopUpAds ads) {
		this.ads = ads;
	}

	public void run() {
		// Drops pending repeats of this runnable and any scheduled hide, so an earlier hide timer,
		// such as the 100000 ms one from loadAdBanner, cannot fire on the window added below.
		ads.handler.removeCallbacks(this);
		ads.handler.removeCallbacks(ads.hideAdRunnable);
		if (ads.debug)
			Log.e("PopUpAds", "addAdView()");
		if (ads.adView == null) {
			ads.loadAdBanner();
			if (ads.debug)
				Log.e("PopUpAds", "admob == null ?!?");
			return;
		}
		final KeyguardManager keyguardManager = (KeyguardManager) ads
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Trace from postponeCount 0: the first and second locked runs raise it to 1 and 2 and
		// retry after 5000 ms; the third raises it to 3 and hides the ad instead.
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			if (ads.debug)
				Log.e("PopUpAds", "postponing the adAdView");
			ads.postponeCount++;
			if (ads.postponeCount > 2)
				ads.hideAdRunnable.run();
			else
				ads.handler.postDelayed(this, 5000);
			return;
		}
		if (ads.debug)
			Log.e("PopUpAds", "showing ad - adAdView");
		LayoutInflater mInflater = (LayoutInflater) ads
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ads.adContainer = (ViewGroup) mInflater.inflate(LayoutResources.ads_layout, null);
		ads.windowManager = (WindowManager) ads.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The overlay takes no focus and lets touches outside it reach the windows below, while
		// keeping the screen on as long as it is attached.
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		lp.format = PixelFormat.TRANSLUCENT;
		lp.windowAnimations = android.R.style.Animation_Translucent;
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.windowAnimations = 0;
		ads.windowManager.addView(ads.adContainer, lp);
		// AdCloseClickListener compares against this value for its 4000 ms quick-close test.
		ads.lastShownTime = System.currentTimeMillis();
		ads.adContainer.findViewById(ViewIds.close).setOnClickListener(
				new AdCloseClickListener(this));
		// The ad holder and the title bar are both set to the screen width measured in
		// loadAdBanner, so the two line up across the bottom.
		ViewGroup.LayoutParams adParams = ((ViewGroup) ads.adContainer.findViewById(ViewIds.adlayout))
				.getLayoutParams();
		adParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		adParams.width = ads.screenWidth;
		((ViewGroup) ads.adContainer.findViewById(ViewIds.adlayout)).setLayoutParams(adParams);
		ViewGroup.LayoutParams titleParams = ((ViewGroup) ads.adContainer.findViewById(ViewIds.titleLayout))
				.getLayoutParams();
		titleParams.width = ads.screenWidth;
		((ViewGroup) ads.adContainer.findViewById(ViewIds.titleLayout)).setLayoutParams(titleParams);
		((TextView) ads.adContainer.findViewById(ViewIds.titleText)).setText("Ad by "
				+ ads.adConfig.getAppName());
		((ViewGroup) ads.adContainer.findViewById(ViewIds.adlayout)).addView(ads.adView);
		Animation an = AnimationUtils.loadAnimation(ads.getApplicationContext(),
				AnimResources.slide_up);
		ads.adContainer.findViewById(ViewIds.frame).startAnimation(an);
		ads.adContainer.setVisibility(ViewGroup.VISIBLE);
		// Caps the display at 30000 ms; AdCloseClickListener and PopUpAdListener.onAdOpened can
		// hide it sooner by running the same runnable.
		ads.handler.postDelayed(ads.hideAdRunnable, 30000);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ads
				.getApplicationContext());
		prefs.edit().putLong("stamp", System.currentTimeMillis()).commit();
	}
}
