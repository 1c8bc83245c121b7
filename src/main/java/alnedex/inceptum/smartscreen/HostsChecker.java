package alnedex.inceptum.smartscreen;

import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import alnedex.inceptum.utilslib.Constants;

/**
 * Scans the hosts file on its own thread and stores the outcome under "adBlocking".
 */
class HostsChecker extends Thread {
	
	final SS_MainActivity activity;
	
	HostsChecker(SS_MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		if (SS_MainActivity.debugLogging) Log.e("MyAds", "checkHosts");
        
        try {
			//1.Open the hosts file and read it through a BufferedReader
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(Constants.HOSTS_PATH)));    
			if (SS_MainActivity.debugLogging) Log.e("MyAds", "loaded hosts file"); 

			//2.Holds the current line
			String text;

			//3.Keep reading the file line by line until the end of the file
			while (true) {					
				text = reader.readLine();
				// Ends at end of file. The loop below also ends early at the first matching line.
				if ((text == null)) break;
				// Case-sensitive substring test, so any line mentioning either word counts,
				// comment lines included.
				if (text.contains("admob") || text.contains("AdAway")) {
					if (SS_MainActivity.debugLogging) Log.e("MyAds", "Ad blocking detected!");
					reader.close();
					PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
	                	.edit().putBoolean("adBlocking", true).commit();
					activity.showNag();
					return;
				}					
			}
			reader.close();
			// No ads related lines have been found in hosts
			if (SS_MainActivity.debugLogging) Log.e("MyAds", "hosts seem OK!");
			PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
				.edit().putBoolean("adBlocking", false).commit();
			
		} catch (Exception e) {
			// Any failure, such as an unreadable file, is only logged and leaves "adBlocking"
			// unchanged.
			Log.e("MyAds", "Exception 1", e);
		}

	}

}
