/*
 * Activity that runs one pop-up banner ad as an overlay window while its own task is moved to the
 * back. onCreate finishes at once if locked. Otherwise it picks an AdConfig from the "pkg" extra
 * and starts that app's service with "ad_running". It then finishes if the screen is off, a banner
 * already exists or there is no network. Past those checks it sets locked, creates the handler and
 * calls loadAdBanner. The helper runnables and listeners read and change this activity's
 * package-private fields, and cleanUp ends the cycle by removing the window, clearing locked and
 * finishing.
 */
package alnedex.inceptum.utilslib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;

import root.shell.tools.RootShell;

public class PopUpAds extends Activity {

	private final String logTag = "PopUpAds";
	/**
	 * Static, so it spans instances: it stays true from a successful onCreate until cleanUp, and
	 * any PopUpAds launched in between finishes at once.
	 */
	public static boolean locked = false;
	AdView adView = null;
	boolean debug = true;
	int screenWidth;
	/**
	 * Counts AdViewRunnable's postponements while the keyguard is up; once it passes 2, the ad is
	 * hidden.
	 */
	int postponeCount = 0;
	ViewGroup adContainer = null;
	WindowManager windowManager = null;
	Handler handler = null;
	/**
	 * Set when the overlay is added and read for the 4000 ms quick-close test.
	 */
	long lastShownTime = 0;
	AdConfig adConfig;

