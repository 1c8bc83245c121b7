/*
 * Negative-button handler for the Smart Screen Off warning. It unchecks smart_screen_off and
 * stores false, reversing the true that ScreenOffChangeListener accepted before the dialog
 * appeared.
 */
package alnedex.inceptum.smartscreen;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

class ScreenOffCancelClickListener implements DialogInterface.OnClickListener {
	
	final ScreenOffChangeListener listener;
	
	ScreenOffCancelClickListener(ScreenOffChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		((CheckBoxPreference) listener.fragment.findPreference("smart_screen_off")).setChecked(false);
		PreferenceManager.getDefaultSharedPreferences(listener.fragment.getActivity())
				.edit().putBoolean("smart_screen_off", false).commit();
		dialog.cancel();
	}

}
