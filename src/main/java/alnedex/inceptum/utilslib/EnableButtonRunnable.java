/*
 * Posted by PopUpAds.showAdsUnavailableDialog 6000 ms after that dialog appears. It re-enables the
 * neutral (BUTTON3) Dismiss button that was disabled there and lets the back key cancel the
 * dialog.
 */
package alnedex.inceptum.utilslib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class EnableButtonRunnable implements Runnable {

	final PopUpAds ads;
	private final AlertDialog alert;

	EnableButtonRunnable(PopUpAds ads, AlertDialog alert) {
		this.ads = ads;
		this.alert = alert;
	}

	@Override
	public void run() {
		alert.getButton(DialogInterface.BUTTON3).setEnabled(true);
		alert.getButton(DialogInterface.BUTTON3).setClickable(true);
		alert.setCancelable(true);
	}
}
