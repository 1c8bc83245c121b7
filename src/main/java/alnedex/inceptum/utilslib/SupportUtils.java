package alnedex.inceptum.utilslib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;

/**
 * The licence check and the helpers that start the support library's activities.
 */
public final class SupportUtils {

	/**
	 * True only when the stored "code" is the sum of the characters of package name, account name
	 * and device id for one of the device's Google accounts whose name is an email address.
	 */
	public static boolean verifyStoredCode(Context context) {
		int code = PreferenceManager.getDefaultSharedPreferences(context).getInt("code", 0);
		String deviceId = getDeviceId2(context);
		for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
			if (!Patterns.EMAIL_ADDRESS.matcher(account.name).matches())
				continue;
			int sum = 0;
			for (char c : (context.getPackageName() + account.name + deviceId).toCharArray())
				sum += c;
			if (sum == code)
				return true;
		}
		return false;
	}

	/**
	 * The phone's device id, or the secure ANDROID_ID where the phone has none or refuses it.
	 */
	public static String getDeviceId2(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// no telephony or no permission: ANDROID_ID below
		}
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id;
	}

	/**
	 * Starts DialogHelper with the given action, e.g. "n.i.nag".
	 */
	public static void showDialog(Context context, String action) {
		Intent i = new Intent(context, DialogHelper.class);
		i.setAction(action);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Starts PopUpAds for the caller's package.
	 */
	public static void showPopUpAds(Context context) {
		Intent i = new Intent(context, PopUpAds.class);
		i.putExtra("pkg", context.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public static void sendSupportEmail(Activity activity) {
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(ResourceIds.app_name) + " support");
		activity.startActivity(Intent.createChooser(i, "Contact the developer"));
	}
}
