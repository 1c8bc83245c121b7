/*
 * Writes the checkbox state to the default shared preferences on every change, whether it is
 * ticked or cleared, so a later run can read the user's choice.
 */
package alnedex.inceptum.utilslib;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class NoAdsCloseCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DialogHelper helper;

	NoAdsCloseCheckListener(DialogHelper helper) {
		this.helper = helper;
	}

	/**
	 * Stores "don't show again" under no_ads_close_dialog, which AdCloseClickListener reads.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit writes synchronously, so the flag is stored before the dialog moves on.
		PreferenceManager.getDefaultSharedPreferences(helper).edit()
				.putBoolean("no_ads_close_dialog", isChecked).commit();
	}
}
