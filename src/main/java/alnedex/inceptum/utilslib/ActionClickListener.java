package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

class ActionClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	ActionClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * The ads close dialog's "Yes, I do" leads on to the donate dialog.
	 */
	public void onClick(DialogInterface dialog, int id) {
		helper.showDonateDialog();
	}
}
