package alnedex.inceptum.utilslib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PaypalDonateClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	PaypalDonateClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * Opens the Paypal donation link; the chooser copes with a device that has no app for it.
	 */
	public void onClick(DialogInterface dialog, int id) {
		helper.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donate@mail.example")), "Donate"));
		helper.finish();
	}
}
