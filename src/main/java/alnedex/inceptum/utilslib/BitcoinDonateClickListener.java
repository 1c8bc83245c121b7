package alnedex.inceptum.utilslib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class BitcoinDonateClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	BitcoinDonateClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * Opens the Bitcoin donation link; the chooser copes with a device that has no app for it.
	 */
	public void onClick(DialogInterface dialog, int id) {
		helper.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
				Uri.parse("bitcoin:YOUR_BITCOIN_ADDRESS")), "Donate"));
		helper.finish();
	}
}
