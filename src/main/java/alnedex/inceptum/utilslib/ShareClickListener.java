package alnedex.inceptum.utilslib;

import android.content.DialogInterface;

/**
 * Listener for the success dialog's Share button. Its onClick performs no action.
 */
class ShareClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	ShareClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	public void onClick(final DialogInterface dialog, final int id) {
	}
}
