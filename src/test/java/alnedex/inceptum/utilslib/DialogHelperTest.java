/*
 * Drives DialogHelper through the actions it is started with and checks each dialog and where its
 * buttons lead. show builds a fresh helper for one action and returns the latest alert dialog.
 * click presses a button, runs the main looper so follow-up dialogs and started intents appear,
 * and returns the dialog that is latest afterwards. The licence tests first call licensedUser,
 * which runs the main activity once so a code is saved in the default shared preferences; later
 * checks compare against that code and the app's licence state.
 */
package alnedex.inceptum.utilslib;

import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import alnedex.inceptum.smartscreen.SS_App;
import alnedex.inceptum.smartscreen.SS_MainActivity;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The licence code and the support dialogs, run from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    final SS_App app = (SS_App) RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    DialogHelper act;

    AlertDialog show(String action) {
        // Each call replaces act, so started and isFinishing always refer to the helper shown
        // last; if this action shows no dialog, an earlier one from the same test can still come
        // back.
        act = Robolectric.buildActivity(DialogHelper.class,
                new Intent(app, DialogHelper.class).setAction(action)).setup().get();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static AlertDialog click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Handlers may post their work, so the looper is idled before looking; when a click opens
        // no new dialog, the clicked one is returned.
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String text(AlertDialog d) {
        // Gives title and message as "title: message", the form the expected strings are written
        // in.
        return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    Intent started() {
        // Null when the helper started nothing, as for the close button.
        return shadowOf(act).getNextStartedActivity();
    }

    /** A user the app licenses: listed in its account table with this device's id, started once. */
    int licensedUser() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "000000000000001");
        addAccount("user01@mail.example", "com.google");
        // setup then destroy runs the whole lifecycle, so whatever the activity saves at start is
        // written before the code is read back.
        Robolectric.buildActivity(SS_MainActivity.class).setup().destroy();
        int code = prefs.getInt("code", 0);
        assertNotEquals(1, code);
        return code;
    }

    void addAccount(String name, String type) {
        shadowOf(AccountManager.get(app)).addAccount(new Account(name, type));
    }

    @Test
    public void licenceIsReadAtStartAndNeedsTheAccountOnThisDevice() {
        // The licence depends on the current device id and account as well as the saved code: each
        // refreshLicense re-checks after one of them changes.
        licensedUser();
        // onCreate runs again so the app reads the licence at start.
        app.onCreate();
        assertTrue(app.isLicensed());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "000000000000002");
        app.refreshLicense();
        assertFalse("another device", app.isLicensed());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "000000000000001");
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        // Same name with another account type must fail, so the type is checked, not only the
        // name.
        addAccount("user01@mail.example", "com.example");
        app.refreshLicense();
        assertFalse("not Google", app.isLicensed());
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        app.refreshLicense();
        assertFalse("no account", app.isLicensed());
    }

    @Test
    public void deviceIdFallsBackToAndroidId() {
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // getDeviceId2 prefers the telephony id and falls back to ANDROID_ID both when the
        // phone-state permission is missing and when the telephony id is null.
        phone.setDeviceId("490154203237518");
        assertEquals("490154203237518", SupportUtils.getDeviceId2(app));
        phone.setReadPhoneStatePermission(false);
        assertEquals("a1b2c3", SupportUtils.getDeviceId2(app));
        phone.setReadPhoneStatePermission(true);
        phone.setDeviceId(null);
        assertEquals("a1b2c3", SupportUtils.getDeviceId2(app));
    }

    @Test
    public void enterCodeSuccessOffersRateShareClose() {
        int code = licensedUser();
        // Each round opens a new helper, accepts the pre-filled code and presses buttons[i] on the
        // success dialog, keeping what that started in opened[i].
        Intent[] opened = new Intent[3];
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE};
        for (int i = 0; i < 3; i++) {
            AlertDialog d = show("n.i.ec");
            // The field is pre-filled with the saved code, so positive without typing submits a
            // valid code.
            assertEquals(code + "", ((EditText) shadowOf(d).getView()).getText().toString());
            AlertDialog ok = click(d, BUTTON_POSITIVE);
            assertEquals("Thank you!: The code is valid: the app is now licensed.", text(ok));
            click(ok, buttons[i]);
            opened[i] = started();
            assertTrue(act.isFinishing());
        }
        // Positive opens the store page, neutral starts an intent carrying a send intent as
        // EXTRA_INTENT, and negative starts nothing.
        assertEquals("market://details?id=alnedex.inceptum.smartscreen", opened[0].getDataString());
        Intent share = opened[1].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Smart Screen"));
        assertNull(opened[2]);
        app.refreshLicense();
        assertTrue(app.isLicensed());
    }

    @Test
    public void enterCodeFailsOnWrongOrEmptyCodeKeepingTheSavedOneAndCancelOrBackFinish() {
        int code = licensedUser();
        AlertDialog d = show("n.i.ec");
        EditText field = (EditText) shadowOf(d).getView();
        // code + 1 is wrong for this user; the done action on the keyboard submits it like the
        // positive button.
        field.setText((code + 1) + "");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
        AlertDialog fail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid code: The code does not match this device and account.", text(fail));
        click(fail, BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
        d = show("n.i.ec");
        ((EditText) shadowOf(d).getView()).setText("");
        // An empty field fails too, and neither failure overwrites the saved code, so the licence
        // still holds.
        assertTrue(text(click(d, BUTTON_POSITIVE)).startsWith("Invalid code"));
        assertEquals(code, prefs.getInt("code", 0));
        app.refreshLicense();
        assertTrue(app.isLicensed());

        // Neutral and back both finish the helper; back needs the looper run before finishing is
        // seen.
        click(show("n.i.ec"), BUTTON_NEUTRAL);
        assertTrue(act.isFinishing());
        show("n.i.ec").onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void nagEnablesButtonsLateAndLeadsToPopUpAdsOrDonate() {
        AlertDialog nag = show("n.i.nag");
        // The nag cannot be cancelled and unlocks in steps: positive at exactly 2000 ms, since
        // 1999 ms still leaves it disabled, and negative only after 6000 ms in all.
        assertFalse(shadowOf(nag).isCancelable());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(nag.getButton(BUTTON_POSITIVE).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(nag.getButton(BUTTON_POSITIVE).isEnabled());
        assertFalse(nag.getButton(BUTTON_NEGATIVE).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(nag.getButton(BUTTON_NEGATIVE).isEnabled());
        click(nag, BUTTON_NEGATIVE);
        assertTrue(act.isFinishing());

        nag = show("n.i.nag");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Positive leads to the support dialog; there negative starts PopUpAds for this package
        // and positive leads on to the donate dialog.
        AlertDialog support = click(nag, BUTTON_POSITIVE);
        assertTrue(text(support).endsWith(app.getString(ResourceIds.support_text)));
        click(support, BUTTON_NEGATIVE);
        Intent ads = started();
        assertEquals(PopUpAds.class.getName(), ads.getComponent().getClassName());
        assertEquals(app.getPackageName(), ads.getStringExtra("pkg"));
        assertTrue(act.isFinishing());
        nag = show("n.i.nag");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(click(click(nag, BUTTON_POSITIVE), BUTTON_POSITIVE)).endsWith("donate."));
    }

    @Test
    public void donateOpensEachLink() {
        String[] links = new String[3];
        // Negative, neutral and positive give the bitcoin, litecoin and https links, each as the
        // started intent's EXTRA_INTENT.
        int[] buttons = {BUTTON_NEGATIVE, BUTTON_NEUTRAL, BUTTON_POSITIVE};
        for (int i = 0; i < 3; i++) {
            AlertDialog d = show("n.i.don");
            assertEquals("Choose how you would like to donate.", shadowOf(d).getMessage());
            click(d, buttons[i]);
            links[i] = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getScheme();
        }
        assertArrayEquals(new String[] {"bitcoin", "litecoin", "https"}, links);
    }

    @Test
    public void adsCloseStoresDontShowAgainAndOffersDonate() {
        AlertDialog d = show("n.i.adsclose");
        assertEquals("Would you like to support Smart Screen without seeing ads?",
                ((TextView) shadowOf(d).getView().findViewById(ViewIds.text)).getText().toString());
        ((CheckBox) shadowOf(d).getView().findViewById(ViewIds.checkbox)).setChecked(true);
        // Ticking the box saves the opt-out at once, before any button; PopUpAds checks this flag
        // before starting this dialog.
        assertTrue(prefs.getBoolean("no_ads_close_dialog", false));
        assertTrue(text(click(d, BUTTON_POSITIVE)).endsWith("donate."));
        click(show("n.i.adsclose"), BUTTON_NEGATIVE);
        assertTrue(act.isFinishing());
    }

    @Test
    public void unknownActionFinishesWithoutDialog() {
        // Null holds here only because no dialog was shown earlier in this test.
        assertNull(show("n.i.other"));
        assertTrue(act.isFinishing());
    }
}
