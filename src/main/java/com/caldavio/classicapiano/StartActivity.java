package com.caldavio.classicapiano;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.caldavio.classicapiano.classes.AppGlobal;
import com.caldavio.classicapiano.classes.Constants;

/**
 * Launcher: sets the shared state in AppGlobal going and opens the main screen. MainActivity
 * releases the SoundPool when it finishes, so every launch makes a new one.
 */
public class StartActivity extends Activity {

    /**
     * The credits layout's px text sizes are made for a screen this wide.
     */
    private static final float TEXT_LAYOUT_WIDTH = 640f;

    private AppGlobal appGlobal;
    private SoundPool soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appGlobal = (AppGlobal) getApplicationContext();

        // The app is landscape, so the long side is the width.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        appGlobal.setScreenSize(width, Math.min(metrics.widthPixels, metrics.heightPixels));
        appGlobal.setFontScale(width / TEXT_LAYOUT_WIDTH);

        appGlobal.setReverb(appGlobal.loadBoolean(Constants.KEY_IS_REVERB, false));
        appGlobal.setSustain(appGlobal.loadBoolean(Constants.KEY_IS_SUSTAIN, false));
        appGlobal.setScrollShow(appGlobal.loadBoolean(Constants.KEY_IS_SCROLL_SHOW, true));
        appGlobal.setScrollStep(appGlobal.loadInteger(Constants.KEY_SCROLL_STEP, 7));
        appGlobal.setKeyName(appGlobal.loadBoolean(Constants.KEY_IS_KEY_NAME, true));
        appGlobal.setVibrator(appGlobal.loadBoolean(Constants.KEY_IS_VIBRATOR, false));
        appGlobal.setColorId(appGlobal.loadInteger(Constants.KEY_COLOR_ID, Constants.COLOR_NUMBER_RED));
        appGlobal.setVolume(appGlobal.loadBoolean(Constants.KEY_IS_VOLUME, false));
        // 23 is C3, the middle of the keyboard.
        appGlobal.setKeyRange(appGlobal.loadInteger(Constants.KEY_KEY_RANGE, 23));

        soundPool = new SoundPool.Builder().setMaxStreams(Constants.MAX_STREAMS).build();
        int[] whiteIds = new int[Constants.TOTAL_WHITE_SOUNDS];
        int[] blackIds = new int[Constants.TOTAL_BLACK_SOUNDS];
        int[] reverbWhiteIds = new int[Constants.TOTAL_WHITE_REVERB_SOUNDS];
        int[] reverbBlackIds = new int[Constants.TOTAL_BLACK_REVERB_SOUNDS];
        // Each sound is res/raw/<kind>_<key id>; black slots without a key have none.
        for (int i = 0; i < whiteIds.length; i++) {
            whiteIds[i] = loadSound("white_" + i);
            reverbWhiteIds[i] = loadSound("reverb_white_" + i);
        }
        for (int i = 0; i < blackIds.length; i++) {
            if (Constants.KEY_BLACK_TYPE[i] == 0) continue;
            blackIds[i] = loadSound("black_" + i);
            reverbBlackIds[i] = loadSound("reverb_black_" + i);
        }
        appGlobal.setSoundPool(soundPool);
        appGlobal.setSoundWhiteIds(whiteIds);
        appGlobal.setSoundBlackIds(blackIds);
        appGlobal.setSoundReverbWhiteIds(reverbWhiteIds);
        appGlobal.setSoundReverbBlackIds(reverbBlackIds);

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private int loadSound(String name) {
        return soundPool.load(this, getResources().getIdentifier(name, "raw", getPackageName()), 1);
    }
}
