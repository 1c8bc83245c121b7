/*
 * Positive-button handler for the warning shown when admin activation is declined. It unchecks
 * devadmin, stores false and removes the receiver as an active admin. It then runs devadmin's
 * change listener by hand with false, so that the lock delay settings follow.
 */
package alnedex.inceptum.smartscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

class AdminDisableClickListener implements DialogInterface.OnClickListener{
	
	final SettingsFragment fragment;
	
	AdminDisableClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
        
		// If the user really wants it like this
		// uncheck the device admin prefs
		((CheckBoxPreference) fragment.findPreference("devadmin")).setChecked(false);
		((SS_MainActivity) fragment.getActivity()).getPrefs().edit().putBoolean("devadmin", false).commit();
		// disable device administration 
		DevicePolicyManager mDPM = (DevicePolicyManager) fragment.getActivity()
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mAdminReceiver = new ComponentName(
				fragment.getActivity()			
				.getApplicationContext(),
				SS_Service.deviceAdminReceiver.class);
		// After removal, the box is unchecked again and its listener is called directly, because
		// setChecked does not fire that listener. If the admin still reads as active at that
		// moment, DeviceAdminChangeListener resets the lock delay to 5000.
		mDPM.removeActiveAdmin(mAdminReceiver);

		
		((CheckBoxPreference) fragment.findPreference("devadmin")).setChecked(false);
		((CheckBoxPreference) fragment.findPreference("devadmin")).getOnPreferenceChangeListener()
			.onPreferenceChange(fragment.findPreference("devadmin"), false);
				
		dialog.cancel();
	
	}

}
