/*
 * Robolectric tests of the main screen: tab and page sync, list titles, account blocking, the
 * stored licence code, the admin dialogs around the screen-off and lock-delay settings, service
 * start and stop, and the options menu. Each test launches SS_MainActivity through start(), opens
 * a settings page through pref(), which also sets tab for click(), and answers dialogs through the
 * latest ShadowAlertDialog. Results are read from the default preferences, the activity's started
 * activities and services, toasts and the DevicePolicyManager shadow. After any step that posts
 * work, idle() runs the main looper, so assertions see the finished state.
 */
package alnedex.inceptum.smartscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.*;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** The main screen, settings and dialogs, service switching, menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Short names for the positive and negative dialog buttons, used with answer().
     */
    static final int YES = AlertDialog.BUTTON_POSITIVE, NO = AlertDialog.BUTTON_NEGATIVE;
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    final ComponentName admin = new ComponentName(app, SS_Service.deviceAdminReceiver.class);
    SS_MainActivity activity;
    SettingsFragment tab;

    /**
     * SS_Service.running is static and survives between tests, so each test starts from a stopped
     * service.
     */
    @Before
    public void device() {
        SS_Service.running = false;
        // a phone always has an id; Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "000000000000001");
    }

    /**
     * Uses the package's launch intent, so the activity gets what a launcher tap gives it; the
     * activity is kept for the other helpers.
     */
    SS_MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return activity = Robolectric.buildActivity(SS_MainActivity.class, launch).setup().get();
    }

    <T extends Preference> T pref(int page, String key) {
        // Selecting the navigation item switches the pager, and idle lets the page's fragment
        // attach. The tag has to match the one the activity's pager adapter gives its fragments.
        activity.getActionBar().setSelectedNavigationItem(page);
        idle();
        tab = (SettingsFragment) activity.getFragmentManager().findFragmentByTag("pager:" + R.id.pager + ":" + page);
        return (T) tab.findPreference(key);
    }

    /**
     * performClick needs the owning screen; idle then runs the dialogs or tasks the click posted.
     */
    void click(Preference p) { p.performClick(tab.getPreferenceScreen()); idle(); }

    /**
     * Opens the list's dialog and clicks the item at the given index, which stores that entry's
     * value.
     */
    void pick(ListPreference p, int entry) {
        click(p);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle();
    }

    /**
     * Acts on whichever dialog was shown last, so calls must follow the order in which dialogs
     * appear.
     */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Delivers RESULT_CANCELED for the request, as when the user declines the admin screen.
     */
    void refuse(Intent request) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
    }

    Intent choose(Menu menu, int item) {
        activity.onOptionsItemSelected(menu.findItem(item));
        return started();
    }

    /**
     * Consumes the next started activity and fails unless it is a device-admin request.
     */
    Intent adminRequest() {
        Intent request = started();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        return request;
    }

    Intent started() { return shadowOf(activity).getNextStartedActivity(); }

    /**
     * The footer holds one child while a banner is shown and none otherwise.
     */
    int footer() { return ((ViewGroup) activity.findViewById(R.id.footer)).getChildCount(); }

    void addAccount(String name) { shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google")); }

    @Test
    public void tabAndPageFollowEachOther() {
        ActionBar bar = start().getActionBar();
        activity.pager.setCurrentItem(2);
        assertEquals(2, bar.getSelectedNavigationIndex());
        bar.selectTab(bar.getTabAt(1));
        assertEquals(1, activity.pager.getCurrentItem());
    }

    /**
     * List titles carry the chosen entry's label: picking entry 0 of the sleep list stores "0" and
     * the title changes to "Never".
     */
    @Test
    public void listTitlesShowAndFollowEntry() {
        start();
        assertEquals("Screen Lock delay: 10 seconds", pref(1, "screen_lock_delay").getTitle());
        ListPreference sleep = pref(2, "sleepmode_delay");
        assertEquals("Sleep mode delay: 30 minutes", sleep.getTitle());
        pick(sleep, 0);
        assertEquals("0", prefs.getString("sleepmode_delay", null));
        assertEquals("Sleep mode delay: Never", sleep.getTitle());
    }

    /**
     * A listed account gets two toasts, a finishing activity, no service, no tabs and no banner;
     * another account alone gets the normal three tabs.
     */
    @Test
    public void listedAccountIsStoppedUnlistedIsNot() {
        addAccount("blocked3@mail.example");
        prefs.edit().putBoolean("smart screen on", true).commit();
        start();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Contact the developer for more information.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(0, activity.getActionBar().getTabCount());
        assertEquals(0, footer());

        shadowOf(AccountManager.get(app)).removeAllAccounts();
        addAccount("someone@mail.example");
        assertFalse(start().isFinishing());
        assertEquals(3, activity.getActionBar().getTabCount());
    }

    /**
     * The first start stores code 1 while the only account is listed for another device id. Once
     * the matching account exists, the start stores a different code and the app becomes licensed.
     * The banner stays on that start and disappears on the next one.
     */
    @Test
    public void firstStartSavesCodeAndLicenceFollowsIt() {
        addAccount("user02@mail.example"); // listed, but for another device id
        start();
        assertEquals(1, prefs.getInt("code", 0));
        assertFalse(((SS_App) app).isLicensed());

        prefs.edit().remove("code").commit();
        addAccount("user01@mail.example");
        start();
        assertNotEquals(1, prefs.getInt("code", 1));
        // banner by the licence read before; refreshed after
        assertEquals(1, footer());
        assertTrue(((SS_App) app).isLicensed());
        start();
        assertEquals(0, footer());
    }

    /**
     * No leaves the setting off and requests nothing; Yes asks for admin. A refusal answered Yes
     * drops admin, a refusal answered No asks again, and an OK result checks devadmin. Turning the
     * setting off again disables admin with a toast and resets the lock delay to 5 seconds.
     */
    @Test
    public void smartScreenOffWarnsAndRequestsAdmin() {
        start();
        CheckBoxPreference off = pref(1, "smart_screen_off"), devadmin = pref(1, "devadmin");
        click(off);
        answer(NO);
        assertFalse(off.isChecked() || prefs.getBoolean("smart_screen_off", true));
        assertNull(started());

        click(off);
        answer(YES);
        Intent request = adminRequest();
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        shadowOf(dpm).setActiveAdmin(admin);
        refuse(request);
        answer(YES); // no lock then: admin dropped
        assertFalse(devadmin.isChecked() || prefs.getBoolean("devadmin", true) || dpm.isAdminActive(admin));

        click(off);
        click(off);
        answer(YES);
        refuse(adminRequest());
        answer(NO); // asked again
        request = adminRequest();
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(devadmin.isChecked() && prefs.getBoolean("devadmin", false));

        click(off);
        assertFalse(devadmin.isChecked() || dpm.isAdminActive(admin));
        assertEquals("Device Administration disabled.", ShadowToast.getTextOfLatestToast());
        assertEquals("Screen Lock delay: 5 seconds", tab.findPreference("screen_lock_delay").getTitle());
    }

    /** As on a device, an admin goes only once its onDisabled broadcast has run. */
    @Implements(DevicePolicyManager.class)
    public static class ShadowLateAdminRemoval extends ShadowDevicePolicyManager {
        @Implementation
        @Override
        protected void removeActiveAdmin(ComponentName admin) {
            // Posting defers removal until the looper next idles, so isAdminActive still returns
            // true right after removeActiveAdmin.
            new Handler(Looper.getMainLooper()).post(() -> super.removeActiveAdmin(admin));
        }
    }

    /**
     * Without admin, picking entry 4 keeps 5000 and toasts; picking 0 and answering No keeps 5000.
     * With admin, entry 4 stores 30000. Dropping admin resets the list to 5000, and picking 0
     * answered Yes drops admin and stores "0".
     */
    @Test
    @Config(shadows = ShadowLateAdminRemoval.class)
    public void lockDelayNeedsAdminAndZeroWarns() {
        start();
        CheckBoxPreference devadmin = pref(1, "devadmin");
        ListPreference lock = pref(1, "screen_lock_delay");
        click(devadmin); // no admin yet: asks for it, stays unchecked, delay 5 s
        adminRequest();
        assertFalse(devadmin.isChecked());
        assertEquals("5000", lock.getValue());

        pick(lock, 4);
        assertEquals("5000", lock.getValue());
        assertEquals("Enable Device Administration first to lock the screen.", ShadowToast.getTextOfLatestToast());
        pick(lock, 0);
        answer(NO);
        assertEquals("5000", prefs.getString("screen_lock_delay", null));
        assertEquals("Screen Lock delay: 5 seconds", lock.getTitle());

        shadowOf(dpm).setActiveAdmin(admin);
        // setChecked skips the preference's change listener, so the test marks admin as granted
        // without any dialog.
        devadmin.setChecked(true);
        pick(lock, 4);
        assertEquals("30000", lock.getValue());
        click(devadmin); // admin dropped: the list, the stored value and the title say 5 s
        assertEquals("5000", lock.getValue());
        assertEquals("Screen Lock delay: 5 seconds", lock.getTitle());
        shadowOf(dpm).setActiveAdmin(admin);
        devadmin.setChecked(true);
        pick(lock, 4);
        assertEquals("30000", prefs.getString("screen_lock_delay", null));
        pick(lock, 0);
        answer(YES);
        assertFalse(devadmin.isChecked() || prefs.getBoolean("devadmin", true) || dpm.isAdminActive(admin));
        assertEquals("0", prefs.getString("screen_lock_delay", null));
        assertEquals("Screen Lock delay: Never", lock.getTitle());
    }

    /**
     * Turning "smart screen on" on starts the service, but while wakelock keeps it running it is
     * neither started again nor stopped; clearing the last of the two stops it. A start with
     * wakelock stored starts the service.
     */
    @Test
    public void serviceFollowsTheServicePreferences() {
        Intent service = new Intent(app, SS_Service.class);
        ShadowActivity shadow = shadowOf(start());
        assertTrue(service.filterEquals(shadow.getNextStoppedService()));
        click(pref(0, "smart screen on"));
        assertTrue(service.filterEquals(shadow.getNextStartedService()));
        // Set by hand, since the test drives only the activity and the service's lifecycle never
        // runs here.
        SS_Service.running = true;
        click(pref(2, "wakelock"));
        assertNull(shadow.getNextStartedService());
        click(pref(0, "smart screen on"));
        assertNull(shadow.getNextStoppedService());
        click(pref(2, "wakelock"));
        assertTrue(service.filterEquals(shadow.getNextStoppedService()));

        prefs.edit().putBoolean("wakelock", true).commit();
        start();
        assertTrue(service.filterEquals(shadowOf(activity).getNextStartedService()));
    }

    /**
     * Checks the share text ends with the store link, the developer page, the donate and
     * enter-code dialog actions, the contact chooser's wrapped mailto intent and the market rate
     * link.
     */
    @Test
    public void menuSharesRatesAndOpensDialogs() {
        Menu menu = new PopupMenu(start(), null).getMenu();
        activity.onCreateOptionsMenu(menu);
        String store = "play.google.com/store/apps/details?id=" + app.getPackageName();
        assertTrue(ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME)
                .getIntent().getStringExtra(Intent.EXTRA_TEXT).endsWith("check it out:\nhttps://" + store));
        assertTrue(choose(menu, R.id.more_apps).getDataString().contains("/store/apps/developer"));
        assertEquals("n.i.don", choose(menu, R.id.donate).getAction());
        assertEquals("n.i.ec", choose(menu, R.id.enter_code).getAction());
        assertEquals(Uri.parse("mailto:support@mail.example"),
                choose(menu, R.id.contact).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData());
        assertEquals("market://details?id=" + app.getPackageName(), choose(menu, R.id.rate).getDataString());

        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market link fails and the rate item falls back to the
        // web link registered here.
        shadowOf(app).checkActivities(true); // no store app, only a browser
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + store));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals(web.getData(), choose(menu, R.id.rate).getData());
    }
}
