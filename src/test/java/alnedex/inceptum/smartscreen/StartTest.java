/*
 * Launches the app as the launcher would and checks its first screen. The activity class comes
 * from the manifest's launch intent and is set up fully. Then its tab labels, the preference
 * titles of the selected tab's fragment and its options menu titles are collected. These are
 * printed and the window drawn to a PNG before any assertion, so both outputs exist even when a
 * check fails.
 */
package alnedex.inceptum.smartscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app is launched from its manifest as a phone would, and the first screen is
 * printed and drawn to target/start.png. README: mvn test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsTitleTabsAndFirstTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs the lifecycle through resume and visible, so the window is laid out and has a
        // size by the time it is drawn.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        ActionBar bar = activity.getActionBar();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getTabCount(); i++) tabs.add(bar.getTabAt(i).getText().toString());
        // The tag follows the pager adapter's scheme of pager id plus position, so only a page the
        // adapter has already added can be found; any other would give null.
        PreferenceFragment tab = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("pager:" + R.id.pager + ":" + bar.getSelectedNavigationIndex());
        List<String> prefs = new ArrayList<>();
        for (int i = 0; i < tab.getPreferenceScreen().getPreferenceCount(); i++)
            prefs.add(tab.getPreferenceScreen().getPreference(i).getTitle().toString());
        // The popup is never shown; it only supplies an empty Menu for onCreateOptionsMenu to
        // fill.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) items.add(menu.getItem(i).getTitle().toString());

        System.out.println("Title: " + activity.getTitle() + "\nTabs: " + tabs
                + "\nPreferences: " + prefs + "\nMenu: " + items);
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on the decor having been
        // measured during setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals("Smart Screen 1.0", activity.getTitle().toString());
        assertEquals(List.of("Screen On", "Screen Off", "Settings"), tabs);
        assertEquals(List.of("Smart Screen On", "Wave to wake", "Interruptible",
                "Screen wake delay: 1 second", "Screen wake threshold: 2 seconds"), prefs);
        assertTrue(items.contains("Enter code"));
    }
}
