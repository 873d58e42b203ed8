/*
 * Drives the main piano screen through Piano's helpers. It taps, holds and slides fingers on the
 * touch layer and clicks the hotspot buttons, then checks what the shadowed SoundPool played,
 * which drawables the keys show, what was saved and which screens were started. Settings are saved
 * before Piano.launch because StartActivity loads them into AppGlobal when it runs. The fade tests
 * poll the timer threads in real time rather than idling the looper.
 */
package com.caldavio.classicapiano;

import static com.caldavio.classicapiano.Piano.app;
import static com.caldavio.classicapiano.Piano.hotspot;
import static com.caldavio.classicapiano.Piano.sound;
import static com.caldavio.classicapiano.Piano.touch;
import static com.caldavio.classicapiano.Piano.whiteKeyImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldavio.classicapiano.classes.Constants;
import com.caldavio.classicapiano.classes.StreamData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

/**
 * The qualifier gives a 1280 by 720 landscape screen, and StartTest checks that this is 1280 px
 * wide. All the x positions below rely on 117 px key columns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MainActivityTest {
    // The first key shown at the default range 23 is C3; x 50 is its column, x 100 y 50 its C#.
    private static final int POINTER_1_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void touchPlaysTheKeyAndReleaseFadesIt() throws Exception {
        MainActivity main = Piano.launch().get();

        // x 50 lies in column 0, since 50 / 117 is below 1, so at range 23 the key is id 23 + 0 =
        // 23.
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 400);
        assertTrue(sound().wasResourcePlayed(R.raw.white_23));
        assertEquals(R.drawable.c_down, whiteKeyImage(main, 23));
        // The stream is taken while the key is held so that it can still be watched after the
        // release.
        StreamData stream = Piano.streams(main, true, 23).get(0);
        touch(main.layoutTouch, MotionEvent.ACTION_UP, 50, 400);
        assertEquals(R.drawable.c_up, whiteKeyImage(main, 23));
        // Up lets the fade timer stop the stream, and this waits for that for up to 3 s.
        assertTrue(Piano.stopsWithin(stream, 3000));

        // x 100 is near the right edge of column 0, under black key 23, which lies between white
        // keys 23 and 24. So the white key next to it must not sound.
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 100, 50);
        assertTrue(sound().wasResourcePlayed(R.raw.black_23));
        assertFalse(sound().wasResourcePlayed(R.raw.white_24));
        // Black key images sit in layoutKeyBlackContent at the same index as the white key to
        // their left.
        assertEquals(R.drawable.ch_down, Piano.image(main.layoutKeyBlackContent.getChildAt(23)));
        touch(main.layoutTouch, MotionEvent.ACTION_UP, 100, 50);
        assertEquals(R.drawable.ch_up, Piano.image(main.layoutKeyBlackContent.getChildAt(23)));
    }

    @Test
    public void quickRepeatedTapsFadeAndDropEveryStream() throws Exception {
        MainActivity main = Piano.launch().get();
        // These are the keys' live stream lists, fetched once, so later reads see streams being
        // added and removed.
        List<StreamData> white = Piano.streams(main, true, 23), black = Piano.streams(main, false, 23);

        // Each release fades its stream on a timer thread while the next taps add and fade more.
        for (int i = 0; i < 100; i++) {
            touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 400);
            touch(main.layoutTouch, MotionEvent.ACTION_UP, 50, 400);
            touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 100, 50);
            touch(main.layoutTouch, MotionEvent.ACTION_UP, 100, 50);
            Thread.sleep(20);
        }
        // Waits at most 150 × 20 ms = 3 s for every fade to finish.
        for (int i = 0; i < 150 && !(white.isEmpty() && black.isEmpty()); i++) Thread.sleep(20);
        // Every finished stream must leave its key's list, even with fades and new taps running at
        // once.
        assertEquals(0, white.size() + black.size());
    }

    @Test
    public void severalFingersPlayTogetherAndASlidingFingerChangesKey() {
        MainActivity main = Piano.launch().get();

        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 400);
        // Pointer 0 stays on C3 while pointer 1 goes down at x 290. 290 / 117 ≈ 2.5 gives column
        // 2, so key 25.
        touch(main.layoutTouch, POINTER_1_DOWN, 50, 400, 290, 400);
        assertTrue(sound().wasResourcePlayed(R.raw.white_23));
        assertTrue(sound().wasResourcePlayed(R.raw.white_25));

        // Pointer 0 slides to x 170, which is column 1 (key 24), while pointer 1 holds key 25.
        touch(main.layoutTouch, MotionEvent.ACTION_MOVE, 170, 400, 290, 400);
        assertEquals(R.drawable.c_up, whiteKeyImage(main, 23));
        assertEquals(R.drawable.d_down, whiteKeyImage(main, 24));
        assertEquals(R.drawable.e_down, whiteKeyImage(main, 25));
        // One playback each: the slide strikes key 24 once, and the move does not strike the held
        // key 25 again.
        assertEquals(1, sound().getResourcePlaybacks(R.raw.white_24).size());
        assertEquals(1, sound().getResourcePlaybacks(R.raw.white_25).size());

        // A second finger on a key that is already held does not strike it again, black or white.
        touch(main.layoutTouch, MotionEvent.ACTION_UP, 170, 400);
        // Both ups go out as a one-pointer event with id 0, which clears the fingers before the
        // black-key case.
        touch(main.layoutTouch, MotionEvent.ACTION_UP, 290, 400);
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 100, 50);
        // Pointer 1 lands at 110, 60, still on black key 23.
        touch(main.layoutTouch, POINTER_1_DOWN, 100, 50, 110, 60);
        assertEquals(1, sound().getResourcePlaybacks(R.raw.black_23).size());
    }

    @Test
    public void reverbAndSustainHotspotsToggleLampPlayAndSave() throws Exception {
        MainActivity main = Piano.launch().get();

        // Hotspots are Buttons found by their text. The first click turns the option on.
        hotspot(main, "Reverb").performClick();
        assertEquals(View.VISIBLE, main.textureLampReverb.getVisibility());
        // The new state is stored in preferences as well as shown by the lamp.
        assertTrue(app().loadBoolean(Constants.KEY_IS_REVERB, false));
        hotspot(main, "Sustain").performClick();
        assertEquals(View.VISIBLE, main.textureLampSustain.getVisibility());
        assertTrue(app().loadBoolean(Constants.KEY_IS_SUSTAIN, false));

        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 400);
        // With reverb on, a key plays its reverb sample in place of the plain one.
        assertTrue(sound().wasResourcePlayed(R.raw.reverb_white_23));
        assertFalse(sound().wasResourcePlayed(R.raw.white_23));
        StreamData stream = Piano.streams(main, true, 23).get(0);
        touch(main.layoutTouch, MotionEvent.ACTION_UP, 50, 400);
        // With sustain on, a release does not fade: the stream is still playing after 300 ms and
        // is not marked as fading.
        assertFalse(Piano.stopsWithin(stream, 300));
        assertFalse(stream.isFade);

        // A second click on each hotspot turns it back off.
        hotspot(main, "Reverb").performClick();
        hotspot(main, "Sustain").performClick();
        assertEquals(View.GONE, main.textureLampReverb.getVisibility());
        assertEquals(View.GONE, main.textureLampSustain.getVisibility());
        // The default of true means a false result can only come from a stored value.
        assertFalse(app().loadBoolean(Constants.KEY_IS_REVERB, true));
        assertFalse(app().loadBoolean(Constants.KEY_IS_SUSTAIN, true));
    }

    @Test
    public void volumeByTouchMakesAHighPressQuieter() {
        // Saved before launch so that StartActivity reads volume-by-touch as on.
        app().saveBoolean(Constants.KEY_IS_VOLUME, true);
        MainActivity main = Piano.launch().get();

        // The first press is high on the key (y 50), the second low (y 450). Playbacks come back
        // in order, so index 0 is the y 50 press.
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 50);
        touch(main.layoutTouch, MotionEvent.ACTION_UP, 50, 50);
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 450);
        List<ShadowSoundPool.Playback> plays = sound().getResourcePlaybacks(R.raw.white_23);
        // The high press plays below 0.2, and the low press plays at full volume 1.
        assertTrue(plays.get(0).leftVolume < 0.2f);
        assertEquals(1f, plays.get(1).leftVolume, 0.001f);
    }

    @Test
    public void vibrationFollowsTheSetting() {
        // The vibrator setting defaults to off, so a touch must not vibrate.
        MainActivity main = Piano.launch().get();
        Vibrator vibrator = (Vibrator) main.getSystemService(MainActivity.VIBRATOR_SERVICE);
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 400);
        assertFalse(shadowOf(vibrator).isVibrating());

        // The new value only takes effect through a fresh launch, which reads it back into
        // AppGlobal.
        app().saveBoolean(Constants.KEY_IS_VIBRATOR, true);
        main = Piano.launch().get();
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 400);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Each key press vibrates for 18 ms.
        assertEquals(18, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void scrollHotspotsMoveByTheStepWithinTheKeyboard() {
        // The default scroll step from StartActivity is 7, and the range starts at 23.
        MainActivity main = Piano.launch().get();
        View selector = main.scrollPiano.findViewById(R.id.imgSelect);

        // 23 + 7 = 30.
        hotspot(main, "Scroll >").performClick();
        assertEquals(30, main.scrollPiano.getKeyRange());
        // Each key slot on the mini keyboard is 844 × 0.01925 ≈ 16.25 px, so at range 30 the
        // selector sits near 487 px.
        assertEquals(30 * 844 * 0.01925f, selector.getX(), 0.5f);
        hotspot(main, "Scroll >").performClick();
        hotspot(main, "Scroll >").performClick();
        // 30 + 7 + 7 would be 44, but the range stops at 41. With 11 columns of 117 px on 1280 px,
        // the last one shows key 41 + 10 = 51, the 52nd white key.
        assertEquals(41, main.scrollPiano.getKeyRange());
        // The last key, C7, is in the eleventh column and has its own image.
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 1220, 400);
        // x 1220 / 117 ≈ 10.4 gives column 10, the eleventh, so the key is 41 + 10 = 51.
        assertTrue(sound().wasResourcePlayed(R.raw.white_51));
        assertEquals(R.drawable.c7_down, whiteKeyImage(main, 51));

        // Six steps back go 41, 34, 27, 20, 13, 6 and then 0, because 6 − 7 stops at the first
        // key.
        for (int i = 0; i < 6; i++) hotspot(main, "< Scroll").performClick();
        assertEquals(0, main.scrollPiano.getKeyRange());
        assertEquals(0f, selector.getX(), 0.001f);
    }

    @Test
    public void aTouchLeftOfTheFirstBlackKeyPlaysTheKeyItLiesOn() {
        // Range 0 and step 1 are saved before launch so each scroll click moves exactly one key.
        app().saveInteger(Constants.KEY_KEY_RANGE, 0);
        app().saveInteger(Constants.KEY_SCROLL_STEP, 1);
        MainActivity main = Piano.launch().get();

        // At range 0, x 10 at black-key height falls left of the first black key, so only white
        // key 0 sounds.
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 10, 50);
        touch(main.layoutTouch, MotionEvent.ACTION_UP, 10, 50);
        assertTrue(sound().wasResourcePlayed(R.raw.white_0));
        assertFalse(sound().wasResourcePlayed(R.raw.black_0));

        // At range 3 the first column is white key 3, and black key 2, which lies between white 2
        // and 3, covers its left edge. So the same touch now hits black key 2.
        for (int i = 0; i < 3; i++) hotspot(main, "Scroll >").performClick();
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 10, 50);
        assertTrue(sound().wasResourcePlayed(R.raw.black_2));
    }

    @Test
    public void miniKeyboardMovesTheKeyboardToTheTouchedRange() {
        MainActivity main = Piano.launch().get();

        // 89 px is half the selector; each key slot is 16.25 px.
        touch(main.scrollPiano, MotionEvent.ACTION_DOWN, 89 + 16.25f * 10 + 1, 30);
        // x = 89 + 162.5 + 1 = 252.5, and (252.5 − 89) / 16.25 ≈ 10.06, so the range is 10. The
        // extra 1 px keeps the point past the slot's border.
        assertEquals(10, main.scrollPiano.getKeyRange());
        // A drag keeps moving the range, here to 12.
        touch(main.scrollPiano, MotionEvent.ACTION_MOVE, 89 + 16.25f * 12 + 1, 30);
        assertEquals(12, main.scrollPiano.getKeyRange());
        // The white keys shift left by 12 × 117 = 1404 px.
        assertEquals(-12 * 117f, main.layoutKeyWhiteContent.getX(), 0.001f);

        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 400);
        // The first column now shows key 12.
        assertTrue(sound().wasResourcePlayed(R.raw.white_12));
    }

    @Test
    public void settingsHotspotMenuKeyAndMoreHotspotOpenTheirScreens() {
        MainActivity main = Piano.launch().get();

        // Each check takes the next started activity from the shadow's queue, so every action must
        // start exactly one screen.
        hotspot(main, "Settings").performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The menu key opens the settings screen just as the hotspot does.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        hotspot(main, "More").performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity main = Piano.launch().get();

        // Back does not finish right away but shows a confirm dialog.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the screen open. idle runs the posted dialog work before the
        // check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Piano.idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button finishes the screen once the looper has run.
        Piano.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rangeIsKeptForTheNextLaunchAndSettingsApplyOnResume() {
        // The controller is kept so the test can pause, restart and destroy this screen itself.
        ActivityController<MainActivity> controller = Piano.launch();
        MainActivity main = controller.get();
        // Range 23 + 7 = 30.
        hotspot(main, "Scroll >").performClick();
        hotspot(main, "Settings").performClick();
        // The settings screen is built from the intent that the hotspot started.
        SettingActivity setting = Piano.open(main, SettingActivity.class);
        // The main screen is paused and stopped as if the settings screen covered it.
        controller.pause().stop();
        setting.checkScrollHide.performClick();
        setting.checkKeyNameHide.performClick();
        setting.checkVibrationOn.performClick();
        setting.checkColorBlue.performClick();
        setting.finish();
        // Restart and resume must pick up the scroll, key-name, vibration and colour changes.
        controller.restart().resume();

        assertEquals(View.GONE, main.scrollPiano.getVisibility());
        assertEquals(R.drawable.blue_line, Piano.image(main.textureLineColor));
        assertEquals(R.drawable.scroll_blue, Piano.image(main.scrollPiano.findViewById(R.id.imgSelect)));
        // Child 30 is the first key in view at range 30. Its second child is the name label.
        TextView name = (TextView) ((android.view.ViewGroup) main.layoutKeyWhiteContent.getChildAt(30)).getChildAt(1);
        assertEquals(View.GONE, name.getVisibility());
        touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 400);
        assertTrue(sound().wasResourcePlayed(R.raw.white_30));
        assertTrue(shadowOf((Vibrator) main.getSystemService(MainActivity.VIBRATOR_SERVICE)).isVibrating());

        // The old screen is torn down and a new launch must restore range 30.
        controller.pause().stop().destroy();
        main = Piano.launch().get();
        assertEquals(30, main.scrollPiano.getKeyRange());
    }
}
