/*
 * Drops its own pending posts and releases the shared proximity lock. Any exception from release
 * is ignored, so the task can run whether or not the lock exists.
 */
package alnedex.inceptum.smartscreen;

import android.util.Log;

class ProximityWakeLockReleaseTask implements Runnable {

		final SS_Service service;
		
		ProximityWakeLockReleaseTask(SS_Service service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.handler.removeCallbacks(this);
			try{
				SS_Service.proximityLock.release();	
			}catch (Exception e) {
			}
			if(service.debug)
				Log.d("PWL", "proximityWL released");
		}
	}
