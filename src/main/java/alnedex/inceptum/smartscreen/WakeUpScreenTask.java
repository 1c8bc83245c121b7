/*
 * Wakes the screen for up to 10 seconds with a timed full wake lock, but only if the sensor is
 * still uncovered. It then releases the proximity lock so it cannot hold the screen off.
 */
package alnedex.inceptum.smartscreen;

import android.os.PowerManager;
import android.util.Log;

class WakeUpScreenTask implements Runnable {

		final SS_Service service;
		
		WakeUpScreenTask(SS_Service service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.handler.removeCallbacks(this);
			if(!service.proximityNear){
				SS_Service.powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK, "WakeUp WakeLock").acquire(10000);
				service.proximityWakeLockReleaseTask.run();
				if(service.debug)
					Log.d("SS Service", "Waking screen");
			}

		}
		
	}
