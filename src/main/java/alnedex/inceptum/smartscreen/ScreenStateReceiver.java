/*
 * Handles screen-on, screen-off and user-present broadcasts by dropping or re-arming the service's
 * proximity listener and scheduling its tasks. Screen on cancels sleep mode. Screen off stamps
 * screenOffTime and arms the sleep-mode and keyguard tasks. User present cancels a pending screen
 * lock. For unlicensed apps, screenOffPending triggers one pop-up ad, and it is cleared only in
 * the screen-on and screen-off branches.
 */
package alnedex.inceptum.smartscreen;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import alnedex.inceptum.utilslib.SupportUtils;

class ScreenStateReceiver extends BroadcastReceiver {
		
		final SS_Service service;
		
		ScreenStateReceiver(SS_Service service) {
			super();
			this.service = service;
		}

		@SuppressLint("Wakelock") 
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// Unregistering before the conditional register keeps the sensor off when
				// smartScreenOffEnabled is unset.
				SS_Service.sensorManager.unregisterListener(service.proximityListener);
				KeyguardManager myKM = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
				// Screen-on ads wait until the keyguard no longer restricts input. Because this if
				// has no braces, only the ad check depends on it, not the sensor registration
				// below.
				if( !myKM.inKeyguardRestrictedInputMode() )
					if(service.screenOffPending && !((SS_App)service.getApplication()).isLicensed()){
						if(service.debug)
							Log.e("MyAds", "Screen on ads");
						SupportUtils.showPopUpAds(service.getApplicationContext());
						service.screenOffPending = false;
					}
				if(service.smartScreenOffEnabled)
					service.registerSensor();
				// Turning the screen on cancels the pending sleepModeTask.
				service.handler.removeCallbacks(service.sleepModeTask);
				
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// The proximity listener compares screenOffTime against screenWakeThreshold before
				// it wakes the screen.
				service.screenOffTime = System.currentTimeMillis();
				SS_Service.sensorManager.unregisterListener(service.proximityListener);
				if(service.screenOffPending && ! ((SS_App)service.getApplication()).isLicensed()){
					if(service.debug)
						Log.e("MyAds", "Screen on ads");
					SupportUtils.showPopUpAds(service.getApplicationContext());
					service.screenOffPending = false;
				}
				if(service.smartScreenOnEnabled){
						service.registerSensor();
						// sleepmode_delay is a string preference in milliseconds, default 1800000
						// (30 minutes); 0 skips sleepModeTask, and a non-numeric value throws
						// NumberFormatException.
						if(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).getString("sleepmode_delay", "1800000")) != 0)
							service.handler.postDelayed(service.sleepModeTask, Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).getString("sleepmode_delay", "1800000")));
				}
				if(service.keyguardLock != null){
					// keyguardReenableTask re-enables the keyguard and then clears keyguardLock.
					service.handler.postDelayed(service.keyguardReenableTask, 100);
				}
								
			}else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
				
				// Unlocking cancels a still-pending screenLockTask, so the device is not locked
				// again right after the user unlocks it.
				service.handler.removeCallbacks(service.screenLockTask);
				
				if(PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).getBoolean("adBlocking", false)) {
					// With adBlocking set, adShowTask runs directly on unlock and shows the nag.
					service.adShowTask.run();					
				}else if(service.screenOffPending && service.isKeyguardFree()){
					if(service.debug)
						Log.e("MyAds", "Screen on ads");
					// Unlike the screen-on and screen-off branches, this branch leaves
					// screenOffPending set after showing the ad.
					SupportUtils.showPopUpAds(service.getApplicationContext());
				}
				
			}
		}
		
	}
