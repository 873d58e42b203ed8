/*
 * Opens the settings screen from the main screen and checks each option pair: tapping the
 * unchecked side checks it, unchecks its partner, updates AppGlobal and saves. A relaunch shows
 * the saved choices. Preferences are read directly to see exactly what each tap wrote.
 */
package com.caldavio.classicapiano;

import static com.caldavio.classicapiano.Piano.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.caldavio.classicapiano.classes.Constants;
import com.caldavio.classicapiano.controls.CheckControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SettingActivityTest {

    /**
     * Goes through the launcher and main screen so the screen opens from real settings.
     */
    private static SettingActivity openSettings() {
        MainActivity main = Piano.launch().get();
        Piano.hotspot(main, "Settings").performClick();
        return Piano.open(main, SettingActivity.class);
    }

    /**
     * Taps the unchecked option of a pair, which checks it and saves it under key, then taps it
     * again, now checked, which saves nothing.
     */
    private static void tapPair(CheckControl unchecked, CheckControl checked, String key) {
        // This is the preferences file named in Constants, read directly.
        SharedPreferences preferences = app().getSharedPreferences(Constants.PREFERENCES_NAME, 0);
        assertEquals(R.drawable.uncheck, Piano.image(unchecked));
        assertEquals(R.drawable.check, Piano.image(checked));
        // The tap moves the check mark across the pair and must save under key.
        unchecked.performClick();
        assertEquals(R.drawable.check, Piano.image(unchecked));
        assertEquals(R.drawable.uncheck, Piano.image(checked));
        assertTrue(preferences.contains(key));
        // The stored values are wiped so the second tap's lack of a save can be seen.
        preferences.edit().clear().commit();
        unchecked.performClick();
        assertEquals(R.drawable.check, Piano.image(unchecked));
        // Tapping an option that is already checked writes nothing at all.
        assertTrue(preferences.getAll().isEmpty());
    }

    @Test
    public void tappingTheUncheckedOptionChecksAndSavesIt() {
        SettingActivity setting = openSettings();

        // The scroll pair is tapped both ways, leaving scroll shown.
        tapPair(setting.checkScrollHide, setting.checkScrollShow, Constants.KEY_IS_SCROLL_SHOW);
        assertFalse(app().isScrollShow());
        tapPair(setting.checkScrollShow, setting.checkScrollHide, Constants.KEY_IS_SCROLL_SHOW);
        assertTrue(app().isScrollShow());
        // Step 1 replaces the default step of 7.
        tapPair(setting.checkKey1, setting.checkKey7, Constants.KEY_SCROLL_STEP);
        assertEquals(1, app().getScrollStep());
        tapPair(setting.checkKeyNameHide, setting.checkKeyNameShow, Constants.KEY_IS_KEY_NAME);
        assertFalse(app().isKeyName());
        tapPair(setting.checkVibrationOn, setting.checkVibrationOff, Constants.KEY_IS_VIBRATOR);
        assertTrue(app().isVibrator());
        tapPair(setting.checkColorBlue, setting.checkColorRed, Constants.KEY_COLOR_ID);
        assertEquals(Constants.COLOR_NUMBER_BLUE, app().getColorId());
        tapPair(setting.checkVolumeOn, setting.checkVolumeOff, Constants.KEY_IS_VOLUME);
        assertTrue(app().isVolume());

        // Volume off is unchecked again after the last pair, so this tap saves false. The default
        // of true proves it.
        setting.checkVolumeOff.performClick();
        assertFalse(app().loadBoolean(Constants.KEY_IS_VOLUME, true));
        // The default of 1 means a result of 7 can only come from the save.
        setting.checkKey7.performClick();
        assertEquals(7, app().loadInteger(Constants.KEY_SCROLL_STEP, 1));

        // A new launch reads the saved options back, and the screen opens showing them.
        app().saveBoolean(Constants.KEY_IS_VIBRATOR, true);
        // Both values are saved straight to preferences before the next launch reads them.
        app().saveInteger(Constants.KEY_COLOR_ID, Constants.COLOR_NUMBER_BLUE);
        // This is a fresh launch, so the screen opens from what StartActivity loaded.
        setting = openSettings();
        assertEquals(R.drawable.check, Piano.image(setting.checkVibrationOn));
        assertEquals(R.drawable.check, Piano.image(setting.checkColorBlue));
        // Step 7 comes from the tap above, not from the default.
        assertEquals(R.drawable.check, Piano.image(setting.checkKey7));
    }

    @Test
    public void closeReturnsAndStoreButtonsOpenTheirLinks() {
        SettingActivity setting = openSettings();
        // Child 1 of the layout is the close area.
        CheckControl close = (CheckControl) setting.layoutContent.getChildAt(1);
        // Children 14 to 16 must each view a distinct https link.
        assertEquals(3, Piano.viewedLinks(setting, setting.layoutContent, 14, 16).size());

        close.performClick();
        // Close finishes the settings screen.
        assertTrue(setting.isFinishing());
    }
}
