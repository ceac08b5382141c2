/*
 * Drives the main activity's sliding menu from whichever fragment sits in R.id.main_content. Five
 * entries must swap that fragment and five others must start separate activities. Each pair of
 * parallel arrays matches an entry to its expected target by index, so their orders must stay
 * aligned. openMenu reads the current part again before every click.
 */
package com.lordavo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lordavo.fragment.FgLocalFile;
import com.lordavo.fragment.FgMkListManager;
import com.lordavo.fragment.FgPlay;
import com.lordavo.fragment.FgPlayBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sliding menu, opened from each part's menu button, opens each part and screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void menuOpensEachPartAndScreen() {
        AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
        // Runs posted main-thread work, such as the fragment transaction that installs the first
        // part, before the content is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(part(main) instanceof FgMkListManager);

        int[] entries = {R.id.main_menu_live, R.id.main_menu_playback, R.id.main_menu_local_files,
                R.id.main_menu_alarm, R.id.main_menu_devices};
        Class<?>[] parts = {FgPlay.class, FgPlayBack.class, FgLocalFile.class, FgAlertEvent.class,
                FgMkListManager.class};
        for (int i = 0; i < entries.length; i++) {
            openMenu(main);
            main.findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(parts[i].getSimpleName(), parts[i].isInstance(part(main)));
            // A chosen entry must also close the menu, so its view is no longer shown.
            assertFalse(main.findViewById(entries[i]).isShown());
        }

        int[] screens = {R.id.main_menu_native_setting, R.id.main_menu_statistics, R.id.main_menu_account,
                R.id.main_menu_about, R.id.main_menu_login};
        Class<?>[] activities = {AcNativeSetting.class, AcStatistics.class, AcAccountManage.class,
                AcCheckUpdate.class, AcLogin.class};
        for (int i = 0; i < screens.length; i++) {
            openMenu(main);
            main.findViewById(screens[i]).performClick();
            // Each click must have started an activity; if none was started the intent is null and
            // the next line throws.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(activities[i].getName(), started.getComponent().getClassName());
        }
        // Once all five screen entries have been clicked, the main activity itself must be
        // finishing.
        assertTrue(main.isFinishing());
    }

    /**
     * Returns null when no fragment sits in the content container, which would make openMenu fail.
     */
    static Fragment part(AcMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** The menu button of the part shown opens the menu. */
    static void openMenu(AcMain main) {
        // Clicks the button inside the current fragment's view, reaching the menu as a user would
        // from whichever part is shown; the visible live entry confirms the menu opened.
        part(main).getView().findViewById(R.id.menu_btn).performClick();
        assertTrue(main.findViewById(R.id.main_menu_live).isShown());
    }
}
