/*
 * Shows one of three preference screens, chosen by the "tab" argument, and titles each list
 * preference as "dialog title: chosen entry". The second screen attaches the Smart Screen Off,
 * devadmin and lock delay listeners, and the admin activation they start reports its result back
 * to onActivityResult. Between onCreate and onDestroy the fragment listens to the activity's
 * shared preferences, so a change to any list key shown here retitles that list.
 */
package alnedex.inceptum.smartscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Static, so every instance shares it and it holds the keys of whichever tab was created last.
	 * It is used only to set the initial titles.
	 */
	static String[] prefKeys = new String[] {};
    
    /**
     * For example, a dialog title "Lock delay" and selected entry "5 seconds" give the title "Lock
     * delay: 5 seconds". The key must name a ListPreference, or the cast throws.
     */
    void updateListTitle(String key) {
   	 ((ListPreference) findPreference(key)).setTitle(((ListPreference) findPreference(key)).getDialogTitle()
                + ": " + ((ListPreference) findPreference(key)).getEntry());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	
    	// A RESULT_OK result, or any request code other than 0, checks devadmin and stores true.
    	// Only a non-OK result for request 0, the code both activation paths use, opens the
    	// warning.
    	if (resultCode == Activity.RESULT_OK || requestCode != 0) {
	    	((CheckBoxPreference) findPreference("devadmin")).setChecked(true);
	    	((SS_MainActivity) getActivity()).getPrefs().edit().putBoolean("devadmin", true).commit();
	    	
		} else {

			// Warn the device will be awake till standby if it is not being locked
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("WARNING");
			builder.setMessage("If you don't set a \"Screen Lock delay\", the device will not go to sleep when the screen turns off and it will use a lot of battery power! Do you understand that?")
			.setCancelable(false)
			.setPositiveButton("Yes, I do", new AdminDisableClickListener(this))
			.setNegativeButton("No, I don't", new ResultWarningCancelClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
	    	    		
    	}

		super.onActivityResult(requestCode, resultCode, data);
    
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments must be non-null. If "tab" is absent, getInt yields 0. A value outside 0 to
		// 2 adds no preferences, but the shared preference listener is still registered after the
		// switch.
		switch (getArguments().getInt("tab")) {
		
		case 0:
			addPreferencesFromResource(R.xml.ss_on);
			prefKeys = new String[]{"screen wake delay", "screen wake threshold"};
			for (int i=0; i < prefKeys.length; i++) updateListTitle(prefKeys[i]);
			break;
		
		case 1:		
			addPreferencesFromResource(R.xml.ss_off);
			prefKeys = new String[]{"smart_off_delay", "screen_lock_delay"};
			for (int i=0; i < prefKeys.length; i++) updateListTitle(prefKeys[i]);

			
			////----Change listeners start
		     
			// Warn the user when he enables Smart Screen Off
			Preference smartScreenOff = findPreference("smart_screen_off");
			smartScreenOff.setOnPreferenceChangeListener(new ScreenOffChangeListener(this));
			
			// Enable or disable Device Administration when it is checked or unchecked
			Preference devAdmin = findPreference("devadmin");
			devAdmin.setOnPreferenceChangeListener(new DeviceAdminChangeListener(this));

			// Prevent the user from choosing a lock delay other than "0" without Device Administration
			Preference lockDelay = findPreference("screen_lock_delay");
			lockDelay.setOnPreferenceChangeListener(new LockDelayChangeListener(this));

			////----Change listeners end
			
			
			break;
			
		case 2: 
			addPreferencesFromResource(R.xml.ss_settings);
			prefKeys = new String[]{"sensor_delay", "sleepmode_delay"};
			for (int i=0; i < prefKeys.length; i++) updateListTitle(prefKeys[i]);
			break;
		
		}


		((SS_MainActivity) getActivity()).getPrefs().registerOnSharedPreferenceChangeListener(this);

	}

    /**
     * Removes the same instance registered in onCreate, so preference changes stop reaching this
     * fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
    	((SS_MainActivity) getActivity()).getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    	super.onDestroy();
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    	// findPreference returns null for keys that are not on this screen, and null fails the
    	// instanceof test, so only lists shown here are retitled.
    	Preference pref = findPreference(key);
        if (pref instanceof ListPreference) {
            updateListTitle(key);
        }    	

    }



}
