/*
 * Guards changes to screen_lock_delay. Any value other than "0" is rejected with a toast unless
 * the app's admin receiver is active. Choosing "0" is accepted and opens a non-cancelable warning.
 * Its positive button removes the admin and keeps "0"; its negative button moves the delay back to
 * 5000.
 */
package alnedex.inceptum.smartscreen;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.preference.Preference;
import android.widget.Toast;

class LockDelayChangeListener implements Preference.OnPreferenceChangeListener {
	
	final SettingsFragment fragment;
	
	LockDelayChangeListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		DevicePolicyManager mDPM = (DevicePolicyManager) fragment.getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mAdminReceiver = new ComponentName(fragment.getActivity().getApplicationContext(), SS_Service.deviceAdminReceiver.class);

		// No value other than "0" is allowed unless admin is activated
		if (!((String)newValue).equals("0") && !mDPM.isAdminActive(mAdminReceiver)) {
			
			Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getResources().getString(R.string.dev_admin_error), Toast.LENGTH_LONG).show();
			return false;
			
		}
		
		if (((String)newValue).equals("0")) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setTitle("WARNING");
			builder.setMessage("If you don't set a \"Screen Lock delay\", the device will not go to sleep when the screen turns off and it will use a lot of battery power! Do you understand that?")
			.setCancelable(false)
			.setPositiveButton("Yes, I do", new DeviceAdminRemoveClickListener(this))
			.setNegativeButton("No, I don't", new LockDelayResetClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			
		}

		// The "0" case also returns true while the dialog is still open. The value is therefore
		// stored first, and the chosen button then keeps it or replaces it.
		return true;
	}

}
