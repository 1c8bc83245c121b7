package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
	final DialogHelper helper;

	CancelFinishListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * Backing out of a dialog also ends DialogHelper.
	 */
	public void onCancel(DialogInterface dialog) {
		helper.finish();
	}
}
