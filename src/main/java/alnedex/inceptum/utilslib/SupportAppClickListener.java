package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

class SupportAppClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	SupportAppClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * The user chose pop-up ads: they are shown now and DialogHelper ends.
	 */
	public void onClick(DialogInterface dialog, int id) {
		SupportUtils.showPopUpAds(helper);
		helper.finish();
	}
}
