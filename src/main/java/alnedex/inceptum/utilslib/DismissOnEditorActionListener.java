package alnedex.inceptum.utilslib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

class DismissOnEditorActionListener implements TextView.OnEditorActionListener {

	final DialogHelper helper;
	private final AlertDialog alert;

	DismissOnEditorActionListener(DialogHelper helper, AlertDialog alert) {
		this.helper = helper;
		this.alert = alert;
	}

	/**
	 * The keyboard's action key does what OK does, and the dialog closes with it.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
