/*
 * Negative-button handler for the zero lock delay warning. It moves screen_lock_delay back to its
 * third entry and stores "5000", undoing the "0" that LockDelayChangeListener has already
 * accepted.
 */
package alnedex.inceptum.smartscreen;

import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

class LockDelayResetClickListener implements DialogInterface.OnClickListener {
	
	final LockDelayChangeListener listener;
	
	LockDelayResetClickListener(LockDelayChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		((ListPreference) listener.fragment.findPreference("screen_lock_delay")).setValueIndex(2);
		PreferenceManager.getDefaultSharedPreferences(listener.fragment.getActivity()).edit().putString("screen_lock_delay", "5000").commit();
		dialog.cancel();
	}

}
