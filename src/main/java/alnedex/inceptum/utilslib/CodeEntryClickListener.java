package alnedex.inceptum.utilslib;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

class CodeEntryClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;
	private final EditText inputText;

	CodeEntryClickListener(DialogHelper helper, EditText inputText) {
		this.helper = helper;
		this.inputText = inputText;
	}

	/**
	 * Stores the typed number as "code", then shows the success or the fail dialog. A failed entry
	 * (wrong, empty or too long) leaves the code stored before in place.
	 */
	public void onClick(DialogInterface dialog, int id) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(helper);
		int codeSaved = prefs.getInt("code", 0);
		try {
			int code = Integer.parseInt(inputText.getText().toString());
			prefs.edit().putInt("code", code).commit();
		} catch (NumberFormatException e) {
			helper.showCodeFailDialog();
			return;
		}
		if (SupportUtils.verifyStoredCode(helper))
			helper.showCodeSuccessDialog();
		else {
			prefs.edit().putInt("code", codeSaved).commit();
			helper.showCodeFailDialog();
		}
	}
}
