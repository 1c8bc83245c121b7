/*
 * Positive-button handler for the Smart Screen Off warning. It asks the system to make the app's
 * device admin receiver active and then closes the dialog.
 */
package alnedex.inceptum.smartscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

class AdminConfirmClickListener implements DialogInterface.OnClickListener {
	
	final ScreenOffChangeListener listener;
	
	AdminConfirmClickListener(ScreenOffChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// GET DEVICE ADMINISTRATION
		ComponentName cn = new ComponentName(listener.fragment.getActivity().getApplicationContext(), SS_Service.deviceAdminReceiver.class);
		Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
		// Request code 0 sends the outcome to SettingsFragment.onActivityResult, which either
		// checks devadmin or shows a warning.
		listener.fragment.startActivityForResult(i, 0);
		dialog.cancel();
		}

}