	/**
	 * Drops the banner reference and shows a dialog that cannot be cancelled, with Reset hosts
	 * file usable at once and Dismiss disabled for 6000 ms. It then hides the ad overlay beneath
	 * the dialog.
	 */
	final void showAdsUnavailableDialog() {
		adView = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(ResourceIds.app_name))
				.setMessage(
						"It seems your device is not capable of receiving ads.\n\n"
								+ "You have agreed to support "
								+ adConfig.getAppName()
								+ " by allowing it to display pop-up ads once in a while."
								+ " Please make sure your device is able to receive ads or choose \"Reset hosts file\" to remove the ad-blocking.")
				.setCancelable(false)
				.setPositiveButton("Reset hosts file", new ResetHostsClickListener(this))
				.setNeutralButton("Dismiss", new DismissClickListener(this)).setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
		alert.setOnCancelListener(new PopUpCancelListener(this));
		handler.postDelayed(new EnableButtonRunnable(this, alert), 6000);
		alert.getButton(DialogInterface.BUTTON3).setClickable(false);
		alert.getButton(DialogInterface.BUTTON3).setEnabled(false);
		overridePendingTransition(0, 0);
		hideAdRunnable.run();
		overridePendingTransition(0, 0);
	}

	final void startHostsCheck() {
		new HostsCheckThread(this).run();
	}

	/**
	 * Writes a two-line, localhost-only hosts file to app-private storage, copies it over
	 * Constants.HOSTS_PATH through HostsUtils with a root shell, then deletes the private copy.
	 * adBlocking ends up false on success and true on any exception, and the activity finishes
	 * either way.
	 */
	final void clearHosts() {
		Log.e(logTag, "Clear hosts!");
		SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		try {
			RootShell rootAccess = RootShell.getInstance();
			FileOutputStream os = openFileOutput("hosts", Context.MODE_PRIVATE);
			os.write(("127.0.0.1 localhost" + Constants.NEW_LINE + "::1 localhost").getBytes());
			os.close();

			HostsUtils.copyHostsFile(getApplicationContext(), Constants.HOSTS_PATH, rootAccess);
			deleteFile("hosts");

			Log.e(logTag, "Hosts file cleared");
			defPrefs.edit().putBoolean("adBlocking", false).commit();
		} catch (Exception e) {
			Log.e(logTag, "Exception", e);
			defPrefs.edit().putBoolean("adBlocking", true).commit();
		} finally {
			finish();
		}
	}

	/**
	 * Returns false both when there is no active network and when one exists but is not connected.
	 */
	final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null ? networkInfo.isConnected() : false;
	}

	/**
	 * Any removal step throws if the overlay was never added, because adContainer or windowManager
	 * is still null. The catch lets the field resets, the clearing of locked and finish run
	 * regardless.
	 */
	final void cleanUp() {
		Log.e(logTag, "clean()");
		try {
			adContainer.setVisibility(ViewGroup.GONE);
			adContainer.removeAllViewsInLayout();
			windowManager.removeView(adContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adContainer = null;
		locked = false;
		windowManager = null;
		finish();
	}

	/**
	 * The 100000 ms hide runs unless AdViewRunnable or PopUpAdListener.onAdLoaded removes it
	 * first.
	 */
	void loadAdBanner() {
		if (debug)
			Log.e(logTag, "adBanner()");
		handler.postDelayed(hideAdRunnable, 100000);
		Display display = getWindowManager().getDefaultDisplay();
		final DisplayMetrics displaymetricsInfo = new DisplayMetrics();
		display.getMetrics(displaymetricsInfo);
		// AdViewRunnable later uses screenWidth to size the ad and title layouts.
		screenWidth = displaymetricsInfo.widthPixels;
		adView = new AdView(PopUpAds.this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(adConfig.getAdUnitId());
		// The listener posts the overlay once the ad loads; until then the view is not attached
		// anywhere.
		adView.setAdListener(new PopUpAdListener(this));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);
	}

	/**
	 * Single shared instances, created with the activity, so handler.removeCallbacks with these
	 * fields cancels whatever earlier code posted with them.
	 */
	Runnable addAdRunnable = new AdViewRunnable(this);
	Runnable hideAdRunnable = new HideAdRunnable(this);

	@Override
	public void onBackPressed() {
		if (debug)
			Log.e(logTag, "onBackPressed");
		// The back key sends the task to the background instead of finishing the activity, so the
		// overlay and its timers keep running.
		moveTaskToBack(true);
		this.overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (locked) {
			if (debug)
				Log.w(logTag, "onCreate - locked");
			finish();
			return;
		} else if (debug)
			Log.w(logTag, "onCreate - not locked");
		try {
			this.overridePendingTransition(0, 0);
			// Moves the activity's own task behind other apps, so only the overlay window is meant
			// to be seen.
			moveTaskToBack(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Default config with no package, so no service is started unless a known "pkg" extra
		// replaces it; unknown values keep this default.
		adConfig = new AdConfig("\"Pop-up Ads\"", "YOUR_AD_UNIT_ID_POPUP_ADS", null,
				null);
		final Bundle extras = getIntent().getExtras();
		if (extras == null) {
			if (debug)
				Log.e(logTag, "no extras?");
		} else {
			final String pkg = extras.getString("pkg", "");
			switch (pkg) {
			case "alnedex.inceptum.smartscreen":
				adConfig = new AdConfig("\"Smart Screen\"",
						"YOUR_AD_UNIT_ID_SMART_SCREEN", "alnedex.inceptum.smartscreen",
						".SS_Service");
				break;
			case "alnedex.inceptum.smartphone3":
				adConfig = new AdConfig("\"Smart Phone\"",
						"YOUR_AD_UNIT_ID_SMART_PHONE", "alnedex.inceptum.smartphone3",
						".SP_Service");
				break;
			case "alnedex.inceptum.motion":
				adConfig = new AdConfig("\"Motion Actions\"",
						"YOUR_AD_UNIT_ID_MOTION_ACTIONS", "alnedex.inceptum.motion",
						".MA_Service");
				break;
			case "alnedex.inceptum.proximity":
				adConfig = new AdConfig("\"Proximity Actions\"",
						"YOUR_AD_UNIT_ID_PROXIMITY_ACTIONS", "alnedex.inceptum.proximity",
						".PA_Service");
				break;
			}
		}
		// The component is the package plus the suffix; for example, "alnedex.inceptum.motion" +
		// ".MA_Service" gives "alnedex.inceptum.motion.MA_Service".
		if (adConfig.getPackageName() != null) {
			final Intent startIntent = new Intent();
			startIntent.setComponent(new ComponentName(adConfig.getPackageName(),
					adConfig.getPackageName() + adConfig.getServiceSuffix()));
			startIntent.putExtra("ad_running", true);
			startService(startIntent);
		}
		// The service is started before these exits, so it gets "ad_running" even when no ad
		// follows.
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			if (debug)
				Log.e(logTag, "Screen is OFF, exiting");
			finish();
			return;
		}
		if (adView != null) {
			if (debug)
				Log.e(logTag, "admob not null - finish");
			finish();
			return;
		}
		if (!isNetworkConnected()) {
			if (debug)
				Log.e(logTag, "PopUpAds, no internet onCreate - finishing.");
			finish();
			return;
		}
		// Taken only past the exits above, which finish without cleanUp.
		locked = true;
		// The handler is created only here, so the early exits above leave it null.
		handler = new Handler();
		loadAdBanner();
	}

	@Override
	protected void onDestroy() {
		Log.e(logTag, "onDestroy()");
		super.onDestroy();
	}

}
