/*
 * Runs PopUpAds as SupportUtils starts it and checks the overlay's timing, the hosts check for ad
 * blocking, and the dialog shown when ads are unavailable. start asks SupportUtils to show an ad
 * and builds the activity from the intent that produced. blocked points the hosts path at a
 * temporary file mapping an ad host before starting. PopUpAds.locked and Constants.HOSTS_PATH are
 * static and would outlive a test, so setUp clears the one and tearDown restores the other.
 */
package alnedex.inceptum.utilslib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import root.shell.tools.RootCheck;

/** Pop-up ads, their hosts check and ads-unavailable dialog. */
@RunWith(RobolectricTestRunner.class)
public class PopUpAdsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    String hostsPath = Constants.HOSTS_PATH;

    @Before public void setUp() {
        PopUpAds.locked = false;
        // host: the shadow animation runner casts a window root's parent to View
        ShadowView.setUseRealViewAnimations(true);
    }

    @After public void tearDown() {
        Constants.HOSTS_PATH = hostsPath;
        ShadowView.setUseRealViewAnimations(false);
    }

    PopUpAds start() {
        SupportUtils.showPopUpAds(app);
        // Only create is run, so the activity's own posted timers drive the overlay as the tests
        // advance the looper.
        return Robolectric.buildActivity(PopUpAds.class, shadowOf(app).getNextStartedActivity()).create().get();
    }

    /** The stand-in answers error 2 online: the hosts file maps an ad host. */
    PopUpAds blocked() throws Exception {
        File hosts = tmp.newFile();
        Files.write(hosts.toPath(), "127.0.0.1 admob.com".getBytes());
        Constants.HOSTS_PATH = hosts.getPath();
        PopUpAds a = start();
        idle(0);
        return a;
    }

    void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    @Test public void popUpAdShowsOverlayThenHidesAfter30s() {
        PopUpAds a = start();
        // Starting an ad also starts the service with ad_running set.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(".SS_Service", service.getComponent().getShortClassName());
        assertTrue(service.getBooleanExtra("ad_running", false));
        assertTrue(start().isFinishing()); // a second one while this shows
        // By 3 s the overlay is attached, titled, animated and the stamp saved; 31 s later it is
        // gone and the activity finishing.
        idle(3);
        View ad = a.adContainer;
        assertTrue(ad.isAttachedToWindow());
        assertEquals("Ad by \"Smart Screen\"", ((TextView) ad.findViewById(ViewIds.titleText)).getText().toString());
        assertNotNull(ad.findViewById(ViewIds.frame).getAnimation());
        assertTrue(prefs.getLong("stamp", 0) > 0);
        idle(31);
        assertFalse(ad.isAttachedToWindow());
        assertTrue(a.isFinishing());
    }

    @Test public void closeWithin4sOffersAdsCloseDialogUnlessOptedOut() {
        PopUpAds a = start();
        idle(3);
        // Closing within the first 4 s starts the ads-close action; with the opt-out flag saved
        // the same click starts nothing.
        a.adContainer.findViewById(ViewIds.close).performClick();
        assertEquals("n.i.adsclose", shadowOf(app).getNextStartedActivity().getAction());
        idle(1);
        prefs.edit().putBoolean("no_ads_close_dialog", true).commit();
        a = start();
        idle(3);
        a.adContainer.findViewById(ViewIds.close).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void lockedKeyguardPostponesThenHidesOnThirdTry() {
        // Restricted input mode on the keyguard makes each try postpone; the third gives up and
        // finishes.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        PopUpAds a = start();
        idle(14); // tries at 3, 8, 13 s, clean-up at 14
        assertEquals(3, a.postponeCount);
        assertTrue(a.isFinishing());
    }

    @Test public void loadError3OrOfflineHidesWithoutOverlay() {
        PopUpAds a = start();
        // Without its listener the view cannot report a result of its own, so only the error 3
        // passed by hand reaches the activity.
        a.adView.setAdListener(null); // the ad service answers error 3, not the stand-in
        new PopUpAdListener(a).onAdFailedToLoad(3);
        idle(101); // the 100 s fallback hide, then clean-up
        assertTrue(a.isFinishing());
        a = start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Losing the network ends the running ad; a start while offline finishes at once and
        // records no adBlocking, and once back online a start is not refused.
        shadowOf(cm).setActiveNetworkInfo(null);
        idle(2); // the stand-in answers error 2 while offline
        assertTrue(a.isFinishing());
        assertTrue(start().isFinishing()); // offline at start
        assertFalse(prefs.contains("adBlocking"));
        shadowOf(cm).setActiveNetworkInfo(online);
        assertFalse(start().isFinishing()); // not locked by the early exit
    }

    @Test public void hostsCheckOnError2Online() throws Exception {
        File hosts = tmp.newFile("hosts");
        // A missing hosts file records nothing; an existing one without ad hosts records false and
        // finishes a second later; one that maps an ad host records true and shows the dialog.
        Constants.HOSTS_PATH = hosts.getPath() + ".missing";
        PopUpAds a = start();
        a.startHostsCheck(); // as on a device that blocks ads another way
        assertFalse(prefs.contains("adBlocking"));
        Constants.HOSTS_PATH = hosts.getPath();
        a.startHostsCheck();
        assertFalse(prefs.getBoolean("adBlocking", true));
        idle(1);
        assertTrue(a.isFinishing());
        blocked();
        assertTrue(prefs.getBoolean("adBlocking", false));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        idle(1);
        start(); // blocking known: the dialog at once
        idle(0);
        // A new dialog, not the first still being latest, proves the second start showed its own.
        assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test public void adsUnavailableDialogDismissAfter6sResetHostsWithRoot() throws Exception {
        blocked();
        File hosts = new File(Constants.HOSTS_PATH);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains("support \"Smart Screen\""));
        // The neutral button stays disabled for the first 6 s.
        assertFalse(d.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
        idle(6);
        assertTrue(d.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Positive rewrites the hosts file only where root is available, so the expected content
        // and flag follow the machine running the test.
        boolean root = RootCheck.isRootAvailable();
        assertEquals(root ? "127.0.0.1 localhost\n::1 localhost" : "127.0.0.1 admob.com",
                new String(Files.readAllBytes(hosts.toPath())));
        assertEquals(!root, prefs.getBoolean("adBlocking", false));
    }
}
