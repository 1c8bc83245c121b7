package alnedex.inceptum.smartscreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.ConnectivityManager;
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

/** Banner (job 14), main screen hosts check (15), AdShowTask and screen receiver (16). */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    SS_App app = (SS_App) RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    String hostsPath = Constants.HOSTS_PATH;

    @After public void tearDown() {
        Constants.HOSTS_PATH = hostsPath;
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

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
        var a = Robolectric.buildActivity(SS_MainActivity.class).setup().get();
        File hosts = tmp.newFile("hosts");
        Files.write(hosts.toPath(), "# AdAway\n".getBytes());
        Constants.HOSTS_PATH = hosts.getPath();
        new AdListener(a).onAdFailedToLoad(3); // only logged
        assertEquals(Thread.State.NEW, a.worker.getState());
        new AdListener(a).onAdFailedToLoad(2);
        a.worker.join();
        assertTrue(prefs.getBoolean("adBlocking", false));
        assertEquals("n.i.nag", next().getAction());
        new AdListener(a).onAdFailedToLoad(2); // known: nag at once
        assertEquals("n.i.nag", next().getAction());
        hosts.delete(); // unreadable: flag kept
        new HostsChecker(a).run();
        assertTrue(prefs.getBoolean("adBlocking", false));
        Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes());
        new HostsChecker(a).run();
        assertFalse(prefs.getBoolean("adBlocking", true));
        offline();
        new AdListener(a).onAdFailedToLoad(2);
        assertNull(next());
    }

    @Test public void popUpAdsOnlyWhenDue() {
        SS_Service s = Robolectric.buildService(SS_Service.class).create().get();
        s.smartOffTask.run();
        assertEquals(app.getPackageName(), next().getStringExtra("pkg")); // PopUpAds
        prefs.edit().putLong("stamp", System.currentTimeMillis()).commit();
        s.smartOffTask.run(); // fresh stamp
        assertNull(next());
        prefs.edit().remove("stamp").commit();
        s.screenOffPending = true;
        s.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(app.getPackageName(), next().getStringExtra("pkg"));
        assertFalse(s.screenOffPending);
        offline();
        s.smartOffTask.run();
        assertNull(next());
        prefs.edit().putBoolean("adBlocking", true).commit();
        s.smartOffTask.run();
        assertEquals("n.i.nag", next().getAction());
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "id");
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("a@mail.example", "com.google"));
        int code = 0; // a licence by the rule's own char sum
        for (char ch : (app.getPackageName() + "a@mail.example" + "id").toCharArray()) code += ch;
        prefs.edit().putInt("code", code).commit();
        app.refreshLicense();
        s.smartOffTask.run();
        assertNull(next());
    }
}
