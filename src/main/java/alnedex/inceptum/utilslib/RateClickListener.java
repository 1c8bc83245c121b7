package alnedex.inceptum.utilslib;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	RateClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * Opens this app's store page, or its web page when no store app takes the market link.
	 */
	public void onClick(DialogInterface dialog, int id) {
		try {
			helper.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + helper.getPackageName())));
		} catch (ActivityNotFoundException e) {
			helper.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + helper.getPackageName())));
		}
		helper.finish();
	}
}
