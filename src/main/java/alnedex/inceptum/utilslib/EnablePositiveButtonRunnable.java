/*
 * Re-enables the positive button of the AlertDialog it is given. It has to run after that dialog
 * is shown, because AlertDialog.getButton returns null until the dialog is created.
 */
package alnedex.inceptum.utilslib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class EnablePositiveButtonRunnable implements Runnable {

	final DialogHelper helper;
	private final AlertDialog alert;

	EnablePositiveButtonRunnable(DialogHelper helper, AlertDialog alert) {
		this.helper = helper;
		this.alert = alert;
	}

	@Override
	public void run() {
		// Enables the nag's "Sure!" button that was blocked at creation.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		// Clickable is restored along with enabled, so the button reacts to touches again and not
		// only looks active.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(true);
	}
}
