/*
 * Re-enables the stored keyguard lock only once the screen is off, then clears the field so later
 * runs do nothing.
 */
package alnedex.inceptum.smartscreen;

class KeyguardReenableTask implements Runnable {
	
	final SS_Service service;
	
	KeyguardReenableTask(SS_Service service) {
		this.service = service;
	}

	@Override
		public void run() {
			if(!SS_Service.powerManager.isScreenOn() && service.keyguardLock!=null){
				service.keyguardLock.reenableKeyguard();
				service.keyguardLock = null;
			}
		}
		
	}
