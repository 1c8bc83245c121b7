/*
 * Runs after the screen has stayed off for the sleep-mode delay and unregisters the proximity
 * listener, so no reading can wake the screen until the sensor is registered again.
 */
package alnedex.inceptum.smartscreen;

import android.util.Log;

class SleepModeTask implements Runnable {
	
	final SS_Service service;
	
	SleepModeTask(SS_Service service) {
		this.service = service;
	}

	@Override
		public void run() {
			service.handler.removeCallbacks(this);
			if(service.debug)
				Log.d("SS Service", "enterSleepMode");
			SS_Service.sensorManager.unregisterListener(service.proximityListener);
		}
		
	}
