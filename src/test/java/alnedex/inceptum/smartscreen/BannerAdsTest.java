/*
 * Robolectric tests of how the main activity and the service choose between the banner, a
 * hosts-file check, pop-up ads and the nag dialog. Each test drives SS_MainActivity or SS_Service,
 * then reads what they leave behind: the next activity started from the application, the "stamp"
 * and "adBlocking" preferences, and the state of the activity's hostsChecker thread.
 * Constants.HOSTS_PATH is a static field shared by every test, so its value is captured when the
 * test object is built and written back after each test.
 */
package alnedex.inceptum.smartscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import alnedex.inceptum.utilslib.*;
import com.google.android.gms.ads.AdView;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Banner, main screen hosts check, AdShowTask and screen receiver. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    /**
     * Holds the fake hosts files and deletes them after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    SS_App app = (SS_App) RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    String hostsPath = Constants.HOSTS_PATH;

    @After public void tearDown() {
        Constants.HOSTS_PATH = hostsPath;
    }

    /**
     * Consumes the next started intent, so each call returns a new one, or null once none is
     * queued.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * With no active network info, the app sees the device as offline.
     */
    void offline() {
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Checks that no stamp is stored after the first resume and pause cycle, but that one is
     * stored after resuming again.
     */
    @Test public void bannerInFooterStoresStampAndFollowsPauseResume() {
        var c = Robolectric.buildActivity(SS_MainActivity.class).create();
        assertTrue(((ViewGroup) c.get().findViewById(R.id.footer)).getChildAt(0) instanceof AdView);
        c.start().resume().pause();
        shadowOf(getMainLooper()).idle();
        assertFalse(prefs.contains("stamp"));
        c.resume();
        assertTrue(prefs.getLong("stamp", 0) > 0);
    }

    @Test public void knownAdBlockingShowsNagInsteadOfBanner() {
        prefs.edit().putBoolean("adBlocking", true).commit();
        var a = Robolectric.buildActivity(SS_MainActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.footer)).getChildCount());
        assertEquals("n.i.nag", next().getAction());
    }

    @Test public void loadErrorChecksHostsOrNags() throws Exception {
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        var a = Robolectric.buildActivity(SS_MainActivity.class).setup().get(); // error 2 offline: only logged
        new AdListener(a).onAdFailedToLoad(3); // only logged
        assertNull(next());
        // A thread still in state NEW was never started, so no hosts check ran for these errors.
        assertEquals(Thread.State.NEW, a.hostsChecker.getState());
        shadowOf(cm).setActiveNetworkInfo(online);
        File hosts = tmp.newFile("hosts");
        // The file maps an ad host to loopback, which the checker must report as ad blocking.
        Files.write(hosts.toPath(), "127.0.0.1 admob.com\n".getBytes());
        Constants.HOSTS_PATH = hosts.getPath();
        // paused before its answer comes: the answer waits for resume
        var paused = Robolectric.buildActivity(SS_MainActivity.class).create().start().resume().pause();
        a = Robolectric.buildActivity(SS_MainActivity.class).setup().get(); // error 2: hosts check
        // join waits for the background check, so the flag and the nag are in place before the
        // assertions.
        a.hostsChecker.join();
        assertTrue(prefs.getBoolean("adBlocking", false));
        assertEquals("n.i.nag", next().getAction());
        paused.resume(); // error 2 with blocking known: nag at once
        assertEquals("n.i.nag", next().getAction());
        assertEquals(Thread.State.NEW, paused.get().hostsChecker.getState());
        hosts.delete(); // unreadable: flag kept
        // Calling run directly does the check on the test thread, so no join is needed.
        new HostsChecker(a).run();
        assertTrue(prefs.getBoolean("adBlocking", false));
        Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes());
        new HostsChecker(a).run();
        assertFalse(prefs.getBoolean("adBlocking", true));
    }

    /**
     * Calls adShowTask.run directly. With no stamp it starts PopUpAds, recognised by its pkg
     * extra. A fresh stamp or no network starts nothing, known ad blocking starts the nag, and
     * once the user is licensed nothing is started.
     */
    @Test public void popUpAdsOnlyWhenDue() {
        SS_Service s = Robolectric.buildService(SS_Service.class).create().get();
        s.adShowTask.run();
        assertEquals(app.getPackageName(), next().getStringExtra("pkg")); // PopUpAds
        prefs.edit().putLong("stamp", System.currentTimeMillis()).commit();
        s.adShowTask.run(); // fresh stamp
        assertNull(next());
        prefs.edit().remove("stamp").commit();
        offline();
        s.adShowTask.run();
        assertNull(next());
        prefs.edit().putBoolean("adBlocking", true).commit();
        s.adShowTask.run();
        assertEquals("n.i.nag", next().getAction());
        // a user the app licenses: listed with this device's id, started once
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "000000000000001");
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("user01@mail.example", "com.google"));
        Robolectric.buildActivity(SS_MainActivity.class).setup();
        assertEquals("n.i.nag", next().getAction()); // its own start still unlicensed
        assertNotEquals(1, prefs.getInt("code", 1));
        assertTrue(app.isLicensed());
        s.adShowTask.run();
        assertNull(next());
    }
}
