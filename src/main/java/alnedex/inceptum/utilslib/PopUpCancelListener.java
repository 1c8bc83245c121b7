/*
 * Back on the ads-unavailable dialog, once EnableButtonRunnable makes it cancelable, finishes
 * PopUpAds without a transition animation.
 */
package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

class PopUpCancelListener implements DialogInterface.OnCancelListener {

	final PopUpAds ads;

	PopUpCancelListener(PopUpAds ads) {
		this.ads = ads;
	}

	public void onCancel(final DialogInterface dialog) {
		ads.finish();
		ads.overridePendingTransition(0, 0);
	}
}
