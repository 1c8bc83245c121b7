package alnedex.inceptum.utilslib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class LitecoinDonateClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	LitecoinDonateClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * Opens the Litecoin donation link; the chooser copes with a device that has no app for it.
	 */
	public void onClick(DialogInterface dialog, int id) {
		helper.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
				Uri.parse("litecoin:YOUR_LITECOIN_ADDRESS")), "Donate"));
		helper.finish();
	}
}
