/*
 * Runs the background service behind the smart-screen features. Each onStartCommand reloads
 * settings from default preferences and sets the static running flag. If the intent only reports
 * an ad success, it saves the current time as "stamp" and returns. Otherwise it registers a
 * call-state listener, the proximity sensor listener and a receiver for screen, unlock and
 * connectivity broadcasts, then goes foreground with a notification. The listeners and runnables
 * are each built with this service, and onDestroy undoes the registrations and releases the
 * proximity lock.
 */
package alnedex.inceptum.smartscreen;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DeviceAdminReceiver;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SS_Service extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set true in onStartCommand and false in onDestroy; SS_MainActivity reads it to decide
     * between starting and stopping.
     */
    public static boolean running = false;

    private final String tag = "SS Service";
    private int sensorDelay;
    boolean wakelockEnabled;
    boolean waveEnabled;
    int callState;
    int screenWakeThreshold;
    int screenWakeDelay;
    /**
     * Twelve hours in milliseconds, 43,200,000.
     */
    final long stampWindow = TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);

    long lastNearTime = 0,
            lastFarTime = 0;
    boolean proximityNear;

    boolean screenOffPending = false;

    private boolean portraitOnly = false,
            homeOnly = false;

    /**
     * These are static, so each new service instance overwrites them in onCreate.
     */
    static ComponentName adminComponent;
    static PowerManager powerManager;
    static SensorManager sensorManager;
    KeyguardManager.KeyguardLock keyguardLock;
    static PowerManager.WakeLock proximityLock;
    private TelephonyManager telephonyManager = null;
    /**
     * While this kind of lock is held, the system turns the screen off whenever the proximity
     * sensor reports near.
     */
    private final int wakeLockFlag = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    /**
     * A Handler made at field initialisation is bound to the thread that builds the service, the
     * main thread, so runnables posted to it run there.
     */
    Handler handler = new Handler();
    Vibrator vibrator = null;

    /**
     * Listeners and runnables below are built with this service so they can read and change its
     * fields.
     */
    final SensorEventListener proximityListener = new ProximitySensorListener(
            this);
    private final PhoneStateListener phoneListener = new CallStateListener(
            this);

    // all runnables
    Runnable screenLockTask = new ScreenLockTask(this),
            sleepModeTask = new SleepModeTask(this),
            wakeUpScreenTask = new WakeUpScreenTask(this),
            proximityWakeLockAcquireTask = new ProximityWakeLockAcquireTask(this),
            proximityWakeLockReleaseTask = new ProximityWakeLockReleaseTask(this),
            keyguardReenableTask = new KeyguardReenableTask(this),
            adShowTask = new AdShowTask(this);

    long screenOffTime;

    int smartOffDelay;
    int screenLockDelay;
    boolean interruptible;
    boolean smartScreenOffEnabled;
    boolean smartScreenOnEnabled;
    boolean debug = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(tag, "onCreate()");

        if (getSystemService(Context.VIBRATOR_SERVICE) != null) {
            // Stays null when the device offers no vibrator service.
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }

        telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        proximityLock = powerManager.newWakeLock(wakeLockFlag,
                "Proximity Wakelock");
        // Without reference counting, one release undoes any number of acquire calls.
        proximityLock.setReferenceCounted(false);
        proximityLock.setWorkSource(null);

        PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext())
                .registerOnSharedPreferenceChangeListener(this);

        sensorManager = (SensorManager) getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);

        // Names the nested receiver class declared at the end of this service.
        adminComponent = new ComponentName(getApplicationContext(),
                deviceAdminReceiver.class);
    }

    @Override
    public void onDestroy() {
        // Cleared first so the activity sees the service as stopped even if a later step throws.
        SS_Service.running = false;
        PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(this);

        // LISTEN_NONE stops call-state callbacks to phoneListener.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        Log.d(tag, "onDestroy()");

        // Each cleanup sits in its own try so one failure does not skip the rest. For example,
        // unregisterReceiver throws if onStartCommand only took the ad-success path and never
        // registered the receiver.
        try {
            sensorManager.unregisterListener(proximityListener);
        } catch (Exception e) {
        }

        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }

        try {
            proximityLock.release();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any preference change reloads every setting, not just the changed key.
        loadPreferences();
    }

    @SuppressLint("Wakelock")
    @SuppressWarnings("deprecation")
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "onStartCommand()");

        // Settings load before registerSensor below, so the sensor is registered with the current
        // sensorDelay.
        loadPreferences();
        SS_Service.running = true;

        // display a toast if a parameter was sent with the intent
        try {
            // A null intent or missing extras throws a NullPointerException here, which is caught
            // so the start continues.
            String s = intent.getExtras().getString("ToastMessage");
            if (s != null) {
                Toast.makeText(getApplicationContext(), s,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }

        // check for ad success and renew the stamp
        try {
            // The ad-success path returns early, so none of the listeners below are registered on
            // that call. The stamp it writes is what SS_App.isAdStampExpired compares against.
            boolean adSuccess = intent.getExtras().getBoolean("adSuccess", false);
            if (adSuccess) {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();

                editor.putLong("stamp", System.currentTimeMillis());
                // commit writes synchronously, so the stamp is stored before the method returns.
                editor.commit();
                return START_STICKY_COMPATIBILITY;
            }
        } catch (Exception e) {
        }

        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerSensor();

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(screenReceiver, filter);

        showForegroundNotification();

        // Only the adSuccess path returns START_STICKY_COMPATIBILITY; this one gives the default
        // from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showForegroundNotification() {
        Intent notificationIntent = new Intent(this.getApplicationContext(),
                SS_MainActivity.class);
        notificationIntent.putExtra("notificationClicked", true);
        // Tapping the notification opens SS_MainActivity with the "notificationClicked" extra set
        // to true.
        PendingIntent intent = PendingIntent.getActivity(
                this.getApplicationContext(), 0, notificationIntent, 0);

        // notification
        Notification notification = new Notification(
                R.drawable.ic_launcher, "Smart Screen",
                System.currentTimeMillis());
        notification
                .setLatestEventInfo(this.getApplicationContext(),
                        "Smart Screen", "Touch to open the settings", intent);

        // A fixed id means repeated starts replace the same notification rather than adding new
        // ones.
        startForeground(564654, // dont care because there will only be one
                // Notification per service
                notification);
    }

    private void loadPreferences() {
        // load prefs
        this.sensorDelay = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(
                        this.getApplicationContext())
                .getString("sensor_delay", "3"));
        this.wakelockEnabled = PreferenceManager.getDefaultSharedPreferences(
                this.getApplicationContext()).getBoolean("wakelock", false);
        this.waveEnabled = PreferenceManager.getDefaultSharedPreferences(
                this.getApplicationContext()).getBoolean("wave", false);
        // Defaults are 2000 for the wake threshold and 1000 for the wake delay.
        this.screenWakeThreshold = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(
                        this.getApplicationContext()).getString(
                        "screen wake threshold", "2000"));
        this.screenWakeDelay = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(
                        this.getApplicationContext())
                .getString("screen wake delay", "1000"));
        interruptible = PreferenceManager.getDefaultSharedPreferences(
                this.getApplicationContext()).getBoolean("interruptible", false);
        portraitOnly = PreferenceManager.getDefaultSharedPreferences(
                this.getApplicationContext()).getBoolean("portrait", false);
        smartScreenOffEnabled = PreferenceManager.getDefaultSharedPreferences(
                this.getApplicationContext()).getBoolean(
                "smart_screen_off", false);
        smartScreenOnEnabled = PreferenceManager.getDefaultSharedPreferences(
                this.getApplicationContext()).getBoolean("smart screen on", false);
        homeOnly = PreferenceManager.getDefaultSharedPreferences(
                this.getApplicationContext())
                .getBoolean("only on home", false);

        // Defaults are 1500 for smartOffDelay and 10000 for screenLockDelay.
        smartOffDelay = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(
                        this.getApplicationContext())
                .getString("smart_off_delay", "1500"));
        screenLockDelay = Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(
                        this.getApplicationContext())
                .getString("screen_lock_delay", "10000"));

    }

    final void registerSensor() {
        // Uses the sensorDelay from the last loadPreferences; a later change to that preference
        // does not re-register the sensor.
        sensorManager.registerListener(proximityListener,
                sensorManager
                        .getDefaultSensor(Sensor.TYPE_PROXIMITY),
                this.sensorDelay);
    }

    /**
     * Requires the idle call state and the screen on, then applies the optional home-screen and
     * portrait filters.
     */
    final boolean canShowSmartScreen() {
        // A ringing or off-hook call, or a screen that is off, rejects before the costlier checks
        // below run.
        boolean result = callState == TelephonyManager.CALL_STATE_IDLE && powerManager.isScreenOn();
        if (!result) {
            return false;
        }

        // check if we should display the smart screen only on the home screen
        if (homeOnly) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // With homeOnly set, the package of the default home activity is compared with the
            // package of the top running task. If the launcher is one package and the foreground
            // task another, the method returns false.
            final ResolveInfo res = getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            String currentHomePackage = res.activityInfo.packageName;

            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

            if (!taskInfo.get(0).topActivity.getPackageName().equals(
                    currentHomePackage)) {
                return false;
            }
        }

        // check if we should only display in portrait orientation
        if (portraitOnly) {
            int orientation = getResources().getConfiguration().orientation;
            // Landscape, undefined and the value 4 all reject, so only the other orientation
            // values pass.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE
                    || orientation == Configuration.ORIENTATION_UNDEFINED
                    || orientation == 4) {
                return false;
            }
        }

        return true;
    }

    /**
     * True only when the keyguard is not restricting input, the screen is on and no call is active.
     */
    final boolean isKeyguardFree() {
        final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Requires no restricted-input keyguard, the screen on, and an idle call state; the result
        // is logged as "AdOK" only when debug is set.
        boolean free = !keyguardManager.inKeyguardRestrictedInputMode() && powerManager.isScreenOn()
                && callState == TelephonyManager.CALL_STATE_IDLE;
        if (free) {
            if (debug)
                Log.e(tag, "AdOK = true");
        } else {
            if (debug)
                Log.e(tag, "AdOK = false");
        }
        return free;
    }

    final boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Counts a connecting network as available, unlike SS_MainActivity.isOnline, which needs a
        // completed connection.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Registered in onStartCommand and unregistered in onDestroy.
     */
    protected BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    /**
     * An empty subclass whose class is named by adminComponent in onCreate.
     */
    public static class deviceAdminReceiver extends
            DeviceAdminReceiver {

    }
}
