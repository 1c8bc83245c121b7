package alnedex.inceptum.utilslib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class EnableNegativeButtonRunnable implements Runnable {

	final DialogHelper helper;
	private final AlertDialog alert;

	EnableNegativeButtonRunnable(DialogHelper helper, AlertDialog alert) {
		this.helper = helper;
		this.alert = alert;
	}

	@Override
	public void run() {
		// Enables the nag's "Maybe later" button that was blocked at creation.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setClickable(true);
	}
}
