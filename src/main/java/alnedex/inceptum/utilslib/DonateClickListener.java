/*
 * Forwards any click to its DialogHelper's donate dialog, whichever dialog or button fired it.
 */
package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

class DonateClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	DonateClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * Leads on to the donate dialog.
	 */
	public void onClick(DialogInterface dialog, int id) {
		helper.showDonateDialog();
	}
}
