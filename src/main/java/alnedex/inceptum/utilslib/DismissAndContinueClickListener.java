package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

class DismissAndContinueClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	DismissAndContinueClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * The nag's "Sure!" leads on to the support dialog.
	 */
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		helper.showPopUpAdsDialog();
	}
}
