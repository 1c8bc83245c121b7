/*
 * Turns proximity readings into screen actions through the service's handler. Covering the sensor
 * schedules the proximity wake lock, an optional screen lock and an ad. Uncovering it cancels the
 * pending acquire, releases the lock and may schedule a wake-up. The wake decision uses
 * lastNearTime, lastFarTime and the screenOffTime stamped by the screen-state receiver.
 */
package alnedex.inceptum.smartscreen;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.PowerManager;
import android.util.Log;

class ProximitySensorListener implements SensorEventListener {

		final SS_Service service;
		
		ProximitySensorListener(SS_Service service) {
			this.service = service;
		}
		
		

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@SuppressLint("Wakelock") @Override
		public void onSensorChanged(SensorEvent event) {
			boolean isNear = false;
			
			// A reading counts as near when it is below the sensor's maximum range or below 1. For
			// example, with a 5 maximum range, readings of 0 and 3 are near and 5 is far.
			if(event.values[0]<SS_Service.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY).getMaximumRange() || event.values[0] < 1f)
				isNear = true;
			if(!isNear){
				service.handler.removeCallbacks(service.proximityWakeLockAcquireTask);					
				service.handler.post(service.proximityWakeLockReleaseTask);

				if (SS_Service.powerManager.isScreenOn()) 
					service.handler.removeCallbacks(service.screenLockTask);
				service.proximityNear = false;
				service.lastFarTime = System.currentTimeMillis();
				// If the sensor was covered longer than screenWakeThreshold and waveEnabled is
				// set, a wake happens only if the gap is under 1000 ms. Otherwise the screen must
				// be off, smartScreenOnEnabled set, and the screen off longer than the threshold.
				// Example: threshold 300 with wave on. Near at 0 and far at 600 wakes the screen;
				// far at 1500 fails, and lastNearTime is reset to 0.
				if((service.lastFarTime - service.lastNearTime > service.screenWakeThreshold && service.waveEnabled) ? (service.lastFarTime - service.lastNearTime < 1000) : ((service.lastFarTime - service.screenOffTime > service.screenWakeThreshold)&& service.smartScreenOnEnabled && !SS_Service.powerManager.isScreenOn())){
					// The partial lock keeps the CPU awake until wakeUpScreenTask runs after
					// screenWakeDelay.
					SS_Service.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Partial WakeLock").acquire(service.screenWakeDelay);
					service.handler.postDelayed(service.wakeUpScreenTask, service.screenWakeDelay);
					service.handler.postDelayed(service.adShowTask, 10000);
				} else
					service.lastNearTime = 0;
			}
			else
			{
				service.proximityNear = true;
				if(service.debug)
					Log.d("SS Service", "Proximity CLOSE " + SS_Service.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY).getMaximumRange()+" "+SS_Service.powerManager.isScreenOn());
				// with the screen off and interruptible set, only the pending wake-up is cancelled
				if(service.interruptible && !SS_Service.powerManager.isScreenOn())
				{
					service.handler.removeCallbacks(service.wakeUpScreenTask);
				}else{
					// lastNearTime is stamped only on this path, and the far branch uses it to
					// measure how long the sensor stayed covered.
					service.lastNearTime = System.currentTimeMillis();
					service.handler.removeCallbacks(service.proximityWakeLockReleaseTask);					
					
					if(service.smartScreenOffEnabled && service.canShowSmartScreen()){
						service.handler.removeCallbacks(service.proximityWakeLockAcquireTask);
						// The proximity lock is acquired smartOffDelay after near. screenLockTask
						// follows screenLockDelay later, for example 500 + 2000 = 2500 ms after
						// near.
						service.handler.postDelayed(service.proximityWakeLockAcquireTask, service.smartOffDelay);
						// A zero screenLockDelay skips the follow-up screenLockTask.
						if(service.screenLockDelay != 0)
							service.handler.postDelayed(service.screenLockTask, service.smartOffDelay+service.screenLockDelay);
						service.handler.postDelayed(service.adShowTask, 5000);
					}
				}
			}
		}
		
	}
