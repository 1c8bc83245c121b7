/*
 * Shows the main settings screen. On creation it exits if any device account name is in a fixed
 * list. Otherwise it starts or stops SS_Service from three preference flags and builds action-bar
 * tabs kept in step with a ViewPager. It saves an account code when none is stored, and for
 * unlicensed users it either shows a nag dialog or a banner ad. While alive it listens to
 * preference changes, so toggling a smart-screen or wakelock flag starts or stops the service,
 * with the static SS_Service.running used to decide which. The options menu leads to store pages,
 * donation and code-entry dialogs, and a support email.
 */
package alnedex.inceptum.smartscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.regex.Pattern;

import alnedex.inceptum.utilslib.DialogHelper;
import alnedex.inceptum.utilslib.SupportUtils;

public class SS_MainActivity extends Activity implements ActionBar.TabListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static and off by default; it only gates the "MyAds" log line in setupAds.
     */
    static boolean debugLogging = false;

    ScreenPagerAdapter pagerAdapter;
    ViewPager pager;

    private AdView adView = null;
    private String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    Thread hostsChecker;

    public SS_MainActivity() {
        hostsChecker = new HostsChecker(this);
    }

    /**
     * Used instead of ads when the "adBlocking" preference is true and the app is unlicensed.
     */
    final void showNag() {
        SupportUtils.showDialog(getApplicationContext(), "n.i.nag");
    }

    /**
     * Opens DialogHelper with the "n.i.ec" action; reached from the enter_code menu item.
     */
    private void showEnterCodeDialog() {
        Log.e("", "nag");
        Intent i = new Intent(this, DialogHelper.class);
        i.setAction("n.i.ec");

        startActivity(i);
    }

    final boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which maps to false instead
        // of a NullPointerException.
        return netInfo != null ? netInfo.isConnected() : false;
    }

    protected SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * The banner is built and its request sent only on the first call. Later calls reuse the same
     * view and detach it first, because a view with a parent cannot be added again. removeAllViews
     * clears every child of the old parent, not only the ad.
     */
    void setupAds() {
        if (debugLogging)
            Log.e("MyAds", "adBanner()");

        if (adView == null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adUnitId);

            // The listener gets this activity so ad events can reach it.
            adView.setAdListener(new AdListener(this));
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("98FC4DD37AA0118674FE50914B3B5B75")
                    .build();
            adView.loadAd(adRequest);

        } else if (adView.getParent() != null) {
            try {
                ((ViewGroup) adView.getParent()).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The ad always ends up in the layout's footer container, so that id must exist in
        // R.layout.layout.
        ViewGroup vg = (ViewGroup) findViewById(R.id.footer);
        vg.addView(adView);
    }

    /**
     * The service runs while a smart-screen or the wakelock preference is on and is stopped when
     * all are off, as in onSharedPreferenceChanged.
     */
    void updateService() {
        if (getPrefs().getBoolean("smart screen on", false)
                || getPrefs().getBoolean("smart_screen_off", false)
                || getPrefs().getBoolean("wakelock", false)) {
            Intent serviceLaunch = new Intent(getApplicationContext(),
                    SS_Service.class);
            startService(serviceLaunch);
        } else {
            // Stopping a service that is not running has no effect, so this branch is harmless on
            // a fresh install with every flag off.
            stopService(new Intent(getApplicationContext(), SS_Service.class));
        }
    }

    /**
     * Empty: results from started activities are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout);

        // check if the user has a google account that isn't allowed to use the
        // app
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Only account names shaped like an email address are compared with the fixed list.
        Account[] accounts = AccountManager.get(getApplicationContext())
                .getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {

                // Custom Blacklist
                if (account.name.equals("blocked1@mail.example")
                        || account.name.equals("blocked2@mail.example")
                        || account.name.equals("blocked3@mail.example")
                        || account.name.equals("blocked4@mail.example")
                        || account.name.equals("blocked5@mail.example")
                        || account.name.equals("blocked6@mail.example")
                        || account.name.equals("blocked7@mail.example")) {
                    try {
                        // On a match two long toasts are shown; the second is in finally so it
                        // still appears if the first throws.
                        Toast.makeText(getBaseContext(),
                                "You are not allowed to use this app.",
                                Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    } finally {
                        Toast.makeText(getBaseContext(),
                                "Contact the developer for more information.",
                                Toast.LENGTH_LONG).show();
                    }

                    // Returning right after finish skips the service update, tabs, ads and the
                    // preference-listener registration for a listed account.
                    this.finish();
                    return;
                }

            }
        }

        // Runs on every launch so the service matches the stored flags before any UI is built.
        updateService();

        String versionName = "n/a";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Appends a space and the version name to the title, or "n/a" when the package lookup
        // fails.
        setTitle(getTitle() + " " + versionName);

        final ActionBar actionbar = getActionBar();
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // One tab is added per adapter page. ActionBarTabListener moves the selected tab when the
        // pager is swiped, and onTabSelected moves the pager when a tab is tapped.
        pagerAdapter = new ScreenPagerAdapter(this, getFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ActionBarTabListener(this, actionbar));
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            actionbar.addTab(actionbar.newTab()
                    .setText(pagerAdapter.getPageTitle(i))
                    .setTabListener(this));
        }


        // A stored code of 0, which is also the default when absent, means none was saved, so one
        // is generated from the accounts.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("code", 0) == 0) {
            AccountCodeHelper.saveAccountCode(getApplicationContext());
        }

        // unlicensed users see ads
        if (!((SS_App) getApplication()).isLicensed()) {
            if (getPrefs().getBoolean("adBlocking", false)) {
                showNag();
            } else {
                setupAds();
            }
        }

        // Paired with the unregister in onDestroy so this activity stops receiving changes once
        // destroyed.
        getPrefs().registerOnSharedPreferenceChangeListener(this);
        ((SS_App) getApplication()).refreshLicense();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Set ShareActionProvider's share intent
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        ShareActionProvider actionProvider = (ShareActionProvider) shareItem
                .getActionProvider();
        String messageText = "https://play.google.com/store/apps/details?id="
                + getPackageName();
        String desc = "I found a great app called "
                + getResources().getString(R.string.app_name)
                + ", check it out:\n" + messageText;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
        shareIntent.setType("text/plain");
        actionProvider.setShareIntent(shareIntent);

        return true;
    }

    @Override
    protected void onDestroy() {
        getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        ((SS_App) getApplication()).refreshLicense();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Contact and enter_code set handled to false even though they act, so the method reports
        // those items as unhandled.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.more_apps:
                Intent i = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(i);
                break;

            case R.id.donate:
                Intent i2 = new Intent(this, DialogHelper.class);
                i2.setAction("n.i.don");

                startActivity(i2);
                break;
            case R.id.contact:
                SupportUtils.sendSupportEmail(this);
                handled = false;
                break;
            case R.id.enter_code:
                showEnterCodeDialog();
                handled = false;
                break;
            case R.id.rate:
                try {
                    // Tries the market: scheme first; if no activity can handle it, falls back to
                    // the store's web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            default:
                // Unknown ids go to the framework default, which decides the return value.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // adView is null for licensed users and on the nag path, so pause and resume only touch a
        // banner that was created.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the three flags that control the service are acted on; other keys are ignored.
        if (key.equals("smart screen on") || key.equals("smart_screen_off")
                || key.equals("wakelock")) {
            // The outer branch is taken when all flags are off or the service is already running.
            // For example, turning wakelock on while the other flags are off and the service is
            // stopped makes the outer test false, so startService runs.
            if ((!prefs.getBoolean("smart screen on", false)
                    && !prefs.getBoolean("smart_screen_off", false) && !prefs
                    .getBoolean("wakelock", false))
                    || SS_Service.running) {
                // Inside the outer branch, a stop happens only when every flag is off and the
                // service is running. Any flag on while running, or all off while stopped, leaves
                // things as they are.
                if (!prefs.getBoolean("smart screen on", false)
                        && !prefs.getBoolean("smart_screen_off", false)
                        && !prefs.getBoolean("wakelock", false)
                        && SS_Service.running)
                // only unset new if in the right state
                {
                    Intent i = new Intent(this, SS_Service.class);
                    stopService(i);
                }
            } else {
                Intent i = new Intent(this, SS_Service.class);
                startService(i);
            }
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Keeps the pager on the page of the tapped tab.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

}
