package alnedex.inceptum.smartscreen;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

/**
 * Locks through device admin only while the call state is idle; then plays lock_tone and vibrates
 * briefly.
 */
class ScreenLockTask implements Runnable {

		final SS_Service service;
		
		ScreenLockTask(SS_Service service) {
			this.service = service;
		}

		@Override
		public void run() {
			service.handler.removeCallbacks(this);
			
			Vibrator vibrator = service.vibrator;
			if (service.callState == TelephonyManager.CALL_STATE_IDLE) {
				DevicePolicyManager dpm = (DevicePolicyManager) service.getSystemService(Context.DEVICE_POLICY_SERVICE);
				if (dpm.isAdminActive(SS_Service.adminComponent)) {
					try{
						// The proximity lock is dropped and 100 ms allowed to pass before lockNow.
						SS_Service.proximityLock.release();
						Thread.sleep(100);
					}catch(Exception e){
						// the screen is locked below in any case
					}finally{
						try {
							dpm.lockNow();
							dpm.lockNow();
							dpm.lockNow();
							Uri notification = Uri.parse(PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).getString("lock_tone", ""));
							MediaPlayer mPlayer = new MediaPlayer(); 
					        try { 
					            mPlayer.setDataSource(service.getApplicationContext(), notification); 
					            AudioManager audioManager = (AudioManager) service.getApplicationContext().getSystemService(Context.AUDIO_SERVICE); 
					            // The tone plays on the notification stream, and only when that
					            // stream's volume is non-zero. The player is released when it is done.
					            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) { 
					                mPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION); 
					                mPlayer.setOnCompletionListener(MediaPlayer::release);
					                mPlayer.prepare(); 
					                mPlayer.start(); 
					            } else
					                mPlayer.release();
					        } catch (IOException ioe) { 
					            mPlayer.release();
					        	System.out.println("OOPS");
					        } 

						} catch (Exception ex) {
							ex.printStackTrace();
							// On a lock failure the proximity wake lock is released, and the user gets a
							// toast and the failure vibration.
							service.handler.post(service.proximityWakeLockReleaseTask);
							Toast.makeText(service.getBaseContext(), service.getResources().getString(R.string.locking_failed),Toast.LENGTH_LONG).show();
							// Pattern is off/on times in ms from a 0 ms start: four 40 ms pulses
							// with 60 ms gaps; -1 means no repeat.
							try{vibrator.vibrate(new long[] {0, 40, 60, 40, 60, 40, 60,  40}, -1);}catch(Exception e){e.printStackTrace();}
							Log.e("SS Service", "Failed to lock the screen.");
						}

					}
					
					try{
						// This 20 ms pulse runs even after a failed lock.
						vibrator.vibrate(20);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(service.debug)
						Log.d("SS Service", "Locking screen");
				} else {
					// Without active device admin, the failure pattern and an error toast are
					// shown instead.
					try{vibrator.vibrate(new long[] {0, 40, 60, 40, 60, 40, 60,  40}, -1);}catch(Exception e){e.printStackTrace();}
					Toast.makeText(service.getApplicationContext(), service.getResources().getString(R.string.dev_admin_error), Toast.LENGTH_LONG).show();
				}

			}
			
		}
		
	}
