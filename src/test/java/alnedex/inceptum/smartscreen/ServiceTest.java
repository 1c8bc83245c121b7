/*
 * Each test writes preferences, starts the service with a proximity sensor registered, then feeds
 * distance readings and advances the paused main looper, so timed work runs at exact offsets.
 * sense sends one reading and then lets the given milliseconds pass, so a chain such as sense(0,
 * 1499) and idle(1) puts a step at exactly 1500 ms. Assertions read the shadows: the sensor
 * listener, the static proximityLock, the latest wake lock's flags, the keyguard, the vibrator,
 * the media player, the telephony listener flags and the registered receivers.
 */
package alnedex.inceptum.smartscreen;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.*;
import android.content.*;
import android.content.pm.*;
import android.hardware.*;
import android.media.*;
import android.net.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.telephony.*;
import java.time.Duration;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The service driven through the host's sensor, telephony, power, admin and keyguard
 * shadows. The app's package is instrumented so that its System.currentTimeMillis follows the
 * looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "alnedex.inceptum.smartscreen")
public class ServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    SensorManager sm = sys(Context.SENSOR_SERVICE);
    Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    ShadowTelephonyManager tm = shadowOf((TelephonyManager) sys(Context.TELEPHONY_SERVICE));
    ShadowVibrator vibrator = shadowOf((Vibrator) sys(Context.VIBRATOR_SERVICE));
    ServiceController<SS_Service> ctl;

    @SuppressWarnings("unchecked")
    <T> T sys(String name) { return (T) app.getSystemService(name); }

    /**
     * kv alternates key and value. String values are stored as strings and anything else is cast
     * to Boolean, so an odd-length kv throws ArrayIndexOutOfBoundsException.
     */
    void start(Intent intent, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] instanceof String s) prefs.edit().putString((String) kv[i], s).commit();
            else prefs.edit().putBoolean((String) kv[i], (Boolean) kv[i + 1]).commit();
        // The tests send 5 as the far reading and 0 as the near one.
        shadowOf(sensor).setMaximumRange(5);
        shadowOf(sm).addSensor(sensor);
        ctl = Robolectric.buildService(SS_Service.class, intent).create().startCommand(0, 1);
    }

    void start(Object... kv) { start(new Intent(app, SS_Service.class), kv); }

    /**
     * The event timestamp is fixed; only the looper time after each event counts.
     */
    void sense(float cm, long thenMs) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {cm}).setTimestamp(1).build());
        idle(thenMs);
    }

    void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    void screen(boolean on) {
        shadowOf((PowerManager) sys(Context.POWER_SERVICE)).setIsInteractive(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle(0);
    }

    boolean listening() { return shadowOf(sm).hasListener(ctl.get().proximityListener, sensor); }

    boolean held() { return SS_Service.proximityLock.isHeld(); }

    /**
     * Counts as woken only when the latest wake lock is held with exactly ACQUIRE_CAUSES_WAKEUP
     * and FULL_WAKE_LOCK, read by reflection from its mFlags field.
     */
    boolean woken() {
        PowerManager.WakeLock l = ShadowPowerManager.getLatestWakeLock();
        return l.isHeld() && (int) ReflectionHelpers.getField(l, "mFlags")
                == (PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK);
    }

    boolean locked() { return ((KeyguardManager) sys(Context.KEYGUARD_SERVICE)).isKeyguardLocked(); }

    /**
     * An explicit class name and a ToastMessage extra give a foreground notification opening
     * SS_MainActivity, the toast, sensor and call-state listening, and four receivers; destroy
     * undoes all of it, including a held proximityLock.
     */
    @Test
    public void startShowsNotificationListensAndStopCleansUp() {
        start(new Intent().setClassName(app, app.getPackageName() + ".SS_Service").putExtra("ToastMessage", "hi"));
        Notification n = shadowOf(ctl.get()).getLastForegroundNotification();
        assertEquals("Smart Screen", shadowOf(n).getContentTitle());
        assertEquals(SS_MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertTrue(SS_Service.running && listening());
        assertEquals(PhoneStateListener.LISTEN_CALL_STATE, tm.getEventFlags());
        for (String a : new String[] {Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT,
                ConnectivityManager.CONNECTIVITY_ACTION})
            assertTrue(a, shadowOf(app).hasReceiverForIntent(new Intent(a)));
        SS_Service.proximityLock.acquire();
        ctl.destroy();
        assertFalse(SS_Service.running || listening() || held() || tm.getEventFlags() != 0);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    /**
     * An adSuccess start stores the current time as the stamp and starts neither the notification
     * nor the sensor.
     */
    @Test
    public void adSuccessOnlyRenewsStamp() {
        start(new Intent(app, SS_Service.class).putExtra("adSuccess", true));
        assertEquals(ShadowSystem.currentTimeMillis(), prefs.getLong("stamp", 0));
        assertNull(shadowOf(ctl.get()).getLastForegroundNotification());
        assertFalse(listening());
    }

    /**
     * The admin receiver must declare force-lock. Near for 1499 ms holds nothing, and one more
     * millisecond takes the proximity lock. Far releases it, and near for 3500 ms locks the
     * keyguard with a 20 ms vibration and the tone on the notification stream.
     */
    @Test
    public void nearLocksThroughAdminFarReleases() throws Exception {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = app.getPackageManager().getReceiverInfo(
                new ComponentName(app, SS_Service.deviceAdminReceiver.class), PackageManager.GET_META_DATA);
        assertTrue(new DeviceAdminInfo(app, ri).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
        start("smart_screen_off", true, "screen_lock_delay", "2000", "lock_tone", "content://tone");
        shadowOf((DevicePolicyManager) sys(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(SS_Service.adminComponent);
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("content://tone")), new ShadowMediaPlayer.MediaInfo());
        ((AudioManager) sys(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        sense(0, 1499);
        assertFalse(held());
        idle(1);
        assertTrue(held());
        sense(5, 5000);
        assertFalse(held() || locked());
        sense(0, 3500);
        assertTrue(locked());
        assertEquals(20, vibrator.getMilliseconds());
        assertTrue(shadowOf(player[0]).isReallyPlaying());
        assertEquals(AudioManager.STREAM_NOTIFICATION, shadowOf(player[0]).getTheAudioStreamType());
    }

    /**
     * Without an active admin the keyguard stays unlocked, the dev_admin_error toast shows and the
     * vibrator plays the pattern.
     */
    @Test
    public void withoutAdminTheLockFailsWithToastAndPattern() {
        start("smart_screen_off", true, "screen_lock_delay", "2000");
        sense(0, 3500);
        assertFalse(locked());
        assertEquals(app.getString(R.string.dev_admin_error), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new long[] {0, 40, 60, 40, 60, 40, 60, 40}, vibrator.getPattern());
    }

    /**
     * The lock is taken only when the home app is on top and the device is in portrait; sense(5,
     * 0) resets the reading between tries.
     */
    @Test
    public void homeAndPortraitFiltersHoldTheSmartOff() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), ri);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.other", "Other");
        shadowOf((ActivityManager) sys(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
        start("smart_screen_off", true, "only on home", true, "portrait", true);
        sense(0, 2000);
        assertFalse(held());
        top.topActivity = new ComponentName("com.home", "Home");
        RuntimeEnvironment.setQualifiers("+land");
        sense(5, 0);
        sense(0, 2000);
        assertFalse(held());
        RuntimeEnvironment.setQualifiers("+port");
        sense(5, 0);
        sense(0, 2000);
        assertTrue(held());
    }

    /**
     * With the threshold at 2 s, the far reading 1 s after screen-off does nothing. Far at 2.5 s
     * schedules a wake 1 s later, near cancels it, and far again renews it, so the wake happens
     * only after the full 1000 ms.
     */
    @Test
    public void farAfterThresholdWakesTheScreenNearInterrupts() {
        start("smart screen on", true, "interruptible", true);
        screen(false);
        sense(0, 1000);
        sense(5, 1500); // far 1 s after screen-off: under the 2 s threshold
        assertFalse(woken());
        sense(5, 500); // far at 2.5 s: the wake is due 1 s later
        sense(0, 200); // near cancels it; far again renews it
        sense(5, 999);
        assertFalse(woken());
        idle(1);
        assertTrue(woken());
    }

    /**
     * With a 1000 ms threshold, near for 1500 ms is too long to count as a wave, while near for
     * 500 ms then far wakes the screen.
     */
    @Test
    public void waveWakesOnAShortWaveOnly() {
        start("smart screen on", true, "wave", true, "screen wake threshold", "1000");
        screen(false);
        idle(3000);
        sense(0, 1500);
        sense(5, 2000);
        assertFalse(woken());
        sense(0, 500);
        sense(5, 1000);
        assertTrue(woken());
    }

    /**
     * Ringing stops sensor listening, releases the proximity lock and wakes the screen. Off-hook
     * holds the proximity lock only with wakelock stored, and idle restores listening without the
     * lock.
     */
    @Test
    public void callsDropRestoreAndHoldTheSensorLock() {
        start("smart_screen_off", true);
        SS_Service.proximityLock.acquire();
        tm.setCallState(CALL_STATE_RINGING);
        assertFalse(listening() || held());
        assertTrue(woken());
        tm.setCallState(CALL_STATE_OFFHOOK);
        assertFalse(held());
        prefs.edit().putBoolean("wakelock", true).commit();
        tm.setCallState(CALL_STATE_OFFHOOK);
        assertTrue(held());
        tm.setCallState(CALL_STATE_IDLE);
        assertTrue(listening());
        assertFalse(held());
    }

    /**
     * Screen-off re-enables the keyguard within 100 ms and puts the sensor to sleep once the
     * 600000 ms delay has passed. Screen-on resumes listening and cancels a pending sleep, and a
     * delay of "0" never sleeps.
     */
    @Test
    public void screenOffSleepsTheSensorScreenOnCancels() {
        start("smart screen on", true, "smart_screen_off", true, "sleepmode_delay", "600000");
        // Nothing in the app takes a keyguard lock yet; the re-enable task is fed one here.
        KeyguardManager.KeyguardLock kl = ((KeyguardManager) sys(Context.KEYGUARD_SERVICE)).newKeyguardLock("t");
        kl.disableKeyguard();
        ctl.get().keyguardLock = kl;
        screen(false);
        idle(100);
        assertTrue(shadowOf(kl).isEnabled());
        // 100 + 599899 = 599999 ms, one millisecond short of the sleep delay, so the sensor is
        // still listening.
        idle(599899);
        assertTrue(listening());
        idle(1);
        assertFalse(listening());
        screen(true);
        assertTrue(listening());
        screen(false);
        screen(true);
        idle(600000);
        assertTrue(listening());
        prefs.edit().putString("sleepmode_delay", "0").commit();
        screen(false);
        idle(3600000);
        assertTrue(listening());
    }
}
