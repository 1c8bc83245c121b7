/*
 * Every state change is written to service.callState before any branch runs, so the stored state
 * is current even if a later step fails.
 */
package alnedex.inceptum.smartscreen;

import android.annotation.SuppressLint;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Suspends proximity handling while a call rings and restores it when idle; callState keeps the
 * last call state for ScreenLockTask.
 */
class CallStateListener extends PhoneStateListener {

		final SS_Service service;
		
		CallStateListener(SS_Service service) {
			super();
			this.service = service;
		}
		
		@SuppressLint("Wakelock") @Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	    	super.onCallStateChanged(state, incomingNumber); 
	    	service.callState = state;
	    	Log.e("SS Service","---onCallStateChanged---");
	    	if(state == TelephonyManager.CALL_STATE_RINGING) {
	    		try{
	    			// A failure to unregister is ignored, so releasing the wake lock and waking
	    			// the screen still happen.
	    			SS_Service.sensorManager.unregisterListener(service.proximityListener);
	    		}catch(Exception e){
	    			
	    		}
	    		if(SS_Service.proximityLock.isHeld())
	    			SS_Service.proximityLock.release();
	    		service.wakeUpScreenTask.run();
	    	}
			else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
				// While a call is off-hook, the proximity lock is taken only when wakelockEnabled
				// is set, so the screen turns off against the ear.
				if(service.wakelockEnabled)	
					SS_Service.proximityLock.acquire();
			}
			else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// Idle re-registers the sensor that ringing unregistered and drops any lock taken
				// during the call.
				service.registerSensor();
				if(SS_Service.proximityLock.isHeld())
	    			SS_Service.proximityLock.release();
			}
	    }
		
	}
