/*
 * Saves some settings, runs StartActivity alone and checks what it put in AppGlobal: screen size,
 * font scale, loaded options and defaults, and one sound id per sample. It then builds the main
 * screen from the intent it started and checks the key layouts, lamps, colour line, ad banner and
 * first sound. With a screenshot system property it also draws the main screen to a PNG file.
 */
package com.caldavio.classicapiano;

import static com.caldavio.classicapiano.Piano.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.caldavio.classicapiano.classes.AppGlobal;
import com.caldavio.classicapiano.classes.Constants;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launchSetsAppGlobalGoingAndOpensTheMainScreen() throws Exception {
        // Saved before launch so that StartActivity reads them instead of its defaults.
        app().saveBoolean(Constants.KEY_IS_REVERB, true);
        app().saveInteger(Constants.KEY_SCROLL_STEP, 1);
        app().saveInteger(Constants.KEY_COLOR_ID, Constants.COLOR_NUMBER_BLUE);
        app().saveInteger(Constants.KEY_KEY_RANGE, 5);

        // setup runs onCreate, which loads everything, starts MainActivity and finishes.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppGlobal app = app();
        assertEquals(1280, app.getScreenWidth());
        assertEquals(720, app.getScreenHeight());
        // The font scale is 1280 / 640 = 2.
        assertEquals(2f, app.getFontScale(), 0.001f);
        assertTrue(app.isReverb());
        assertEquals(1, app.getScrollStep());
        assertEquals(Constants.COLOR_NUMBER_BLUE, app.getColorId());
        assertEquals(5, app.getKeyRange());
        // Options not saved take StartActivity's defaults: these three off, scroll and key names
        // on.
        assertFalse(app.isSustain() || app.isVibrator() || app.isVolume());
        assertTrue(app.isScrollShow() && app.isKeyName());

        Set<Integer> soundIds = new HashSet<>();
        // There are 52 white slots. Black ids are only read where the slot has a black key.
        for (int i = 0; i < 52; i++) {
            soundIds.add(app.getSoundWhiteIds()[i]);
            soundIds.add(app.getSoundReverbWhiteIds()[i]);
            if (Constants.KEY_BLACK_TYPE[i] != 0) {
                soundIds.add(app.getSoundBlackIds()[i]);
                soundIds.add(app.getSoundReverbBlackIds()[i]);
            }
        }
        // Slots never loaded keep the array default 0, so a 0 here means a sample is missing.
        assertFalse(soundIds.contains(0));
        // 52 white + 52 reverb white = 104, so 72 ids come from the 36 black keys' two samples
        // each, and all 176 are distinct.
        assertEquals(176, soundIds.size());

        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Both layouts have one child per slot, black slots included.
        assertEquals(52, main.layoutKeyWhiteContent.getChildCount());
        assertEquals(52, main.layoutKeyBlackContent.getChildCount());
        // The reverb lamp follows the saved reverb setting, and sustain stays off.
        assertEquals(View.VISIBLE, main.textureLampReverb.getVisibility());
        assertEquals(View.GONE, main.textureLampSustain.getVisibility());
        assertEquals(R.drawable.blue_line, Piano.image(main.textureLineColor));
        // The ad banner is found as an AdView child of the main layout.
        boolean banner = false;
        for (int i = 0; i < main.layoutMainContent.getChildCount(); i++)
            banner |= main.layoutMainContent.getChildAt(i) instanceof AdView;
        assertTrue(banner);

        Piano.touch(main.layoutTouch, MotionEvent.ACTION_DOWN, 50, 400);
        // Range 5 puts key 5 in column 0, and with reverb on it plays the reverb sample.
        assertTrue(Piano.sound().wasResourcePlayed(R.raw.reverb_white_5));

        // mvn test -Dtest=StartTest -Dscreenshot=target/main.png keeps a picture of the main screen.
        String screenshot = System.getProperty("screenshot");
        // The picture is only drawn when the system property names an output file.
        if (screenshot != null) {
            // Running posted work first lets layout finish before drawing.
            Piano.idle();
            View screen = main.getWindow().getDecorView();
            // The bitmap is the decor view's size in ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
