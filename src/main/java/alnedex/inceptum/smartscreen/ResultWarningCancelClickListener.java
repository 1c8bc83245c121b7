package alnedex.inceptum.smartscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Negative answer after the admin request did not return OK: device administration is asked for
 * again, as AdminConfirmClickListener does.
 */
class ResultWarningCancelClickListener implements DialogInterface.OnClickListener {
	
	final SettingsFragment fragment;
	
	ResultWarningCancelClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		ComponentName cn = new ComponentName(fragment.getActivity().getApplicationContext(), SS_Service.deviceAdminReceiver.class);
		Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
		fragment.startActivityForResult(i, 0);
		dialog.cancel();
	}

}
