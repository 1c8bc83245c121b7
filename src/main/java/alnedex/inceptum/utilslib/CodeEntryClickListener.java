package alnedex.inceptum.utilslib;

import android.content.DialogInterface;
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
	 * Stores the typed number as "code", then shows the success or the fail dialog. An empty or
	 * too long entry is not stored and fails.
	 */
	public void onClick(DialogInterface dialog, int id) {
		try {
			int code = Integer.parseInt(inputText.getText().toString());
			PreferenceManager.getDefaultSharedPreferences(helper).edit().putInt("code", code).commit();
		} catch (NumberFormatException e) {
			helper.showCodeFailDialog();
			return;
		}
		if (SupportUtils.verifyStoredCode(helper))
			helper.showCodeSuccessDialog();
		else
			helper.showCodeFailDialog();
	}
}
