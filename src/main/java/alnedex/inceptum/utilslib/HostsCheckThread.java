/*
 * Scans the hosts file at Constants.HOSTS_PATH line by line for "admob" or "AdAway" and stores the
 * outcome in the adBlocking preference. A match closes the reader, saves true and shows the
 * ads-unavailable dialog. No match saves false and hides the ad. Any exception, such as an
 * unreadable file, is logged and leaves the preference unchanged.
 */
package alnedex.inceptum.utilslib;

import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class HostsCheckThread extends Thread {

	final PopUpAds ads;

	HostsCheckThread(PopUpAds ads) {
		this.ads = ads;
	}

	@Override
	public void run() {
		if (ads.debug)
			Log.e("PopUpAds", "checkHosts");
		try {
			final BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(
					Constants.HOSTS_PATH)));
			if (ads.debug)
				Log.e("PopUpAds", "loaded hosts file");
			String line;
			while ((line = in.readLine()) != null)
				if (line.contains("admob") || line.contains("AdAway")) {
					if (ads.debug)
						Log.e("PopUpAds", "Ad blocking detected!");
					in.close();
					PreferenceManager.getDefaultSharedPreferences(ads.getApplicationContext()).edit()
							.putBoolean("adBlocking", true).commit();
					ads.showAdsUnavailableDialog();
					return;
				}
			in.close();
			if (ads.debug)
				Log.e("PopUpAds", "hosts seem OK!");
			PreferenceManager.getDefaultSharedPreferences(ads.getApplicationContext()).edit()
					.putBoolean("adBlocking", false).commit();
			ads.hideAdRunnable.run();
		} catch (Exception e) {
			Log.e("PopUpAds", "Exception 1", e);
		}
	}
}
