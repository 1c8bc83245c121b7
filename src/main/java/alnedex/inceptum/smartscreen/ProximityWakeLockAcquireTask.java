/*
 * Creates the shared static proximity-screen-off wake lock on first use and then acquires it. The
 * lock is not reference-counted, so one release undoes any number of acquires. Removing its own
 * pending posts first merges repeated posts into this run.
 */
package alnedex.inceptum.smartscreen;

import android.os.PowerManager;
import android.util.Log;

class ProximityWakeLockAcquireTask implements Runnable {

		final SS_Service service;
		
		ProximityWakeLockAcquireTask(SS_Service service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.handler.removeCallbacks(this);
			if (SS_Service.proximityLock == null) {
				SS_Service.proximityLock = SS_Service.powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
							"Proximity Wakelock");
				SS_Service.proximityLock.setReferenceCounted(false);
				SS_Service.proximityLock.setWorkSource(null);
			}
			SS_Service.proximityLock.acquire();
			if(service.debug)
				Log.d("PWL", "proximityWL aquired");
		}
	}
