/*
 * Handles changes to the devadmin checkbox by comparing the requested value with whether the app's
 * admin receiver is currently active. Turning it on while inactive starts the system activation
 * screen and rejects the change; SettingsFragment.onActivityResult checks the box when the result
 * comes back. Turning it off while active removes the admin, shows a toast, and resets
 * screen_lock_delay to its third entry, stored as "5000". Both branches move the lock delay to
 * that same third entry.
 */
package alnedex.inceptum.smartscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

class DeviceAdminChangeListener implements Preference.OnPreferenceChangeListener {
	
	final SettingsFragment fragment;
	
	DeviceAdminChangeListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		DevicePolicyManager mDPM = (DevicePolicyManager) fragment.getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mAdminReceiver = new ComponentName(fragment.getActivity().getApplicationContext(), SS_Service.deviceAdminReceiver.class);
		
		// Returning false here keeps the box unchecked for now. Cases that match neither branch,
		// such as unchecking while already inactive, fall through to the final return true and are
		// accepted.
		if (!mDPM.isAdminActive(mAdminReceiver) && (Boolean)newValue) {
			
			Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminReceiver);
			fragment.startActivityForResult(i, 0);
			
			// Set the lock delay to 5 seconds when the user starts enabling admin
			((ListPreference) fragment.findPreference("screen_lock_delay")).setValueIndex(2);
			// The stored string is written separately from setValueIndex(2), and the two agree
			// only while the list's third value is "5000".
			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putString("screen_lock_delay", "5000").commit();
			return false;

		}

		if (mDPM.isAdminActive(mAdminReceiver) && !((Boolean)newValue)) {
			
			mDPM.removeActiveAdmin(mAdminReceiver);
			Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getResources().getString(R.string.dev_admin_disabled), Toast.LENGTH_LONG).show();
				
			// If mDPM is active and the checkbox is UNCHECKED (disabling the admninistration) - set the lock delay to 5 seconds
			((ListPreference) fragment.findPreference("screen_lock_delay")).setValueIndex(2);
			// The title is then rebuilt from entry 2 in the same "dialog title: entry" form that
			// SettingsFragment.updateListTitle uses.
			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putString("screen_lock_delay", "5000").commit();
			((ListPreference) fragment.findPreference("screen_lock_delay")).setTitle(((ListPreference) fragment.findPreference("screen_lock_delay"))
        		.getDialogTitle() + ": " + ((ListPreference) fragment.findPreference("screen_lock_delay")).getEntries()[2]);
			
			}
		return true;
	}

}
