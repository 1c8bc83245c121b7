/*
 * Handles taps on the ad window's close view by running the shared hide runnable. A quick close
 * also passes the "n.i.adsclose" action, which DialogHelper maps to its ads close dialog, to
 * SupportUtils.showDialog, unless the no_ads_close_dialog preference is true.
 */
package alnedex.inceptum.utilslib;

import android.preference.PreferenceManager;
import android.view.View;

class AdCloseClickListener implements View.OnClickListener {

	final AdViewRunnable parent;

	AdCloseClickListener(AdViewRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.ads.hideAdRunnable.run();
		// Closing the ad within 4 seconds of showing it offers the ads close dialog
		if (System.currentTimeMillis() - parent.ads.lastShownTime < 4000)
			if (!PreferenceManager.getDefaultSharedPreferences(
					parent.ads.getApplicationContext()).getBoolean("no_ads_close_dialog", false))
				SupportUtils.showDialog(parent.ads.getApplicationContext(), "n.i.adsclose");
	}
}
