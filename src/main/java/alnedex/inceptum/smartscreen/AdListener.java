package alnedex.inceptum.smartscreen;

import android.preference.PreferenceManager;
import android.util.Log;

class AdListener extends com.google.android.gms.ads.AdListener {
	
	final SS_MainActivity activity;
	
	AdListener(SS_MainActivity activity) {
		super();
		this.activity = activity;
	}
        
    @Override
    public void onAdLoaded() {
    	super.onAdLoaded();
    	
    	if (SS_MainActivity.debugLogging) Log.e("SS_MainActivity", "onReceiveAd");        	
    	// Records the time of this callback in milliseconds under "stamp".
    	PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putLong("stamp", System.currentTimeMillis()).commit();

    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
    	super.onAdFailedToLoad(errorCode);

        if (SS_MainActivity.debugLogging) Log.e("SS_MainActivity", "AdMob error: " + errorCode);
        
        // Acts only on error code 2 while online. Every other code is only logged.
        if (activity.isOnline() && errorCode == 2) {
        	// Here we can probably determine if the connection is being blocked by an ad blocker
        	
        	if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getBoolean("adBlocking", false)) {
        		// Yes it is, nag the user        		
        		activity.showNag(); 
        	} else {
        		// No it is not
        		if (SS_MainActivity.debugLogging) Log.e("SS_MainActivity", "No root, no adblocking registered - go check hosts");
        		// Starts the activity's hosts check. A Thread object can be started only once.
        		activity.hostsChecker.start();
        	}	
        	
        }  
        
    }
    
    @Override
    public void onAdOpened() {
    	super.onAdOpened();
        // Only logs, and only with debug logging on.
        if (SS_MainActivity.debugLogging) Log.d("SS_MainActivity", "onAdOpened");
    }
    
    @Override
    public void onAdClosed() {
    	super.onAdClosed();
    }
    
    @Override
    public void onAdLeftApplication() {
    	super.onAdLeftApplication();
    }
        
}
