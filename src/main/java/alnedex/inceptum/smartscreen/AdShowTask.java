/*
 * Decides whether to show a pop-up ad. Licensed apps get nothing, and the adBlocking preference
 * (default false) shows the n.i.nag dialog instead. Otherwise an ad appears only when the app's ad
 * stamp has expired and the network is connected.
 */
package alnedex.inceptum.smartscreen;

import android.preference.PreferenceManager;
import android.util.Log;

import alnedex.inceptum.utilslib.SupportUtils;

class AdShowTask implements Runnable {
		
	final SS_Service service;
	
	AdShowTask(SS_Service service) {
		this.service = service;
	}

	@Override
		public void run() {
			if(service.debug)
				Log.e("MyAds", "monetize");
			SS_App app = (SS_App)service.getApplication();
			if(app.isLicensed())return;
			if (PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).getBoolean("adBlocking", false)) {
				SupportUtils.showDialog(app, "n.i.nag");
				return;
			} else if (app.isAdStampExpired()
					&& service.isNetworkConnected()) {
				if(service.debug)
					Log.e("MyAds", "showing ad");
				SupportUtils.showPopUpAds(app);
			} else
				return;
	}
		
}
