package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

class OkDismissClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	OkDismissClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * Dismisses the dialog, then finishes DialogHelper so nothing stays on screen.
	 */
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		helper.finish();
	}
}
