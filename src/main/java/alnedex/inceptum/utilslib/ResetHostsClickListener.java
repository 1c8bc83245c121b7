/*
 * Reset hosts file button: when root is available it rewrites the hosts file through clearHosts
 * and dismisses the dialog; without root no hosts change is made.
 */
package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

import root.shell.tools.RootCheck;

class ResetHostsClickListener implements DialogInterface.OnClickListener {

	final PopUpAds ads;

	ResetHostsClickListener(PopUpAds ads) {
		this.ads = ads;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		if (RootCheck.isRootAvailable()) {
			ads.clearHosts();
			dialog.dismiss();
		}
	}
}
