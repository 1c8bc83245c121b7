/*
 * Dismiss button of the ads-unavailable dialog: ends PopUpAds with the transition animation turned
 * off.
 */
package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final PopUpAds ads;

	DismissClickListener(PopUpAds ads) {
		this.ads = ads;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		ads.overridePendingTransition(0, 0);
		ads.finish();
	}
}
