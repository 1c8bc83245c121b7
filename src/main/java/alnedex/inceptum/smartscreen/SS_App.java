/*
 * Keeps process-wide state for the app. On creation it records the package's first-install time
 * and caches whether a stored code verifies; activities read that flag through isLicensed and
 * recompute it with refreshLicense. It also checks whether the "stamp" preference, a millisecond
 * time the service writes after an ad success, is more than a day old.
 */
package alnedex.inceptum.smartscreen;

import android.app.Application;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

import alnedex.inceptum.utilslib.SupportUtils;

public class SS_App extends Application {
    private static SS_App instance;
    private boolean licensed;
    private long firstInstallTime = 0;

    final long stampLifetime = TimeUnit.MILLISECONDS.convert(2, TimeUnit.DAYS);
    final long stampInterval = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);

    /**
     * Compares against stampInterval, which is 24 hours or 86,400,000 ms. When no stamp has been
     * saved, the default 0 makes the difference equal the current clock, so the result is true.
     */
    public boolean isAdStampExpired() {
        long stamp = PreferenceManager.getDefaultSharedPreferences(this).getLong("stamp", 0);

        return System.currentTimeMillis() - stamp > stampInterval;
    }

    public boolean isLicensed() {
        return licensed;
    }

    public void refreshLicense() {
        licensed = SupportUtils.verifyStoredCode(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // If the lookup throws, firstInstallTime keeps its initial 0.
            firstInstallTime = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The flag is computed once per process here, so a code entered later counts only after
        // refreshLicense runs.
        licensed = SupportUtils.verifyStoredCode(getApplicationContext());

        instance = this;
    }
}
