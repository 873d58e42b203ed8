/*
 * Holds app-wide state as the Application object: screen size, scale factors, playback and display
 * settings, the SoundPool and the four arrays of loaded sound ids. KeyWhite and KeyBlack read the
 * volume, reverb and sustain flags, the pool and the sound arrays on every press and release, so
 * these must be set before any key is pressed. Settings persist through small helpers over one
 * private SharedPreferences file named by Constants.PREFERENCES_NAME. scaleTextSize walks a view
 * tree to resize its text.
 */
package com.caldavio.classicapiano.classes;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.SoundPool;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppGlobal extends Application {

    /**
     * Shared by every key: each press plays through it, and each fade changes the volume of its
     * streams or stops them.
     */
    private SoundPool soundPool;

    /**
     * Null until setScreenSize runs, so getScreenWidth and getScreenHeight throw
     * NullPointerException if they are called first.
     */
    private Point screenSize;
    private float fontScale;
    private float screenScale;

    private boolean isReverb;
    private boolean isSustain;
    private boolean isScrollShow;

    private int scrollStep;
    private boolean isKeyName;
    private boolean isVibrator;

    private int colorId;

    private boolean isVolume;
    private int keyRange;

    /**
     * KeyBlack and KeyWhite index these arrays by key id, so each array needs an entry for every
     * key id in use; Constants gives 52 as the count for each.
     */
    private int[] soundBlackIds;
    private int[] soundWhiteIds;
    private int[] soundReverbBlackIds;
    private int[] soundReverbWhiteIds;

    public void setScreenSize(int width, int height) {
        this.screenSize = new Point(width, height);
    }

    public int getScreenWidth() {
        return screenSize.x;
    }

    public int getScreenHeight() {
        return screenSize.y;
    }

    public float getFontScale() {
        return fontScale;
    }

    /**
     * Only stored here; scaleTextSize takes its factor as an argument and does not read this
     * field.
     */
    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public float getScreenScale() {
        return screenScale;
    }

    public void setScreenScale(float screenScale) {
        this.screenScale = screenScale;
    }

    public boolean isReverb() {
        return isReverb;
    }

    public void setReverb(boolean reverb) {
        isReverb = reverb;
    }

    public boolean isSustain() {
        return isSustain;
    }

    public void setSustain(boolean sustain) {
        isSustain = sustain;
    }

    public boolean isScrollShow() {
        return isScrollShow;
    }

    public void setScrollShow(boolean isScrollShow) {
        this.isScrollShow = isScrollShow;
    }

    public int getScrollStep() {
        return scrollStep;
    }

    public void setScrollStep(int scrollStep) {
        this.scrollStep = scrollStep;
    }

    public boolean isKeyName() {
        return isKeyName;
    }

    public void setKeyName(boolean keyName) {
        isKeyName = keyName;
    }

    public boolean isVibrator() {
        return isVibrator;
    }

    public void setVibrator(boolean vibrator) {
        isVibrator = vibrator;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorNumber) {
        this.colorId = colorNumber;
    }

    public boolean isVolume() {
        return isVolume;
    }

    public void setVolume(boolean volume) {
        isVolume = volume;
    }

    public int getKeyRange() {
        return keyRange;
    }

    public void setKeyRange(int keyRange) {
        this.keyRange = keyRange;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through the getters.
     */
    public void setSoundBlackIds(int[] ids) {
        this.soundBlackIds = ids;
    }

    public int[] getSoundBlackIds() {
        return this.soundBlackIds;
    }

    public void setSoundWhiteIds(int[] ids) {
        this.soundWhiteIds = ids;
    }

    public int[] getSoundWhiteIds() {
        return this.soundWhiteIds;
    }

    public void setSoundReverbBlackIds(int[] ids) {
        this.soundReverbBlackIds = ids;
    }

    public int[] getSoundReverbBlackIds() {
        return this.soundReverbBlackIds;
    }

    public void setSoundReverbWhiteIds(int[] ids) {
        this.soundReverbWhiteIds = ids;
    }

    public int[] getSoundReverbWhiteIds() {
        return this.soundReverbWhiteIds;
    }

    public void setSoundPool(SoundPool soundPool) {
        this.soundPool = soundPool;
    }

    public SoundPool getSoundPool() {
        return this.soundPool;
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the value is stored.
     */
    public void saveInteger(String param, int value) {
        // Each call looks the preferences file up again by its name, in private mode.
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(param, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when nothing is stored under param; it reads the same file that
     * saveInteger writes.
     */
    public int loadInteger(String param, int defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE);
        return sharedPreferences.getInt(param, defaultValue);
    }

    public void saveBoolean(String param, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(param, value);
        editor.commit();
    }

    public boolean loadBoolean(String param, boolean defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE);
        return sharedPreferences.getBoolean(param, defaultValue);
    }

    public void saveString(String param, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(param, value);
        editor.commit();
    }

    public String loadString(String param, String defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE);
        return sharedPreferences.getString(param, defaultValue);
    }

    /**
     * Multiplies the current pixel size of each TextView child by fontScale, so a second call on
     * the same tree compounds the change: a 20 px label with fontScale 1.5 becomes 30 px, then 45
     * px.
     */
    public void scaleTextSize(ViewGroup viewGroup, float fontScale) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) viewGroup.getChildAt(i);
                if (tv != null) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * fontScale);
                }
            }
            // Recursion enters only LinearLayout and FrameLayout children, so text inside any
            // other kind of ViewGroup keeps its size.
            if (viewGroup.getChildAt(i) instanceof LinearLayout || viewGroup.getChildAt(i) instanceof FrameLayout) {
                scaleTextSize((ViewGroup) viewGroup.getChildAt(i), fontScale);
            }
        }
    }
}
