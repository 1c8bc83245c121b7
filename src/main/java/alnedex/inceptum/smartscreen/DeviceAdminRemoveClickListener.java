package alnedex.inceptum.smartscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

/**
 * Positive answer to a lock delay of "0": device admin is dropped and the devadmin box follows.
 */
class DeviceAdminRemoveClickListener implements DialogInterface.OnClickListener {
	
	final LockDelayChangeListener listener;
	
	DeviceAdminRemoveClickListener(LockDelayChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		DevicePolicyManager mDPM = (DevicePolicyManager) listener.fragment.getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mAdminReceiver = new ComponentName(listener.fragment.getActivity().getApplicationContext(), SS_Service.deviceAdminReceiver.class);
		// Admin is removed first. Then devadmin is unchecked and its listener called by hand,
		// since setChecked does not fire it. Removal is asynchronous, so the listener may still see
		// admin active and store "5000"; the chosen "0" is put back after it.
		mDPM.removeActiveAdmin(mAdminReceiver);
		((CheckBoxPreference) listener.fragment.findPreference("devadmin")).setChecked(false);
		((CheckBoxPreference) listener.fragment.findPreference("devadmin")).getOnPreferenceChangeListener()
			.onPreferenceChange(listener.fragment.findPreference("devadmin"), false);
		((ListPreference) listener.fragment.findPreference("screen_lock_delay")).setValue("0");
		dialog.cancel();
	}

}
