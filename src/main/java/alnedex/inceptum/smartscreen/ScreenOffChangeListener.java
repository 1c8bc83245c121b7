/*
 * Reacts to the smart_screen_off checkbox. Turning it off while devadmin is checked also unchecks
 * devadmin and calls devadmin's own change listener with false, since setChecked does not fire it.
 * Turning it on opens a non-cancelable warning whose buttons either request admin activation or
 * switch Smart Screen Off back off.
 */
package alnedex.inceptum.smartscreen;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class ScreenOffChangeListener implements Preference.OnPreferenceChangeListener {
	
	final SettingsFragment fragment;
	
	ScreenOffChangeListener (SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
	
        if (!((Boolean)newValue) && ((CheckBoxPreference) fragment.findPreference("devadmin")).isChecked()) {
        	// If Smart Screen Off turned off - disable Dev admin too
        	((CheckBoxPreference) fragment.findPreference("devadmin")).setChecked(false);
        	((CheckBoxPreference) fragment.findPreference("devadmin")).getOnPreferenceChangeListener()
        		.onPreferenceChange(fragment.findPreference("devadmin"), false);
        } else if ((Boolean)newValue) {
			// Warn the device will be awake till standby if it is not being locked
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setTitle("WARNING");
			builder.setMessage("If you don't set a \"Screen Lock delay\" below, the device will not go to sleep when the screen turns off and it will use a lot of battery power! Do you understand that?")
			.setCancelable(false)
			.setPositiveButton("Yes, I do", new AdminConfirmClickListener(this))
			.setNegativeButton("No, I don't", new ScreenOffCancelClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
        }
		// Every change is accepted here; the dialog buttons adjust the stored value afterwards.
		return true;
	}

}
